/*
 * Supplies AdMob requests. getTestRequest and getAdRequest build identical default requests with
 * no extra options.
 */
package com.pj.renewalh.data

import com.google.android.gms.ads.AdRequest

class AdKey {
	companion object {
		var testDevice = "F69079306149EB46DB54271C1D70FE8E"
			private set

		@JvmStatic
		fun getTestRequest(): AdRequest {
			return AdRequest.Builder().build()
		}

		@JvmStatic
		fun getAdRequest(): AdRequest {
			return AdRequest.Builder().build()
		}

		/**
		 * The getter runs on each access and returns a new builder, so callers can add options
		 * without affecting one another.
		 */
		@JvmStatic
		val adRequestBuilder: AdRequest.Builder
			get() {
				return AdRequest.Builder()
			}
	}
}
