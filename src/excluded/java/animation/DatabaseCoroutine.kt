/*
 * Subscribes a query to table changes and streams its results. The observed names are expanded
 * from views to their base tables and resolved to table ids. The observer is then appended to the
 * tracker's linked observer list under that list's lock, and each of its tables gets its observer
 * count raised; when a table gains its first observer, triggers are synced if the database is
 * open. After that, each signal from observerChannel re-runs the callable and sends the result.
 * The observer is removed however the loop ends.
 */
package animation

import androidx.work.impl.WorkDatabase_Impl
import collection.LinkedEntry
import java.util.Locale
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import query.QueryCallable
import query.TableObserver
import tracking.ObserverWrapper

/**
 * Registers [observer] with the database's table tracker and re-runs [callable]
 * each time the observer is signalled, sending every result to [resultChannel].
 */
internal class DatabaseCoroutine(
    private val db: WorkDatabase_Impl,
    private val observer: TableObserver,
    private val observerChannel: ReceiveChannel<*>,
    private val callable: QueryCallable,
    private val resultChannel: SendChannel<Any?>,
) {
    suspend fun run() {
        val tracker = db.d
        // Views are replaced by the tables they read from
        val tableNames = buildSet {
            for (table in observer.tables) {
                // Names are lowercased with Locale.US, so the lookup ignores case and does not
                // depend on the device's default locale.
                if (tracker.viewTables.containsKey(table.lowercase(Locale.US))) {
                    addAll(tracker.viewTables[table.lowercase(Locale.US)]!!)
                } else {
                    add(table)
                }
            }
        }.toTypedArray()
        val tableIds = ArrayList<Int>(tableNames.size)
        // Every name, including those expanded from views, must resolve to an id. An unknown name
        // throws here, before anything is registered, so the tracker is left untouched.
        for (table in tableNames) {
            val tableId = tracker.tableIds[table.lowercase(Locale.US)]
                ?: throw IllegalArgumentException("There is no table with name $table")
            tableIds.add(tableId)
        }
        val tableIdArray = tableIds.toIntArray()
        val wrapper = ObserverWrapper(observer, tableIdArray, tableNames)
        // If the observer already has an entry, its stored wrapper is returned and the new one is
        // discarded. The counts below are then skipped, so each table is counted once per
        // observer.
        val existing = synchronized(tracker.observers) {
            val observers = tracker.observers
            val entry = observers.entryFor(observer)
            if (entry != null) {
                entry.value as ObserverWrapper?
            } else {
                // Append a new entry at the end of the linked map
                val newEntry = LinkedEntry(observer, wrapper)
                // The size and the links are updated inside the same lock, so readers of the list
                // never see them disagree.
                observers.size++
                val last = observers.last
                if (last == null) {
                    observers.first = newEntry
                    observers.last = newEntry
                } else {
                    last.next = newEntry
                    newEntry.previous = last
                    observers.last = newEntry
                }
                null
            }
        }
        if (existing == null) {
            val counter = tracker.observedTables
            val addedIds = tableIdArray.copyOf(tableIdArray.size)
            var needsSync = false
            synchronized(counter) {
                for (tableId in addedIds) {
                    // The first observer of a table requires the triggers to be synced
                    if (counter.counts[tableId]++ == 0L) {
                        counter.needsSync = true
                        needsSync = true
                    }
                }
            }
            if (needsSync) {
                val database = tracker.database
                val handle = database.a
                // When the handle is missing or closed, no sync runs here, and the counter keeps
                // its needsSync flag set.
                if (handle != null && handle.delegate.isOpen) {
                    tracker.syncTriggers(database.h().writableDatabase)
                }
            }
        }
        try {
            // The loop ends only when observerChannel is closed. The signal's value is ignored; it
            // only triggers a fresh query.
            for (signal in observerChannel) {
                val result = callable.call()
                resultChannel.send(result)
            }
        } finally {
            // This runs on cancellation or failure too, so the observer never stays registered
            // after run returns.
            tracker.removeObserver(observer)
        }
    }
}
