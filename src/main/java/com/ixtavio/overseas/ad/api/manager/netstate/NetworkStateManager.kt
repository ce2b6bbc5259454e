/*
 * Registering the first listener registers one default-network callback with ConnectivityManager,
 * and removing the last listener unregisters it. Each time a network is gained or lost,
 * notifyChange reads availability and type again from the active network and passes both to every
 * listener. The register and unregister methods are synchronized, so callbackRegistered stays in
 * step with the system registration. The listener set is copy-on-write, so a notification walks a
 * snapshot while other threads add or remove listeners, and a listener added twice is held once.
 */
package com.ixtavio.overseas.ad.api.manager.netstate

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The device's connectivity, and listeners told when it changes. The system callback is held only
 * while a listener is registered.
 */
object NetworkStateManager {
    /**
     * Returned when there is no context, no connectivity service, or no capabilities for the
     * active network.
     */
    const val NET_TYPE_NONE = "none"

    private val listeners = CopyOnWriteArraySet<NetChangeListener>()
    /**
     * Read and written only inside the two synchronized methods.
     */
    private var callbackRegistered = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // The Network argument is not used: notifyChange queries the active network afresh, so
        // onLost for a network that is not the default still reports the current default.
        override fun onAvailable(network: Network) = notifyChange()

        override fun onLost(network: Network) = notifyChange()
    }

    private fun connectivity(context: Context?): ConnectivityManager? =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private fun capabilities(context: Context?): NetworkCapabilities? =
        connectivity(context)?.let { it.getNetworkCapabilities(it.activeNetwork) }

    fun isNetAvailable(context: Context?): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

    /**
     * "wifi", "cellular", "ethernet", "other", or "none" without a network.
     */
    fun getCurrentNetTypeDetail(): String {
        val caps = capabilities(ContextHelper.getAppContext()) ?: return NET_TYPE_NONE
        // Order matters: capabilities listing both wifi and cellular transports report "wifi".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    @Synchronized
    fun registerNetChangeListener(listener: NetChangeListener) {
        listeners.add(listener)
        if (!callbackRegistered) {
            // With no context or connectivity service, nothing is registered and the flag stays
            // false, so the next registration tries again.
            connectivity(ContextHelper.getAppContext())?.let {
                it.registerDefaultNetworkCallback(callback)
                callbackRegistered = true
            }
        }
    }

    @Synchronized
    fun unRegisterNetChangeListener(listener: NetChangeListener) {
        listeners.remove(listener)
        // The system callback is dropped only once the set is empty, so removing an unknown
        // listener while others remain changes nothing.
        if (listeners.isEmpty() && callbackRegistered) {
            connectivity(ContextHelper.getAppContext())?.unregisterNetworkCallback(callback)
            callbackRegistered = false
        }
    }

    private fun notifyChange() {
        val available = isNetAvailable(ContextHelper.getAppContext())
        val netType = getCurrentNetTypeDetail()
        // Listeners run on the thread ConnectivityManager delivers callbacks on, not necessarily
        // the main thread.
        listeners.forEach { it.onNetChange(available, netType) }
    }
}
