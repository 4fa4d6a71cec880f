package com.pj.renewalh.util

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.pj.renewalh.R

/**
 * The main screen's back dialog: a native ad once one has loaded, a finish button and a close
 * button.
 */
class BackAdmobDialogFragment : ButtonDialogFragment(R.layout.dialog_back_admob) {

    interface OnClickListener {
        fun onClickFinish()
    }

    companion object {
        fun newInstance() = BackAdmobDialogFragment()
    }

    private var listener: OnClickListener? = null
    private var nativeAd: UnifiedNativeAd? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun setClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * The ad may load before the dialog is first shown; it is bound when the view exists.
     */
    fun setNativeAd(ad: UnifiedNativeAd) {
        nativeAd = ad
        view?.let { bindNativeAd(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindNativeAd(view)
        view.onButton(R.id.btnFinish) { listener?.onClickFinish() }
        view.onButton(R.id.btnClose) { }
    }

    private fun bindNativeAd(view: View) {
        val nativeAdView = view.findViewById<NativeLongView>(R.id.nativeAd)
        nativeAdView.isVisible = nativeAd != null
        nativeAd?.let { nativeAdView.setNativeAd(it) }
    }
}
