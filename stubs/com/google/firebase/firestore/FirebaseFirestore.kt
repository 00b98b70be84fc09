/*
 * Stand-in for Cloud Firestore (not served): the documents live in-process as nested maps, keyed
 * by their path. Reads, writes, snapshot listeners, simple queries and transactions work on them
 * for real; tasks complete at once, and listeners are called on the main thread as Firestore's are.
 * load(folder) fills the store from JSON files (<folder>/<collection>/<document>.json), which is
 * how StandIns.start serves a data folder.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.File

class FirebaseFirestore private constructor() {
    private val documents = linkedMapOf<String, Map<String, Any?>>()
    private val listeners = mutableListOf<Pair<String, EventListener<DocumentSnapshot>>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    fun <TResult> runTransaction(updateFunction: Transaction.Function<TResult>): Task<TResult> =
        try {
            val transaction = Transaction(this)
            val result = synchronized(this) {
                updateFunction.apply(transaction).also { transaction.commit() }
            }
            Tasks.forResult(result)
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    @Synchronized
    internal fun read(path: String) = DocumentSnapshot(DocumentReference(this, path), documents[path])

    @Synchronized
    internal fun query(collectionPath: String, filters: List<Pair<String, Any?>>): QuerySnapshot =
        QuerySnapshot(documents.keys
            .filter { it.substringBeforeLast('/') == collectionPath }
            .map { read(it) }
            .filter { doc -> filters.all { (field, value) -> doc.get(field) == normalize(value) } })

    internal fun write(path: String, data: Map<String, Any?>?, merge: Boolean = false) {
        synchronized(this) {
            if (data == null) {
                documents.remove(path)
            } else {
                val base = if (merge) documents[path].orEmpty() else emptyMap()
                documents[path] = resolve(base + data)
            }
        }
        notifyListeners(path)
    }

    internal fun addListener(path: String, listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        val entry = path to listener
        synchronized(this) { listeners += entry }
        val snapshot = read(path)
        mainThread.post { if (synchronized(this) { entry in listeners }) listener.onEvent(snapshot, null) }
        return ListenerRegistration { synchronized(this) { listeners.remove(entry) } }
    }

    private fun notifyListeners(path: String) {
        val toCall = synchronized(this) { listeners.filter { it.first == path } }
        if (toCall.isEmpty()) return
        val snapshot = read(path)
        toCall.forEach { (_, listener) -> mainThread.post { listener.onEvent(snapshot, null) } }
    }

    /** Applies the FieldValue sentinel and stores numbers as Firestore does (Long, Double). */
    private fun resolve(data: Map<String, Any?>): Map<String, Any?> {
        val out = linkedMapOf<String, Any?>()
        for ((key, value) in data) {
            when (value) {
                FieldValue.SERVER_TIMESTAMP -> out[key] = Timestamp.now()
                else -> out[key] = normalize(value)
            }
        }
        return out
    }

    /** Fills the store from <folder>/<collection>/<document>.json; an absent folder gives none. */
    @Synchronized
    fun load(folder: File) {
        documents.clear()
        folder.walkTopDown().filter { it.isFile && it.extension == "json" }.forEach { file ->
            val path = file.relativeTo(folder).path.removeSuffix(".json").replace(File.separatorChar, '/')
            @Suppress("UNCHECKED_CAST")
            documents[path] = fromJson(JsonParser.parseString(file.readText())) as Map<String, Any?>
        }
    }

    companion object {
        private val instance = FirebaseFirestore()
        private val mainThread by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance

        internal fun normalize(value: Any?): Any? = when (value) {
            is Int -> value.toLong()
            is Short -> value.toLong()
            is Byte -> value.toLong()
            is Float -> value.toDouble()
            is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to normalize(v) }
            is Iterable<*> -> value.map { normalize(it) }
            is Array<*> -> value.map { normalize(it) }
            else -> value
        }

        private fun fromJson(element: JsonElement): Any? = when {
            element.isJsonObject -> element.asJsonObject.entrySet().associate { (k, v) -> k to fromJson(v) }
            element.isJsonArray -> element.asJsonArray.map { fromJson(it) }
            element.isJsonNull -> null
            element.asJsonPrimitive.isBoolean -> element.asBoolean
            element.asJsonPrimitive.isNumber -> element.asString.let { it.toLongOrNull() ?: it.toDouble() }
            else -> element.asString
        }
    }
}

/** Firebase.firestore, as the firestore-ktx extension gives it. */
val com.google.firebase.Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
