// Stands in for the Velvovik mediation SDK's loaded-ad result (exists nowhere in the project), the
// object that CasMaxNativeAd wraps; it holds nothing here.
package com.velvovik.mediation

open class AdResult
