package com.quabelio.qckj.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.NetworkInterface

object VpnDetector {

    /**
     * True when the active network runs over a VPN, or, failing that, when an interface that VPNs
     * use (tun, ppp, pptp, ipsec) is up.
     */
    fun isVpnEnabled(context: Context): Boolean {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true
            }
        } catch (e: Throwable) {
        }
        return try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().any { nif ->
                nif.isUp && VPN_INTERFACES.any { nif.name.startsWith(it) }
            }
        } catch (e: Throwable) {
            false
        }
    }

    private val VPN_INTERFACES = listOf("tun", "ppp", "pptp", "ipsec")
}
