/*
 * Holds optional air hours and topics for the VOSTFR and VF versions.
 */
package io.melbenex.clarity

data class AnimeSchedule(
    val vostfrHour: String? = null,
    val vfHour: String? = null,
    val vostfrTopic: String? = null,
    val vfTopic: String? = null
)
