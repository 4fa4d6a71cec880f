/*
 * A full-screen overlay shows a splash colour and image. After one second it loads an interstitial
 * ad, and it hides itself once the ad opens, fails to load, closes, or finishes loading while no
 * activity is visible. setUpViews runs from init, so the splash appears as soon as the view is
 * built, and showSplashAndAd starts the ad flow. Each call to showSplashAndAd puts a new
 * InterstitialAd in mInterstitialAd. Hiding sets the view to GONE and does not remove it from its
 * parent.
 */
package com.pj.renewalh.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.pj.renewalh.R
import com.pj.renewalh.RenewalApp
import com.pj.renewalh.data.AdKey
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterstitialAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The colour and the mipmap are looked up by names read from string resources. Setting
     * isClickable to true stops touches from reaching the views behind the splash.
     */
    private fun setUpViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.activity_splash, this)

        val colorId = context.resources.getIdentifier(context.getString(R.string.splash_color), "color", context.packageName)
        findViewById<FrameLayout>(R.id.splashLayout).setBackgroundColor(ContextCompat.getColor(context, colorId))
        view.isClickable=true
        val imgId = context.resources.getIdentifier(context.getString(R.string.mipmapres), "mipmap", context.packageName)
        Glide.with(this).load(imgId).into(findViewById<ImageView>(R.id.splashImageView))
    }

    private lateinit var mInterstitialAd: InterstitialAd

    private fun showIntertitalAds(context: Context) {
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = context.getString(R.string.admob_front_key)
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The ad is shown only while the app reports an activity as visible; otherwise
                // the overlay is hidden, as no other callback will come.
                if (mInterstitialAd.isLoaded && (context.applicationContext as RenewalApp).isActivityVisible) {
                    mInterstitialAd.show()
                } else {
                    disappear()
                }
            }

            // The overlay stays for 500 ms after the ad opens and is then hidden on the main
            // dispatcher. The coroutine runs in GlobalScope, so it is not tied to the view's
            // lifetime.
            override fun onAdOpened() {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(500)
                    this@InterstitialAdView.disappear()
                }
            }

            // 광고 로딩 실패
            override fun onAdFailedToLoad(errorCode: Int) {
                disappear()
            }

            // 광고 닫힘
            override fun onAdClosed() {
                disappear()
            }
        }

        val adRequest = AdKey.getAdRequest()
        mInterstitialAd.loadAd(adRequest)
    }

    /**
     * Several callbacks can reach this in turn, for example onAdOpened and then onAdClosed;
     * setting GONE a second time changes nothing.
     */
    fun disappear() {
        this.visibility = View.GONE
    }


    init {
        setUpViews(context)
    }

    /**
     * The appname string only serves as the item to delay. After one second on the main thread the
     * ad starts loading, and an error anywhere in the chain hides the overlay at once.
     */
    fun showSplashAndAd(context: Context) {
        Flowable.just(context.getString(R.string.appname))
            .delay(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showIntertitalAds(context) },
                {
                    //It's Error
                    disappear()
                }
            )
    }
}
