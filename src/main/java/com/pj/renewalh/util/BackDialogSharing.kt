/*
 * A dialog with a share button and a finish button. Each button closes the dialog through
 * ButtonDialogFragment, then calls the listener set by setOnClickListener; if no listener was set,
 * the dialog just closes.
 */
package com.pj.renewalh.util

import android.os.Bundle
import android.view.View
import com.pj.renewalh.R

/**
 * The player's back dialog: share the app, or finish.
 */
class BackDialogSharing : ButtonDialogFragment(R.layout.dialog_back_sharing) {

    interface OnClickListener {
        fun onShare()
        fun onFinish()
    }

    companion object {
        fun newInstance() = BackDialogSharing()
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.onButton(R.id.btnShare) { listener?.onShare() }
        view.onButton(R.id.btnFinish) { listener?.onFinish() }
    }
}
