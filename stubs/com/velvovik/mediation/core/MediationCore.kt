// Stands in for interfaces of the Velvovik mediation SDK's core (they exist nowhere in the
// project), with the members that AdRequestExtras, LabeledAdContent, GoogleQueryInfoCallback and
// GoogleNativeAdapter use or override.
package com.velvovik.mediation.core

import adtypes.AdError2

interface ContentExtrasHolder {
    val unitLabel: String
    fun getParameter(key: String): Any?
    fun getKeys(): Set<String>
}

interface AdTokenCallback {
    fun onSignalsCollected(token: String)
    fun onError(error: AdError2)
}

interface AdEventTracker

interface AdLoadListener
