/*
 * Application setup: SharedHelper is initialised first, a Timber tree is planted, and Koin starts
 * with both modules so that activities can resolve getViewModel.
 */
package com.pj.renewalh

import androidx.multidex.MultiDexApplication
import com.pj.renewalh.main.mainModule
import com.pj.renewalh.util.SharedHelper
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import timber.log.Timber

class RenewalApp: MultiDexApplication() {
    /**
     * A visibility flag that only activityResumed and activityPaused change.
     */
    var activityVisible = false

    override fun onCreate() {
        super.onCreate()
        SharedHelper.init(this)
        Timber.plant(FabricTree())

        val modules = listOf(mainModule, viewModelsModule)
        startKoin {
            androidLogger()
            androidContext(this@RenewalApp)
            modules(modules)
        }
    }
    val isActivityVisible:Boolean get() = activityVisible

    fun activityResumed(){
        activityVisible = true
    }
    fun activityPaused(){
        activityVisible = false
    }


}
