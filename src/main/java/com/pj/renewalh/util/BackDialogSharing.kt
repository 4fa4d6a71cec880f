package com.pj.renewalh.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.pj.renewalh.R

/**
 * The player's back dialog: share the app, or finish.
 */
class BackDialogSharing : DialogFragment() {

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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_back_sharing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.btnShare).setOnClickListener {
            dismiss()
            listener?.onShare()
        }
        view.findViewById<Button>(R.id.btnFinish).setOnClickListener {
            dismiss()
            listener?.onFinish()
        }
    }
}
