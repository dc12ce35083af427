/*
 * Exercises the second tab, which adds up separate spans of time, each opened by START
 * (start2_btn) and closed by STOP. cur2_sv holds the current span's start, fir2_sv the first
 * start, dff2_sv the total in milliseconds and d2_sv the state: 1 after STOP, 2 after a restart.
 * runSpan fakes a span's length by rewriting cur2_sv after START, so each STOP measures from that
 * moment.
 */
package com.pridania.timehours

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.pridania.timehours.Screens.ago
import com.pridania.timehours.Screens.answer
import com.pridania.timehours.Screens.find
import com.pridania.timehours.Screens.idle
import com.pridania.timehours.Screens.openTab
import com.pridania.timehours.Screens.prefs
import com.pridania.timehours.Screens.reopen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Task2Test {
    private fun View.text(id: Int) = find<TextView>(id).text.toString()

    /** Runs a span that began the given time ago, as if START had been pressed then, and stops it. */
    private fun runSpan(tab: View, hours: Int, minutes: Int) {
        tab.find<Button>(R.id.start2_btn).performClick()
        // Written after the click, because START itself stores the current time in cur2_sv.
        prefs.edit().putString("cur2_sv", ago(0, hours, minutes)).commit()
        // One tick, so the tab picks up the rewritten start before STOP.
        idle()
        tab.find<Button>(R.id.stop2_btn).performClick()
    }

    @Test
    fun stopAddsEachSpanToTheTotalInMinutesHoursOrBoth() {
        val (_, tab) = openTab(1)
        val min = tab.context.getString(R.string.min)
        val hour = tab.context.getString(R.string.hour)
        runSpan(tab, 0, 10)
        val firstStart = tab.text(R.id.datefirst2_txt)
        assertEquals("10$min", tab.text(R.id.timeMain2_txt))
        assertEquals(View.VISIBLE, tab.find<View>(R.id.timeAll2_txt).visibility)
        // After the first STOP the start button is relabelled cont_btn, offering to continue.
        assertEquals(tab.context.getString(R.string.cont_btn), tab.text(R.id.start2_btn))
        assertEquals(1, prefs.getInt("d2_sv", 2))

        tab.find<Button>(R.id.start2_btn).performClick()
        assertTrue(tab.text(R.id.dateStart2_txt).isNotEmpty())
        prefs.edit().putString("cur2_sv", ago(0, 1, 30)).commit()
        idle()
        // While running, the elapsed span counts from cur2_sv: 0 days, 1 hour, 30 minutes.
        assertTrue(tab.text(R.id.timeLast2_txt).startsWith("0 : 1 : 30 : "))
        tab.find<Button>(R.id.stop2_btn).performClick()
        // The total is 10 + 90 = 100 minutes, shown as 1 hour and 40 minutes.
        assertEquals("1$hour${tab.context.getString(R.string.and)}40$min", tab.text(R.id.timeMain2_txt))
        // A later span does not move the first start.
        assertEquals(firstStart, tab.text(R.id.datefirst2_txt))

        runSpan(tab, 24, 0)
        // After a 24-hour span the total is expected as hours alone, "25" followed by the hour
        // string.
        assertEquals("25$hour", tab.text(R.id.timeMain2_txt))
    }

    @Test
    fun restartClearsTheTotalAndTheFirstStart() {
        // An old first start, used to check that a restart forgets it.
        prefs.edit().putString("fir2_sv", "01 - 01 - 2026 09:00:00 AM").commit()
        val (app, tab) = openTab(1)
        runSpan(tab, 0, 20)
        tab.find<Button>(R.id.reStart2_btn).performClick()
        answer(DialogInterface.BUTTON_NEGATIVE)
        // Declining keeps the total; >= allows for the tick and the real time spent while the test
        // runs.
        assertTrue(prefs.getLong("dff2_sv", 0) >= 20 * 60000)

        tab.find<Button>(R.id.reStart2_btn).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        // The default -1 makes sure the key was written as 0, not left unset.
        assertEquals(0, prefs.getLong("dff2_sv", -1))
        assertEquals(2, prefs.getInt("d2_sv", 0))
        assertEquals(tab.context.getString(R.string.start), tab.text(R.id.start2_btn))

        val (_, again) = reopen(app, 1)
        again.find<Button>(R.id.start2_btn).performClick()
        // START after a restart records a fresh first start, both on screen and in fir2_sv.
        assertNotEquals("01 - 01 - 2026 09:00:00 AM", again.text(R.id.datefirst2_txt))
        assertEquals(again.text(R.id.datefirst2_txt), prefs.getString("fir2_sv", ""))
    }

    @Test
    fun runningAndStoppedStatesAndTheDraftSurviveRelaunch() {
        val (app, tab) = openTab(1)
        tab.find<EditText>(R.id.medit2).setText("مسودة")
        tab.find<Button>(R.id.start2_btn).performClick()
        // Relaunching while a span runs: the stop button, the draft and the 2-hour elapsed time
        // must come back.
        prefs.edit().putString("cur2_sv", ago(0, 2, 0)).commit()
        val (app2, running) = reopen(app, 1)
        idle()
        assertTrue(running.text(R.id.timeLast2_txt).startsWith("0 : 2 : 0 : "))
        assertEquals(View.VISIBLE, running.find<Button>(R.id.stop2_btn).visibility)
        assertEquals("مسودة", running.text(R.id.medit2))

        running.find<Button>(R.id.stop2_btn).performClick()
        val total = running.text(R.id.timeMain2_txt)
        val (_, stopped) = reopen(app2, 1)
        idle()
        // A stopped total survives relaunch, with the totals row visible and the button offering
        // to continue.
        assertEquals(total, stopped.text(R.id.timeMain2_txt))
        assertEquals(View.VISIBLE, stopped.find<View>(R.id.LinMainT2).visibility)
        assertEquals(View.VISIBLE, stopped.find<Button>(R.id.start2_btn).visibility)
        assertEquals(stopped.context.getString(R.string.cont_btn), stopped.text(R.id.start2_btn))
    }
}
