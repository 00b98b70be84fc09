/*
 * Pairs request extras with a unit label, an optional extra label and the MediationConfig it
 * belongs to.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.MediationConfig
import java.util.HashMap

internal class LabeledAdContent(
    map: HashMap<*, *>?,
    override val unitLabel: String,
    @JvmField val extraLabel: String?,
    @JvmField val source: MediationConfig
) : AdRequestExtras(map as HashMap<String, Any>?)
