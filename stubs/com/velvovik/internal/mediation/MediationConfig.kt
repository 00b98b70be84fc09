// Stands in for the Velvovik mediation SDK's network config (exists nowhere in the project), the
// type of LabeledAdContent.source; none of its members is called.
package com.velvovik.internal.mediation

open class MediationConfig
