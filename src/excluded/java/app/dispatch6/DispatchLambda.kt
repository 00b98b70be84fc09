/*
 * Runs one of many unrelated zero-argument actions, chosen by a case number that is fixed at
 * construction, against a single captured object. invoke switches on that number, casts the
 * captured object to the type the branch expects and performs the action. Depending on the branch,
 * it toggles state, builds database or input helpers, groups entries by key, resumes a frame
 * awaiter, drains observer buckets or bumps a counter. Branches 6 and 11 take the lock owned by
 * the captured object. No state is kept between calls beyond the two final fields.
 */
package app.dispatch6

import android.database.sqlite.SQLiteOpenHelper
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import containers.MapHolder
import coroutines.CoroutineScopeLauncher
import coroutines.FrameAwaiter
import coroutines.Resumable
import counters.RetainedCounter
import database.DatabaseCallbacks
import database.DatabaseConfig
import database.OpenHelper
import frames.FrameDispatch
import geometry.Offset
import handles.HandleState
import observers.ObserverEntry
import observers.ObserverRegistry
import platform.HostView
import popup.RequestListener
import runtime.EntryList
import runtime.KeyPair
import runtime.KeyedEntry
import runtime.Recomposer
import runtime.RecomposerState
import runtime.StateHolder
import saveable.SaverScope
import scatter.ArrayBuilder
import scatter.ArrayMap
import scatter.ArrayUtils
import slider.SliderStateHolder
import sources.SourceItem
import targets.TargetItem
import textinput.InputViewHolder
import viewhost.HostContainer
import java.io.File

/**
 * Both fields are assigned once and never reassigned, so an instance always runs the same branch
 * against the same object.
 */
class DispatchLambda : () -> Any? {
    val caseIndex: Int
    val captured: Any?

    constructor(caseIndex: Int, captured: Any?, unused: Any?) {
        this.caseIndex = caseIndex
        this.captured = captured
    }

    /**
     * Gives the same result as the three-argument form, with the two stored values passed in the
     * opposite order.
     */
    constructor(captured: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.captured = captured
    }

    /**
     * Every branch casts captured, so a mismatched object ends the call with ClassCastException
     * before any side effect of that branch.
     */
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                // Negates the held Boolean and writes it back, so true becomes false and false
                // becomes true; a non-Boolean value fails the cast.
                val state = (captured as ToggleHolder).state
                val boolValue = !((state as StateHolder).value as Boolean)
                (state as StateHolder).value = boolValue
                return Unit
            }
            1 -> {
                FrameDispatch.dispatch(captured as FrameCallback)
                return Unit
            }
            2 -> {
                (captured as HostView).invoke()
                // Returns true rather than Unit, unlike the other side-effect branches.
                return true
            }
            3 -> {
                val config = captured as DatabaseConfig
                val resolvedContext = config.context
                val resolvedName = config.name
                val helper: SQLiteOpenHelper
                // A non-null name with useNoBackupDir set is opened by absolute path under the
                // context's no-backup directory, so "a.db" becomes noBackupFilesDir/a.db. A null
                // name, or the flag unset, passes config.name through unchanged.
                if (resolvedName != null && config.useNoBackupDir) {
                    val noBackupDir = resolvedContext.noBackupFilesDir
                    val basePath = File(noBackupDir, resolvedName)
                    val fullPath = basePath.absolutePath
                    // Each branch creates its own DatabaseCallbacks, so no callbacks object is
                    // shared between helpers.
                    val storageKey = DatabaseCallbacks()
                    helper = OpenHelper(
                        resolvedContext,
                        fullPath,
                        storageKey,
                        config.callback,
                        config.fallbackEnabled
                    )
                } else {
                    val finalName = config.name
                    val storageKey2 = DatabaseCallbacks()
                    helper = OpenHelper(
                        resolvedContext,
                        finalName,
                        storageKey2,
                        config.callback,
                        config.fallbackEnabled
                    )
                }
                // Write-ahead logging is set from the config flag after construction, whichever
                // branch built the helper.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLogging)
                return helper
            }
            4 -> {
                throw NullPointerException()
            }
            5 -> {
                // Groups entries by key, where the key is the id alone, or an (id, tag) pair when
                // tag is non-null. Entries with equal keys end up in one ArrayBuilder, kept in
                // list order.
                val entriesList = (captured as EntryList).entries
                val mapLength = entriesList.size
                val newMap = ArrayMap<Any?, Any?>(mapLength)
                val listSize = entriesList.size
                for (i in 0 until listSize) {
                    val item = entriesList[i] as KeyedEntry
                    var newEntryValue: Any? = item
                    val itemTag = item.tag
                    val itemId = item.id
                    val compositeKey = if (itemTag != null) {
                        KeyPair(itemId, itemTag)
                    } else {
                        itemId
                    }
                    // A negative result means the key is absent, and its bitwise inverse is the
                    // slot to insert at; a non-negative result points at the stored value.
                    val lookupIndex = newMap.findInsertIndex(compositeKey)
                    val needsNewBucket = if (lookupIndex < 0) 1 else 0
                    val existing = if (needsNewBucket != 0) null else newMap.values[lookupIndex]
                    // Trace for three entries sharing id 1 and no tag. The first is stored bare,
                    // the second finds a bare value and both are wrapped in a new builder, and the
                    // third is appended to that builder.
                    val resolved = if (existing != null) {
                        if (existing is ArrayBuilder) {
                            existing.add(newEntryValue)
                            newEntryValue = existing
                            existing
                        } else {
                            val emptyItems = ArrayUtils.EMPTY
                            val bucket = ArrayBuilder(2)
                            bucket.add(existing)
                            bucket.add(newEntryValue)
                            newEntryValue = bucket
                            bucket
                        }
                    } else {
                        newEntryValue
                    }
                    val result: Any? = resolved
                    if (needsNewBucket != 0) {
                        val newIndex = lookupIndex.inv()
                        newMap.keys[newIndex] = compositeKey
                        newMap.values[newIndex] = result
                    } else {
                        newMap.values[lookupIndex] = result
                    }
                }
                // Single-entry keys map to the entry itself and repeated keys map to an
                // ArrayBuilder, so readers must handle both forms.
                return MapHolder(newMap)
            }
            6 -> {
                val r = captured as Recomposer
                var awaiterToResume: FrameAwaiter? = null
                // The state is derived and checked under r.lock, so shutdown cannot interleave
                // between choosing an awaiter and the shutdown test.
                synchronized(r.lock) {
                    awaiterToResume = r.deriveStateLocked()
                    val currentState = (r.state.value as RecomposerState)
                    // Any state ordered at or below ShuttingDown ends the call with a cancellation
                    // carrying shutdownCause, so no awaiter is resumed.
                    if (currentState.compareTo(RecomposerState.ShuttingDown) <= 0) {
                        throw CoroutineScopeLauncher.cancellationException(
                            "Recomposer shutdown; frame clock awaiter will never resume",
                            r.shutdownCause
                        )
                    }
                }
                val awaiter = awaiterToResume
                // resumeWith runs after the synchronized block exits, so resumed code never runs
                // while holding r.lock.
                if (awaiter != null) {
                    (awaiter as Resumable).resumeWith(Unit)
                }
                return Unit
            }
            7 -> {
                val vh = captured as HostContainer
                val viewContext = vh.view.context
                // Looks up the input method service by name; the cast fails if the lookup returns
                // null or another type.
                val serviceResult = viewContext.getSystemService("input_method")
                return serviceResult as InputMethodManager
            }
            8 -> {
                val holder = captured as InputViewHolder
                val targetView = holder.view
                // false tells BaseInputConnection that the view is not a full editor.
                return BaseInputConnection(targetView, false)
            }
            9 -> {
                val state = captured as HandleState
                val offsetHolder = state.offset
                val currentOffset = (offsetHolder as StateHolder).value as Offset
                val packed = currentOffset.packedValue
                // Packed form of the unspecified offset
                val isSpecial = if (packed == 9205357640488583168L) {
                    true
                } else {
                    (Offset.isInvalid(packed))
                }
                // An unspecified or invalid offset yields null; any other packed value goes
                // through state.mapper.
                return if (isSpecial) null else state.mapper.map(packed)
            }
            10 -> {
                val scope = captured as SaverScope
                val saver = scope.saver
                // A null value stops the call with IllegalArgumentException before the saver runs.
                val value = scope.value ?: throw IllegalArgumentException("Value should be initialized")
                val savedValue = saver.save(scope, value)
                return savedValue
            }
            11 -> {
                // Drains every observer under the lock, then repeats while drainChanges reports
                // more work. A drain already in progress is skipped, but the loop still asks
                // drainChanges again.
                do {
                    val state = captured as ObserverRegistry
                    synchronized(state.lock) {
                        // The running flag keeps a consumer that re-enters this branch on the same
                        // thread from starting a nested drain of the same buckets.
                        if (!state.running) {
                            state.running = true
                            try {
                                val elements = state.observers.elements
                                val elementCount = state.observers.size
                                for (bucketIndex in 0 until elementCount) {
                                    val entry = elements[bucketIndex] as ObserverEntry
                                    val bucket = entry.bucket
                                    val consumer = entry.callback
                                    val observerValues = bucket.values
                                    val groups = bucket.bits
                                    val groupCount = groups.size
                                    // The last group is never scanned; the scan stops at
                                    // groupCount - 2. With 3 groups, groups 0 and 1 are read,
                                    // giving slots 0 to 15 at most.
                                    val lastIndexExclusive = groupCount - 2
                                    if (lastIndexExclusive >= 0) {
                                        // Each long holds 8 slot bytes; a byte below 0x80 marks a filled slot
                                        stable@ for (outerIndex in 0..lastIndexExclusive) {
                                            var slotBits = groups[outerIndex]
                                            if ((((slotBits.inv() shl 7) and slotBits) and -9187201950435737472L) != -9187201950435737472L) {
                                                val remainder = outerIndex - lastIndexExclusive
                                                // This is 8 for every group before the last scanned
                                                // one and 7 for that one. For example, with 3
                                                // groups, outerIndex 0 gives remainder -1 and 8
                                                // slots, while outerIndex 1 gives remainder 0 and 7
                                                // slots, after which the scan breaks.
                                                val misalignedCount = 8 - (remainder.inv() ushr 31)
                                                for (entryIndex in 0 until misalignedCount) {
                                                    val actualIndex = (outerIndex shl 3) + entryIndex
                                                    val isValid = (slotBits and 0xFF) < 128
                                                    if (isValid) {
                                                        consumer.invoke(observerValues[actualIndex])
                                                    }
                                                    slotBits = slotBits shr 8
                                                }
                                                if (misalignedCount != 8) {
                                                    break@stable
                                                }
                                            }
                                        }
                                    }
                                    // Each observer's bucket is cleared after its values are
                                    // delivered, even if no slot was filled.
                                    bucket.clear()
                                }
                            } finally {
                                // finally resets the flag even if a consumer throws, so later
                                // drains are not locked out.
                                state.running = false
                            }
                        }
                    }
                } while (ObserverRegistry.drainChanges(state))
                return Unit
            }
            12 -> {
                val listener = captured as RequestListener
                val result = RequestListener.parentCoordinates(listener)
                // True only when parent coordinates exist, they are attached and popupContentSize
                // is known; otherwise false.
                return if (result != null && result.isAttached() && listener.popupContentSize != null) true else false
            }
            13 -> {
                // Returns an array of the same length as the captured source array, with every
                // slot null.
                return arrayOfNulls<TargetItem>((captured as Array<SourceItem>).size)
            }
            14 -> {
                val holder = captured as SliderStateHolder
                holder.refresh()
                return Unit
            }
            else -> {
                // Handles every case number outside 0 to 14.
                val wrapper = captured as RetainedCounter
                val dirtyCount = wrapper.version
                val internal = wrapper.counter
                val expected = internal.currentValue()
                // Increments only when the wrapper's version equals the counter's current value.
                // Version 3 with value 3 stores 4; version 2 with value 3 leaves 3.
                if (dirtyCount == expected) {
                    val nextValue = internal.currentValue() + 1
                    internal.updateValue(nextValue)
                }
                return Unit
            }
        }
    }
}
