/*
 * Builds fixed text and icon content with hard-coded strings, and exposes it through static entry
 * points that each take a composer of type a0.l and an Int `changed` value and return z9.B_2. Most
 * entry points forward to backtick-named bodies. Three of them, invokeLambda21, invokeLambda93 and
 * invokeLambda111, forward to private bodies in this object. Every private body tests bits of
 * `changed`, casts the composer to a0.o_2 and passes both results to K. When K returns true it
 * emits its content; otherwise it calls N. Either way it returns z9.B_2.a. The two bodies that
 * call X follow a fixed order: X, then l or h0 depending on O, then the a0.b_2.p and q writes,
 * then the children, and last p(true).
 */
package io.melbenex.clarity

import H.j_2
import H.m0_2
import L0.h_2
import X.C1
import X.l0_2
import m0.a_2
import m0.i_2

object `ComposableSingletons$MainActivityKt` {

    // Static entry points; each forwards to the composable body with the matching index.

    @JvmStatic
    fun invokeLambda60(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__984316386$lambda$60`(scope, composer, changed)

    /**
     * The entry points are not declared in numeric order, so find one by its suffix rather than by
     * its position. Those without a scope parameter take only the composer and the flags.
     */
    @JvmStatic
    fun invokeLambda3(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1241159009$lambda$3`(composer, changed)

    @JvmStatic
    fun invokeLambda90(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__120013917$lambda$90`(composer, changed)

    @JvmStatic
    fun invokeLambda28(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1825632115$lambda$28`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda17(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1791170826$lambda$17`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda9(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1899373263$lambda$9`(composer, changed)

    @JvmStatic
    fun invokeLambda11(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_966551285$lambda$11`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda78(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_854751101$lambda$78`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda20(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_2086960799$lambda$20`(composer, changed)

    @JvmStatic
    fun invokeLambda66(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1318869971$lambda$66`(composer, changed)

    @JvmStatic
    fun invokeLambda77(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__957021819$lambda$77`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda54(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_608545427$lambda$54`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda109(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1914815732$lambda$109`(composer, changed)

    @JvmStatic
    fun invokeLambda5(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_778933350$lambda$5`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda47(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__678606359$lambda$47`(composer, changed)

    @JvmStatic
    fun invokeLambda1(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_205788505$lambda$1`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda98(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1704463718$lambda$98`(composer, changed)

    @JvmStatic
    fun invokeLambda92(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1905142775$lambda$92`(composer, changed)

    @JvmStatic
    fun invokeLambda121(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_35391822$lambda$121`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda139(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1876371926$lambda$139`(composer, changed)

    @JvmStatic
    fun invokeLambda70(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1615171183$lambda$70`(composer, changed)

    @JvmStatic
    fun invokeLambda81(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_975886682$lambda$81`(composer, changed)

    @JvmStatic
    fun invokeLambda140(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1004120590$lambda$140`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda44(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1028407455$lambda$44`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda68(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1465487250$lambda$68`(composer, changed)

    @JvmStatic
    fun invokeLambda94(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_2107573134$lambda$94`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda62(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__79317187$lambda$62`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda8(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__494325313$lambda$8`(scope, composer, changed)

    /**
     * This is the item-scoped shape, taking J.c_2 instead of H.p0_2. It is shared by
     * invokeLambda83, 89, 118, 122, 129 and 131.
     */
    @JvmStatic
    fun invokeLambda83(itemScope: J.c_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1808061952$lambda$83`(itemScope, composer, changed)

    @JvmStatic
    fun invokeLambda91(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1472458702$lambda$91`(composer, changed)

    @JvmStatic
    fun invokeLambda6(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1454015636$lambda$6`(composer, changed)

    @JvmStatic
    fun invokeLambda143(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1520740276$lambda$143`(composer, changed)

    @JvmStatic
    fun invokeLambda18(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_484028428$lambda$18`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda35(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1620007557$lambda$35`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda95(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__75362903$lambda$95`(composer, changed)

    /**
     * This is the only entry point whose scope parameter is H.x_2.
     */
    @JvmStatic
    fun invokeLambda43(scope: H.x_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1065503336$lambda$43`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda141(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_190520715$lambda$141`(composer, changed)

    @JvmStatic
    fun invokeLambda10(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1731386242$lambda$10`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda63(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_872845775$lambda$63`(composer, changed)

    @JvmStatic
    fun invokeLambda80(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_544969881$lambda$80`(composer, changed)

    @JvmStatic
    fun invokeLambda142(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1751588340$lambda$142`(composer, changed)

    @JvmStatic
    fun invokeLambda131(itemScope: J.c_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1919141505$lambda$131`(itemScope, composer, changed)

    @JvmStatic
    fun invokeLambda40(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1707728037$lambda$40`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda0(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1966898992$lambda$0`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda53(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1928026942$lambda$53`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda134(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_443964846$lambda$134`(composer, changed)

    @JvmStatic
    fun invokeLambda13(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1390153658$lambda$13`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda112(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_126620791$lambda$112`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda137(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__711377881$lambda$137`(composer, changed)

    @JvmStatic
    fun invokeLambda152(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1594779525$lambda$152`(composer, changed)

    @JvmStatic
    fun invokeLambda76(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1965288073$lambda$76`(composer, changed)

    @JvmStatic
    fun invokeLambda96(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1930509562$lambda$96`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda132(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1490126926$lambda$132`(scope, composer, changed)

    /**
     * This is the only entry point with four parameters: a z.f_2 value and an F3.l block come
     * before the composer and flags, and all four are forwarded in the same order.
     */
    @JvmStatic
    fun invokeLambda7(value: z.f_2, block: F3.l, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1689958944$lambda$7`(value, block, composer, changed)

    @JvmStatic
    fun invokeLambda122(itemScope: J.c_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__2088139137$lambda$122`(itemScope, composer, changed)

    @JvmStatic
    fun invokeLambda110(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_173194028$lambda$110`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda26(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_431845897$lambda$26`(composer, changed)

    @JvmStatic
    fun invokeLambda118(itemScope: J.c_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1754608631$lambda$118`(itemScope, composer, changed)

    @JvmStatic
    fun invokeLambda37(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__613063026$lambda$37`(composer, changed)

    @JvmStatic
    fun invokeLambda2(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__94618496$lambda$2`(composer, changed)

    @JvmStatic
    fun invokeLambda4(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1739339588$lambda$4`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda135(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__359643205$lambda$135`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda101(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda__135263304$lambda$101`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda25(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1326341034$lambda$25`(composer, changed)

    @JvmStatic
    fun invokeLambda16(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1352759441$lambda$16`(composer, changed)

    @JvmStatic
    fun invokeLambda27(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1356138999$lambda$27`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda114(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1404416541$lambda$114`(composer, changed)

    @JvmStatic
    fun invokeLambda59(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__446185045$lambda$59`(composer, changed)

    /**
     * Unlike most entry points, this one forwards to a private body of this object, so editing
     * deleteChaptersDialogContent changes what index 111 emits.
     */
    @JvmStatic
    fun invokeLambda111(composer: a0.l, changed: Int): z9.B_2 =
        deleteChaptersDialogContent(composer, changed)

    @JvmStatic
    fun invokeLambda64(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1596136208$lambda$64`(composer, changed)

    @JvmStatic
    fun invokeLambda41(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_689401188$lambda$41`(composer, changed)

    /**
     * The composer and flags reach searchIconContentBody unchanged, so its mask-3 check sees
     * exactly the caller's bits.
     */
    @JvmStatic
    fun invokeLambda93(composer: a0.l, changed: Int): z9.B_2 =
        searchIconContentBody(composer, changed)

    @JvmStatic
    fun invokeLambda14(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__529077970$lambda$14`(composer, changed)

    @JvmStatic
    fun invokeLambda23(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1234877281$lambda$23`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda52(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1855224198$lambda$52`(composer, changed)

    @JvmStatic
    fun invokeLambda55(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1228378834$lambda$55`(composer, changed)

    @JvmStatic
    fun invokeLambda67(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1134002271$lambda$67`(composer, changed)

    @JvmStatic
    fun invokeLambda129(itemScope: J.c_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_137122454$lambda$129`(itemScope, composer, changed)

    @JvmStatic
    fun invokeLambda120(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1500265087$lambda$120`(composer, changed)

    @JvmStatic
    fun invokeLambda123(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1262976193$lambda$123`(composer, changed)

    @JvmStatic
    fun invokeLambda56(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_1284917455$lambda$56`(composer, changed)

    @JvmStatic
    fun invokeLambda65(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1562031014$lambda$65`(composer, changed)

    @JvmStatic
    fun invokeLambda146(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_262907619$lambda$146`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda89(itemScope: J.c_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_925301896$lambda$89`(itemScope, composer, changed)

    @JvmStatic
    fun invokeLambda50(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_906567086$lambda$50`(composer, changed)

    @JvmStatic
    fun invokeLambda19(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_593048350$lambda$19`(composer, changed)

    @JvmStatic
    fun invokeLambda46(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1605361112$lambda$46`(composer, changed)

    @JvmStatic
    fun invokeLambda150(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__1897707874$lambda$150`(composer, changed)

    @JvmStatic
    fun invokeLambda107(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_128566010$lambda$107`(scope, composer, changed)

    /**
     * The scope is forwarded even though downloadButtonBody never reads it.
     */
    @JvmStatic
    fun invokeLambda21(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        downloadButtonBody(scope, composer, changed)

    @JvmStatic
    fun invokeLambda79(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 =
        `lambda_14827594$lambda$79`(scope, composer, changed)

    @JvmStatic
    fun invokeLambda125(composer: a0.l, changed: Int): z9.B_2 =
        `lambda__225384291$lambda$125`(composer, changed)

    @JvmStatic
    fun invokeLambda33(composer: a0.l, changed: Int): z9.B_2 =
        `lambda_2115006698$lambda$33`(composer, changed)

    // Row with the filter icon, a small spacer and the "Filtrer" label.
    private fun filterButtonContent(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 {
        // This keeps bits 0 and 4 of changed. The result is 16 only when bit 4 is set and bit 0 is
        // clear. So changed = 16 gives false, while changed = 17 or changed = 0 gives true.
        val shouldCompose = (changed and 0x11) != 16
        // Only bit 0 goes to K as its first argument, so flags is always 0 or 1. For example,
        // changed = 17 gives 1.
        val flags = changed and 1
        // The cast throws ClassCastException if the composer is not an a0.o_2. Every private body
        // here depends on the same cast.
        val composer = composer as a0.o_2
        // All of the content, including the X()/p(true) pair, runs only when K returns true for
        // these two values.
        if (composer.K(flags, shouldCompose)) {
            val verticalAlignment: i_2 = m0.c_2.l
            val measurePolicy: H.o0_2 = m0_2.a(j_2.a, verticalAlignment, composer, 48)
            // P is read before X() is called below, so the later comparison with H() uses the
            // value from before the node setup.
            val compositeKeyHash = composer.P
            val localMap: a0.b0_2 = composer.m()
            // This same companion value is materialized here and is also the base for the icon's
            // 20f modifier and the 4f spacer below.
            val modifier = m0.o_2.a
            val materialized: m0.r_2 = a_2.c(composer, modifier)
            val constructor: L0.i_2 = L0.j_2.b
            // X() must run before the O check. When O is true, the constructor is passed to l;
            // otherwise h0 runs. Exactly one of the two runs on each composing pass.
            composer.X()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            // The three p writes store the measure policy under L0.j_2.f, the local map under e
            // and, after the hash step, the materialized modifier under d. donationButtonContent
            // uses the same order.
            a0.b_2.p(L0.j_2.f, composer, measurePolicy)
            a0.b_2.p(L0.j_2.e, composer, localMap)
            val setCompositeKeyHash: h_2 = L0.j_2.g
            // q runs when O is true or when H() differs from the hash read before X(). A matching
            // hash on a later pass skips the write.
            if (composer.O || composer.H() != compositeKeyHash) {
                x1.e_2.q(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            a0.b_2.p(L0.j_2.d, composer, materialized)
            // This passes the painter from R.drawable.filterlistfull, the description "Filter", a
            // modifier built by c_2.j with 20f, and t0.p_2.f. The trailing 3504 and 0 are passed
            // as they stand.
            l0_2.a(
                D0.c_2.G(R.drawable.filterlistfull, composer, 0),
                "Filter",
                androidx.compose.foundation.layout.c_2.j(modifier, 20f),
                t0.p_2.f,
                composer,
                3504,
                0
            )
            // The c_2.n modifier with 4f is emitted between the icon call and the label call. Keep
            // it between them if either call is moved.
            H.c_2.c(composer, androidx.compose.foundation.layout.c_2.n(modifier, 4f))
            // The label is hard-coded in French while the icon description above is in English.
            // Changing one does not change the other.
            C1.b(
                "Filtrer",
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                6,
                0,
                131070
            )
            // This closes what X() opened and must come after all three child calls. The else
            // branch never calls X, so it never calls p(true) either.
            composer.p(true)
        } else {
            composer.N()
        }
        return z9.B_2.a
    }

    /**
     * Here the mask is 3, so shouldCompose is false only when the two low bits equal 2. For
     * example, changed = 2 or 6 gives false, and 0, 1 or 3 gives true. There is no X()/p(true)
     * pair; one C1.b call is the whole content.
     */
    private fun clearHistoryDialogContent(composer: a0.l, changed: Int): z9.B_2 {
        val shouldCompose = (changed and 3) != 2
        val flags = changed and 1
        val composer = composer as a0.o_2
        if (composer.K(flags, shouldCompose)) {
            // a1.s_2 is built with 400 here and with 500 in donationButtonContent and
            // deleteChaptersDialogContent. downloadButtonBody passes the shared a1.s_2.i instead
            // of building one.
            val fontWeight = a1.s_2(400)
            // The question text and the k4.q_2.y(14) value are fixed. Nothing from changed reaches
            // this call apart from the composer.
            C1.b("Es tu sur de vouloir supprimer l'anime des dernier visités ?", null, 0L, k4.q_2.y(14), null, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131030)
        } else {
            // This branch is reached when K returns false. Only N is called and no content call is
            // made.
            composer.N()
        }
        return z9.B_2.a
    }

    // Box that fills its width and shows the centered, padded "Donation" title.
    private fun donationButtonContent(composer: a0.l, changed: Int): z9.B_2 {
        // This uses the same mask-3 check as clearHistoryDialogContent. For example, changed = 3
        // makes K receive flags 1 and true.
        val shouldCompose = (changed and 3) != 2
        val flags = changed and 1
        val composer = composer as a0.o_2
        if (composer.K(flags, shouldCompose)) {
            val modifierCompanion = m0.o_2.a
            // c_2.c is applied with 1.0f to the bare companion. Its result feeds only a_2.c below,
            // and the "Donation" modifier starts again from modifierCompanion.
            val modifier = androidx.compose.foundation.layout.c_2.c(modifierCompanion, 1.0f)
            // H.q_2.d receives m0.c_2.b and false. The returned policy is written under L0.j_2.f
            // after l or h0 has run.
            val measurePolicy: J0.J_2 = H.q_2.d(m0.c_2.b, false)
            val compositeKeyHash = composer.P
            val localMap: a0.b0_2 = composer.m()
            val materialized: m0.r_2 = a_2.c(composer, modifier)
            val constructor: L0.i_2 = L0.j_2.b
            composer.X()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            a0.b_2.p(L0.j_2.f, composer, measurePolicy)
            a0.b_2.p(L0.j_2.e, composer, localMap)
            val setCompositeKeyHash: h_2 = L0.j_2.g
            if (composer.O || composer.H() != compositeKeyHash) {
                x1.e_2.q(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            a0.b_2.p(L0.j_2.d, composer, materialized)
            // Despite its name, this is built the same way as the fontWeight values elsewhere,
            // here with 500, and it is passed in the same sixth slot.
            val style = a1.s_2(500)
            val alignment: m0.j_2 = m0.c_2.f
            // The modifier is built inside out. b_2.a.a applies m0.c_2.f to the companion, then
            // a_2.m adds 40f and 72f in the first and third float slots with 0.0f in the others
            // and 10 as its last argument. h1.k_2(3) goes in the ninth slot.
            C1.b(
                "Donation",
                androidx.compose.foundation.layout.a_2.m(
                    androidx.compose.foundation.layout.b_2.a.a(modifierCompanion, alignment),
                    40f,
                    0.0f,
                    72f,
                    0.0f,
                    10
                ),
                0L,
                0L,
                null,
                style,
                null,
                0L,
                h1.k_2(3),
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                196614,
                0,
                130524
            )
            // This closes the node opened by X() after its only child call; the order must stay as
            // it is.
            composer.p(true)
        } else {
            composer.N()
        }
        return z9.B_2.a
    }

    /**
     * The H.p0_2 scope is never read. Only the 0x11 mask check and the composer matter, so changed
     * = 16 goes to N and changed = 0 composes.
     */
    private fun cancelTextButtonContent(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 {
        val shouldCompose = (changed and 0x11) != 16
        val flags = changed and 1
        val composer = composer as a0.o_2
        if (composer.K(flags, shouldCompose)) {
            // t0.p_2.d goes in the third slot, where the other text calls here pass 0L or
            // t0.p_2.f.
            val color = t0.p_2.d
            C1.b("Annuler", null, color, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066)
        } else {
            composer.N()
        }
        return z9.B_2.a
    }

    /**
     * This is reached from invokeLambda93. With mask 3, changed = 2 makes K's second argument
     * false and only N runs.
     */
    private fun searchIconContentBody(composer: a0.l, changed: Int): z9.B_2 {
        val shouldCompose = (changed and 3) != 2
        val flags = changed and 1
        val composer = composer as a0.o_2
        if (composer.K(flags, shouldCompose)) {
            // The painter is loaded from R.drawable.search with flag 0 on every pass where K
            // returns true, before the icon call.
            val painter: y0.c_2 = D0.c_2.G(R.drawable.search, composer, 0)
            val unusedColor = t0.p_2.l
            // Unlike the filter icon, this passes null as the modifier, uses "Search" as the
            // description, and ends with 4 rather than 0.
            l0_2.a(painter, "Search", null, t0.p_2.f, composer, 3120, 4)
        } else {
            composer.N()
        }
        return z9.B_2.a
    }

    /**
     * This is reached from invokeLambda21, and the scope parameter exists only to match that entry
     * point's signature. The 0x11 mask check works as in filterButtonContent.
     */
    private fun downloadButtonBody(scope: H.p0_2, composer: a0.l, changed: Int): z9.B_2 {
        val shouldCompose = (changed and 0x11) != 16
        val flags = changed and 1
        val composer = composer as a0.o_2
        if (composer.K(flags, shouldCompose)) {
            // The text, k4.q_2.y(16) and h1.k_2(3) are fixed. The same h1.k_2(3) value also
            // appears in donationButtonContent.
            C1.b("Télécharger Kotatsu-Redo", null, 0L, k4.q_2.y(16), null, a1.s_2.i, null, 0L, h1.k_2(3), 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 130518)
        } else {
            composer.N()
        }
        return z9.B_2.a
    }

    /**
     * This is reached from invokeLambda111. For example, changed = 6 gives (6 and 3) = 2, so K
     * receives false, with flags 0.
     */
    private fun deleteChaptersDialogContent(composer: a0.l, changed: Int): z9.B_2 {
        val shouldCompose = (changed and 3) != 2
        val flags = changed and 1
        val composer = composer as a0.o_2
        if (composer.K(flags, shouldCompose)) {
            val color = t0.p_2.f
            val fontSize = k4.q_2.y(18)
            // AppFonts.fontFamily is read on each pass where K returns true. It fills the seventh
            // slot, which every other text call here leaves null.
            val fontFamily: a1.l = unnamed.AppFonts.fontFamily
            val fontWeight = a1.s_2(500)
            // This passes t0.p_2.f, the value both icons also use, together with size 18 and a
            // weight built from 500.
            C1.b("Delete Chapters", null, color, fontSize, null, fontWeight, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 130962)
        } else {
            composer.N()
        }
        // Every path returns z9.B_2.a, so the caller gets the same value whether or not content
        // was emitted.
        return z9.B_2.a
    }
}
