/*
 * Holds nullable slots for MainActivity's composable lambdas, one per number, with a getter for
 * each slot and a set of static bridges into nested lambda bodies. Each getter returns its slot's
 * current value untouched, so a slot not yet set yields null. Each bridge takes a composer of type
 * a0.l, a change mask and sometimes a scope, passes them in that order to a body whose name
 * carries a slot's number, and returns that body's z9.B_2 result. Slot numbers match the keys in
 * ComposableSingletons.2.kt, with a leading underscore where that file has a Minus key. The
 * file-wide suppression silences unused-declaration warnings for every member here.
 */
@file:Suppress("unused")

package io.melbenex.clarity

// Composable lambda singletons of MainActivity, their accessors and the static bridges to the
// nested lambda bodies.
object `ComposableSingletons$MainActivityKt` {
    /**
     * Each field holds one composable lambda, typed N9.e_2, N9.f_2 or N9.g_2. The field is
     * nullable, so every accessor below can return null and callers must handle that. A field's
     * type must stay the same as its accessor's return type.
     */
    private var `_lambda$_94618496`: N9.e_2? = null
    /**
     * The e_2 slots line up with the ComposeLambdaTwoArg fields of the same number in
     * ComposableSingletons.2.kt, and the f_2 slots with its ThreeArg fields.
     */
    private var `_lambda$_1241159009`: N9.e_2? = null
    /**
     * A name with no underscore before the number, like this one, matches a positive key. Key
     * 1454015636 is ComposableBlocks(3) in ComposableSingletons.2.kt.
     */
    private var `lambda$1454015636`: N9.e_2? = null
    /**
     * This is the only field typed N9.g_2, and its accessor is the only one that returns that
     * type. Changing either one alone breaks the pairing.
     */
    private var `_lambda$_1689958944`: N9.g_2? = null
    /**
     * This is the first f_2 slot. Its number matches key -494325313, which is built from
     * ScopedComposableBlocks(16).
     */
    private var `_lambda$_494325313`: N9.f_2? = null
    private var `_lambda$_1731386242`: N9.f_2? = null
    private var `lambda$167803395`: N9.f_2? = null
    private var `lambda$1390153658`: N9.f_2? = null
    private var `_lambda$_529077970`: N9.e_2? = null
    private var `_lambda$_1352759441`: N9.e_2? = null
    private var `lambda$115113291`: N9.f_2? = null
    private var `lambda$1234877281`: N9.f_2? = null
    private var `lambda$1326341034`: N9.e_2? = null
    private var `lambda$1356138999`: N9.f_2? = null
    private var `_lambda$_1837463871`: N9.f_2? = null
    private var `_lambda$_1525810229`: N9.e_2? = null
    private var `_lambda$_1651834364`: N9.f_2? = null
    private var `_lambda$_1620007557`: N9.f_2? = null
    private var `_lambda$_613063026`: N9.e_2? = null
    private var `_lambda$_279761649`: N9.e_2? = null
    private var `_lambda$_999966550`: N9.f_2? = null
    private var `lambda$1707728037`: N9.f_2? = null
    private var `_lambda$_1065503336`: N9.f_2? = null
    private var `_lambda$_1028407455`: N9.f_2? = null
    private var `_lambda$_1605361112`: N9.e_2? = null
    private var `_lambda$_678606359`: N9.e_2? = null
    private var `_lambda$_694974809`: N9.f_2? = null
    private var `lambda$1062652329`: N9.f_2? = null
    private var `_lambda$_362102993`: N9.e_2? = null
    private var `_lambda$_1928026942`: N9.f_2? = null
    private var `_lambda$_1228378834`: N9.e_2? = null
    private var `lambda$1284917455`: N9.e_2? = null
    private var `lambda$1032487308`: N9.e_2? = null
    /**
     * The number _446185045 matches ExtraComposableBlocks(0), the first of that class's eight
     * entries.
     */
    private var `_lambda$_446185045`: N9.e_2? = null
    private var `_lambda$_984316386`: N9.f_2? = null
    private var `_lambda$_1525898053`: N9.f_2? = null
    private var `_lambda$_79317187`: N9.f_2? = null
    private var `lambda$1596136208`: N9.e_2? = null
    private var `_lambda$_1562031014`: N9.e_2? = null
    private var `_lambda$_1318869971`: N9.e_2? = null
    private var `_lambda$_1134002271`: N9.e_2? = null
    private var `_lambda$_1465487250`: N9.e_2? = null
    /**
     * This slot's number, -2094198523, also appears in the target name of nestedLambda69, one of
     * the two bridges whose scope is J.c_2.
     */
    private var `_lambda$_2094198523`: N9.f_2? = null
    private var `_lambda$_1615171183`: N9.e_2? = null
    private var `lambda$1375994122`: N9.f_2? = null
    private var `lambda$1000490034`: N9.f_2? = null
    private var `_lambda$_791962978`: N9.f_2? = null
    private var `lambda$1371653596`: N9.f_2? = null
    /**
     * The number _1965288073 matches ComposableBlocks(2), the lowest index that class uses.
     */
    private var `_lambda$_1965288073`: N9.e_2? = null
    private var `_lambda$_957021819`: N9.f_2? = null
    private var `lambda$14827594`: N9.f_2? = null
    private var `lambda$1192347144`: N9.f_2? = null
    private var `_lambda$_120013917`: N9.e_2? = null
    private var `_lambda$_1472458702`: N9.e_2? = null
    private var `_lambda$_1905142775`: N9.e_2? = null
    private var `lambda$1115425458`: N9.e_2? = null
    private var `_lambda$_75362903`: N9.e_2? = null
    private var `lambda$1704463718`: N9.e_2? = null
    private var `_lambda$_1315617356`: N9.e_2? = null
    private var `_lambda$_135263304`: N9.f_2? = null
    private var `_lambda$_1524319386`: N9.e_2? = null
    private var `_lambda$_1376942206`: N9.f_2? = null
    private var `lambda$1512833412`: N9.f_2? = null
    private var `lambda$1010810007`: N9.e_2? = null
    private var `lambda$128566010`: N9.f_2? = null
    private var `_lambda$_1777837256`: N9.f_2? = null
    private var `lambda$1184802878`: N9.e_2? = null
    private var `lambda$126620791`: N9.f_2? = null
    private var `_lambda$_458150859`: N9.f_2? = null
    private var `_lambda$_1404416541`: N9.e_2? = null
    private var `_lambda$_1696802366`: N9.e_2? = null
    private var `_lambda$_48201510`: N9.e_2? = null
    private var `_lambda$_1754608631`: N9.f_2? = null
    private var `_lambda$_1500265087`: N9.e_2? = null
    private var `_lambda$_2088139137`: N9.f_2? = null
    private var `lambda$1262976193`: N9.e_2? = null
    private var `_lambda$_468490426`: N9.e_2? = null
    private var `_lambda$_225384291`: N9.e_2? = null
    private var `lambda$1565980854`: N9.f_2? = null
    private var `lambda$137122454`: N9.f_2? = null
    private var `_lambda$_1774797710`: N9.f_2? = null
    private var `_lambda$_1490126926`: N9.f_2? = null
    private var `_lambda$_194224621`: N9.e_2? = null
    private var `_lambda$_359643205`: N9.f_2? = null
    private var `_lambda$_711377881`: N9.e_2? = null
    private var `_lambda$_1004120590`: N9.f_2? = null
    private var `_lambda$_1751588340`: N9.e_2? = null
    private var `lambda$1520740276`: N9.e_2? = null
    private var `_lambda$_830255115`: N9.e_2? = null
    private var `lambda$1662370828`: N9.f_2? = null
    private var `lambda$1442052914`: N9.f_2? = null
    private var `_lambda$_1897707874`: N9.e_2? = null
    private var `_lambda$_2030031619`: N9.e_2? = null
    private var `_lambda$_1594779525`: N9.e_2? = null
    /**
     * From here the positive-numbered slots run in text order of their numbers, not numeric order.
     * So 1713405846 precedes 173194028, and 190520715 follows 1899373263.
     */
    private var `lambda$1713405846`: N9.e_2? = null
    private var `lambda$173194028`: N9.f_2? = null
    private var `lambda$1739339588`: N9.f_2? = null
    private var `lambda$1740095225`: N9.f_2? = null
    private var `lambda$1791170826`: N9.f_2? = null
    private var `lambda$1808061952`: N9.f_2? = null
    private var `lambda$1825632115`: N9.f_2? = null
    private var `lambda$1855224198`: N9.e_2? = null
    private var `lambda$1876371926`: N9.e_2? = null
    private var `lambda$1899373263`: N9.e_2? = null
    private var `lambda$190520715`: N9.e_2? = null
    private var `lambda$1914815732`: N9.e_2? = null
    private var `lambda$1919141505`: N9.f_2? = null
    private var `lambda$1930509562`: N9.f_2? = null
    private var `lambda$1936712970`: N9.f_2? = null
    private var `lambda$1966898992`: N9.f_2? = null
    private var `lambda$205788505`: N9.f_2? = null
    private var `lambda$2086960799`: N9.e_2? = null
    private var `lambda$2107573134`: N9.f_2? = null
    private var `lambda$2115006698`: N9.e_2? = null
    private var `lambda$235936665`: N9.e_2? = null
    private var `lambda$262907619`: N9.f_2? = null
    private var `lambda$338491334`: N9.e_2? = null
    /**
     * Text order explains the placement here: 35391822 sorts after 338491334 and before 431845897
     * even though it is the smallest of the three.
     */
    private var `lambda$35391822`: N9.f_2? = null
    private var `lambda$431845897`: N9.e_2? = null
    private var `lambda$443964846`: N9.e_2? = null
    private var `lambda$484028428`: N9.f_2? = null
    private var `lambda$544969881`: N9.e_2? = null
    private var `lambda$593048350`: N9.e_2? = null
    private var `lambda$608545427`: N9.f_2? = null
    private var `lambda$689401188`: N9.e_2? = null
    private var `lambda$778933350`: N9.f_2? = null
    private var `lambda$825102051`: N9.f_2? = null
    private var `lambda$853695252`: N9.f_2? = null
    private var `lambda$854751101`: N9.f_2? = null
    private var `lambda$872845775`: N9.e_2? = null
    private var `lambda$88033848`: N9.f_2? = null
    private var `lambda$906567086`: N9.e_2? = null
    private var `lambda$925301896`: N9.f_2? = null
    private var `lambda$957371898`: N9.f_2? = null
    private var `lambda$966551285`: N9.f_2? = null
    /**
     * The number 975886682 matches ComposableBlocks(5) and closes the slot list.
     */
    private var `lambda$975886682`: N9.e_2? = null

    // Static bridges to the nested lambda bodies.
    @JvmStatic
    fun nestedLambda38(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__279761649$lambda$38`(composer, changed)

    /**
     * The number after nestedLambda matches the suffix after $lambda$ in the target name in every
     * bridge here, so 115 calls a body ending in $lambda$115.
     */
    @JvmStatic
    fun nestedLambda115(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1696802366$lambda$115`(composer, changed)

    /**
     * Bridges that take a scope pass it first, then composer and changed, all unchanged. The
     * parameter order must match the target lambda body, or arguments land in the wrong slots.
     */
    @JvmStatic
    fun nestedLambda103(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1376942206$lambda$103`(scope, composer, changed)

    /**
     * Every scoped bridge's target carries the number of an f_2 slot, and every scope-less
     * bridge's target the number of an e_2 slot. Here 957371898 is an f_2 slot.
     */
    @JvmStatic
    fun nestedLambda100(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_957371898$lambda$100`(scope, composer, changed)

    @JvmStatic
    fun nestedLambda97(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_88033848$lambda$97`(scope, composer, changed)

    /**
     * Bridges are not in numeric order, since 75 follows 97, so finding one means searching by its
     * number.
     */
    @JvmStatic
    fun nestedLambda75(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1371653596$lambda$75`(scope, composer, changed)

    /**
     * Like every bridge here, it returns the target's z9.B_2 result without inspecting or changing
     * it.
     */
    @JvmStatic
    fun nestedLambda61(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1525898053$lambda$61`(scope, composer, changed)

    @JvmStatic
    fun nestedLambda104(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1512833412$lambda$104`(scope, composer, changed)

    /**
     * The scope here is J.c_2, not H.p0_2 as in most bridges. The target body expects that type,
     * so the two must not be swapped.
     */
    @JvmStatic
    fun nestedLambda130(contentScope: J.c_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1774797710$lambda$130`(contentScope, composer, changed)

    /**
     * The nestedLambda29 target carries 1936712970, which ComposableSingletons.2.kt builds from
     * ButtonContentBlocks(16).
     */
    @JvmStatic
    fun nestedLambda29(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1936712970$lambda$29`(scope, composer, changed)

    /**
     * The number 1062652329 here is ButtonContentBlocks(27) in ComposableSingletons.2.kt.
     */
    @JvmStatic
    fun nestedLambda49(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1062652329$lambda$49`(scope, composer, changed)

    /**
     * This is the second J.c_2 bridge. Its number, -2094198523, is ExtraScopedComposableBlocks(6),
     * while the -1774797710 of nestedLambda130 is ScopedComposableBlocks(24), so the J.c_2 scope
     * is not tied to one block class.
     */
    @JvmStatic
    fun nestedLambda69(contentScope: J.c_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__2094198523$lambda$69`(contentScope, composer, changed)

    /**
     * The number -1651834364 is ButtonContentBlocks(18).
     */
    @JvmStatic
    fun nestedLambda34(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1651834364$lambda$34`(scope, composer, changed)

    /**
     * The numbers 1375994122 here and 1000490034 in the next bridge are
     * ExtraScopedComposableBlocks(7) and (8).
     */
    @JvmStatic
    fun nestedLambda71(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1375994122$lambda$71`(scope, composer, changed)

    @JvmStatic
    fun nestedLambda73(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1000490034$lambda$73`(scope, composer, changed)

    /**
     * Scope-less bridges resume here. Numbers 102, 133, 58 and 106 all take only composer and
     * changed, matching e_2 slots.
     */
    @JvmStatic
    fun nestedLambda102(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1524319386$lambda$102`(composer, changed)

    @JvmStatic
    fun nestedLambda133(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__194224621$lambda$133`(composer, changed)

    /**
     * The number 1032487308 is SlotComposableBlocks(29), the highest Slot index.
     */
    @JvmStatic
    fun nestedLambda58(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1032487308$lambda$58`(composer, changed)

    /**
     * The number 1010810007 is ComposableBlocks(16).
     */
    @JvmStatic
    fun nestedLambda106(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1010810007$lambda$106`(composer, changed)

    /**
     * Each accessor returns its field as it is, with no default, so it yields null until the field
     * is set. The `$app_release` part of the name is part of the JVM method name, and callers that
     * look the method up by that exact name fail if it is renamed.
     */
    fun `getLambda$_1004120590$app_release`(): N9.f_2? =
        `_lambda$_1004120590`

    /**
     * The return type repeats the field's type. This slot is f_2 here and ThreeArg with
     * ButtonContentBlocks(23) in ComposableSingletons.2.kt.
     */
    fun `getLambda$_1028407455$app_release`(): N9.f_2? =
        `_lambda$_1028407455`

    fun `getLambda$_1065503336$app_release`(): N9.f_2? =
        `_lambda$_1065503336`

    fun `getLambda$_1134002271$app_release`(): N9.e_2? =
        `_lambda$_1134002271`

    fun `getLambda$_120013917$app_release`(): N9.e_2? =
        `_lambda$_120013917`

    fun `getLambda$_1228378834$app_release`(): N9.e_2? =
        `_lambda$_1228378834`

    /**
     * The number _1241159009 pairs with SlotComposableBlocks(20).
     */
    fun `getLambda$_1241159009$app_release`(): N9.e_2? =
        `_lambda$_1241159009`

    fun `getLambda$_1315617356$app_release`(): N9.e_2? =
        `_lambda$_1315617356`

    fun `getLambda$_1318869971$app_release`(): N9.e_2? =
        `_lambda$_1318869971`

    fun `getLambda$_135263304$app_release`(): N9.f_2? =
        `_lambda$_135263304`

    fun `getLambda$_1352759441$app_release`(): N9.e_2? =
        `_lambda$_1352759441`

    fun `getLambda$_1376942206$app_release`(): N9.f_2? =
        `_lambda$_1376942206`

    fun `getLambda$_1404416541$app_release`(): N9.e_2? =
        `_lambda$_1404416541`

    fun `getLambda$_1465487250$app_release`(): N9.e_2? =
        `_lambda$_1465487250`

    fun `getLambda$_1472458702$app_release`(): N9.e_2? =
        `_lambda$_1472458702`

    fun `getLambda$_1490126926$app_release`(): N9.f_2? =
        `_lambda$_1490126926`

    fun `getLambda$_1500265087$app_release`(): N9.e_2? =
        `_lambda$_1500265087`

    /**
     * This number also appears in the target name of nestedLambda102. This getter returns the slot
     * itself, not that nested body.
     */
    fun `getLambda$_1524319386$app_release`(): N9.e_2? =
        `_lambda$_1524319386`

    fun `getLambda$_1525810229$app_release`(): N9.e_2? =
        `_lambda$_1525810229`

    fun `getLambda$_1525898053$app_release`(): N9.f_2? =
        `_lambda$_1525898053`

    fun `getLambda$_1562031014$app_release`(): N9.e_2? =
        `_lambda$_1562031014`

    fun `getLambda$_1594779525$app_release`(): N9.e_2? =
        `_lambda$_1594779525`

    fun `getLambda$_1605361112$app_release`(): N9.e_2? =
        `_lambda$_1605361112`

    fun `getLambda$_1615171183$app_release`(): N9.e_2? =
        `_lambda$_1615171183`

    fun `getLambda$_1620007557$app_release`(): N9.f_2? =
        `_lambda$_1620007557`

    fun `getLambda$_1651834364$app_release`(): N9.f_2? =
        `_lambda$_1651834364`

    fun `getLambda$_1689958944$app_release`(): N9.g_2? =
        `_lambda$_1689958944`

    /**
     * The number _1696802366 appears in the target name of nestedLambda115, reached there with no
     * scope argument.
     */
    fun `getLambda$_1696802366$app_release`(): N9.e_2? =
        `_lambda$_1696802366`

    fun `getLambda$_1731386242$app_release`(): N9.f_2? =
        `_lambda$_1731386242`

    fun `getLambda$_1751588340$app_release`(): N9.e_2? =
        `_lambda$_1751588340`

    fun `getLambda$_1754608631$app_release`(): N9.f_2? =
        `_lambda$_1754608631`

    /**
     * The nested body carrying _1774797710 takes a J.c_2 scope, through nestedLambda130.
     */
    fun `getLambda$_1774797710$app_release`(): N9.f_2? =
        `_lambda$_1774797710`

    fun `getLambda$_1777837256$app_release`(): N9.f_2? =
        `_lambda$_1777837256`

    fun `getLambda$_1837463871$app_release`(): N9.f_2? =
        `_lambda$_1837463871`

    fun `getLambda$_1897707874$app_release`(): N9.e_2? =
        `_lambda$_1897707874`

    fun `getLambda$_1905142775$app_release`(): N9.e_2? =
        `_lambda$_1905142775`

    fun `getLambda$_1928026942$app_release`(): N9.f_2? =
        `_lambda$_1928026942`

    /**
     * The number _194224621 matches ComposableBlocks(23) and the target of nestedLambda133.
     */
    fun `getLambda$_194224621$app_release`(): N9.e_2? =
        `_lambda$_194224621`

    fun `getLambda$_1965288073$app_release`(): N9.e_2? =
        `_lambda$_1965288073`

    fun `getLambda$_2030031619$app_release`(): N9.e_2? =
        `_lambda$_2030031619`

    fun `getLambda$_2088139137$app_release`(): N9.f_2? =
        `_lambda$_2088139137`

    fun `getLambda$_2094198523$app_release`(): N9.f_2? =
        `_lambda$_2094198523`

    fun `getLambda$_225384291$app_release`(): N9.e_2? =
        `_lambda$_225384291`

    /**
     * The number _279761649 is SlotComposableBlocks(18) and shares its number with the target of
     * nestedLambda38.
     */
    fun `getLambda$_279761649$app_release`(): N9.e_2? =
        `_lambda$_279761649`

    fun `getLambda$_359643205$app_release`(): N9.f_2? =
        `_lambda$_359643205`

    fun `getLambda$_362102993$app_release`(): N9.e_2? =
        `_lambda$_362102993`

    fun `getLambda$_446185045$app_release`(): N9.e_2? =
        `_lambda$_446185045`

    fun `getLambda$_458150859$app_release`(): N9.f_2? =
        `_lambda$_458150859`

    fun `getLambda$_468490426$app_release`(): N9.e_2? =
        `_lambda$_468490426`

    fun `getLambda$_48201510$app_release`(): N9.e_2? =
        `_lambda$_48201510`

    fun `getLambda$_494325313$app_release`(): N9.f_2? =
        `_lambda$_494325313`

    fun `getLambda$_529077970$app_release`(): N9.e_2? =
        `_lambda$_529077970`

    fun `getLambda$_613063026$app_release`(): N9.e_2? =
        `_lambda$_613063026`

    fun `getLambda$_678606359$app_release`(): N9.e_2? =
        `_lambda$_678606359`

    fun `getLambda$_694974809$app_release`(): N9.f_2? =
        `_lambda$_694974809`

    fun `getLambda$_711377881$app_release`(): N9.e_2? =
        `_lambda$_711377881`

    fun `getLambda$_75362903$app_release`(): N9.e_2? =
        `_lambda$_75362903`

    fun `getLambda$_791962978$app_release`(): N9.f_2? =
        `_lambda$_791962978`

    fun `getLambda$_79317187$app_release`(): N9.f_2? =
        `_lambda$_79317187`

    fun `getLambda$_830255115$app_release`(): N9.e_2? =
        `_lambda$_830255115`

    /**
     * In text order _94618496 falls between _830255115 and _957021819, although its field comes
     * first among the fields.
     */
    fun `getLambda$_94618496$app_release`(): N9.e_2? =
        `_lambda$_94618496`

    fun `getLambda$_957021819$app_release`(): N9.f_2? =
        `_lambda$_957021819`

    fun `getLambda$_984316386$app_release`(): N9.f_2? =
        `_lambda$_984316386`

    /**
     * This closes the underscore-numbered getters. The number _999966550 is
     * ButtonContentBlocks(20).
     */
    fun `getLambda$_999966550$app_release`(): N9.f_2? =
        `_lambda$_999966550`

    /**
     * Getters for positive numbers start here, after all underscore ones, in text order, so
     * 1000490034 precedes 115113291.
     */
    fun `getLambda$1000490034$app_release`(): N9.f_2? =
        `lambda$1000490034`

    fun `getLambda$1010810007$app_release`(): N9.e_2? =
        `lambda$1010810007`

    fun `getLambda$1032487308$app_release`(): N9.e_2? =
        `lambda$1032487308`

    fun `getLambda$1062652329$app_release`(): N9.f_2? =
        `lambda$1062652329`

    fun `getLambda$1115425458$app_release`(): N9.e_2? =
        `lambda$1115425458`

    fun `getLambda$115113291$app_release`(): N9.f_2? =
        `lambda$115113291`

    fun `getLambda$1184802878$app_release`(): N9.e_2? =
        `lambda$1184802878`

    fun `getLambda$1192347144$app_release`(): N9.f_2? =
        `lambda$1192347144`

    fun `getLambda$1234877281$app_release`(): N9.f_2? =
        `lambda$1234877281`

    fun `getLambda$1262976193$app_release`(): N9.e_2? =
        `lambda$1262976193`

    fun `getLambda$126620791$app_release`(): N9.f_2? =
        `lambda$126620791`

    fun `getLambda$1284917455$app_release`(): N9.e_2? =
        `lambda$1284917455`

    fun `getLambda$128566010$app_release`(): N9.f_2? =
        `lambda$128566010`

    fun `getLambda$1326341034$app_release`(): N9.e_2? =
        `lambda$1326341034`

    fun `getLambda$1356138999$app_release`(): N9.f_2? =
        `lambda$1356138999`

    fun `getLambda$137122454$app_release`(): N9.f_2? =
        `lambda$137122454`

    /**
     * The number 1371653596 is ScopedComposableBlocks(3) and names the target of nestedLambda75.
     */
    fun `getLambda$1371653596$app_release`(): N9.f_2? =
        `lambda$1371653596`

    fun `getLambda$1375994122$app_release`(): N9.f_2? =
        `lambda$1375994122`

    fun `getLambda$1390153658$app_release`(): N9.f_2? =
        `lambda$1390153658`

    fun `getLambda$1442052914$app_release`(): N9.f_2? =
        `lambda$1442052914`

    fun `getLambda$1454015636$app_release`(): N9.e_2? =
        `lambda$1454015636`

    fun `getLambda$14827594$app_release`(): N9.f_2? =
        `lambda$14827594`

    fun `getLambda$1512833412$app_release`(): N9.f_2? =
        `lambda$1512833412`

    fun `getLambda$1520740276$app_release`(): N9.e_2? =
        `lambda$1520740276`

    fun `getLambda$1565980854$app_release`(): N9.f_2? =
        `lambda$1565980854`

    fun `getLambda$1596136208$app_release`(): N9.e_2? =
        `lambda$1596136208`

    fun `getLambda$1662370828$app_release`(): N9.f_2? =
        `lambda$1662370828`

    fun `getLambda$167803395$app_release`(): N9.f_2? =
        `lambda$167803395`

    fun `getLambda$1704463718$app_release`(): N9.e_2? =
        `lambda$1704463718`

    fun `getLambda$1707728037$app_release`(): N9.f_2? =
        `lambda$1707728037`

    fun `getLambda$1713405846$app_release`(): N9.e_2? =
        `lambda$1713405846`

    fun `getLambda$173194028$app_release`(): N9.f_2? =
        `lambda$173194028`

    fun `getLambda$1739339588$app_release`(): N9.f_2? =
        `lambda$1739339588`

    /**
     * The number 1740095225 is ButtonContentBlocks(0), one of the entries the init block of
     * ComposableSingletons.2.kt assigns.
     */
    fun `getLambda$1740095225$app_release`(): N9.f_2? =
        `lambda$1740095225`

    fun `getLambda$1791170826$app_release`(): N9.f_2? =
        `lambda$1791170826`

    fun `getLambda$1808061952$app_release`(): N9.f_2? =
        `lambda$1808061952`

    fun `getLambda$1825632115$app_release`(): N9.f_2? =
        `lambda$1825632115`

    fun `getLambda$1855224198$app_release`(): N9.e_2? =
        `lambda$1855224198`

    fun `getLambda$1876371926$app_release`(): N9.e_2? =
        `lambda$1876371926`

    fun `getLambda$1899373263$app_release`(): N9.e_2? =
        `lambda$1899373263`

    fun `getLambda$190520715$app_release`(): N9.e_2? =
        `lambda$190520715`

    fun `getLambda$1914815732$app_release`(): N9.e_2? =
        `lambda$1914815732`

    fun `getLambda$1919141505$app_release`(): N9.f_2? =
        `lambda$1919141505`

    fun `getLambda$1930509562$app_release`(): N9.f_2? =
        `lambda$1930509562`

    fun `getLambda$1936712970$app_release`(): N9.f_2? =
        `lambda$1936712970`

    /**
     * The number 1966898992 matches the first declared entry in ComposableSingletons.2.kt,
     * ScopedComposableBlocks(2).
     */
    fun `getLambda$1966898992$app_release`(): N9.f_2? =
        `lambda$1966898992`

    fun `getLambda$205788505$app_release`(): N9.f_2? =
        `lambda$205788505`

    fun `getLambda$2086960799$app_release`(): N9.e_2? =
        `lambda$2086960799`

    fun `getLambda$2107573134$app_release`(): N9.f_2? =
        `lambda$2107573134`

    fun `getLambda$2115006698$app_release`(): N9.e_2? =
        `lambda$2115006698`

    fun `getLambda$235936665$app_release`(): N9.e_2? =
        `lambda$235936665`

    fun `getLambda$262907619$app_release`(): N9.f_2? =
        `lambda$262907619`

    fun `getLambda$338491334$app_release`(): N9.e_2? =
        `lambda$338491334`

    /**
     * The number 35391822 is ExtraScopedComposableBlocks(4), assigned in that file's init block.
     */
    fun `getLambda$35391822$app_release`(): N9.f_2? =
        `lambda$35391822`

    fun `getLambda$431845897$app_release`(): N9.e_2? =
        `lambda$431845897`

    fun `getLambda$443964846$app_release`(): N9.e_2? =
        `lambda$443964846`

    fun `getLambda$484028428$app_release`(): N9.f_2? =
        `lambda$484028428`

    fun `getLambda$544969881$app_release`(): N9.e_2? =
        `lambda$544969881`

    fun `getLambda$593048350$app_release`(): N9.e_2? =
        `lambda$593048350`

    fun `getLambda$608545427$app_release`(): N9.f_2? =
        `lambda$608545427`

    fun `getLambda$689401188$app_release`(): N9.e_2? =
        `lambda$689401188`

    fun `getLambda$778933350$app_release`(): N9.f_2? =
        `lambda$778933350`

    fun `getLambda$825102051$app_release`(): N9.f_2? =
        `lambda$825102051`

    fun `getLambda$853695252$app_release`(): N9.f_2? =
        `lambda$853695252`

    fun `getLambda$854751101$app_release`(): N9.f_2? =
        `lambda$854751101`

    fun `getLambda$872845775$app_release`(): N9.e_2? =
        `lambda$872845775`

    fun `getLambda$88033848$app_release`(): N9.f_2? =
        `lambda$88033848`

    fun `getLambda$906567086$app_release`(): N9.e_2? =
        `lambda$906567086`

    fun `getLambda$925301896$app_release`(): N9.f_2? =
        `lambda$925301896`

    /**
     * The number 957371898 is ScopedComposableBlocks(14), whose nested body is reached through
     * nestedLambda100.
     */
    fun `getLambda$957371898$app_release`(): N9.f_2? =
        `lambda$957371898`

    fun `getLambda$966551285$app_release`(): N9.f_2? =
        `lambda$966551285`

    /**
     * This is the last getter in text order. The number 975886682 is ComposableBlocks(5).
     */
    fun `getLambda$975886682$app_release`(): N9.e_2? =
        `lambda$975886682`
}
