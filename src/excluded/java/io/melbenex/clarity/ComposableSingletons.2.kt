/*
 * Builds MainActivity's composable lambdas once, each a KeyedComposableLambda made from an integer
 * key, a block object carrying a small index, and the flag false. Most fields get their lambda
 * from their own initializer. The fields declared without one are filled by the init block, which
 * runs after every initializer above it, so all fields are set by the time the object is first
 * used. The field type follows the block class: two-argument for Slot, plain and Extra blocks,
 * three-argument for Scoped, ButtonContent and ExtraScoped blocks, and four-argument for the
 * single WideComposableBlock. buttonContent forwards its arguments to buttonContentBlock.
 */
package io.melbenex.clarity

import composition.KeyedComposableLambda
import core.ComposableResult
import functions.ComposeLambdaFourArg
import functions.ComposeLambdaThreeArg
import functions.ComposeLambdaTwoArg
import layout.ScopeHandle
import runtime.ComposerHandle

// Holds MainActivity's composable lambdas, each created once and tagged with its group key.
object `ComposableSingletons$MainActivityKt` {

    /**
     * Each entry pairs a fixed group key with a block object and its index, and is built once when
     * this object is first accessed. The key passed to KeyedComposableLambda matches the number in
     * the field name, so a changed key should rename the field too. Every block index appears once
     * per block class here, so adding an entry means taking an unused index.
     */
    private var composeLambda1966898992: ComposeLambdaThreeArg = KeyedComposableLambda(1966898992, ScopedComposableBlocks(2), false)
    
    /**
     * ButtonContentBlocks entries go into ComposeLambdaThreeArg fields throughout this object, as
     * ScopedComposableBlocks and ExtraScopedComposableBlocks entries do.
     */
    private var composeLambda205788505: ComposeLambdaThreeArg = KeyedComposableLambda(205788505, ButtonContentBlocks(10), false)
    
    /**
     * SlotComposableBlocks entries, like ComposableBlocks and ExtraComposableBlocks entries, fill
     * ComposeLambdaTwoArg fields throughout this object. Slot indices cover 0 through 29 with none
     * repeated, so the next free one is 30.
     */
    private var composeLambdaMinus94618496: ComposeLambdaTwoArg = KeyedComposableLambda(-94618496, SlotComposableBlocks(14), false)
    
    /**
     * The same index in two block classes makes two entries. SlotComposableBlocks(20) here and
     * ComposableBlocks(20) further down are separate objects under separate keys.
     */
    private var composeLambdaMinus1241159009: ComposeLambdaTwoArg = KeyedComposableLambda(-1241159009, SlotComposableBlocks(20), false)
    
    /**
     * ExtraScopedComposableBlocks indices cover 0 through 10. Only 4 and 10 are set in the init
     * block rather than by a declaration.
     */
    private var composeLambda1739339588: ComposeLambdaThreeArg = KeyedComposableLambda(1739339588, ExtraScopedComposableBlocks(0), false)
    
    private var composeLambda778933350: ComposeLambdaThreeArg = KeyedComposableLambda(778933350, ExtraScopedComposableBlocks(5), false)
    
    /**
     * ComposableBlocks indices in this object cover 2 through 29, and 0 and 1 never appear, so a
     * new entry could take 0, 1 or 30.
     */
    private var composeLambda1454015636: ComposeLambdaTwoArg = KeyedComposableLambda(1454015636, ComposableBlocks(3), false)
    
    /**
     * This is the only ComposeLambdaFourArg entry, and WideComposableBlock takes no index, unlike
     * every other block class here.
     */
    private var composeLambdaMinus1689958944: ComposeLambdaFourArg = KeyedComposableLambda(-1689958944, WideComposableBlock(), false)
    
    /**
     * ScopedComposableBlocks also covers 2 through 29 and leaves 0 and 1 unused. Indices 21 to 27
     * and 29 are assigned in the init block.
     */
    private var composeLambdaMinus494325313: ComposeLambdaThreeArg = KeyedComposableLambda(-494325313, ScopedComposableBlocks(16), false)
    
    private var composeLambda1899373263: ComposeLambdaTwoArg = KeyedComposableLambda(1899373263, ComposableBlocks(20), false)
    
    private var composeLambdaMinus1731386242: ComposeLambdaThreeArg = KeyedComposableLambda(-1731386242, ScopedComposableBlocks(13), false)
    
    /**
     * Index 28 is the only ScopedComposableBlocks index above 20 set by a declaration. The rest of
     * 21 to 29 come from the init block.
     */
    private var composeLambda966551285: ComposeLambdaThreeArg = KeyedComposableLambda(966551285, ScopedComposableBlocks(28), false)
    
    /**
     * Among the declarations, ButtonContentBlocks takes 3 and 7 through 29 except 24. Those gaps
     * are exactly the indices the init block fills.
     */
    private var composeLambda167803395: ComposeLambdaThreeArg = KeyedComposableLambda(167803395, ButtonContentBlocks(3), false)
    
    private var composeLambda1390153658: ComposeLambdaThreeArg = KeyedComposableLambda(1390153658, ButtonContentBlocks(7), false)
    
    private var composeLambdaMinus529077970: ComposeLambdaTwoArg = KeyedComposableLambda(-529077970, SlotComposableBlocks(6), false)
    
    /**
     * Entries are sorted neither by key nor by index, so finding a block's entry means searching
     * for its class and index together.
     */
    private var composeLambdaMinus1352759441: ComposeLambdaTwoArg = KeyedComposableLambda(-1352759441, SlotComposableBlocks(7), false)
    
    private var composeLambda1791170826: ComposeLambdaThreeArg = KeyedComposableLambda(1791170826, ButtonContentBlocks(8), false)
    
    /**
     * Every entry in this object, in the declarations and the init block alike, passes false as
     * the third argument, so a new entry passing true would be the first.
     */
    private var composeLambda484028428: ComposeLambdaThreeArg = KeyedComposableLambda(484028428, ButtonContentBlocks(9), false)
    
    /**
     * Each field is a private var, so only this object's own code can replace a lambda after it is
     * built.
     */
    private var composeLambda593048350: ComposeLambdaTwoArg = KeyedComposableLambda(593048350, SlotComposableBlocks(8), false)
    
    private var composeLambda2086960799: ComposeLambdaTwoArg = KeyedComposableLambda(2086960799, SlotComposableBlocks(9), false)
    
    private var composeLambda115113291: ComposeLambdaThreeArg = KeyedComposableLambda(115113291, ButtonContentBlocks(11), false)
    
    private var composeLambda853695252: ComposeLambdaThreeArg = KeyedComposableLambda(853695252, ButtonContentBlocks(12), false)
    
    private var composeLambda1234877281: ComposeLambdaThreeArg = KeyedComposableLambda(1234877281, ButtonContentBlocks(13), false)
    
    private var composeLambda1326341034: ComposeLambdaTwoArg = KeyedComposableLambda(1326341034, SlotComposableBlocks(11), false)
    
    private var composeLambda431845897: ComposeLambdaTwoArg = KeyedComposableLambda(431845897, SlotComposableBlocks(12), false)
    
    private var composeLambda1356138999: ComposeLambdaThreeArg = KeyedComposableLambda(1356138999, ButtonContentBlocks(14), false)
    
    private var composeLambda1825632115: ComposeLambdaThreeArg = KeyedComposableLambda(1825632115, ButtonContentBlocks(15), false)
    
    private var composeLambda1936712970: ComposeLambdaThreeArg = KeyedComposableLambda(1936712970, ButtonContentBlocks(16), false)
    
    private var composeLambdaMinus1837463871: ComposeLambdaThreeArg = KeyedComposableLambda(-1837463871, ButtonContentBlocks(17), false)
    
    private var composeLambdaMinus1525810229: ComposeLambdaTwoArg = KeyedComposableLambda(-1525810229, SlotComposableBlocks(13), false)
    
    private var composeLambda2115006698: ComposeLambdaTwoArg = KeyedComposableLambda(2115006698, SlotComposableBlocks(15), false)
    
    private var composeLambdaMinus1651834364: ComposeLambdaThreeArg = KeyedComposableLambda(-1651834364, ButtonContentBlocks(18), false)
    
    private var composeLambdaMinus1620007557: ComposeLambdaThreeArg = KeyedComposableLambda(-1620007557, ButtonContentBlocks(19), false)
    
    private var composeLambdaMinus613063026: ComposeLambdaTwoArg = KeyedComposableLambda(-613063026, SlotComposableBlocks(17), false)
    
    private var composeLambdaMinus279761649: ComposeLambdaTwoArg = KeyedComposableLambda(-279761649, SlotComposableBlocks(18), false)
    
    private var composeLambdaMinus999966550: ComposeLambdaThreeArg = KeyedComposableLambda(-999966550, ButtonContentBlocks(20), false)
    
    private var composeLambda1707728037: ComposeLambdaThreeArg = KeyedComposableLambda(1707728037, ButtonContentBlocks(21), false)
    
    private var composeLambda689401188: ComposeLambdaTwoArg = KeyedComposableLambda(689401188, SlotComposableBlocks(19), false)
    
    private var composeLambdaMinus1065503336: ComposeLambdaThreeArg = KeyedComposableLambda(-1065503336, ButtonContentBlocks(22), false)
    
    private var composeLambdaMinus1028407455: ComposeLambdaThreeArg = KeyedComposableLambda(-1028407455, ButtonContentBlocks(23), false)
    
    private var composeLambda825102051: ComposeLambdaThreeArg = KeyedComposableLambda(825102051, ButtonContentBlocks(25), false)
    
    private var composeLambdaMinus1605361112: ComposeLambdaTwoArg = KeyedComposableLambda(-1605361112, SlotComposableBlocks(21), false)
    
    private var composeLambdaMinus678606359: ComposeLambdaTwoArg = KeyedComposableLambda(-678606359, SlotComposableBlocks(22), false)
    
    private var composeLambdaMinus694974809: ComposeLambdaThreeArg = KeyedComposableLambda(-694974809, ButtonContentBlocks(26), false)
    
    private var composeLambda1062652329: ComposeLambdaThreeArg = KeyedComposableLambda(1062652329, ButtonContentBlocks(27), false)
    
    private var composeLambda906567086: ComposeLambdaTwoArg = KeyedComposableLambda(906567086, SlotComposableBlocks(23), false)
    
    private var composeLambdaMinus362102993: ComposeLambdaTwoArg = KeyedComposableLambda(-362102993, SlotComposableBlocks(24), false)
    
    private var composeLambda1855224198: ComposeLambdaTwoArg = KeyedComposableLambda(1855224198, SlotComposableBlocks(25), false)
    
    private var composeLambdaMinus1928026942: ComposeLambdaThreeArg = KeyedComposableLambda(-1928026942, ButtonContentBlocks(28), false)
    
    private var composeLambda608545427: ComposeLambdaThreeArg = KeyedComposableLambda(608545427, ButtonContentBlocks(29), false)
    
    private var composeLambdaMinus1228378834: ComposeLambdaTwoArg = KeyedComposableLambda(-1228378834, SlotComposableBlocks(27), false)
    
    private var composeLambda1284917455: ComposeLambdaTwoArg = KeyedComposableLambda(1284917455, SlotComposableBlocks(28), false)
    
    /**
     * SlotComposableBlocks(29) is the highest Slot index. Slot and ButtonContentBlocks are the
     * only classes whose indices cover 0 through 29 in full.
     */
    private var composeLambda1032487308: ComposeLambdaTwoArg = KeyedComposableLambda(1032487308, SlotComposableBlocks(29), false)
    
    /**
     * ExtraComposableBlocks and ExtraScopedComposableBlocks number their indices separately from
     * the other block classes. Index 0 here does not collide with SlotComposableBlocks(0) or
     * ComposableBlocks(0).
     */
    private var composeLambdaMinus446185045: ComposeLambdaTwoArg = KeyedComposableLambda(-446185045, ExtraComposableBlocks(0), false)
    
    /**
     * ExtraScopedComposableBlocks 1, 2 and 3 follow here in order. Index 4 is skipped because the
     * init block supplies it.
     */
    private var composeLambdaMinus984316386: ComposeLambdaThreeArg = KeyedComposableLambda(-984316386, ExtraScopedComposableBlocks(1), false)
    
    private var composeLambdaMinus1525898053: ComposeLambdaThreeArg = KeyedComposableLambda(-1525898053, ExtraScopedComposableBlocks(2), false)
    
    private var composeLambdaMinus79317187: ComposeLambdaThreeArg = KeyedComposableLambda(-79317187, ExtraScopedComposableBlocks(3), false)
    
    /**
     * ExtraComposableBlocks covers indices 0 through 7, all set by declarations, so its next free
     * index is 8.
     */
    private var composeLambda872845775: ComposeLambdaTwoArg = KeyedComposableLambda(872845775, ExtraComposableBlocks(1), false)
    
    private var composeLambda1596136208: ComposeLambdaTwoArg = KeyedComposableLambda(1596136208, ExtraComposableBlocks(2), false)
    
    private var composeLambdaMinus1562031014: ComposeLambdaTwoArg = KeyedComposableLambda(-1562031014, ExtraComposableBlocks(3), false)
    
    private var composeLambdaMinus1318869971: ComposeLambdaTwoArg = KeyedComposableLambda(-1318869971, ExtraComposableBlocks(4), false)
    
    private var composeLambdaMinus1134002271: ComposeLambdaTwoArg = KeyedComposableLambda(-1134002271, ExtraComposableBlocks(5), false)
    
    private var composeLambdaMinus1465487250: ComposeLambdaTwoArg = KeyedComposableLambda(-1465487250, ExtraComposableBlocks(6), false)
    
    /**
     * ExtraScopedComposableBlocks(6) sits between ExtraComposableBlocks(5) and (7). The two Extra
     * classes interleave, so position in the file does not follow index order.
     */
    private var composeLambdaMinus2094198523: ComposeLambdaThreeArg = KeyedComposableLambda(-2094198523, ExtraScopedComposableBlocks(6), false)
    
    private var composeLambdaMinus1615171183: ComposeLambdaTwoArg = KeyedComposableLambda(-1615171183, ExtraComposableBlocks(7), false)
    
    private var composeLambda1375994122: ComposeLambdaThreeArg = KeyedComposableLambda(1375994122, ExtraScopedComposableBlocks(7), false)
    
    private var composeLambda1000490034: ComposeLambdaThreeArg = KeyedComposableLambda(1000490034, ExtraScopedComposableBlocks(8), false)
    
    private var composeLambdaMinus791962978: ComposeLambdaThreeArg = KeyedComposableLambda(-791962978, ExtraScopedComposableBlocks(9), false)
    
    /**
     * From here the ScopedComposableBlocks and ComposableBlocks runs resume at 3 and 2 and climb
     * side by side through the rest of the declarations.
     */
    private var composeLambda1371653596: ComposeLambdaThreeArg = KeyedComposableLambda(1371653596, ScopedComposableBlocks(3), false)
    
    private var composeLambdaMinus1965288073: ComposeLambdaTwoArg = KeyedComposableLambda(-1965288073, ComposableBlocks(2), false)
    
    private var composeLambdaMinus957021819: ComposeLambdaThreeArg = KeyedComposableLambda(-957021819, ScopedComposableBlocks(4), false)
    
    private var composeLambda854751101: ComposeLambdaThreeArg = KeyedComposableLambda(854751101, ScopedComposableBlocks(5), false)
    
    private var composeLambda14827594: ComposeLambdaThreeArg = KeyedComposableLambda(14827594, ScopedComposableBlocks(6), false)
    
    private var composeLambda544969881: ComposeLambdaTwoArg = KeyedComposableLambda(544969881, ComposableBlocks(4), false)
    
    private var composeLambda975886682: ComposeLambdaTwoArg = KeyedComposableLambda(975886682, ComposableBlocks(5), false)
    
    private var composeLambda1808061952: ComposeLambdaThreeArg = KeyedComposableLambda(1808061952, ScopedComposableBlocks(7), false)
    
    private var composeLambda1192347144: ComposeLambdaThreeArg = KeyedComposableLambda(1192347144, ScopedComposableBlocks(8), false)
    
    private var composeLambda925301896: ComposeLambdaThreeArg = KeyedComposableLambda(925301896, ScopedComposableBlocks(9), false)
    
    private var composeLambdaMinus120013917: ComposeLambdaTwoArg = KeyedComposableLambda(-120013917, ComposableBlocks(7), false)
    
    private var composeLambdaMinus1472458702: ComposeLambdaTwoArg = KeyedComposableLambda(-1472458702, ComposableBlocks(8), false)
    
    private var composeLambdaMinus1905142775: ComposeLambdaTwoArg = KeyedComposableLambda(-1905142775, ComposableBlocks(9), false)
    
    /**
     * ComposableBlocks 7 through 10 come in a row. Index 6 is absent from the declarations because
     * the init block assigns it.
     */
    private var composeLambda1115425458: ComposeLambdaTwoArg = KeyedComposableLambda(1115425458, ComposableBlocks(10), false)
    
    private var composeLambda2107573134: ComposeLambdaThreeArg = KeyedComposableLambda(2107573134, ScopedComposableBlocks(10), false)
    
    private var composeLambdaMinus75362903: ComposeLambdaTwoArg = KeyedComposableLambda(-75362903, ComposableBlocks(11), false)
    
    private var composeLambda1930509562: ComposeLambdaThreeArg = KeyedComposableLambda(1930509562, ScopedComposableBlocks(11), false)
    
    private var composeLambda88033848: ComposeLambdaThreeArg = KeyedComposableLambda(88033848, ScopedComposableBlocks(12), false)
    
    private var composeLambda1704463718: ComposeLambdaTwoArg = KeyedComposableLambda(1704463718, ComposableBlocks(12), false)
    
    private var composeLambdaMinus1315617356: ComposeLambdaTwoArg = KeyedComposableLambda(-1315617356, ComposableBlocks(13), false)
    
    private var composeLambda957371898: ComposeLambdaThreeArg = KeyedComposableLambda(957371898, ScopedComposableBlocks(14), false)
    
    private var composeLambdaMinus135263304: ComposeLambdaThreeArg = KeyedComposableLambda(-135263304, ScopedComposableBlocks(15), false)
    
    private var composeLambdaMinus1524319386: ComposeLambdaTwoArg = KeyedComposableLambda(-1524319386, ComposableBlocks(14), false)
    
    private var composeLambdaMinus1376942206: ComposeLambdaThreeArg = KeyedComposableLambda(-1376942206, ScopedComposableBlocks(17), false)
    
    private var composeLambda1512833412: ComposeLambdaThreeArg = KeyedComposableLambda(1512833412, ScopedComposableBlocks(18), false)
    
    private var composeLambda1713405846: ComposeLambdaTwoArg = KeyedComposableLambda(1713405846, ComposableBlocks(15), false)
    
    private var composeLambda1010810007: ComposeLambdaTwoArg = KeyedComposableLambda(1010810007, ComposableBlocks(16), false)
    
    private var composeLambda128566010: ComposeLambdaThreeArg = KeyedComposableLambda(128566010, ScopedComposableBlocks(19), false)
    
    /**
     * ScopedComposableBlocks(20) is the last entry with its own initializer. Every field declared
     * after it relies on the init block.
     */
    private var composeLambdaMinus1777837256: ComposeLambdaThreeArg = KeyedComposableLambda(-1777837256, ScopedComposableBlocks(20), false)

    /**
     * These fields have no initializer, which Kotlin accepts only because the init block assigns
     * each one; reading one from a property initializer above would not compile.
     */
    private var composeLambda1914815732: ComposeLambdaTwoArg
    /**
     * The type split still holds here: in the init block, each ThreeArg field below gets a Scoped,
     * ButtonContent or ExtraScoped block, and each TwoArg field gets a Slot or plain
     * ComposableBlocks block.
     */
    private var composeLambda173194028: ComposeLambdaThreeArg
    private var composeLambda1184802878: ComposeLambdaTwoArg
    private var composeLambda126620791: ComposeLambdaThreeArg
    /**
     * The 39 fields in this list are assigned in the init block in this same order, one assignment
     * each, so a field added here should get its assignment at the matching place.
     */
    private var composeLambdaMinus458150859: ComposeLambdaThreeArg
    private var composeLambdaMinus1404416541: ComposeLambdaTwoArg
    private var composeLambdaMinus1696802366: ComposeLambdaTwoArg
    private var composeLambdaMinus48201510: ComposeLambdaTwoArg
    private var composeLambdaMinus1754608631: ComposeLambdaThreeArg
    private var composeLambdaMinus1500265087: ComposeLambdaTwoArg
    private var composeLambda35391822: ComposeLambdaThreeArg
    private var composeLambdaMinus2088139137: ComposeLambdaThreeArg
    private var composeLambda1262976193: ComposeLambdaTwoArg
    private var composeLambdaMinus468490426: ComposeLambdaTwoArg
    private var composeLambdaMinus225384291: ComposeLambdaTwoArg
    private var composeLambda1565980854: ComposeLambdaThreeArg
    private var composeLambda235936665: ComposeLambdaTwoArg
    private var composeLambda137122454: ComposeLambdaThreeArg
    private var composeLambdaMinus1774797710: ComposeLambdaThreeArg
    private var composeLambda1919141505: ComposeLambdaThreeArg
    private var composeLambdaMinus1490126926: ComposeLambdaThreeArg
    private var composeLambdaMinus194224621: ComposeLambdaTwoArg
    private var composeLambda443964846: ComposeLambdaTwoArg
    private var composeLambdaMinus359643205: ComposeLambdaThreeArg
    private var composeLambda1740095225: ComposeLambdaThreeArg
    private var composeLambdaMinus711377881: ComposeLambdaTwoArg
    private var composeLambda338491334: ComposeLambdaTwoArg
    private var composeLambda1876371926: ComposeLambdaTwoArg
    private var composeLambdaMinus1004120590: ComposeLambdaThreeArg
    private var composeLambda190520715: ComposeLambdaTwoArg
    private var composeLambdaMinus1751588340: ComposeLambdaTwoArg
    private var composeLambda1520740276: ComposeLambdaTwoArg
    private var composeLambdaMinus830255115: ComposeLambdaTwoArg
    private var composeLambda262907619: ComposeLambdaThreeArg
    private var composeLambda1662370828: ComposeLambdaThreeArg
    private var composeLambda1442052914: ComposeLambdaThreeArg
    private var composeLambdaMinus1897707874: ComposeLambdaTwoArg
    private var composeLambdaMinus2030031619: ComposeLambdaTwoArg
    private var composeLambdaMinus1594779525: ComposeLambdaTwoArg

    /**
     * The JVM runs this init block once, after every property initializer above, because Kotlin
     * runs object initializers in source order during class initialization. Code here can rely on
     * all earlier fields being set already.
     */
    init {
        // These assignments use the same form as the declarations above: a key, then a block with
        // its index, then false. The indices continue the same per-class numbering, so
        // ComposableBlocks(18) here and ComposableBlocks(20) above are separate entries.
        composeLambda1914815732 = KeyedComposableLambda(1914815732, ComposableBlocks(18), false)
        // ScopedComposableBlocks(21) fills the first gap above 20 that the declarations leave.
        composeLambda173194028 = KeyedComposableLambda(173194028, ScopedComposableBlocks(21), false)
        composeLambda1184802878 = KeyedComposableLambda(1184802878, ComposableBlocks(19), false)
        // Index 27 comes ahead of 22 to 26, which appear later in this block. Only the index must
        // be unique per class; the order of assignment does not matter.
        composeLambda126620791 = KeyedComposableLambda(126620791, ScopedComposableBlocks(27), false)
        // ButtonContentBlocks uses indices 0 to 29 across the declarations and this block. Indices
        // 0, 1, 2, 4, 5, 6 and 24 are assigned here rather than in a declaration.
        composeLambdaMinus458150859 = KeyedComposableLambda(-458150859, ButtonContentBlocks(2), false)
        // SlotComposableBlocks(5) is assigned before 0 to 4, which come at the end of this block,
        // so index order and assignment order differ here too.
        composeLambdaMinus1404416541 = KeyedComposableLambda(-1404416541, SlotComposableBlocks(5), false)
        composeLambdaMinus1696802366 = KeyedComposableLambda(-1696802366, SlotComposableBlocks(10), false)
        composeLambdaMinus48201510 = KeyedComposableLambda(-48201510, SlotComposableBlocks(16), false)
        // ButtonContentBlocks(24) is the one index between 7 and 29 that the declarations skip.
        composeLambdaMinus1754608631 = KeyedComposableLambda(-1754608631, ButtonContentBlocks(24), false)
        composeLambdaMinus1500265087 = KeyedComposableLambda(-1500265087, SlotComposableBlocks(26), false)
        // ExtraScopedComposableBlocks 4 and 10 are the only entries of that class set here, and 10
        // is its highest index.
        composeLambda35391822 = KeyedComposableLambda(35391822, ExtraScopedComposableBlocks(4), false)
        composeLambdaMinus2088139137 = KeyedComposableLambda(-2088139137, ExtraScopedComposableBlocks(10), false)
        // ComposableBlocks(6) fills the gap the declarations leave between 5 and 7.
        composeLambda1262976193 = KeyedComposableLambda(1262976193, ComposableBlocks(6), false)
        composeLambdaMinus468490426 = KeyedComposableLambda(-468490426, ComposableBlocks(17), false)
        composeLambdaMinus225384291 = KeyedComposableLambda(-225384291, ComposableBlocks(21), false)
        // ScopedComposableBlocks 22 through 26 follow, interleaved with ComposableBlocks 22
        // through 24.
        composeLambda1565980854 = KeyedComposableLambda(1565980854, ScopedComposableBlocks(22), false)
        composeLambda235936665 = KeyedComposableLambda(235936665, ComposableBlocks(22), false)
        composeLambda137122454 = KeyedComposableLambda(137122454, ScopedComposableBlocks(23), false)
        composeLambdaMinus1774797710 = KeyedComposableLambda(-1774797710, ScopedComposableBlocks(24), false)
        composeLambda1919141505 = KeyedComposableLambda(1919141505, ScopedComposableBlocks(25), false)
        composeLambdaMinus1490126926 = KeyedComposableLambda(-1490126926, ScopedComposableBlocks(26), false)
        composeLambdaMinus194224621 = KeyedComposableLambda(-194224621, ComposableBlocks(23), false)
        composeLambda443964846 = KeyedComposableLambda(443964846, ComposableBlocks(24), false)
        // ScopedComposableBlocks(29) is that class's highest index and completes its range of 2 to
        // 29.
        composeLambdaMinus359643205 = KeyedComposableLambda(-359643205, ScopedComposableBlocks(29), false)
        // ButtonContentBlocks(0) comes after 2 and 24 in this block. The order of assignment does
        // not change which index an entry holds.
        composeLambda1740095225 = KeyedComposableLambda(1740095225, ButtonContentBlocks(0), false)
        // ComposableBlocks 25 through 29 complete that class's range of 2 to 29.
        composeLambdaMinus711377881 = KeyedComposableLambda(-711377881, ComposableBlocks(25), false)
        composeLambda338491334 = KeyedComposableLambda(338491334, ComposableBlocks(26), false)
        composeLambda1876371926 = KeyedComposableLambda(1876371926, ComposableBlocks(27), false)
        composeLambdaMinus1004120590 = KeyedComposableLambda(-1004120590, ButtonContentBlocks(1), false)
        composeLambda190520715 = KeyedComposableLambda(190520715, ComposableBlocks(28), false)
        composeLambdaMinus1751588340 = KeyedComposableLambda(-1751588340, ComposableBlocks(29), false)
        // SlotComposableBlocks(0) through SlotComposableBlocks(5) are all assigned here. The
        // higher Slot indices are spread between the declarations and this block.
        composeLambda1520740276 = KeyedComposableLambda(1520740276, SlotComposableBlocks(0), false)
        composeLambdaMinus830255115 = KeyedComposableLambda(-830255115, SlotComposableBlocks(1), false)
        // ButtonContentBlocks 4, 5 and 6 sit between Slot entries. With them, every Button index
        // from 0 to 29 is set.
        composeLambda262907619 = KeyedComposableLambda(262907619, ButtonContentBlocks(4), false)
        composeLambda1662370828 = KeyedComposableLambda(1662370828, ButtonContentBlocks(5), false)
        composeLambda1442052914 = KeyedComposableLambda(1442052914, ButtonContentBlocks(6), false)
        composeLambdaMinus1897707874 = KeyedComposableLambda(-1897707874, SlotComposableBlocks(2), false)
        composeLambdaMinus2030031619 = KeyedComposableLambda(-2030031619, SlotComposableBlocks(3), false)
        // SlotComposableBlocks(4) is the last assignment. After it, every field in the object
        // holds a lambda.
        composeLambdaMinus1594779525 = KeyedComposableLambda(-1594779525, SlotComposableBlocks(4), false)
    }

    // Static entry point to the body of the button content lambda.
    @JvmStatic
    fun buttonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
        // The changed bitmask is passed on unaltered, so the callee sees the same bits the caller
        // supplied. This method adds no state and does no work of its own beyond the call.
        return buttonContentBlock(scope, composer, changed)
    }
}
