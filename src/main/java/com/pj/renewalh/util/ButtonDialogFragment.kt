/*
 * A DialogFragment base that inflates the layout passed to its constructor and lets subclasses
 * wire buttons so that each click dismisses the dialog before running its action.
 */
package com.pj.renewalh.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment

/**
 * A dialog of one layout whose buttons each close it, then act.
 */
abstract class ButtonDialogFragment(private val layoutRes: Int) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutRes, container, false)

    protected fun View.onButton(id: Int, action: () -> Unit) {
        findViewById<Button>(id).setOnClickListener {
            // dismiss runs first, so an action that starts a screen or finishes the activity does
            // so with the dialog already closing.
            dismiss()
            action()
        }
    }
}
