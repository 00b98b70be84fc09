/*
 * Builds one shared OkHttpClient whose host lookups go to Cloudflare's DNS-over-HTTPS resolver,
 * falling back to the system resolver whenever that lookup throws. The plain bootstrap client
 * carries the DoH queries themselves, so it keeps default DNS and avoids resolving through itself.
 * The main client is derived from it with the custom Dns, retries and a pool, and callers receive
 * per-call copies from clientWithTimeouts.
 */
package io.melbenex.clarity

import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

object DohHttp {
    private val bootstrapClient: OkHttpClient = OkHttpClient.Builder().build()

    /**
     * Fixed resolver addresses let the DoH client reach its endpoint without a prior DNS lookup;
     * this is built on the first lookup.
     */
    private val cloudflareDns: Dns by lazy {
        DnsOverHttps.Builder()
            .client(bootstrapClient)
            .url(HostSettings.url("https://1.1.1.1/dns-query").toHttpUrl())
            .bootstrapDnsHosts(
                InetAddress.getByName(HostSettings.url("1.1.1.1")),
                InetAddress.getByName(HostSettings.url("1.0.0.1")),
                InetAddress.getByName(HostSettings.url("2606:4700:4700::1111")),
                InetAddress.getByName(HostSettings.url("2606:4700:4700::1001"))
            )
            .build()
    }

    private val resilientDns: Dns = DohDns()

    private val client: OkHttpClient by lazy {
        bootstrapClient.newBuilder()
            .dns(resilientDns)
            .retryOnConnectionFailure(true)
            .connectionPool(ConnectionPool(5, 60, TimeUnit.SECONDS))
            .build()
    }

    /**
     * newBuilder copies share the pool and DNS; for example 5000 gives 5 s connect and read
     * limits, other timeouts unchanged.
     */
    fun clientWithTimeouts(timeoutMs: Long): OkHttpClient {
        return client.newBuilder()
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .build()
    }

    // Tries DNS over HTTPS first and falls back to the system resolver
    private class DohDns : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            return try {
                cloudflareDns.lookup(hostname)
            } catch (e: Exception) {
                Dns.SYSTEM.lookup(hostname)
            }
        }
    }
}
