/*
 * Lazily walks a config's mediation contexts. It yields only those whose source id equals adFormat
 * and whose index has a positive weight in at least one non-null weights array. The next match is
 * always found ahead of time, so hasNext is just a null check.
 */
package com.velvovik.internal.content

import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.mediation.MediationContext

internal class BidIterator(
    private val source: MainAdConfig?,
    private val adFormat: Int)
    : Iterator<MediationContext> {

    private var index = 0
    private var nextAd: MediationContext? = null

    init {
        findNext()
    }

    private fun findNext() {
        nextAd = null
        val config = source ?: return
        while (index < config.mediationContexts.size) {
            val i = index++
            val nextPotential = config.mediationContexts[i]
            // Example: sources [5, 7, 5] with adFormat 5 and weights [[0, 0, 2]] yield only the
            // third context.
            if (nextPotential.source.sourceId != adFormat) continue
            for (weights in config.weights) {
                if (weights == null) continue // No weights for format
                val weight = weights.getOrNull(i)
                // A missing index, or a zero, negative or NaN weight, does not qualify.
                if (weight == null || !(weight > 0f)) continue
                nextAd = nextPotential
                return
            }
        }
    }

    override fun hasNext() = nextAd != null

    override fun next(): MediationContext {
        // Calling next() after hasNext() returns false throws here.
        val result = nextAd!!
        findNext()
        return result
    }
}
