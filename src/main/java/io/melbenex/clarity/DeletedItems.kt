/*
 * Immutable pair of deleted anime IDs and list names, both defaulting empty.
 */
package io.melbenex.clarity

data class DeletedItems(
    val animeIds: Set<String> = emptySet(),
    val listNames: Set<String> = emptySet()
)
