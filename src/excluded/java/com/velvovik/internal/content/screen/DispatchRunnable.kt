/*
 * Runs one deferred call chosen by taskType and casts target and argument to the types that branch
 * expects, so whoever posts it must pair the number with those types or run throws
 * ClassCastException. The lower numbers drive ad content: show, show-failure and impression
 * callbacks, native loading, adapter lookup, ad delivery, service startup and image loading into
 * views. The higher numbers only forward the two values to static helpers of Firebase and InMobi
 * classes. Only the branches that wrap their call in try catch and log exceptions; in the rest an
 * exception leaves run.
 */
package com.velvovik.internal.content.screen

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.velvovik.internal.content.AdContentBase
import com.velvovik.internal.content.AdException
import com.velvovik.internal.content.ContentDelegate
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.integration.AdRequestWrapper
import com.velvovik.internal.integration.IntegrationInspector
import com.velvovik.internal.integration.IntegrationReport
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.services.AdContentHandler
import com.velvovik.internal.services.ImageLoaderCall
import com.velvovik.internal.services.RequestListener
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.ScreenLoadable
import com.velvovik.sdk.android.R
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.Fk
import com.inmobi.media.H1_2
import com.inmobi.media.Kc
import com.inmobi.media.Kj
import com.inmobi.media.N2_2
import com.inmobi.media.R5_2
import com.inmobi.media.a2_2
import com.inmobi.media.bk
import com.inmobi.media.cl
import callbacks.NoArgFunction
import errors.AdError2
import kotlin.jvm.internal.C_2
import listeners.ContentListener
import logging.AdLog

/**
 * Only branch 9 accepts a null argument and only branch 23 a null target; every other cast is to a
 * non-null type and throws on null.
 */
internal class DispatchRunnable(
        val taskType: Int,
        val target: Any?,
        val argument: Any?
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                val adScreen = target as ScreenAdContent
                val delegate = argument as ContentDelegate<*>
                try {
                    // A missing screenCallback makes this branch do nothing, and a throwing
                    // callback is logged against the screen instead of escaping run.
                    adScreen.state.screenCallback?.onAdShowed(delegate)
                } catch (e: Throwable) {
                    AdLog.log(adScreen, "On Ad Shown " + Log.getStackTraceString(e), Log.ERROR)
                }
            }

            1 -> {
                val request = target as NativeAdRequest
                val requestSetup = argument as AdEventTracker
                // The cast to ScreenLoadable sits inside try, so a tracker of another type is
                // reported through onError as a loader UI exception.
                try {
                    // An empty unit id skips loading and sends no error to the request.
                    if (request.unitId.isNotEmpty()) {
                        (requestSetup as ScreenLoadable).loadAd(request)
                    }
                } catch (e: ActivityNotFoundException) {
                    // This catch must stay above the Throwable one, because Kotlin takes the first
                    // matching clause; it becomes AdError2 code 0, while anything else is wrapped
                    // in AdException.
                    request.onError(AdError2(0, "Required context (Activity) not found"))
                } catch (e: Throwable) {
                    request.onError(AdException("Loader UI exception", e))
                }
            }

            2 -> {
                val webAd = target as C_2
                val listener = argument as ContentListener
                // The manager id is read from the state of the content held in b, and both that
                // content and the settings found for the id go to the listener.
                val config = MainSettings.findAdapter((webAd.b as AdContentBase).state.managerId)
                listener.onAdapterFound(webAd.b as AdContentBase, config)
            }

            3 -> {
                val adScreen = target as AdContentBase
                val error = argument as AdError2
                // loadMode is set to 5 before onShowFailed and reset to 0 afterwards only if it
                // still reads 5, so a handler that picks its own mode keeps it; RewardedScreenAd
                // sets 3 when it retries.
                adScreen.loadMode = 5
                try {
                    adScreen.onShowFailed(error)
                } catch (e: Throwable) {
                    AdLog.log(adScreen, "On Ad Failed " + Log.getStackTraceString(e), Log.ERROR)
                }
                if (adScreen.loadMode == 5) {
                    adScreen.loadMode = 0
                }
            }

            4 -> {
                val ad = target as AdContentBase
                val delegate = argument as ContentDelegate<*>
                try {
                } catch (e: Throwable) {
                    AdLog.log(ad, "On Ad Impression " + Log.getStackTraceString(e), Log.ERROR)
                }
            }

            5 -> (target as IntegrationInspector)
                    .handle((argument as IntegrationReport))

            6 -> {
                val requester = target as NativeAdRequest
                val request = argument as AdRequest2
                requester.deliverAd(AdRequestWrapper(request), null)
            }

            7 -> {
                val app = target as Application
                val listener = argument as RequestListener
                // setup receives the listener and runs before start, both on the same Application.
                ServiceLocator.setup(app, listener)
                ServiceLocator.start(app)
            }

            8 -> (target as AdContentHandler).process(argument as AdContent)

            9 -> {
                val call = target as ImageLoaderCall
                // A null bitmap, which branch 10 passes after a failed read, leaves the view
                // untouched.
                val bitmap = argument as Bitmap?
                if (bitmap != null) {
                    // If viewRef is absent or cleared the update is skipped; a referent that is
                    // not an ImageView makes the cast throw.
                    val view = call.viewRef?.get() as ImageView?
                    // Only the call that tagged the view may update it
                    if (view != null && view.getTag(R.id.cas_image_loader_call_tag) === call) {
                        view.setImageBitmap(bitmap)
                        // Clearing the tag after the bitmap is set means a repeat of this task for
                        // the same call no longer matches and does nothing.
                        view.setTag(R.id.cas_image_loader_call_tag, null)
                    }
                }
            }

            10 -> {
                val bitmapLoader = target as ImageLoaderCall
                val uri = argument as Uri
                // onBitmapLoaded is called exactly once per run. It gets the decoded bitmap, or
                // null when openInputStream returns null, decoding yields nothing, or any step
                // throws.
                bitmapLoader.onBitmapLoaded(
                        try {
                            // The uri is resolved through the application context, and use closes
                            // the stream when decoding ends, even if it throws.
                            ServiceLocator.contextService.getContext().applicationContext
                                    .contentResolver.openInputStream(uri)?.use { stream ->
                                BitmapFactory.decodeStream(stream)
                            }
                        } catch (e: Throwable) {
                            AdLog.log(bitmapLoader, "Failed load file " + Log.getStackTraceString(e), Log.ERROR)
                            null
                        }
                )
            }

            // From here on, each branch only casts the two values and hands them to one static
            // helper; no branch below catches what that helper throws.
            11 -> {
                val appCheck = target as DefaultFirebaseAppCheck
                val token = argument as AppCheckToken
                DefaultFirebaseAppCheck.a(appCheck, token)
            }

            12 -> {
                val appCheck = target as DefaultFirebaseAppCheck
                val taskCompletionSource = argument as TaskCompletionSource<*>
                DefaultFirebaseAppCheck.g(appCheck, taskCompletionSource)
            }

            13 -> {
                val metadata = target as UserMetadata
                val keyDataList = argument as List<*>
                UserMetadata.b(metadata, keyDataList)
            }

            14 -> {
                val activity = target as FragmentActivity
                val block = argument as Runnable
                ActivityScope.a(activity, block)
            }

            15 -> {
                val activity = target as Activity
                val block = argument as Runnable
                ActivityScope.b(activity, block)
            }

            16 -> {
                val client = target as FirestoreClient
                val jsonCompletionSource = argument as TaskCompletionSource<*>
                FirestoreClient.s(client, jsonCompletionSource)
            }

            17 -> {
                val client = target as FirestoreClient
                val user = argument as User
                FirestoreClient.u(client, user)
            }

            18 -> {
                val client = target as FirestoreClient
                val mutations = argument as List<*>
                // The argument order is reversed here: the mutation list goes first and the client
                // second.
                FirestoreClient.q(mutations, client)
            }

            19 -> {
                val webAd = target as InMobiBanner
                val runnable = argument as NoArgFunction
                InMobiBanner.a(webAd, runnable)
            }

            20 -> {
                val context = target as android.content.Context
                val bid = argument as H1_2
                H1_2.a(context, bid)
            }

            21 -> {
                val urlRequest = target as N2_2
                val listener = argument as Kc
                // The helper is called on Kc, the listener's type, with the request passed first.
                Kc.a(urlRequest, listener)
            }

            22 -> {
                val webAd = target as bk
                val bitmap = argument as Bitmap
                // The helper called is on Kj, not on the cast type bk.
                Kj.a(webAd, bitmap)
            }

            23 -> {
                // target is cast to a nullable Int, so a null target is passed to the helper
                // instead of failing the cast.
                val type = target as Int?
                val context = argument as android.content.Context
                // Branches 23 to 25 all call R5_2 with the context second, and the static type of
                // the first value decides which overload runs.
                R5_2.a(type, context)
            }

            24 -> {
                val insets = target as WindowInsets
                val context = argument as android.content.Context
                R5_2.b(insets, context)
            }

            25 -> {
                val mediaAsset = target as Map<*, *>
                val context = argument as android.content.Context
                R5_2.a(mediaAsset, context)
            }

            26 -> {
                val monitor = target as a2_2
                val adContainer = argument as RelativeLayout
                a2_2.a(monitor, adContainer)
            }

            27 -> {
                val listener = target as cl
                val nativeAd = argument as Fk
                // Branches 27 and 28 and the else branch call overloads of cl.a that differ only
                // in the type of the second value.
                cl.a(listener, nativeAd)
            }

            28 -> {
                val listener = target as cl
                val requestStatus = argument as InMobiAdRequestStatus
                cl.a(listener, requestStatus)
            }

            else -> {
                // Every taskType not matched above, including negative values and values above 28,
                // lands here and must carry a cl target and a String argument.
                val listener = target as cl
                val conversion = argument as String
                cl.a(listener, conversion)
            }
        }
    }
}
