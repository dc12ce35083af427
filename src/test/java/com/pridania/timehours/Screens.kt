package com.pridania.timehours

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

/** What the tests do as a user would: open the main screen on a tab, let the clock tick, answer dialogs. */
object Screens {
    val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** Opens MainActivity on the given tab (0 to 3) and returns it with that tab's view. */
    fun openTab(tab: Int): Pair<ActivityController<MainActivity>, View> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // As on a device, the window is shown: a TextClock ticks only in a visible window.
        controller.get().window.decorView.viewRootImpl.dispatchAppVisibility(true)
        controller.get().findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(tab, false)
        idle(Duration.ZERO)
        return controller to controller.get().supportFragmentManager.findFragmentByTag("f$tab")!!.requireView()
    }

    /** Closes the app and opens it again on the same tab. */
    fun reopen(controller: ActivityController<MainActivity>, tab: Int): Pair<ActivityController<MainActivity>, View> {
        controller.pause().stop().destroy()
        return openTab(tab)
    }

    fun idle(time: Duration = Duration.ofMillis(1100)) = shadowOf(Looper.getMainLooper()).idleFor(time)

    fun <T : View> View.find(id: Int): T = findViewById<T>(id)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Presses a button (DialogInterface.BUTTON_…) of the dialog shown last. */
    fun answer(button: Int) {
        when (val d = dialog()) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(button).performClick()
            is android.app.AlertDialog -> d.getButton(button).performClick()
        }
        idle(Duration.ZERO)
    }

    /** A moment in the past, as the tabs write it: "dd - MM - yyyy hh:mm:ss a". */
    fun ago(days: Int, hours: Int, minutes: Int, pattern: String = "dd - MM - yyyy hh:mm:ss a"): String {
        val c = Calendar.getInstance()
        c.add(Calendar.MINUTE, -((days * 24 + hours) * 60 + minutes))
        return SimpleDateFormat(pattern).format(c.time)
    }
}
