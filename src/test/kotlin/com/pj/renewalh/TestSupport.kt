package com.pj.renewalh

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.ads.MobileAds
import com.pj.renewalh.main.MainViewModel
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Every test runs on the app as the manifest starts it: RenewalApp, then Koin's modules.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Screens are destroyed after each test: every test's app shares viewModelsModule's one
     * MainViewModel, whose events must not reach an earlier test's screens.
     */
    @After
    fun tearDownApp() {
        closeScreens()
        MobileAds.testAd = null
        stopKoin()
    }

    fun closeScreens() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    val app: RenewalApp get() = RuntimeEnvironment.getApplication() as RenewalApp

    /** The one MainViewModel that viewModelsModule hands every screen. */
    val mainViewModel: MainViewModel get() = GlobalContext.get().get()

    /** Starts the main screen and waits until it has loaded the shipped songs. */
    fun startMain(): MainActivity {
        val main = open(MainActivity::class.java, null)
        waitUntil("songs") { mainViewModel.allSongsData.value!!.isNotEmpty() }
        shadowOf(app).clearNextStartedActivities()
        return main
    }

    /** Opens the screen the app asked for last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> openStarted(): A {
        val intent = shadowOf(app).nextStartedActivity!!
        val activity = open(Class.forName(intent.component!!.className) as Class<A>, intent)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    fun <A : Activity> open(screen: Class<A>, intent: Intent?): A =
        Robolectric.buildActivity(screen, intent).also { opened.add(it) }.setup().get()

    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> controller(screen: A) = opened.single { it.get() === screen } as ActivityController<A>

    /** Taps a view of the main screen and opens the screen it starts. */
    fun <A : Activity> openFromMain(main: MainActivity, id: Int): A {
        main.findViewById<View>(id).performClick()
        return openStarted()
    }

    /** Runs the main looper (and the time it posts for) until the condition holds. */
    fun waitUntil(message: String = "condition", condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $message")
            Thread.sleep(10)
        }
    }

    fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /** Lays the list out [height] pixels high and returns its row views in order. */
    fun rows(list: RecyclerView, height: Int = 20000): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun <T : View> View.all(type: Class<T>): List<T> =
        if (type.isInstance(this)) listOf(type.cast(this)!!)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList()
}
