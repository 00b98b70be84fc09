// Stands in for the Talmevex ad SDK's landing page screen (exists nowhere in the project), the
// class that LandingPageStyleConfig names; no landing page is shown in this build.
package com.talmevex.adsdk.controller.landing

open class LandingPage
