/*
 * Packs many callbacks into one function class: invoke switches on kind, casts the captured
 * subject and argument to the types that branch expects, and acts on the single parameter p. Kinds
 * 0 to 23 each have a branch, and any other kind runs the last one, which calls d on p with the
 * subject, two zeros and a value from the z.r_2 argument. Kind 15 hands off to loadTypeface, which
 * matches a requested weight against a font list, reads and fills a lock-guarded typeface cache,
 * and falls back to platform fonts. Several branches remove waiters, store results or shut state
 * down under a lock taken from the captured object, and kind 10 builds a kind-9 instance of this
 * class.
 */
package app.util2

import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.Lifecycle
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

// One function object for many call sites; [kind] selects the behaviour, [subject] and [argument] are the captured values.
class SwitchLambda(val kind: Int, val subject: Any?, val argument: Any?) : (Any?) -> Any? {
    /**
     * Builds a kind-5 instance: node becomes subject and owner becomes argument, the two values
     * branch 5 casts back to M0.u0_2 and M0.V0_2.
     */
    constructor(
        flag: Boolean,
        firstText: String?,
        secondText: String?,
        thirdText: String?,
        node: M0.u0_2,
        owner: M0.V0_2
    ) : this(5, node, owner)

    // Resolves a typeface for the captured request: from the font list first, from the platform fonts otherwise.
    private fun loadTypeface(p: Any?): Any? {
        // The callback plays no part in the synchronous result; it is only passed into the a1.c_2
        // loader created when pending fonts remain.
        val onAsyncCompletion = p as (Any?) -> Any?
        val resolver = this.subject as a1.j_2
        // resolver.d supplies the typeface cache (its a) and the value handed to Z9.C_2.z (its b);
        // resolver.a loads a single font and resolver.f builds the default typeface from the
        // request.
        val adapter = resolver.d
        val request = this.argument as a1.B_2
        val loader = resolver.a
        val createDefaultTypeface = resolver.f
        val family = request.a
        var result: Any?
        if (family !is a1.l) {
            result = null
        } else {
            val fonts = family.d as List<*>
            val weight = request.b
            val style = request.c
            // First pass keeps fonts whose weight object equals the requested one, but only while
            // the requested style is 0, so a non-zero style always leaves this list empty and
            // forces the nearest-weight search.
            var matching = ArrayList<Any?>(fonts.size)
            for (index in 0 until fonts.size) {
                val font = fonts[index]
                if ((font as a1.y_2).b == weight && style == 0) {
                    matching.add(font)
                }
            }
            // The style filter also accepts every font when style is 0 and none otherwise, so
            // candidates ends up being the whole font list either way.
            if (matching.isEmpty()) {
                val sameStyle = ArrayList<Any?>(fonts.size)
                for (index in 0 until fonts.size) {
                    val font = fonts[index]
                    font as a1.y_2
                    if (style == 0) {
                        sameStyle.add(font)
                    }
                }
                val candidates: List<*> = if (!sameStyle.isEmpty()) sameStyle else fonts
                val comparison = weight.a(a1.s_2.c)
                val weightValue = weight.b
                if (comparison < 0) {
                    // Lighter than the normal weight: prefer the closest lighter weight.
                    var below: a1.s_2? = null
                    var above: a1.s_2? = null
                    // below keeps the largest weight value under the target and above the smallest
                    // over it; a candidate equal to the target sets both and ends the scan at
                    // once.
                    for (index in 0 until candidates.size) {
                        val candidate = (candidates[index] as a1.y_2).b
                        val value = candidate.b
                        if (value < weightValue) {
                            if (below == null || value > below.b) {
                                below = candidate
                            }
                        } else {
                            if (value <= weightValue) {
                                below = candidate
                                above = below
                                break
                            }
                            if (above == null || value < above.b) {
                                above = candidate
                            }
                        }
                    }
                    // The nearest lighter weight wins, and the nearest heavier one only when
                    // nothing lighter exists: target 300 among 200 and 400 picks 200; among 400
                    // and 500 it picks 400.
                    if (below == null) {
                        below = above
                    }
                    // Every candidate carrying the chosen weight is kept, so several fonts of one
                    // weight can match; with an empty candidate list nothing is kept.
                    matching = ArrayList(candidates.size)
                    for (index in 0 until candidates.size) {
                        val font = candidates[index]
                        if ((font as a1.y_2).b == below) {
                            matching.add(font)
                        }
                    }
                } else {
                    val upperBound = a1.s_2.d
                    if (weight.a(upperBound) > 0) {
                        // Heavier than the bound: prefer the closest heavier weight.
                        var below: a1.s_2? = null
                        var above: a1.s_2? = null
                        for (index in 0 until candidates.size) {
                            val candidate = (candidates[index] as a1.y_2).b
                            val value = candidate.b
                            if (value < weightValue) {
                                if (below == null || value > below.b) {
                                    below = candidate
                                }
                            } else {
                                if (value <= weightValue) {
                                    below = candidate
                                    above = below
                                    break
                                }
                                if (above == null || value < above.b) {
                                    above = candidate
                                }
                            }
                        }
                        // Here the preference flips: the nearest heavier weight wins, the nearest
                        // lighter one only as fallback. Target 800 among 700 and 900 picks 900;
                        // among 600 and 700 it picks 700.
                        if (above != null) {
                            below = above
                        }
                        matching = ArrayList(candidates.size)
                        for (index in 0 until candidates.size) {
                            val font = candidates[index]
                            if ((font as a1.y_2).b == below) {
                                matching.add(font)
                            }
                        }
                    } else {
                        // In between: look up to the bound first, then above it.
                        var below: a1.s_2? = null
                        var above: a1.s_2? = null
                        for (index in 0 until candidates.size) {
                            val candidate = (candidates[index] as a1.y_2).b
                            // This pass skips every weight above upperBound, so only weights at or
                            // below the bound can be chosen.
                            if (candidate.b <= upperBound.b) {
                                val value = candidate.b
                                if (value < weightValue) {
                                    if (below == null || value > below.b) {
                                        below = candidate
                                    }
                                } else {
                                    if (value <= weightValue) {
                                        below = candidate
                                        above = below
                                        break
                                    }
                                    if (above == null || value < above.b) {
                                        above = candidate
                                    }
                                }
                            }
                        }
                        // Within the bound, the nearest weight at or above the target wins, else
                        // the nearest below: if 400 and 500 both lie within it, target 450 picks
                        // 500.
                        if (above != null) {
                            below = above
                        }
                        matching = ArrayList(candidates.size)
                        for (index in 0 until candidates.size) {
                            val font = candidates[index]
                            if ((font as a1.y_2).b == below) {
                                matching.add(font)
                            }
                        }
                        // Empty only when no candidate lies at or below the bound; the retry scans
                        // weights at or above a1.s_2.d, again preferring the nearest heavier.
                        if (matching.isEmpty()) {
                            val lowerBound = a1.s_2.d
                            var lower: a1.s_2? = null
                            var upper: a1.s_2? = null
                            for (index in 0 until candidates.size) {
                                val candidate = (candidates[index] as a1.y_2).b
                                if (lowerBound == null || candidate.b >= lowerBound.b) {
                                    val value = candidate.b
                                    if (value < weightValue) {
                                        if (lower == null || value > lower.b) {
                                            lower = candidate
                                        }
                                    } else {
                                        if (value <= weightValue) {
                                            lower = candidate
                                            upper = lower
                                            break
                                        }
                                        if (upper == null || value < upper.b) {
                                            upper = candidate
                                        }
                                    }
                                }
                            }
                            if (upper != null) {
                                lower = upper
                            }
                            matching = ArrayList(candidates.size)
                            for (index in 0 until candidates.size) {
                                val font = candidates[index]
                                if ((font as a1.y_2).b == lower) {
                                    matching.add(font)
                                }
                            }
                        }
                    }
                }
            }
            // Only the first matching font is loaded; its cache key is a1.e_2 of that font, and
            // both lookup and store hold the lock in cache.e.
            val cache = adapter.a
            val pair: Pair<Any?, Any?>
            if (matching.size > 0) {
                val font = matching[0] as a1.y_2
                val lock = cache.e as com.velvovik.adapters.exchange.rendering.models.c_2
                var typeface: Any? = null
                run lookup@{
                    synchronized(lock) {
                        val key = a1.e_2(font)
                        // cache.c is tried first and cache.d only on a miss; any entry found, even
                        // one holding a null typeface, ends the lookup without calling the loader.
                        var entry = (cache.c as x.r_2).get(key) as a1.d_2?
                        if (entry == null) {
                            entry = (cache.d as x.G_2).g(key) as a1.d_2?
                        }
                        if (entry != null) {
                            typeface = entry.a
                            return@lookup
                        }
                    }
                    // The loader runs outside the lock; an exception from it is replaced by
                    // createDefaultTypeface(request).
                    typeface = try {
                        loader.c(font)
                    } catch (e: Exception) {
                        createDefaultTypeface.invoke(request)
                    }
                    val key = a1.e_2(font)
                    // A null typeface is remembered in cache.d as an empty a1.d_2 and a non-null
                    // one in cache.c, so the next lookup for this font finds an entry either way.
                    synchronized(cache.e as com.velvovik.adapters.exchange.rendering.models.c_2) {
                        if (typeface == null) {
                            (cache.d as x.G_2).l(key, a1.d_2(null))
                        } else {
                            (cache.c as x.r_2).put(key, a1.d_2(typeface))
                        }
                    }
                }
                // A null here, from a cached empty entry or a null load, falls back to the default
                // typeface.
                val resolved = typeface ?: createDefaultTypeface.invoke(request)
                // e_2.A0 receives request.d, the resolved typeface, the chosen font and the
                // request's weight and style; its return value becomes the typeface carried
                // forward.
                val adjusted = com.bumptech.glide.e_2.A0(request.d, resolved, font, request.b, request.c)
                pair = Pair(null, adjusted)
            } else {
                pair = Pair(null, createDefaultTypeface.invoke(request))
            }
            val pendingFonts = pair.first as List<*>?
            val initialTypeface = pair.second
            // With no pending font list the typeface is wrapped at once in an a1.D_2 with true,
            // the same wrapper the platform path builds.
            if (pendingFonts == null) {
                result = a1.D_2(initialTypeface, true)
            } else {
                val asyncCache = adapter.a
                // Otherwise an a1.c_2 loader takes the pending fonts, the initial typeface, the
                // cache and onAsyncCompletion; it is started through Z9.C_2.z on adapter.b with
                // UNDISPATCHED, and the caller receives an a1.C_2 wrapping it straight away.
                val asyncLoader = a1.c_2(pendingFonts, initialTypeface, request, asyncCache, onAsyncCompletion, loader)
                Z9.C_2.z(adapter.b, null, Z9.B_2.UNDISPATCHED, A.g0_2(asyncLoader, null, 13), 1)
                result = a1.C_2(asyncLoader)
            }
        }
        // Reached only when the family is not an a1.l, because the font-list path always assigns
        // result.
        if (result == null) {
            val platformResolver = (this.subject as a1.j_2).e
            val platformRequest = this.argument as a1.B_2
            val platformAdapter = platformResolver.c as a1.x_2
            val platformFamily = platformRequest.a
            val platformStyle = platformRequest.c
            val platformWeight = platformRequest.b
            val immutable: a1.D_2?
            if (platformFamily == null || platformFamily is a1.f_2) {
                val typeface: Typeface = platformAdapter.o(platformStyle, platformWeight)
                immutable = a1.D_2(typeface, true)
            } else if (platformFamily is a1.u_2) {
                val typeface: Typeface = platformAdapter.j(platformFamily, platformWeight, platformStyle)
                immutable = a1.D_2(typeface, true)
            } else {
                immutable = null
            }
            // Any other family kind has no platform fallback and ends in this exception.
            if (immutable == null) {
                throw IllegalStateException("Could not load font")
            }
            result = immutable
        }
        return result
    }

    override fun invoke(p: Any?): Any? {
        // Each branch casts subject and argument to its own types, so an instance built with a
        // kind whose captured values have other types fails with ClassCastException when invoked.
        when (this.kind) {
            0 -> {
                val scope = p as a0.F_2?
                return A.N_2(10, this.subject as a0.W_2, this.argument as F.l)
            }
            1 -> {
                val result = Unit
                val str = p as String?
                val file = this.subject as File
                // File.getName never returns null, so a null name never matches; on a match
                // k.a_2.V gets the ba.s_2 argument and Unit.
                if (str == file.getName()) {
                    k.a_2.V(this.argument as ba.s_2, result)
                }
                return result
            }
            2 -> {
                val unit = Unit
                val th = p as Throwable?
                (this.subject as B.u_2).invoke(th)
                // The captured handler sees the cause first; then the channel taken from the
                // s4.i_2 argument gets h(false, cause) before any pending entry is drained.
                val channel = (this.argument as s4.i_2).d as ba.e_2
                channel.h(false, th)
                // Fail every update still waiting in the channel.
                do {
                    // ba.l.a turns the polled value into an entry or null, and the first null ends
                    // the loop, so draining stops once nothing is left.
                    val pending = ba.l.a(channel.p())
                    val next: Unit?
                    if (pending != null) {
                        val deferred = (pending as Q1.S_2).b
                        // A null cause is replaced by a CancellationException, so each waiting
                        // deferred is completed through U with a non-null cause.
                        val cause = th
                            ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                        deferred.U(Z9.u_2(false, cause))
                        next = unit
                    } else {
                        next = null
                    }
                } while (next != null)
                return unit
            }
            3 -> {
                val match = p as W9.k_2
                val state = this.subject as Ref.IntRef
                // -1 marks that no start has been recorded, so only the first match sets state,
                // while the argument is overwritten on every match with field c plus one. Matches
                // with (b, c) of (2, 4) then (7, 9) leave state 2 and argument 10.
                if (state.element == -1) {
                    state.element = (match as W9.m).b().b
                }
                (this.argument as Ref.IntRef).element = (match as W9.m).b().c + 1
                return ""
            }
            4 -> {
                val scope = p as a0.F_2?
                return L.q_2(X.g0_2(this.subject as View, this.argument as () -> Unit), 5)
            }
            5 -> {
                val config = p as T0.i_2
                // T0.q_2.e is applied with 6 before the action is registered under key T0.h_2.b;
                // the action is a W.a_2 of kind 2 over the captured node and owner.
                T0.q_2.e(config, 6)
                val action = W.a_2(2, this.subject as M0.u0_2, this.argument as M0.V0_2)
                config.d(T0.h_2.b, T0.a_2(null, action))
                return Unit
            }
            6 -> {
                val scope = p as v0.d_2
                // The subject is invoked on every call, so the size is read at draw time; a width
                // of zero or less skips the rectangle work and only draws the content.
                val size = ((this.subject as M0.s_2).invoke() as s0.e_2).a
                val width = s0.e_2.d(size)
                val zero = 0.0f
                if (width > 0.0f) {
                    val gap = X.S0_2.a
                    val drawScope = scope as L0.J_2
                    val gapPx = drawScope.d0(gap)
                    val canvasScope = drawScope.b
                    // start is the d0 value of the H.h0_2 argument for the current layout
                    // direction minus the gap, and right spans the width plus one gap on each
                    // side.
                    val start = drawScope.d0((this.argument as H.h0_2).b(drawScope.layoutDirection)) - gapPx
                    val two = 2f
                    var right = gapPx * two + (width + start)
                    val layoutDirection = drawScope.layoutDirection
                    val mapping = X.R0_2.`$SwitchMap$i1$m`
                    val left: Float
                    // Mapping value 1 mirrors the span against the canvas width; otherwise left is
                    // start clamped to 0. With gapPx 4, a start value of 16 and width 100: start
                    // 12, right 120; unmirrored gives 12 to 120, mirrored on a 300 canvas gives
                    // 180 to 288.
                    when (mapping[layoutDirection.ordinal]) {
                        1 -> left = s0.e_2.d(canvasScope.d()) - right
                        else -> left = if (start < 0.0f) 0.0f else start
                    }
                    when (mapping[drawScope.layoutDirection.ordinal]) {
                        1 -> right = s0.e_2.d(canvasScope.d()) - (if (!(start < 0.0f)) start else zero)
                        else -> {}
                    }
                    val height = s0.e_2.b(size)
                    // The rectangle is centred on y 0: a height of 40 gives top -20 and bottom 20.
                    val top = -height / two
                    val bottom = height / two
                    val drawContext = canvasScope.c
                    // The size is read before drawing and put back in finally, and e().q() pairs
                    // with e().j(), so a throw from drawScope.b() still restores both.
                    val previousSize = drawContext.f()
                    drawContext.e().q()
                    try {
                        ((drawContext.b as r6.f_2).b as v0.b_2).e().h(left, top, right, bottom, 0)
                        drawScope.b()
                    } finally {
                        drawContext.e().j()
                        drawContext.k(previousSize)
                    }
                } else {
                    (scope as L0.J_2).b()
                }
                return Unit
            }
            7 -> {
                val h = p as H.v0_2
                val state = this.subject as Y.o_2
                val previous = this.argument as H.v0_2
                // The new value is H.D_2 of the captured previous value and p, written into
                // state.a in place of whatever it held.
                val combined = H.D_2(previous, h)
                (state.a as a0.B0_2).value = combined
                return Unit
            }
            8 -> {
                // Only ON_RESUME registers anything; each state is seeded with the manager's
                // current value before its listener is added, so it holds that value before any
                // listener fires.
                if ((p as Lifecycle.Event?) == Lifecycle.Event.ON_RESUME) {
                    val listener = this.subject as Y.i_2
                    val manager = this.argument as AccessibilityManager
                    val accessibilityEnabled = manager.isEnabled
                    (listener.b as a0.B0_2).value = accessibilityEnabled
                    manager.addAccessibilityStateChangeListener(listener)
                    // The touch-exploration and services listeners are optional and skipped when
                    // null; the services one is registered only on API 33 or later.
                    val touchListener = listener.c
                    if (touchListener != null) {
                        val touchExplorationEnabled = manager.isTouchExplorationEnabled
                        (touchListener.a as a0.B0_2).value = touchExplorationEnabled
                        manager.addTouchExplorationStateChangeListener(touchListener)
                    }
                    if (Build.VERSION.SDK_INT >= 33) {
                        val servicesListener = listener.d
                        if (servicesListener != null) {
                            val servicesEnabled = Y.i_2.a(manager)
                            (servicesListener.a as a0.B0_2).value = servicesEnabled
                            Y.f_2.a(manager, A2.c_2.i(servicesListener))
                        }
                    }
                }
                return Unit
            }
            9 -> {
                // Kind 10 creates this instance with the outline it computed as subject.
                t0.G_2.l(p as v0.f_2, this.subject as t0.G_2, (this.argument as X.v1_2).a())
                return Unit
            }
            10 -> {
                val cache = p as q0.c_2
                // The outline comes from the cache's size, read through b.d(), and its layout
                // direction; the returned value wraps a kind-9 instance holding that outline and
                // the same X.v1_2.
                val outline = (this.subject as t0.K_2).l(cache.b.d(), cache.b.layoutDirection, cache)
                return cache.b(X.A0_2(SwitchLambda(9, outline, this.argument as X.v1_2), 10))
            }
            11 -> {
                val cause = p as Throwable?
                val clock = this.subject as a0.e_2
                val lock = clock.c
                val awaiter = this.argument as a0.d_2
                // Both steps hold clock.c, so the removal and the emptiness check see the same
                // list; clock.g is reset to 0 only when the last awaiter leaves.
                synchronized(lock) {
                    clock.e.remove(awaiter)
                    if (clock.e.isEmpty()) {
                        clock.g.set(0)
                    }
                }
                return Unit
            }
            12 -> {
                val cause = p as Throwable?
                val owner = this.subject as N2.n_2
                val lock = owner.d
                val continuation = this.argument as Z9.l
                // Removes the continuation from owner.e while holding owner.d.
                synchronized(lock) {
                    (owner.e as ArrayList<Any?>).remove(continuation)
                }
                return Unit
            }
            13 -> {
                var cause = p as Throwable?
                val recomposer = this.subject as a0.k0_2
                val lock = recomposer.b
                var closeCause = this.argument as Throwable?
                synchronized(lock) {
                    // cause is attached to closeCause through y6.K_2.a only when both exist and
                    // cause is not a CancellationException; with no closeCause, null is stored.
                    if (closeCause != null) {
                        if (cause != null) {
                            if (cause is CancellationException) {
                                cause = null
                            }
                            if (cause != null) {
                                y6.K_2.a(closeCause, cause)
                            }
                        }
                    } else {
                        closeCause = null
                    }
                    // Under recomposer.b, the stored cause and the move of state t to ShutDown
                    // happen together.
                    recomposer.d = closeCause
                    val state = recomposer.t
                    val shutDown = a0.h0_2.ShutDown
                    state.k(null, shutDown)
                }
                return Unit
            }
            14 -> {
                (this.subject as a0.u_2).y(p)
                // subject.y always runs first; the optional x.H_2 callback runs afterwards with
                // the same value when present.
                val callback = this.argument as x.H_2?
                if (callback != null) {
                    callback.a(p)
                }
                return Unit
            }
            15 -> {
                return loadTypeface(p)
            }
            16 -> {
                val typefaceResult = p as a1.E_2
                val cache = this.subject as s4.e_2
                val lock = cache.c as com.velvovik.adapters.exchange.rendering.models.c_2
                val request = this.argument as a1.B_2
                // Under cache.c, a result whose c() is true is kept in cache.d under the request;
                // otherwise any entry for that request is removed, so the next lookup misses.
                synchronized(lock) {
                    if (typefaceResult.c()) {
                        (cache.d as x.r_2).put(request, typefaceResult)
                    } else {
                        (cache.d as x.r_2).remove(request)
                    }
                }
                return Unit
            }
            17 -> {
                // stop is called with cause.b only for a k4.r_2 cause, while the C6.t_2 argument
                // is cancelled with false for every cause, null included.
                val cause = p as Throwable?
                if (cause is k4.r_2) {
                    (this.subject as j4.t_2).stop(cause.b)
                }
                (this.argument as C6.t_2).cancel(false)
                return Unit
            }
            18 -> {
                // The subject's c0 receives p combined with the captured m0.r_2 through d.
                val modifier = p as m0.r_2
                (this.subject as L0.H_2).c0(modifier.d(this.argument as m0.r_2))
                return Unit
            }
            // Kinds 19, 22, 23 and the default all act on a J0.U_2 with the captured J0.V: 19 and
            // the default call d with two zeros and a value from the argument, while 22 and 23 go
            // through J0.U_2.j.
            19 -> {
                (p as J0.U_2).d(this.subject as J0.V, 0, 0, (this.argument as m0.x_2).p)
                return Unit
            }
            20 -> {
                // The position provider is set before n() is called, and each call returns a new
                // m1.f_2.
                val scope = p as a0.F_2?
                val popup = this.subject as m1.q_2
                popup.setPositionProvider(this.argument as m1.t_2)
                popup.n()
                return m1.f_2()
            }
            21 -> {
                // subject.e(null) runs before the state is passed to argument.j.
                val state = p as o4.c_2
                (this.subject as Z9.A0_2).e(null)
                (this.argument as ba.r_2).j(state)
                return Unit
            }
            22 -> {
                J0.U_2.j(p as J0.U_2, this.subject as J0.V, (this.argument as t0.k_2).p)
                return Unit
            }
            23 -> {
                J0.U_2.j(p as J0.U_2, this.subject as J0.V, (this.argument as t0.L_2).C)
                return Unit
            }
            else -> {
                (p as J0.U_2).d(this.subject as J0.V, 0, 0, (this.argument as z.r_2).c.h())
                return Unit
            }
        }
    }
}
