/*
 * Drives the main screen through startup, navigation, menu and back dialogs. openOnClock puts a
 * TestScheduler in place of RxJava's computation scheduler while the activity is created, so the
 * splash's one-second wait moves only when the test advances clock; the other tests use startMain.
 * The back tests follow SharedHelper's first-launch flag: on a first launch the first back press
 * shows the dialog tagged first_dialog, otherwise back_dialog. dialog waits until a tagged
 * DialogFragment is showing before returning it.
 */
package com.pj.renewalh

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.checkbox.getCheckBoxPrompt
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.firebase.messaging.FirebaseMessaging
import com.pj.renewalh.bookmark.BookmarkActivity
import com.pj.renewalh.singers.CollectionActivity
import com.pj.renewalh.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import search.SearchActivity

class MainActivityTest : AppTest() {

    @Test
    fun startShowsSplashUntilTheInterstitialAnswersAndLoadsThePlaylist() {
        // A nonzero stored count, so the later check for 0 shows that startup cleared it.
        app.getSharedPreferences("renewal", 0).edit().putInt("notification_count", 5).commit()
        val main = openOnClock()
        val splash = main.findViewById<View>(R.id.interstitialAdView)
        // At 999 ms the splash must still be visible; the extra millisecond below crosses the
        // one-second mark.
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS)
        waitUntil("a pass") { true }
        assertEquals(View.VISIBLE, splash.visibility)

        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        waitUntil("splash hidden") { splash.visibility == View.GONE }
        waitUntil("songs") { mainViewModel.playSongList.value!!.isNotEmpty() }
        val songs = mainViewModel.playSongList.value!!
        // 15 of the 17 rock songs, plus the 3 of each other file.
        assertEquals(24, songs.size)
        // Compared as sets of videoId, so only membership is checked, not order.
        assertEquals(songs.map { it.videoId }.toSet(), mainViewModel.allSongsData.value!!.map { it.videoId }.toSet())
        assertEquals(ContextCompat.getColor(app, R.color.main_color),
            (main.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(0, app.getSharedPreferences("renewal", 0).getInt("notification_count", -1))
        // Startup must have subscribed to the topic named by R.string.distinct.
        assertTrue(FirebaseMessaging.getInstance().topics.contains(app.getString(R.string.distinct)))
    }

    /**
     * JUnit makes a new instance for each test, so each test starts with its own clock at zero.
     */
    private val clock = TestScheduler()

    /** Opens the main screen with the splash's one-second wait on the test's clock. */
    private fun openOnClock(): MainActivity {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // The swap lasts only while open runs, so work scheduled during creation lands on clock.
        // The reset in finally restores the default for later tests even if open throws.
        return try { open(MainActivity::class.java, null) } finally { RxJavaPlugins.reset() }
    }

    @Test
    fun anInterstitialThatLoadsWhileTheAppIsAwayHidesTheSplash() {
        // With a filled ad set, the activity is paused before the one-second mark; the splash must
        // still be hidden although the answer comes while the activity is paused.
        MobileAds.testAd = UnifiedNativeAd("Ad headline", "Install now")
        val main = openOnClock()
        controller(main).pause()
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        waitUntil("splash hidden") { main.findViewById<View>(R.id.interstitialAdView).visibility == View.GONE }
    }

    @Test
    fun eachViewOpensItsScreen() {
        val main = startMain()
        // Checked one view at a time, so each click is matched to the screen it starts.
        mapOf(
            R.id.first_tab to SongListActivity::class.java,
            R.id.second_tab to CollectionActivity::class.java,
            R.id.third_tab to BookmarkActivity::class.java,
            R.id.search_textview to SearchActivity::class.java,
            R.id.otherAppsTextView to OtherAppsActivity::class.java
        ).forEach { (id, screen) ->
            main.findViewById<View>(id).performClick()
            assertEquals(screen.name, nextStarted())
        }
    }

    @Test
    fun reviewOpensTheStoreOrTheWebPageAndShareOpensAChooser() {
        val main = startMain()
        main.findViewById<View>(R.id.review_textview).performClick()
        // Robolectric does not check for a handler by default, so the market: intent is recorded
        // as started.
        assertEquals("market://details?id=com.pj.renewalh", shadowOf(app).nextStartedActivity.dataString)

        val web = "https://play.google.com/store/apps/details?id=com.pj.renewalh"
        // With checks on and only a browser registered for the web link, the market: intent finds
        // no handler and the web page is opened in its place.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        main.findViewById<View>(R.id.review_textview).performClick()
        assertEquals(web, shadowOf(app).nextStartedActivity.dataString)

        // Turned off again, so the chooser intent needs no registered handler.
        shadowOf(app).checkActivities(false)
        main.findViewById<View>(R.id.share_textview).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Renewal Songs has all the songs you love. \n " + app.getString(R.string.link_url),
            sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun settingsStoreTheCheckboxOnOkAndPrivacyShowsThePolicy() {
        val main = startMain()
        // Stored off first, so the checkbox starts unchecked and one click plus OK must store
        // true.
        SharedHelper.setNotificationEnabled(false)
        shadowOf(main).clickMenuItem(R.id.menu_item_settings)
        val settings = ShadowDialog.getLatestDialog() as MaterialDialog
        assertFalse(settings.getCheckBoxPrompt().isChecked)
        settings.getCheckBoxPrompt().performClick()
        settings.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(SharedHelper.getNotificationEnabled())

        shadowOf(main).clickMenuItem(R.id.menu_service_privacy)
        val privacy = ShadowDialog.getLatestDialog()
        assertTrue(privacy.window!!.decorView.all(TextView::class.java)
            .any { it.text.toString() == app.getString(R.string.policy_text) })
    }

    @Test
    fun backShowsTheReviewDialogOnceThenTheFinishDialog() {
        val main = startMain()
        // On a first launch, the first back press shows first_dialog, and its review button opens
        // the store page.
        main.onBackPressed()
        val first = dialog(main, "first_dialog")
        first.requireView().findViewById<Button>(R.id.btnReview).performClick()
        assertEquals("market://details?id=com.pj.renewalh", shadowOf(app).nextStartedActivity.dataString)

        // Later presses show back_dialog; a back press while it shows closes it without finishing
        // the activity.
        main.onBackPressed()
        val back = dialog(main, "back_dialog")
        assertTrue(back.dialog!!.isShowing)
        main.onBackPressed()
        waitUntil("closed") { back.dialog?.isShowing != true }
        assertFalse(main.isFinishing)

        // Only the dialog's finish button finishes the activity.
        main.onBackPressed()
        dialog(main, "back_dialog").requireView().findViewById<Button>(R.id.btnFinish).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theFirstLaunchDialogFinishButtonClosesTheApp() {
        val main = startMain()
        main.onBackPressed()
        dialog(main, "first_dialog").requireView().findViewById<Button>(R.id.btnFinish).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aFilledNativeAdShowsInTheFinishDialog() {
        MobileAds.testAd = UnifiedNativeAd("Ad headline", "Install now")
        // init comes first because prefs is lateinit. Marking the launch as not the first makes
        // the first back press show back_dialog, where the ad's texts must appear.
        SharedHelper.init(app)
        SharedHelper.setIsNotFirstLaunch()
        val main = startMain()
        main.onBackPressed()
        val texts = dialog(main, "back_dialog").requireView().all(TextView::class.java).map { it.text.toString() }
        assertTrue(texts.containsAll(listOf("Ad headline", "Install now")))
    }

    private fun dialog(main: MainActivity, tag: String): DialogFragment {
        // A DialogFragment is shown through a fragment transaction that runs later, so the test
        // waits until its dialog is actually showing.
        waitUntil(tag) { (main.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }
}
