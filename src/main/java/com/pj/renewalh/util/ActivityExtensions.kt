/*
 * Extension helpers run fragment transactions on an Activity when it is an AppCompatActivity, and
 * pass visibility tracking to the RenewalApp application object. Each transaction targets the
 * window's root container (android.R.id.content) and is committed with commitAllowingStateLoss. On
 * any other Activity the fragment helpers do nothing.
 */
package com.pj.renewalh.util

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.pj.renewalh.RenewalApp

@Synchronized
fun Activity.addFragment(fragment: Fragment, tag: String? = null, addToBackStack: Boolean = true) {
    if (!fragment.isAdded) {
        (this as? AppCompatActivity)?.let {
            it.supportFragmentManager.beginTransaction().apply {
                this.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                add(android.R.id.content, fragment, tag)
                if (addToBackStack) addToBackStack(null)
                commitAllowingStateLoss()
            }
        }
    }
}

/**
 * Replace removes the fragments already in the content container before adding this one; unlike
 * addFragment, it adds no back-stack entry by default and has no isAdded check.
 */
fun Activity.replaceFragment(fragment: Fragment, tag: String? = null, addToBackStack: Boolean = false) {
    (this as? AppCompatActivity)?.let {
        it.supportFragmentManager.beginTransaction().apply {
            replace(android.R.id.content, fragment, tag)
            if (addToBackStack) addToBackStack(null)
            commitAllowingStateLoss()
        }
    }
}

@Volatile
var isMusicPlayerFragmentAdded = false

@Synchronized
fun Activity.attachFragment(fragment: Fragment) {
    (this as? AppCompatActivity)?.let {
        if (!fragment.isAdded) {
            it.supportFragmentManager.beginTransaction().apply {
                this.attach(fragment)
                this.commitAllowingStateLoss()
            }
        }
    }
}

/**
 * Detach keeps the fragment in its manager, so attachFragment can attach it again later.
 */
fun Activity.detachFragment(fragment: Fragment) {
    (this as? AppCompatActivity)?.let {
        it.supportFragmentManager.beginTransaction().apply {
            this.detach(fragment)
            commitAllowingStateLoss()
        }
    }
}

fun Activity.isActivityVisible(): Boolean {
    return (application as RenewalApp).activityVisible
}

fun Activity.activityResumed() {
    (application as RenewalApp).activityResumed()
}

fun Activity.activityPaused() {
    return (application as RenewalApp).activityPaused()
}
