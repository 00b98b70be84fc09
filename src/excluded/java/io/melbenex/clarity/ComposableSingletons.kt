/*
 * Holds one shared set of mutable, nullable slots, each typed as a Compose function that takes a
 * Composer and an Int, some with one or two leading values such as an image scope, a row scope or
 * an app model. Every slot starts as null and the object has no logic of its own. Whatever code
 * assigns a slot decides what it does, and every reader must handle the null case before invoking
 * it. As a Kotlin object, any value stored here is seen by all callers until it is overwritten.
 */
package io.melbenex.clarity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

// Shared instances of composable lambdas that capture no state
object `ComposableSingletons$MainActivityKt` {
    /**
     * The first parameter is Coil's SubcomposeAsyncImageScope, which Coil hands to a subcomposed
     * image's content slots, so this can only be called where such a scope exists; unlike the
     * four-parameter slot below, it gets no load state.
     */
    var lambda1966898992: ((SubcomposeAsyncImageScope, Composer?, Int) -> Unit)? = null

    /**
     * Slots led by an app type take that value first, then the Composer and Int; the value
     * parameter is non-null, so an invoker must have a real item in hand, while only the Composer
     * may be null.
     */
    var lambda205788505: ((Component, Composer?, Int) -> Unit)? = null

    /**
     * Takes nothing but the Composer and Int, so its output can depend only on those two and on
     * whatever the stored function closes over.
     */
    var lambda94618496: ((Composer?, Int) -> Unit)? = null

    var lambda1241159009: ((Composer?, Int) -> Unit)? = null

    var lambda1739339588: ((AdaptiveWorkout, Composer?, Int) -> Unit)? = null

    /**
     * Device is the first parameter of three distinct slots, this one and two below; each is its
     * own var, so assigning one leaves the others null.
     */
    var lambda778933350: ((Device, Composer?, Int) -> Unit)? = null

    var lambda1454015636: ((Composer?, Int) -> Unit)? = null

    /**
     * The only slot with four parameters: it also gets Coil's AsyncImagePainter.State (Empty,
     * Loading, Success or Error), so a stored function can choose what to draw for the current
     * stage of the image load.
     */
    var lambda1689958944: ((SubcomposeAsyncImageScope, AsyncImagePainter.State, Composer?, Int) -> Unit)? = null

    /**
     * Receives a RowScope, so a stored function may use Row-only modifiers such as weight, and a
     * caller must be inside a Row's content to have that scope to pass.
     */
    var lambda494325313: ((RowScope, Composer?, Int) -> Unit)? = null

    var lambda1731386242: ((SelectableFilter, Composer?, Int) -> Unit)? = null

    var lambda966551285: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda167803395: ((PlatformType, Composer?, Int) -> Unit)? = null

    var lambda1899373263: ((Composer?, Int) -> Unit)? = null

    /**
     * Boolean slots, this one and several below, take the flag first; the type alone does not say
     * what true means, so read the assigning code before relying on it.
     */
    var lambda1390153658: ((Boolean, Composer?, Int) -> Unit)? = null

    var lambda529077970: ((Composer?, Int) -> Unit)? = null

    var lambda1352759441: ((Composer?, Int) -> Unit)? = null

    var lambda1791170826: ((Device, Composer?, Int) -> Unit)? = null

    var lambda484028428: ((PlatformType, Composer?, Int) -> Unit)? = null

    var lambda593048350: ((Composer?, Int) -> Unit)? = null

    var lambda2086960799: ((Composer?, Int) -> Unit)? = null

    /**
     * String slots take the text first; since String is non-null here, an invoker holding a
     * nullable value must resolve it, for example with a default, before the call.
     */
    var lambda115113291: ((String, Composer?, Int) -> Unit)? = null

    var lambda853695252: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda1234877281: ((Boolean, Composer?, Int) -> Unit)? = null

    var lambda1326341034: ((Composer?, Int) -> Unit)? = null

    var lambda431845897: ((Composer?, Int) -> Unit)? = null

    /**
     * Badge leads this slot and four more below, each a separate var starting at null.
     */
    var lambda1356138999: ((Badge, Composer?, Int) -> Unit)? = null

    var lambda1825632115: ((ActiveDayOverview, Composer?, Int) -> Unit)? = null

    var lambda1936712970: ((SourceSelectorData, Composer?, Int) -> Unit)? = null

    var lambda1837463871: ((SubcomposeAsyncImageScope, Composer?, Int) -> Unit)? = null

    var lambda1525810229: ((Composer?, Int) -> Unit)? = null

    var lambda2115006698: ((Composer?, Int) -> Unit)? = null

    var lambda1651834364: ((String, Composer?, Int) -> Unit)? = null

    var lambda1620007557: ((CloudWorkout, Composer?, Int) -> Unit)? = null

    var lambda613063026: ((Composer?, Int) -> Unit)? = null

    var lambda279761649: ((Composer?, Int) -> Unit)? = null

    var lambda999966550: ((Boolean, Composer?, Int) -> Unit)? = null

    var lambda1707728037: ((String, Composer?, Int) -> Unit)? = null

    var lambda689401188: ((Composer?, Int) -> Unit)? = null

    var lambda1065503336: ((CloudRoute, Composer?, Int) -> Unit)? = null

    var lambda1028407455: ((AdaptiveActivity, Composer?, Int) -> Unit)? = null

    var lambda825102051: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda1605361112: ((Composer?, Int) -> Unit)? = null

    var lambda678606359: ((Composer?, Int) -> Unit)? = null

    var lambda694974809: ((Boolean, Composer?, Int) -> Unit)? = null

    var lambda1062652329: ((Boolean, Composer?, Int) -> Unit)? = null

    var lambda906567086: ((Composer?, Int) -> Unit)? = null

    var lambda362102993: ((Composer?, Int) -> Unit)? = null

    var lambda1855224198: ((Composer?, Int) -> Unit)? = null

    var lambda1928026942: ((String, Composer?, Int) -> Unit)? = null

    /**
     * PlatformConnection leads two slots, this one and one below; PlatformType, a different type,
     * leads three others.
     */
    var lambda608545427: ((PlatformConnection, Composer?, Int) -> Unit)? = null

    var lambda1228378834: ((Composer?, Int) -> Unit)? = null

    var lambda1284917455: ((Composer?, Int) -> Unit)? = null

    var lambda1032487308: ((Composer?, Int) -> Unit)? = null

    var lambda446185045: ((Composer?, Int) -> Unit)? = null

    var lambda984316386: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda1525898053: ((String, Composer?, Int) -> Unit)? = null

    var lambda79317187: ((SubcomposeAsyncImageScope, Composer?, Int) -> Unit)? = null

    var lambda872845775: ((Composer?, Int) -> Unit)? = null

    var lambda1596136208: ((Composer?, Int) -> Unit)? = null

    var lambda1562031014: ((Composer?, Int) -> Unit)? = null

    var lambda1318869971: ((Composer?, Int) -> Unit)? = null

    var lambda1134002271: ((Composer?, Int) -> Unit)? = null

    var lambda1465487250: ((Composer?, Int) -> Unit)? = null

    var lambda2094198523: ((String, Composer?, Int) -> Unit)? = null

    var lambda1615171183: ((Composer?, Int) -> Unit)? = null

    var lambda1375994122: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda1000490034: ((CloudRoute, Composer?, Int) -> Unit)? = null

    var lambda791962978: ((String, Composer?, Int) -> Unit)? = null

    var lambda1371653596: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda1965288073: ((Composer?, Int) -> Unit)? = null

    var lambda957021819: ((SubcomposeAsyncImageScope, Composer?, Int) -> Unit)? = null

    var lambda854751101: ((CloudRoute, Composer?, Int) -> Unit)? = null

    var lambda14827594: ((String, Composer?, Int) -> Unit)? = null

    var lambda544969881: ((Composer?, Int) -> Unit)? = null

    var lambda975886682: ((Composer?, Int) -> Unit)? = null

    /**
     * CloudWorkout leads three slots with identical types, so any of them could hold the same
     * function and only the field name tells them apart.
     */
    var lambda1808061952: ((CloudWorkout, Composer?, Int) -> Unit)? = null

    var lambda1192347144: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda925301896: ((CloudWorkout, Composer?, Int) -> Unit)? = null

    var lambda120013917: ((Composer?, Int) -> Unit)? = null

    var lambda1472458702: ((Composer?, Int) -> Unit)? = null

    var lambda1905142775: ((Composer?, Int) -> Unit)? = null

    var lambda1115425458: ((Composer?, Int) -> Unit)? = null

    var lambda2107573134: ((String, Composer?, Int) -> Unit)? = null

    var lambda75362903: ((Composer?, Int) -> Unit)? = null

    var lambda1930509562: ((String, Composer?, Int) -> Unit)? = null

    var lambda88033848: ((PlatformConnection, Composer?, Int) -> Unit)? = null

    var lambda1704463718: ((Composer?, Int) -> Unit)? = null

    var lambda1315617356: ((Composer?, Int) -> Unit)? = null

    var lambda957371898: ((String, Composer?, Int) -> Unit)? = null

    var lambda135263304: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda1524319386: ((Composer?, Int) -> Unit)? = null

    var lambda1376942206: ((Badge, Composer?, Int) -> Unit)? = null

    var lambda1512833412: ((String, Composer?, Int) -> Unit)? = null

    var lambda1713405846: ((Composer?, Int) -> Unit)? = null

    var lambda1010810007: ((Composer?, Int) -> Unit)? = null

    var lambda128566010: ((String, Composer?, Int) -> Unit)? = null

    var lambda1777837256: ((String, Composer?, Int) -> Unit)? = null

    var lambda1914815732: ((Composer?, Int) -> Unit)? = null

    var lambda173194028: ((Badge, Composer?, Int) -> Unit)? = null

    var lambda1184802878: ((Composer?, Int) -> Unit)? = null

    var lambda126620791: ((SubcomposeAsyncImageScope, Composer?, Int) -> Unit)? = null

    var lambda458150859: ((String, Composer?, Int) -> Unit)? = null

    var lambda1404416541: ((Composer?, Int) -> Unit)? = null

    var lambda1696802366: ((Composer?, Int) -> Unit)? = null

    var lambda48201510: ((Composer?, Int) -> Unit)? = null

    var lambda1754608631: ((SubcomposeAsyncImageScope, Composer?, Int) -> Unit)? = null

    var lambda1500265087: ((Composer?, Int) -> Unit)? = null

    /**
     * Assigning a function of another shape, such as one missing the Int, will not compile,
     * because each field's type fixes both the number and the order of parameters.
     */
    var lambda35391822: ((Component, Composer?, Int) -> Unit)? = null

    var lambda2088139137: ((String, Composer?, Int) -> Unit)? = null

    var lambda1262976193: ((Composer?, Int) -> Unit)? = null

    var lambda468490426: ((Composer?, Int) -> Unit)? = null

    var lambda225384291: ((Composer?, Int) -> Unit)? = null

    var lambda1565980854: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda235936665: ((Composer?, Int) -> Unit)? = null

    var lambda137122454: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda1774797710: ((Badge, Composer?, Int) -> Unit)? = null

    var lambda1919141505: ((Badge, Composer?, Int) -> Unit)? = null

    var lambda1490126926: ((PlatformType, Composer?, Int) -> Unit)? = null

    var lambda194224621: ((Composer?, Int) -> Unit)? = null

    var lambda443964846: ((Composer?, Int) -> Unit)? = null

    var lambda359643205: ((Kudo, Composer?, Int) -> Unit)? = null

    var lambda1740095225: ((Device, Composer?, Int) -> Unit)? = null

    var lambda711377881: ((Composer?, Int) -> Unit)? = null

    var lambda338491334: ((Composer?, Int) -> Unit)? = null

    var lambda1876371926: ((Composer?, Int) -> Unit)? = null

    /**
     * CloudRoute leads four slots, this being the last; a value of another model type cannot be
     * passed here unless it is a CloudRoute.
     */
    var lambda1004120590: ((CloudRoute, Composer?, Int) -> Unit)? = null

    var lambda190520715: ((Composer?, Int) -> Unit)? = null

    var lambda1751588340: ((Composer?, Int) -> Unit)? = null

    var lambda1520740276: ((Composer?, Int) -> Unit)? = null

    var lambda830255115: ((Composer?, Int) -> Unit)? = null

    var lambda262907619: ((Component, Composer?, Int) -> Unit)? = null

    /**
     * ActiveDayOverview is the first parameter here and in one earlier slot.
     */
    var lambda1662370828: ((ActiveDayOverview, Composer?, Int) -> Unit)? = null

    var lambda1442052914: ((AdaptiveActivity, Composer?, Int) -> Unit)? = null

    var lambda1897707874: ((Composer?, Int) -> Unit)? = null

    var lambda2030031619: ((Composer?, Int) -> Unit)? = null

    /**
     * Invoking any slot needs a safe call or !!; with !!, a slot still holding null throws
     * NullPointerException, and resetting a slot to null is allowed since every type is nullable.
     */
    var lambda1594779525: ((Composer?, Int) -> Unit)? = null
}
