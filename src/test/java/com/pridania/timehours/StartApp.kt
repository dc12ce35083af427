/*
 * Runs the launcher flow once, splash then MainActivity, and prints the tab labels, the date line
 * and every visible non-empty text of the first tab, so the output shows what a user sees at
 * start.
 */
package com.pridania.timehours

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's start (README): the launcher activity runs its splash and hands over to the main screen, which is printed. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Four seconds let the splash start MainActivity; that intent is then used to build the
        // main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text!! })
        println("Date: " + main.findViewById<TextView>(R.id.date_txt).text)
        println("Tab 1:")
        printTexts(main.supportFragmentManager.findFragmentByTag("f0")!!.requireView())
    }

    /**
     * Walks the view tree depth-first; an invisible or gone view ends its branch, so hidden
     * children are never printed, and any TextView subclass, such as a Button, counts as text.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
