package it.obrotro.gtgseo.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Online/offline check via Android's ConnectivityManager.
 *
 * Reports whether the active network has the INTERNET and VALIDATED
 * capabilities. It does not probe any host itself.
 */
object Connectivity {
    fun isOnline(context: Context?): Boolean {
        if (context == null) return true  // unknown — assume online
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return true
            // No active network counts as offline, unlike a missing service above, which assumes
            // online.
            val network = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(network) ?: return false
            // VALIDATED excludes networks that claim internet but failed validation, such as
            // captive portals.
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (_: Throwable) {
            // On failure, be permissive and report online.
            true
        }
    }
}
