package com.pj.renewalh

import android.app.Activity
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

    @After
    fun tearDownApp() {
        MobileAds.testAd = null
        stopKoin()
    }

    val app: RenewalApp get() = RuntimeEnvironment.getApplication() as RenewalApp

    /** The one MainViewModel that viewModelsModule hands every screen. */
    val mainViewModel: MainViewModel get() = GlobalContext.get().get()

    inline fun <reified A : Activity> launch(): ActivityController<A> =
        Robolectric.buildActivity(A::class.java).setup()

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

    /** Lays the list out and returns its row views in order. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun <T : View> View.all(type: Class<T>): List<T> =
        if (type.isInstance(this)) listOf(type.cast(this)!!)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList()
}
