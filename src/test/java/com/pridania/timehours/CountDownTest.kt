/*
 * Drives the fourth tab (index 3) as a user would: a countdown started from a typed number of
 * days, its recount after a relaunch, its note dialog and its restart dialog. Each test sets or
 * reads the default SharedPreferences, whose keys ending in 4_sv hold the tab's state, and checks
 * both the views and those keys. Dates are compared as day-only strings built by ago, where a
 * negative day count moves forward and yields a future date.
 */
package com.pridania.timehours

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.pridania.timehours.Screens.ago
import com.pridania.timehours.Screens.answer
import com.pridania.timehours.Screens.dialog
import com.pridania.timehours.Screens.find
import com.pridania.timehours.Screens.openTab
import com.pridania.timehours.Screens.prefs
import com.pridania.timehours.Screens.reopen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountDownTest {
    /**
     * Date-only pattern, so the comparisons ignore the time of day at which the tab wrote its
     * dates.
     */
    private val day = "dd - MM - yyyy"
    private fun View.text(id: Int) = find<TextView>(id).text.toString()

    /**
     * Opens the start dialog, types the day count and confirms; answer drains the main looper, so
     * the tab has reacted before the caller asserts.
     */
    private fun start(tab: View, days: String) {
        tab.find<Button>(R.id.start_btn).performClick()
        dialog().findViewById<EditText>(R.id.select_ed).setText(days)
        answer(BUTTON_POSITIVE)
    }

    @Test
    fun startCountsDownToTodayPlusTheDaysGiven() {
        val (_, tab) = openTab(3)
        // An empty day count must not start anything: the start button stays and cur4_sv is never
        // written.
        start(tab, "")
        assertEquals(View.VISIBLE, tab.find<Button>(R.id.start_btn).visibility)
        assertEquals("", prefs.getString("cur4_sv", ""))
        start(tab, "30")
        assertEquals("30", tab.text(R.id.daysNum_txt))
        assertEquals(tab.context.getString(R.string.beforezeroD), tab.text(R.id.before_txt))
        assertEquals(ago(0, 0, 0, day), tab.text(R.id.datefirst_txt))
        // ago(-30, …) subtracts a negative number of minutes, so this is the date 30 days from
        // today.
        assertEquals(ago(-30, 0, 0, day), tab.text(R.id.dateEnd_txt))
        assertEquals(100, tab.find<ProgressBar>(R.id.circleProg).progress)
        assertEquals(ago(-30, 0, 0, day), prefs.getString("end4_sv", ""))
        assertEquals("30", prefs.getString("numDay4_sv", ""))
        // The default 2 differs from the expected 0, so a missing key fails the check instead of
        // passing.
        assertEquals(0, prefs.getInt("d4_sv", 2))
        assertEquals(View.GONE, tab.find<Button>(R.id.start_btn).visibility)
    }

    @Test
    fun relaunchRecountsTheDaysLeftAndKeepsNoteAndDraftReachable() {
        // A countdown of 30 days that began 10 days ago and ends 20 days from now.
        prefs.edit().putString("cur4_sv", ago(10, 0, 0, day)).putString("fir4_sv", ago(10, 0, 0, day))
            .putString("end4_sv", ago(-20, 0, 0, day)).putString("numDay4_sv", "30").commit()
        val (app, tab) = openTab(3)
        assertEquals("20", tab.text(R.id.daysNum_txt))
        // Max is the whole span (30) and progress the days left (20), so the ring shrinks as time
        // passes.
        assertEquals(30, tab.find<ProgressBar>(R.id.circleProg).max)
        assertEquals(20, tab.find<ProgressBar>(R.id.circleProg).progress)
        val c = tab.context
        // The elapsed part, 10 days since fir4_sv, framed by the beforeT and days strings.
        assertEquals(c.getString(R.string.beforeT) + 10 + c.getString(R.string.days), tab.text(R.id.before_txt))
        assertEquals(View.VISIBLE, tab.find<Button>(R.id.addNote_btn).visibility)
        tab.find<EditText>(R.id.medit).setText("مسودة")

        // Moving the end two days into the past checks that the days left are shown as 0, not as a
        // negative number.
        prefs.edit().putString("end4_sv", ago(2, 0, 0, day)).commit()
        val (_, again) = reopen(app, 3)
        assertEquals("0", again.text(R.id.daysNum_txt))
        assertEquals("مسودة", again.text(R.id.medit))
    }

    @Test
    fun noteIsSavedAndPrefilledNextTime() {
        val (_, tab) = openTab(3)
        start(tab, "7")
        tab.find<Button>(R.id.addNote_btn).performClick()
        val note = dialog()
        note.findViewById<EditText>(R.id.addNote_ed).setText("هدف")
        note.findViewById<Button>(R.id.saveNote_btn).performClick()
        assertFalse(note.isShowing)
        assertEquals("هدف", prefs.getString("nt4_sv", ""))
        tab.find<Button>(R.id.addNote_btn).performClick()
        assertEquals("هدف", dialog().findViewById<EditText>(R.id.addNote_ed).text.toString())
    }

    @Test
    fun restartStopsTheCountdownAlsoAfterRelaunch() {
        val (app, tab) = openTab(3)
        start(tab, "5")
        // Declining the restart dialog must leave the countdown and its start date as they were.
        tab.find<Button>(R.id.reStart_btn).performClick()
        answer(BUTTON_NEGATIVE)
        assertEquals(ago(0, 0, 0, day), prefs.getString("cur4_sv", ""))
        tab.find<Button>(R.id.reStart_btn).performClick()
        answer(BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, tab.find<Button>(R.id.start_btn).visibility)
        // d4_sv goes from 0 while counting to 2 after a restart; the default 0 keeps a missing key
        // from passing.
        assertEquals(2, prefs.getInt("d4_sv", 0))

        // After a relaunch the tab must still look unstarted: start button shown, restart button
        // and day count hidden.
        val (_, again) = reopen(app, 3)
        assertEquals(View.VISIBLE, again.find<Button>(R.id.start_btn).visibility)
        assertEquals(View.GONE, again.find<Button>(R.id.reStart_btn).visibility)
        assertEquals(View.GONE, again.find<View>(R.id.LinDays).visibility)
    }
}
