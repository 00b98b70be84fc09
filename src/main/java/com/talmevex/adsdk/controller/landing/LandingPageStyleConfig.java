/*
 * Holds the display settings for a landing page, including the page class to open and its limit
 * and timeout, and carries them between Android components as a Parcelable. The public constructor
 * fixes style and layout at 0 and ratio at 0.8, so other values can only come from a parcel.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.talmevex.adsdk.controller.landing;

import android.os.Parcel;
import android.os.Parcelable;

public class LandingPageStyleConfig implements Parcelable {
    public final Class<? extends LandingPage> pageClass;
    public final int theme;
    public final int style;
    public final int layout;
    public final int limit;
    public final int timeout;
    public final float ratio;

    public LandingPageStyleConfig(Class<? extends LandingPage> pageClass, int theme, int limit, int timeout) {
        this.pageClass = pageClass;
        this.theme = theme;
        this.style = 0;
        this.layout = 0;
        this.limit = limit;
        this.timeout = timeout;
        this.ratio = 0.8f;
    }

    public LandingPageStyleConfig(Parcel in) {
        // Fields are read in the same order that writeToParcel writes them; changing one side
        // without the other shifts every later value.
        this.pageClass = (Class<? extends LandingPage>) in.readSerializable();
        this.theme = in.readInt();
        this.style = in.readInt();
        this.layout = in.readInt();
        this.limit = in.readInt();
        this.timeout = in.readInt();
        this.ratio = in.readFloat();
    }

    public final boolean isValid() {
        // A config needs both a page class and a positive limit, so a limit of 0 or below makes it
        // invalid.
        return pageClass != null && limit > 0;
    }

    public final boolean isFloating() {
        // Style 0, which the public constructor always sets, counts as floating, as do styles 7
        // and 8.
        return style == 0 || style == 7 || style == 8;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.pageClass);
        dest.writeInt(this.theme);
        dest.writeInt(this.style);
        dest.writeInt(this.layout);
        dest.writeInt(this.limit);
        dest.writeInt(this.timeout);
        dest.writeFloat(this.ratio);
    }

    public static final Parcelable.Creator<LandingPageStyleConfig> CREATOR = new Parcelable.Creator<LandingPageStyleConfig>() {
        @Override
        public LandingPageStyleConfig createFromParcel(Parcel source) {
            return new LandingPageStyleConfig(source);
        }

        @Override
        public LandingPageStyleConfig[] newArray(int size) {
            return new LandingPageStyleConfig[size];
        }
    };
}
