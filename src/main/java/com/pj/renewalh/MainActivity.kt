/*
 * The app's home screen. onCreate starts the ad and messaging setup, clears the stored
 * notification count and launcher badge, parses one of two JSON assets into the view model, and
 * wires the views to other screens or to share and review actions. A native ad built by adLoader
 * is passed into the back dialog. Back presses show a one-time review dialog on first launch and
 * the ad dialog after that. Both dialogs get their finish callbacks in init, so the callbacks
 * exist before either dialog can be shown.
 */
package com.pj.renewalh

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.bumptech.glide.Glide
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.pj.renewalh.bookmark.BookmarkActivity
import com.pj.renewalh.data.AdKey
import com.pj.renewalh.main.MainViewModel
import com.pj.renewalh.singers.CollectionActivity
import com.pj.renewalh.util.BackAdmobDialogFragment
import com.pj.renewalh.util.BackFirstDialogFragment
import com.pj.renewalh.util.FileUtils
import com.pj.renewalh.util.SharedHelper
import kotlinx.android.synthetic.main.activity_main.*
import me.leolin.shortcutbadger.ShortcutBadger
import org.koin.androidx.viewmodel.ext.android.getViewModel
import search.SearchActivity

class MainActivity : BaseActivity() {

    private val viewModel: MainViewModel by lazy {
        getViewModel<MainViewModel>()
    }

    /**
     * Both dialogs are created with the activity so that init can attach listeners to them; every
     * back press reuses these same instances.
     */
    private var backDialogFragment = BackAdmobDialogFragment.newInstance()
    private var backFirstDialog = BackFirstDialogFragment.newInstance()
    private lateinit var adLoader: AdLoader
    private lateinit var firebaseAnalytics: FirebaseAnalytics


    /**
     * Runs at construction, before onCreate, so the dialog callbacks are in place before
     * onBackPressed can show either dialog.
     */
    init {
        backDialogFragment.setClickListener(object : BackAdmobDialogFragment.OnClickListener{
            override fun onClickFinish() {
                finish()
            }
        })
        backFirstDialog.setOnClickListener(object : BackFirstDialogFragment.OnClickListener{
            override fun onClickFinish() {
                finish()
            }

            override fun onClickReview() {
                clickReview()
            }
        })
    }

    @SuppressLint("CheckResult", "ShowToast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        MobileAds.initialize(this)
        interstitialAdView.showSplashAndAd(this)
        adView.loadBanner(this)
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.distinct))
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        SharedHelper.clearNotificationCount()
        ShortcutBadger.removeCount(this)


        // Each loaded native ad is handed to backDialogFragment. Load failures are ignored, so the
        // back dialog may never receive an ad.
        adLoader = AdLoader.Builder(this, getString(R.string.admob_native_dialog_key))
            .forUnifiedNativeAd { ad ->
                backDialogFragment.setNativeAd(ad)
            }.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    //nothing to do.
                }
            }).build()

        // The native ad is requested once per onCreate, well before the user is likely to press
        // back.
        adLoader.loadAd(AdKey.getAdRequest())

        otherAppsTextView.setOnClickListener {
            startActivity(Intent(this, OtherAppsActivity::class.java))
        }

        // A blank allsong string selects the playlist path. There, meta_file is parsed and passed
        // to loadPlayList along with meta_count, and toInt throws if meta_count is not a decimal
        // integer. Otherwise the asset named by allsong is parsed and loaded as the full song
        // list. Either parse error shows a short toast.
        if (getString(R.string.allsong).isBlank()) {
            FileUtils.getJsonFlowable(assets.open(getString(R.string.meta_file)))
                .subscribe({
                    viewModel.loadPlayList(it, this, getString(R.string.meta_count).toInt())
                }, {
                    Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show()
                })
        } else {
            FileUtils.getJsonFlowable(assets.open(getString(R.string.allsong)))
                .subscribe({
                    viewModel.loadAllSongs(it)
                }, {
                    Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show()
                })
        }

        // Drawable and color names come from string resources and are resolved by name at runtime.
        // getIdentifier returns 0 when no resource has that name.
        val mainImage = resources.getIdentifier(getString(R.string.main_image_res), "drawable", packageName)
        val splashColor = resources.getIdentifier(getString(R.string.splash_color), "color", packageName)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, splashColor))
        Glide.with(this).load(mainImage).into(share_image_view)
        share_image_view.setOnClickListener {
            clickShare()
        }
        first_tab.setOnClickListener {
            startActivity(Intent(this, SongListActivity::class.java))
        }
        review_textview.setOnClickListener {
            clickReview()
        }
        share_textview.setOnClickListener {
            clickShare()
        }
        search_textview.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }
        second_tab.setOnClickListener {
            startActivity(Intent(this, CollectionActivity::class.java))
        }
        third_tab.setOnClickListener {
            startActivity(Intent(this, BookmarkActivity::class.java))
        }


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }


    /**
     * Only settings and privacy get their own handling; every item still falls through to super,
     * whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_settings -> showAlertSettingDialog()
            R.id.menu_service_privacy -> showServicePrivacy()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showServicePrivacy() {
        MaterialDialog(this).apply {
            message (R.string.policy_text)
            positiveButton (R.string.text_ok)
        }.show()
    }


    /**
     * The checkbox starts from the stored notification preference. The new value is saved only
     * when OK is pressed, and cancelable(false) means OK is the only way to close the dialog.
     */
    private fun showAlertSettingDialog() {

        MaterialDialog(this).apply {
            message(text=getString(R.string.setting_notification_title))
            positiveButton(text = getString(R.string.text_ok)) { dialog ->
                SharedHelper.setNotificationEnabled(dialog.isCheckPromptChecked())
            }
            checkBoxPrompt(text = getString(R.string.setting_notification_checkbox), isCheckedDefault = SharedHelper.getNotificationEnabled()) {
            }
            cancelable(false)
        }.show()
    }

    private fun clickReview() {//리뷰
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }


    /**
     * On first launch the review dialog appears and the flag is cleared, so every later press goes
     * to the ad dialog. That press toggles the dialog: it is dismissed if it is showing and shown
     * if it is not. Any exception from showing or dismissing logs a custom event and finishes the
     * activity.
     */
    override fun onBackPressed() {
        if (SharedHelper.isFirstLaunch()) {
            backFirstDialog.show(supportFragmentManager, "first_dialog")
            SharedHelper.setIsNotFirstLaunch()
        } else {
            try {
                if (backDialogFragment.isShowing) {
                    backDialogFragment.dismiss()
                } else {
                    backDialogFragment.show(supportFragmentManager, "back_dialog")
                }
            } catch (e: Exception) {
                Answers.getInstance().logCustom(CustomEvent("back_dialog_crash"))
                finish()
            }
        }
    }

    /**
     * The shared text is appname, a space, the share body, " \n ", then the link, for example
     * "Name body \n url". The text is offered through a chooser with its own title.
     */
    private fun clickShare() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.appname) + " " + getString(R.string.click_share_body) + " \n " + getString(R.string.link_url)
        )
        startActivity(Intent.createChooser(intent, getString(R.string.click_share_title)))
    }
}
