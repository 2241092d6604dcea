/*
 * Watches the local network for SERVICE_TYPE services through NsdManager. Each found service is
 * resolved to its host and port and then handed to the subclass's onServiceFound. Lost services go
 * straight to onServiceLost. start must run before discover, because discover registers the
 * listener that start builds. stop ends that discovery and drops the listener.
 */
package com.dordeza.lomorage.network

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import timber.log.Timber

/** Finds the Lomods on the local network through DNS-SD and hands each on once resolved. */
abstract class LomodDiscoveryHelper(context: Context)
{
	private val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
	private var listener: NsdManager.DiscoveryListener? = null

	abstract fun onServiceFound(service: NsdServiceInfo)

	abstract fun onServiceLost(service: NsdServiceInfo)

	fun start()
	{
		listener = object : NsdManager.DiscoveryListener
		{
			// A found service is resolved first because the discovery callback carries no address.
			// If resolving fails, the failure is only logged and that service is never handed on.
			override fun onServiceFound(service: NsdServiceInfo) = nsdManager.resolveService(service, object : NsdManager.ResolveListener
			{
				override fun onServiceResolved(resolved: NsdServiceInfo) = this@LomodDiscoveryHelper.onServiceFound(resolved)

				override fun onResolveFailed(info: NsdServiceInfo, errorCode: Int) = Timber.w("resolve ${info.serviceName} failed: $errorCode")
			})

			override fun onServiceLost(service: NsdServiceInfo) = this@LomodDiscoveryHelper.onServiceLost(service)

			override fun onDiscoveryStarted(serviceType: String) = Timber.i("discovery of $serviceType started")

			override fun onDiscoveryStopped(serviceType: String) = Timber.i("discovery of $serviceType stopped")

			override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) = Timber.w("discovery failed: $errorCode")

			override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) = Timber.w("stopping discovery failed: $errorCode")
		}
	}

	/**
	 * Passes whatever listener start last built, so this needs start after construction and again
	 * after each stop.
	 */
	fun discover() = nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener)

	/** Safe before start and after an earlier stop. */
	fun stop()
	{
		listener?.let { nsdManager.stopServiceDiscovery(it) }
		listener = null
	}

	companion object
	{
		/** The type every Lomod advertises. */
		const val SERVICE_TYPE = "_lomod._tcp."
	}
}
