/*
 * Shares three fields across unrelated roles chosen by the constructor. connectivityManager holds
 * a ConnectivityManager, call options, an array or a view. connectionType holds a network code, an
 * attempt count, or a value passed to the view. forced holds a VPN flag, a retry flag, or a flag
 * that stops d(). Each method casts the shared field, so it only works on an instance built by the
 * matching constructor.
 */
package app.core

import H1.d0_2
import W9.r_2
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import androidx.appcompat.widget.ActionBarContextView
import com.bytedance.sdk.openadsdk.activity.single.b_2
import com.velvovik.internal.services.i_2
import com.velvovik.internal.services.k_2
import java.net.NetworkInterface
import java.util.Locale
import n9.f_2

class NetworkMonitor : i_2, d0_2 {
    // Role of this instance: 2 network state, 3 call attempt info, 4 visibility animation listener
    @JvmField
    val variant: Int
    @JvmField
    var connectionType = 0
    @JvmField
    var connectivityManager: Any? = null
    @JvmField
    var forced = false

    /**
     * The manager is null when the application is null or the service is not a
     * ConnectivityManager. Code 3 stays in place until g() overwrites it.
     */
    constructor(application: Application?) {
        variant = 2
        val systemService = application?.getSystemService("connectivity")
        this.connectivityManager = if (systemService is ConnectivityManager) {
            systemService
        } else {
            null
        }
        connectionType = 3
    }

    override fun e(): ConnectivityManager? {
        return connectivityManager as ConnectivityManager?
    }

    constructor(callOptions: f_2, previousAttempts: Int, isTransparentRetry: Boolean) {
        variant = 3
        y6.t_2.k(callOptions, "callOptions")
        this.connectivityManager = callOptions
        this.connectionType = previousAttempts
        this.forced = isTransparentRetry
    }

    /**
     * Only variant 1 sets anything: -1 and a 16-slot array. Other variants keep 0, null and false.
     */
    constructor(variant: Int) {
        this.variant = variant
        when (variant) {
            1 -> {
                connectionType = -1
                connectivityManager = c0.e_2(arrayOfNulls<L.F_2>(16))
            }
        }
    }

    constructor(view: ActionBarContextView) {
        variant = 4
        this.connectivityManager = view
        forced = false
    }

    override fun h(): Int {
        return connectionType
    }

    /**
     * Returns true straight away if forced is set. Otherwise it reports whether any interface that
     * is up and not loopback has a lowercased name passing r_2.x0 against "tun", "ppp" or "ipsec".
     * Any throwable, including a null enumeration, is logged and gives false.
     */
    override fun a(): Boolean {
        if (forced) {
            return true
        }
        val log = k_2.b
        return try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                val networkInterface = enumeration.nextElement()
                if (networkInterface.isUp && !networkInterface.isLoopback) {
                    // Locale.ROOT keeps lowercasing independent of the device locale.
                    val lowerCase = networkInterface.name.lowercase(Locale.ROOT)
                    if (r_2.x0(lowerCase, "tun", false) || r_2.x0(lowerCase, "ppp", false) || r_2.x0(
                            lowerCase,
                            "ipsec",
                            false
                        )
                    ) {
                        return true
                    }
                }
            }
            false
        } catch (th: Throwable) {
            b_2.u("Unable to check Network Interfaces ", th, log, 6)
            false
        }
    }

    /**
     * After this call, a() returns true without scanning, and d() does nothing until c() clears
     * the flag.
     */
    override fun b() {

        this.forced = true
    }

    /**
     * Clearing forced here lets later d() calls reach the view again.
     */
    override fun c() {
        ActionBarContextView.a(connectivityManager as ActionBarContextView)
        forced = false
    }

    /**
     * Clears the view's g field and then hands the stored connectionType to
     * ActionBarContextView.b.
     */
    override fun d() {
        if (forced) return
        val view = connectivityManager as ActionBarContextView
        view.g = null
        ActionBarContextView.b(view, connectionType)
    }

    override fun f(runnable: Runnable) {
        com.velvovik.sdk.base.a_2.c(2000, runnable)
    }

    /**
     * Reclassifies the active network into connectionType: 0 no internet, 1 ethernet, 2 wifi or
     * transport 5, 4 to 7 cellular generations, and 3 for anything else or on failure. Checks run
     * in order, so a network with both wifi and cellular reports 2. forced is reset first and set
     * again only when none of the earlier transports match but transport 4 does. With a null
     * manager nothing changes and the old code decides the result.
     */
    override fun g(): Boolean {
        val cm = connectivityManager as ConnectivityManager?

        cm?.run {
            connectionType = try {
                forced = false
                val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)

                if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    0
                } else when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        try {
                            // Null context or service (via !!), or a SecurityException when
                            // phone-state permission is missing, falls to 3.
                            when (k_2.e.B()!!.getSystemService(TelephonyManager::class.java)!!.dataNetworkType) {
                                TelephonyManager.NETWORK_TYPE_GPRS -> 4 // 2G
                                TelephonyManager.NETWORK_TYPE_EDGE -> 4
                                TelephonyManager.NETWORK_TYPE_CDMA -> 4
                                TelephonyManager.NETWORK_TYPE_1xRTT -> 4
                                TelephonyManager.NETWORK_TYPE_IDEN -> 4
                                TelephonyManager.NETWORK_TYPE_GSM -> 4

                                TelephonyManager.NETWORK_TYPE_UMTS -> 5 // 3G
                                TelephonyManager.NETWORK_TYPE_EVDO_0 -> 5
                                TelephonyManager.NETWORK_TYPE_EVDO_A -> 5
                                TelephonyManager.NETWORK_TYPE_HSDPA -> 5
                                TelephonyManager.NETWORK_TYPE_HSUPA -> 5
                                TelephonyManager.NETWORK_TYPE_HSPA -> 5
                                TelephonyManager.NETWORK_TYPE_EVDO_B -> 5
                                TelephonyManager.NETWORK_TYPE_EHRPD -> 5
                                TelephonyManager.NETWORK_TYPE_HSPAP -> 5
                                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 5

                                TelephonyManager.NETWORK_TYPE_LTE -> 6 // 4G
                                TelephonyManager.NETWORK_TYPE_IWLAN -> 6
                                19 -> 6 // LTE_CA

                                TelephonyManager.NETWORK_TYPE_NR -> 7 // 5G

                                else -> 3
                            }
                        } catch (t: Throwable) {
                            3
                        }
                    }
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 1
                    capabilities.hasTransport(5) -> 2
                    else -> {
                        if (capabilities.hasTransport(4)) { // VPN
                            forced = true
                        }
                        3
                    }
                }
            } catch (t: Throwable) {
                b_2.u("Detect internet connection failed ", t, k_2.b, 5)
                3
            }
        }
        // Every code except 0 means connected. For example, LTE gives 6 and so true.
        return connectionType != 0
    }

    /**
     * Only the call-options role prints its three fields; other roles use the default text.
     */
    override fun toString(): String {
        return when (variant) {
            3 -> {
                val helper = y6.p_2.f(this)
                helper.d(connectivityManager as f_2, "callOptions")
                helper.b(connectionType, "previousAttempts")
                helper.e("isTransparentRetry", forced)
                helper.toString()
            }
            else -> super.toString()
        }
    }
}
