/*
 * Stand-in for Cloud Storage for Firebase (not served): each bucket's objects (bytes and metadata)
 * live in-process, keyed by their path. Uploads and downloads work on them for real; a missing
 * object or one over the size limit fails with StorageException as the service does.
 */
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseStorage private constructor(val bucket: String) {
    internal val objects = linkedMapOf<String, Pair<ByteArray, StorageMetadata>>()

    val reference: StorageReference get() = StorageReference(this, "")

    companion object {
        private val buckets = linkedMapOf<String, FirebaseStorage>()

        @JvmStatic
        fun getInstance(url: String): FirebaseStorage = synchronized(buckets) {
            buckets.getOrPut(url) { FirebaseStorage(url) }
        }
    }
}

class StorageReference internal constructor(val storage: FirebaseStorage, val path: String) {
    fun child(pathString: String): StorageReference =
        StorageReference(storage, (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }.joinToString("/"))

    fun getBytes(maxDownloadSizeBytes: Long): Task<ByteArray> = synchronized(storage) {
        val stored = storage.objects[path]
        when {
            stored == null -> Tasks.forException(StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location: $path"))
            stored.first.size > maxDownloadSizeBytes -> Tasks.forException(StorageException(StorageException.ERROR_UNKNOWN, "the maximum allowed buffer size was exceeded"))
            else -> Tasks.forResult(stored.first.copyOf())
        }
    }

    /**
     * This gives a completed plain Task, not an UploadTask that can be paused or cancelled. The
     * stored metadata keeps only the content type and custom entries, without the size or times
     * that Cloud Storage adds.
     */
    fun putBytes(bytes: ByteArray, metadata: StorageMetadata): Task<UploadTask.TaskSnapshot> = synchronized(storage) {
        val stored = StorageMetadata(metadata.contentType, metadata.customMetadata)
        storage.objects[path] = bytes.copyOf() to stored
        Tasks.forResult(UploadTask.TaskSnapshot(stored))
    }

}

class UploadTask private constructor() {
    class TaskSnapshot internal constructor(val metadata: StorageMetadata?)
}

class StorageMetadata internal constructor(
    val contentType: String?,
    internal val customMetadata: Map<String, String>
) {
    fun getCustomMetadata(key: String): String? = customMetadata[key]

    class Builder {
        private var contentType: String? = null
        private val custom = linkedMapOf<String, String>()

        fun setContentType(contentType: String?): Builder = apply { this.contentType = contentType }

        fun setCustomMetadata(key: String, value: String?): Builder = apply {
            if (value == null) custom.remove(key) else custom[key] = value
        }

        fun build(): StorageMetadata = StorageMetadata(contentType, custom.toMap())
    }
}

/** storageMetadata { }, as the storage-ktx builder gives it. */
fun storageMetadata(init: StorageMetadata.Builder.() -> Unit): StorageMetadata =
    StorageMetadata.Builder().apply(init).build()

class StorageException internal constructor(val errorCode: Int, message: String) : Exception(message) {
    companion object {
        const val ERROR_UNKNOWN = -13000
        const val ERROR_OBJECT_NOT_FOUND = -13010
    }
}
