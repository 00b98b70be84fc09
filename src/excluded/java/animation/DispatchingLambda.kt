/*
 * Runs one of many unrelated actions on a no-argument call. The selector given at construction
 * picks the action, and each action casts the stored target to the type it needs. Some actions
 * only read a value, some change fields on the target, and others call platform services, tracing
 * or a file check. A selector with no matching case falls to the last branch, and a target of the
 * wrong type throws ClassCastException when invoked.
 */
package animation

import android.content.Context
import android.os.Trace
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import java.io.File
import kotlin.jvm.internal.Lambda

/**
 * Both fields are fixed at construction, so every invoke on one instance runs the same branch on
 * the same target.
 */
class DispatchingLambda(val target: Any?, val selector: Int) : Lambda<Any?>(0), () -> Any? {

    /**
     * Returns the branch's value: action-only branches return Unit, and a few event branches
     * return true.
     */
    override fun invoke(): Any? = when (selector) {
        0 -> e_2.m((target as Z9.A_2).coroutineContext)
        1 -> {
            val tracker = target as l0_2
            val numbers: J0_2? = tracker.f
            // A null f sets g to 0 instead of keeping its earlier value.
            tracker.g = (if (numbers != null) (numbers.l_2.value as Number).toLong() else 0L)
            Unit
        }
        2 -> {
            (target as B.h_2).w.invoke()
            true
        }
        3 -> {
            (target as B.H_2).I?.invoke()
            true
        }
        4 -> r0.u_2.K0((target as B.O_2).w)
        5 -> {
            val node = target as B.z0_2
            node.B_3 = (L0.f_2.i(node, B.m0_2.a) as B.l?)
            node.C = node.B_3?.run { B.k_2(a, b, c, d) }
            Unit
        }
        6 -> B5.a_2(target as B5.b_2, 0)
        7 -> ba.l.a((target as ba.i_2).p()) as D.T_2
        8 -> (target as E0.d_2).d
        9 -> (target as E0.g_2).F0()
        10 -> {
            val node = (target as J0.e0_2).a()
            val slot = (node.b.p() as c0.b_2).b.d
            // Nothing is flagged or rescheduled while node.o still equals the slot read from
            // node.b.
            if (node.o != slot) {
                // Flag every occupied entry of the node's map
                val scope = node.g
                val table = scope.a
                // Each long in table packs eight one-byte entries, and lastIndex is the final
                // group scanned, so a table of zero or one long skips the loop.
                val lastIndex = table.size - 2
                if (lastIndex >= 0) {
                    var i = 0
                    while (true) {
                        var mask = table[i]
                        val inverseMask = mask.inv() shl 7
                        // When the combined mask equals the constant, the group is skipped without
                        // checking its bytes.
                        if (mask and inverseMask and -9187201950435737472L != -9187201950435737472L) {
                            // For i below lastIndex, (i - lastIndex).inv() is non-negative and the
                            // shift gives 0, so count is 8. At i == lastIndex it is -1, the shift
                            // gives 1, only 7 bytes are read, and the break below ends the scan.
                            val count = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until count) {
                                if (mask and 0xffL < 128L) {
                                    // A low byte under 128 selects an entry whose value sits at
                                    // i*8 + j, so i = 1 and j = 3 flags scope.c[11].
                                    val valueIndex = (i shl 3) + j
                                    (scope.c[valueIndex] as J0.y_2).d = true
                                }
                                mask = mask shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (i == lastIndex) {
                            break
                        }
                        i++
                    }
                }
                if (!node.b.r()) {
                    L0.H_2.W(node.b, false, 7)
                }
            }
            Unit
        }
        11 -> {
            val manager = target as K0.d_2
            val states = manager.c
            val subscribers = manager.b
            val observations = manager.e
            // Entries in pending and observations share an index, as do subscribers and states.
            manager.f = false

            // nodes collected by the calls below, notified once both lists are processed
            val recycleLocal = HashSet<L0.c_2>()
            // pending layout nodes: handle their attached head nodes, then clear both lists
            val pending = manager.d
            val pendingEntries = pending.b
            val pendingSize = pending.d
            for (index in 0 until pendingSize) {
                val layoutNode = pendingEntries[index] as L0.H_2
                val observation = observations.b[index] as K0.g_2
                val head = layoutNode.G.f as m0.q_2
                // Only heads with o set are handled; the others are dropped when the lists are
                // cleared.
                if (head.o) {
                    K0.d_2.b(head, observation, recycleLocal)
                }
            }
            pending.g()
            observations.g()
            // pending modifier nodes: handle the attached ones, then clear both lists
            val subscriberEntries = subscribers.b
            val subscriberCount = subscribers.d
            for (index in 0 until subscriberCount) {
                val entry: m0.q_2 = subscriberEntries[index] as L0.c_2
                val state = states.b[index] as K0.g_2
                if (entry.o) {
                    K0.d_2.b(entry, state, recycleLocal)
                }
            }
            subscribers.g()
            states.g()
            // Runs after both list pairs are cleared, and the set makes an observation added by
            // several entries get H0 only once.
            recycleLocal.forEach { observation ->
                observation.H0()
            }
            Unit
        }

        12 -> {
            val delegate = (target as L0.H_2).H
            delegate.p.A = true
            delegate.q?.u = true
            Unit
        }

        // Fails if the list has fewer than three elements or its third element is not an Int.
        13 -> (target as List<*>)[2] as Int
        14 -> {
            Z9.C_2.l((target as M0.X_2).d, null)
            Unit
        }

        15 -> {
            (target as M0.Y_2).b = null
            Unit
        }

        16 -> target as s0.c_2
        17 -> {
            val node = target as O.d_2
            node.J.invoke(!node.I)
            Unit
        }

        18 -> {
            J6.d0_2.g(target as C.o_2)
            Unit
        }
        19 -> (target as Q.V).d()
        20 -> Q.p0_2((target as D.a0_2), 0F)
        21 -> {
            val file = target as File
            // The removal from d happens while holding the lock on e.
            synchronized(Q1.J_2.e) {
                Q1.J_2.d.remove(file.absolutePath)
            }
            Unit
        }

        22 -> {
            (target as Z9.P_2).dispose()
            Unit
        }

        23 -> (target as Q3.o_2).b()

        24 -> {
            (target as S.k_2).b.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }

        25 -> BaseInputConnection((target as S.p_2).a, false)
        26 -> {
            val node = target as T.h_2
            node.B = null
            // The field is cleared first, and then o, n and m run in that order, the same as in
            // the next branch.
            L0.f_2.o(node)
            L0.f_2.n(node)
            L0.f_2.m(node)
            true
        }

        27 -> {
            val node = target as T.k_2
            node.A = null
            L0.f_2.o(node)
            L0.f_2.n(node)
            L0.f_2.m(node)
            true
        }

        28 -> {
            val dispatcher = target as U0.a_2
            dispatcher.g = null
            // g is cleared before dispatch, and finally closes the trace section even when a()
            // throws.
            Trace.beginSection("OnPositionedDispatch")
            try {
                dispatcher.a()
            } finally {
                Trace.endSection()
            }
            Unit
        }

        else -> {
            ((target as f_2).invoke() as File).let { file ->
                val fileExtension = file.name.substringAfterLast('.', missingDelimiterValue = "")
                // A name without a dot has no extension and fails, so settings.txt throws while
                // settings.preferences_pb passes.
                val expectedExtension = "preferences_pb"
                check(fileExtension == expectedExtension) {
                    "File extension for file: $file does not match required extension for Preferences file: $expectedExtension"
                }
                file.absoluteFile
            }
        }
    }
}
