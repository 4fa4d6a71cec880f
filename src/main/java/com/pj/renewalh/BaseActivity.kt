/*
 * Reports each resume and pause to the util activityResumed and activityPaused hooks, and flags
 * itself finished once destruction begins.
 */
package com.pj.renewalh

import androidx.appcompat.app.AppCompatActivity
import com.pj.renewalh.util.activityPaused
import com.pj.renewalh.util.activityResumed

open class BaseActivity : AppCompatActivity() {

    var isFinished: Boolean = false

    override fun onResume() {
        super.onResume()
        activityResumed()
    }

    override fun onPause() {
        super.onPause()
        activityPaused()
    }

    override fun onDestroy() {
        // Set before super so the flag is already true during teardown.
        isFinished = true
        super.onDestroy()
    }
}
