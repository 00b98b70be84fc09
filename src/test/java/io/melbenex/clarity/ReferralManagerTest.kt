/*
 * Tests ReferralManager with StandIns serving an empty temporary folder. Registration must cache
 * the user id the service returned, and stats must come from download lines the test writes into
 * that folder. A short ANDROID_ID must make registration fail without marking the user as
 * registered.
 */
package io.melbenex.clarity

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import io.melbenex.clarity.standins.StandIns
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReferralManagerTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun startService() {
        StandIns.start(folder.root)
    }

    @After
    fun stopService() = StandIns.stop()

    @Test
    fun registrationIsCachedAndStatsComeFromTheService() = runBlocking {
        // A 16-hex-digit value, the shape of a real ANDROID_ID.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val manager = ReferralManager(context)
        val registered = manager.registerUser("fan@example.org").getOrThrow()
        assertTrue(manager.isUserRegistered())
        assertEquals(registered.userId, manager.getCachedUserId())
        // Two lines carry the registered id, so the service reports 2 downloads. With no other
        // user in the file, that user is rank 1.
        File(folder.root, "referral_downloads.txt").writeText("${registered.userId}\n${registered.userId}\n")
        val stats = manager.getUserStats().getOrThrow()
        assertEquals(2, stats.downloads)
        assertEquals(1, stats.rank)
    }

    @Test
    fun noRequestWithoutARealAndroidId() = runBlocking {
        // Too short to be a real id, so registerUser returns a failure and sends no request.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "short")
        val manager = ReferralManager(context)
        assertTrue(manager.registerUser("fan@example.org").isFailure)
        assertTrue(!manager.isUserRegistered())
    }
}
