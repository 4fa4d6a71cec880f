package com.pj.renewalh.util

import android.os.Bundle
import android.view.View
import com.pj.renewalh.R

/**
 * Shown on the first back press of the first launch: asks for a review, or finishes.
 */
class BackFirstDialogFragment : ButtonDialogFragment(R.layout.dialog_back_first) {

    interface OnClickListener {
        fun onClickFinish()
        fun onClickReview()
    }

    companion object {
        fun newInstance() = BackFirstDialogFragment()
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.onButton(R.id.btnReview) { listener?.onClickReview() }
        view.onButton(R.id.btnFinish) { listener?.onClickFinish() }
    }
}
