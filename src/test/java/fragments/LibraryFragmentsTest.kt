/*
 * Robolectric tests that pin the behaviour of imported consent, response-code and URL helpers
 * through expected values.
 */
package fragments

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.talmevex.adsdk.controller.response.ExtendedResponse
import com.talmevex.adsdk.controller.response.JsonResponse
import com.vallania.sdk.base.common.CommonConstants
import com.velvovik.internal.consent.GppConsent
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryFragmentsTest {

    @Test
    fun consentFieldsFollowTheIabKeysAndAClearResetsThem() {
        val prefs = ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("consent", Context.MODE_PRIVATE)
        val consent = GppConsent()
        // The listener must have updated the consent fields by the time commit() returns, because
        // the asserts follow at once.
        prefs.registerOnSharedPreferenceChangeListener(consent)
        // "2_x_6" is expected to yield 2 and 6, dropping the part that isn't a number.
        prefs.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "CP1")
            .putString("IABGPP_GppSID", "2_x_6").commit()
        assertEquals(true, consent.gdprApplies)
        assertEquals("CP1", consent.tcString)
        assertArrayEquals(intArrayOf(2, 6), consent.gppSid)
        // Clearing every key must reset the fields to null.
        prefs.edit().clear().commit()
        assertNull(consent.gdprApplies)
        assertNull(consent.tcString)
    }

    @Test
    fun serverCodesAreMappedToSdkCodesAndDataIsKeptOnlyOnSuccess() {
        // The expected mapping is: no code gives 716, code 0 gives 707, code 1 gives 718, and
        // unparsable text gives 715. Any other code, here 42, gives 717, with data emptied and a
        // message ending in the code and msg.
        assertEquals(716, JsonResponse("""{"data":"x"}""").code)
        assertEquals(707, JsonResponse("""{"code":0,"data":"x"}""").code)
        assertEquals(718, JsonResponse("""{"code":1}""").code)
        assertEquals(715, JsonResponse("not json").code)
        val other = JsonResponse("""{"code":42,"msg":"m","data":"x"}""")
        assertEquals(717, other.code)
        assertEquals("", other.data)
        assertTrue(other.message.endsWith("42,m"))
        assertEquals("x", JsonResponse("""{"code":1,"data":"x"}""").data)
        assertTrue(ExtendedResponse("""{"code":101}""").isSuccess)
    }

    @Test
    fun biddingResultUrlTakesItsHostFromTheTestValueElseFromTheToken() {
        // " eu @x" yields the host eu, trimmed, from before the @. "abc@" and an empty value fall
        // back to the token as the base.
        assertEquals("https://eu.ads.example/getBiddingResult", CommonConstants.getAdBiddingResultUrl("tok", " eu @x"))
        assertEquals("tok/getBiddingResult", CommonConstants.getAdBiddingResultUrl("tok", "abc@"))
        assertEquals("tok/getBiddingResult", CommonConstants.getAdBiddingResultUrl("tok", ""))
    }
}
