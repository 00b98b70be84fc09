/*
 * Declares an event tracker that also carries one AdLoadListener, set with setListener and read
 * back with getListener.
 */
package com.velvovik.adapters.google.core;

import com.velvovik.mediation.core.AdEventTracker;
import com.velvovik.mediation.core.AdLoadListener;

public interface GoogleNativeAdapter extends AdEventTracker {

    void setListener(AdLoadListener adLoadListener);

    AdLoadListener getListener();
}
