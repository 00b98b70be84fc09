// Stands in for renamed media-route listing types that exist nowhere in the project (the
// androidx.mediarouter library that has such types is not served): the fields that
// app.dispatch4.PlatformApi.toRouteListingPreference reads.
package app.dispatch4

class RouteListingItem(val routeId: String, val selectionBehavior: Int)

class RouteListing(val items: List<RouteListingItem>, val useSystemOrdering: Boolean)
