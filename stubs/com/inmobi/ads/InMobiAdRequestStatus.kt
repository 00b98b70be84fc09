// Stands in for the InMobi SDK's InMobiAdRequestStatus (not served): the StatusCode constants that
// com.velvovik.adapters.inmobi.InMobiStatusCodeMap maps.
package com.inmobi.ads

class InMobiAdRequestStatus {
    /**
     * This holds only some of the InMobi SDK's status codes.
     */
    enum class StatusCode {
        NO_FILL, NETWORK_UNREACHABLE, REQUEST_INVALID, MISSING_REQUIRED_DEPENDENCIES,
        MONETIZATION_DISABLED, CALLED_FROM_WRONG_THREAD, CONFIGURATION_ERROR, AD_NO_LONGER_AVAILABLE
    }
}
