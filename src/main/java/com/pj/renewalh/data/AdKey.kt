package com.pj.renewalh.data

import com.google.android.gms.ads.AdRequest

class AdKey {
	companion object {
		var testDevice = "F6C3F03D423CE766FCA198A77C4CDD7B"
			private set

		@JvmStatic
		fun getTestRequest(): AdRequest {
			val request = AdRequest.Builder().build()
			return request
		}

		@JvmStatic
		fun getAdRequest(): AdRequest {
			val request = AdRequest.Builder().build()
			return request
		}

		/**
		 * Each access returns a new builder, so changes never carry over between callers.
		 */
		@JvmStatic
		val adRequestBuilder: AdRequest.Builder
			get() {
				val builder = AdRequest.Builder()
				return builder
			}
	}
}
