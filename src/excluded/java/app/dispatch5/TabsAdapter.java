/*
 * Carries one list into several callbacks: getTabs and a pass it on whatever the kind, while
 * invoke chooses by kind. The constructor that takes an EventTime fixes kind to 4 and does not
 * keep the EventTime, so those instances reach invoke's default branch.
 */
package app.dispatch5;

import analytics.AnalyticsListener;
import analytics.EventTime;

import com.dravivan.sdk.video.exo.z1_2;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;

import common.ListenerEvent;

import java.util.List;

import playback.PlayerListener;

import yads.nf2;
import yads.ng1;
import yads.xn0;

public final class TabsAdapter implements ng1, BaseDivTabbedCardUi.Input, com.dravivan.sdk.video.exo.util.q_2, ListenerEvent {

    public final List tabs;
    public final int kind;

    public TabsAdapter(List list, int i) {
        this.kind = i;
        this.tabs = list;
    }

    /**
     * The EventTime parameter is not stored; only the list is kept.
     */
    public TabsAdapter(EventTime eventTime, List list) {
        this.kind = 4;
        this.tabs = list;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.x_2.a(tabs, (z1_2) obj);
    }

    @Override
    public final List getTabs() {
        return DivTabsBinder.b(tabs);
    }

    @Override
    public final void invoke(Object obj) {
        switch (kind) {
            case 0:
                xn0.a(tabs, (nf2) obj);
                return;
            case 3:
                List list = this.tabs;
                ((PlayerListener) obj).onCues(list);
                return;
            default:
                ((AnalyticsListener) obj).getClass();
				return;
        }
    }
}
