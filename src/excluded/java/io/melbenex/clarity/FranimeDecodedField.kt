package io.melbenex.clarity

// ═══════════════════════════════════════════════════════════════════════
//  Models
// ═══════════════════════════════════════════════════════════════════════

private data class FranimeDecodedField(
    val name: String,
    val decoded: String,
    val urls: List<String>,
    val score: Double
)
