/*
 * Routes calls into newer Android framework APIs (accessibility nodes, predictive back events,
 * media routing, text line height, velocity and fling limits) through one object of plain
 * functions. Most methods forward their arguments unchanged and return the framework result.
 * toRouteListingPreference is the one exception: it builds a framework RouteListingPreference from
 * a RouteListing.
 */
package app.dispatch4

import android.graphics.Rect
import android.media.MediaRoute2Info
import android.media.MediaRouter2
import android.media.RouteListingPreference
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import android.window.BackEvent

object PlatformApi {
    fun getContainerTitle(node: AccessibilityNodeInfo): CharSequence? {
        return node.getContainerTitle()
    }

    fun getSwipeEdge(backEvent: BackEvent): Int {
        return backEvent.getSwipeEdge()
    }

    fun getTouchX(backEvent: BackEvent): Float {
        return backEvent.getTouchX()
    }

    fun getTouchY(backEvent: BackEvent): Float {
        return backEvent.getTouchY()
    }

    fun getProgress(backEvent: BackEvent): Float {
        return backEvent.getProgress()
    }


    fun getDeduplicationIds(routeInfo: MediaRoute2Info): Set<String> {
        return routeInfo.getDeduplicationIds()
    }

    fun getRouteType(routeInfo: MediaRoute2Info): Int {
        return routeInfo.getType()
    }

    fun setLineHeight(textView: TextView, unit: Int, value: Float) {
        textView.setLineHeight(unit, value)
    }

    fun setRouteListingPreference(
        router: MediaRouter2, routeListingPreference: RouteListingPreference
    ) {
        router.setRouteListingPreference(routeListingPreference)
    }

    fun getScrollInDirectionAction(): AccessibilityNodeInfo.AccessibilityAction {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION
    }

    fun isAccessibilityDataSensitive(node: AccessibilityNodeInfo): Boolean {
        return node.isAccessibilityDataSensitive()
    }

    fun getAxisVelocity(velocityTracker: VelocityTracker, axis: Int): Float {
        return velocityTracker.getAxisVelocity(axis)
    }

    /**
     * Writes the bounds into outBounds instead of returning a Rect, so the caller supplies and
     * owns the instance.
     */
    fun getBoundsInWindow(node: AccessibilityNodeInfo, outBounds: Rect) {
        node.getBoundsInWindow(outBounds)
    }

    /**
     * The limit is looked up per input source, axis and pointer index, so different devices or
     * axes can return different values.
     */
    fun getScaledMaximumFlingVelocity(
        viewConfiguration: ViewConfiguration, source: Int, axis: Int, pointerIndex: Int
    ): Int {
        return viewConfiguration.getScaledMaximumFlingVelocity(source, axis, pointerIndex)
    }

    fun getScaledMinimumFlingVelocity(
        viewConfiguration: ViewConfiguration, source: Int, axis: Int, pointerIndex: Int
    ): Int {
        return viewConfiguration.getScaledMinimumFlingVelocity(source, axis, pointerIndex)
    }

    /**
     * Copies each item's route id and selection behavior, keeping the source order. Flags and
     * subtext are fixed at 0, and the custom message and linked component are null, so those
     * values are not taken from the source. Only useSystemOrdering is copied from the listing
     * itself.
     */
    fun toRouteListingPreference(routeListingPreference: RouteListing): RouteListingPreference {
        val items: MutableList<RouteListingPreference.Item> = ArrayList()
        for (item in routeListingPreference.items) {
            items.add(
                RouteListingPreference.Item.Builder(item.routeId).setFlags(0).setSubText(0)
                    .setCustomSubtextMessage(null).setSelectionBehavior(item.selectionBehavior).build()
            )
        }
        return RouteListingPreference.Builder().setItems(items).setLinkedItemComponentName(null)
            .setUseSystemOrdering(routeListingPreference.useSystemOrdering).build()
    }
}
