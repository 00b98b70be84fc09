/*
 * Stand-in for Cloud Firestore's references, queries and snapshots (not served): they read and
 * write the in-process store of the FirebaseFirestore stand-in.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Pair<String, Any?>>
) {
    fun whereEqualTo(field: String, value: Any?): Query = Query(firestore, collectionPath, filters + (field to value))

    /**
     * Returns an already completed Task, unlike Firestore, whose get() result arrives later from
     * the cache or the server.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(firestore.query(collectionPath, filters))
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path, emptyList()) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$collectionPath/$documentPath")
}

class DocumentReference internal constructor(val firestore: FirebaseFirestore, val path: String) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(firestore.read(path))

    /**
     * Only a Map is accepted here, and any other object fails the cast; Firestore also turns plain
     * objects into fields.
     */
    fun set(data: Any): Task<Void?> {
        @Suppress("UNCHECKED_CAST")
        firestore.write(path, data as Map<String, Any?>)
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.addListener(path, listener)

    override fun equals(other: Any?) = other is DocumentReference && other.path == path
    override fun hashCode() = path.hashCode()
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val fields: Map<String, Any?>?) {
    fun exists(): Boolean = fields != null

    fun getData(): Map<String, Any?>? = fields

    /** A field, or a nested one by a dotted path ("a.b"). */
    fun get(field: String): Any? =
        field.split('.').fold(fields as Any?) { value, key -> (value as? Map<*, *>)?.get(key) }

    /**
     * Here a field of another type gives null from these getters, whereas Firestore throws a
     * RuntimeException for it.
     */
    fun getString(field: String): String? = get(field) as? String

    fun getLong(field: String): Long? = (get(field) as? Number)?.toLong()

    fun getBoolean(field: String): Boolean? = get(field) as? Boolean
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    /**
     * This holds only some of Firestore's codes, which also include PERMISSION_DENIED,
     * ALREADY_EXISTS and UNAUTHENTICATED.
     */
    enum class Code { OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, NOT_FOUND, ABORTED, UNAVAILABLE }
}

/** The sentinel that a write resolves to the server's time. */
class FieldValue private constructor() {
    companion object {
        internal val SERVER_TIMESTAMP = FieldValue()

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}

/** Reads see the store as it is; writes are kept and applied together when the function ends. */
class Transaction internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = mutableListOf<Triple<String, Map<String, Any?>, Boolean>>()

    fun interface Function<TResult> {
        @Throws(FirebaseFirestoreException::class)
        fun apply(transaction: Transaction): TResult
    }

    @Throws(FirebaseFirestoreException::class)
    fun get(documentRef: DocumentReference): DocumentSnapshot = firestore.read(documentRef.path)

    fun set(documentRef: DocumentReference, data: Any): Transaction {
        @Suppress("UNCHECKED_CAST")
        writes += Triple(documentRef.path, data as Map<String, Any?>, false)
        return this
    }

    fun update(documentRef: DocumentReference, data: Map<String, Any?>): Transaction {
        if (!firestore.read(documentRef.path).exists()) {
            throw FirebaseFirestoreException("No document to update: ${documentRef.path}", FirebaseFirestoreException.Code.NOT_FOUND)
        }
        writes += Triple(documentRef.path, data, true)
        return this
    }

    internal fun commit() {
        writes.forEach { (path, data, merge) -> firestore.write(path, data, merge) }
    }
}
