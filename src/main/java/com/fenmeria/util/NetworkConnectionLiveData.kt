/*
 * Publishes whether a network connection is available as LiveData. The caller must assign
 * connectivityManager before the first observer becomes active, or the lateinit access throws. On
 * activation it posts the current state and registers a callback that posts true or false as
 * networks appear and disappear. On deactivation it unregisters that callback.
 */
package com.fenmeria.util

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build

import androidx.lifecycle.LiveData
import android.net.Network

class NetworkConnectionLiveData() : LiveData<Boolean>() {

    lateinit var connectivityManager: ConnectivityManager
    lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback

    override fun onActive() {
        super.onActive()
        // Reports the state once right away, so a new observer gets a value without waiting for a
        // network change.
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo

        if (activeNetwork != null && activeNetwork.isConnected)
            postValue(true)
        else
            postValue(false)

        // A fresh callback is created on each activation. onInactive unregisters the latest one,
        // which keeps registrations paired with active periods.
        connectivityManagerCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = postValue(true)

            override fun onLost(network: Network) = postValue(false)
        }

        // API 24 and above track the default network. Older versions register a request covering
        // cellular and Wi-Fi transports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            connectivityManager.registerDefaultNetworkCallback(connectivityManagerCallback)
        else{
            val builder = NetworkRequest.Builder()
            connectivityManager.registerNetworkCallback(
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), connectivityManagerCallback)
        }

    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)

    }
}
