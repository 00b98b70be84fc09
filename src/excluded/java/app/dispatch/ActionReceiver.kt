/*
 * Routes each broadcast by the opcode fixed at construction, casting the stored target to the type
 * that opcode expects. Opcodes 0 to 3 pass the broadcast, or just the signal, to one method on the
 * target. Opcode 4 turns charging, battery and storage broadcasts into a true or false state on a
 * tracker. Any other opcode queues a ReceiveTask holding this receiver and the context on the
 * target dispatcher's executor instead of doing the work inline. A target whose type does not
 * match its opcode fails at the cast when a broadcast arrives.
 */
package app.dispatch

import playback.EventNotifier

import background.BackgroundDispatcher
import background.ReceiveTask
import constraints.BatteryTracker
import constraints.BroadcastStateTracker
import constraints.ChargingTracker
import constraints.StorageTracker
import logging.AppLogger
import monitor.StateMonitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * target is untyped, so every construction site must pair opcode with a target of the matching
 * type.
 */
class ActionReceiver(
    val target: Any?,
    val opcode: Int
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (opcode) {
            0 -> {
                // Ignores the sticky value replayed when the receiver is registered, so the
                // listener only hears broadcasts that arrive later.
                if (isInitialStickyBroadcast) return
                val listener = target as ContentListener
                // The update is built from the intent together with the listener's own attributes
                // and device.
                listener.onUpdate(CapabilityReader.read(context, intent, listener.attributes, listener.device))
            }
            1 -> {
                (target as EventNotifier).refresh()
            }
            2 -> {
                // A broadcast with no action, or with any action other than screen-off, leaves the
                // target untouched.
                val action = intent.action ?: return
                if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    (target as androidx.mediarouter.app.f_2).dismiss()
                }
            }
            3 -> {
                (target as StateMonitor).update()
            }
            4 -> {
                val tracker = target as BroadcastStateTracker
                // kind 0 handles power, 1 handles battery level and any other value handles
                // storage; in each, the disconnected, discharging or low action sets false and the
                // connected, charging or okay action sets true.
                when (tracker.kind) {
                    0 -> {
                        val action = intent.action ?: return
                        val logger = AppLogger.get()
                        val tag = ChargingTracker.TAG
                        logger.debug(tag, "Received $action")
                        // Each action is logged before matching, and an action outside the listed
                        // pairs changes no state.
                        when (action) {
                            "android.os.action.DISCHARGING",
                            "android.intent.action.ACTION_POWER_DISCONNECTED" -> {
                                tracker.setState(false)
                                return
                            }
                            "android.intent.action.ACTION_POWER_CONNECTED",
                            "android.os.action.CHARGING" -> {
                                tracker.setState(true)
                                return
                            }
                        }
                    }
                    1 -> {
                        intent.action ?: return
                        val logger = AppLogger.get()
                        val tag = BatteryTracker.TAG
                        val action = intent.action
                        logger.debug(tag, "Received $action")
                        val action2 = intent.action ?: return
                        when (action2) {
                            "android.intent.action.BATTERY_LOW" -> {
                                tracker.setState(false)
                            }
                            "android.intent.action.BATTERY_OKAY" -> {
                                tracker.setState(true)
                            }
                        }
                    }
                    else -> {
                        intent.action ?: return
                        val logger = AppLogger.get()
                        val tag = StorageTracker.TAG
                        val action = intent.action
                        logger.debug(tag, "Received $action")
                        val action2 = intent.action ?: return
                        when (action2) {
                            "android.intent.action.DEVICE_STORAGE_LOW" -> {
                                tracker.setState(false)
                            }
                            "android.intent.action.DEVICE_STORAGE_OK" -> {
                                tracker.setState(true)
                            }
                        }
                    }
                }
            }
            else -> {
                (target as BackgroundDispatcher).executor.execute(ReceiveTask(2, this, context))
            }
        }
    }
}
