package com.pj.renewalh.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.pj.renewalh.R

/**
 * Shown on the first back press of the first launch: asks for a review, or finishes.
 */
class BackFirstDialogFragment : DialogFragment() {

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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_back_first, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.btnReview).setOnClickListener {
            dismiss()
            listener?.onClickReview()
        }
        view.findViewById<Button>(R.id.btnFinish).setOnClickListener {
            dismiss()
            listener?.onClickFinish()
        }
    }
}
