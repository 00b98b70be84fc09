package io.melbenex.clarity

import java.text.Normalizer

// Bridge until DownloadActivityKt.kt (the download screen) comes into the build with its own
// generateDownloadKey, which this copies: delete this file then.
private fun normalizeName(name: String): String {
    return Normalizer.normalize(name, Normalizer.Form.NFD)
        .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "") // Supprime les accents
        .replace(" ", "_") // Remplace les espaces par des underscores
        .replace(Regex("[^\\w\\-_.]"), "") // Autorise seulement lettres, chiffres, tirets, underscores et points
}
fun generateDownloadKey(animeName: String, season: String, episode: String): String {
    return "${normalizeName(animeName)}_${normalizeName(season)}_${normalizeName(episode)}"
}
