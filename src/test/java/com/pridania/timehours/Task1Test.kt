/*
 * Exercises the first tab, a counter of the time since START. fir_sv holds the start moment in "dd
 * - MM - yyyy hh:mm:ss a", d1_sv is 0 while counting and maxD_sv keeps the best day count reached.
 * The tests overwrite these keys and relaunch to see how the tab reads them back. idle() advances
 * the main looper by about a second, so the tab's tick runs before the views are checked.
 */
package com.pridania.timehours

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.pridania.timehours.Screens.answer
import com.pridania.timehours.Screens.ago
import com.pridania.timehours.Screens.dialog
import com.pridania.timehours.Screens.find
import com.pridania.timehours.Screens.idle
import com.pridania.timehours.Screens.openTab
import com.pridania.timehours.Screens.prefs
import com.pridania.timehours.Screens.reopen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class Task1Test {
    @Test
    fun startCountsEveryTickAndKeepsRunningAfterRelaunch() {
        val (app, tab) = openTab(0)
        tab.find<Button>(R.id.start_btn).performClick()
        // One tick of about 1.1 s lets the tab save its state after START.
        idle()
        assertEquals(0, prefs.getInt("d1_sv", 2))
        assertTrue(prefs.getString("fir_sv", "")!!.isNotEmpty())
        assertEquals(View.GONE, tab.find<Button>(R.id.start_btn).visibility)
        assertEquals(View.VISIBLE, tab.find<Button>(R.id.reStart_btn).visibility)

        // Moves the start back 4 days, 3 hours and 2 minutes and sets a lower best of 2 days
        // before relaunching.
        prefs.edit().putString("fir_sv", ago(4, 3, 2)).putString("maxD_sv", "2").commit()
        val (_, again) = reopen(app, 0)
        idle()
        // Only the first three fields of the elapsed time are checked, since the last one moves
        // with the clock.
        assertTrue(again.find<TextView>(R.id.timeLast_txt).text.startsWith("4 : 3 : 2 : "))
        assertEquals("4", again.find<TextView>(R.id.daysNum_txt).text.toString())
        assertEquals(again.context.getString(R.string.days), again.find<TextView>(R.id.days_txt).text.toString())
        assertEquals(View.VISIBLE, again.find<View>(R.id.LinDays).visibility)
        // The best shown is 4, the current run, because it exceeds the saved 2.
        assertEquals("4", again.find<TextView>(R.id.maxDay).text.toString())
    }

    @Test
    fun restartKeepsTheDaysReachedAndLooksNotStartedAfterRelaunch() {
        // A run going for 5 days and 1 hour, marked as counting.
        prefs.edit().putString("fir_sv", ago(5, 1, 0)).putInt("d1_sv", 0).commit()
        val (app, tab) = openTab(0)
        idle()
        tab.find<Button>(R.id.reStart_btn).performClick()
        answer(DialogInterface.BUTTON_NEGATIVE)
        // Declining keeps d1_sv at 0 and the restart button visible.
        assertEquals(0, prefs.getInt("d1_sv", 2))
        assertEquals(View.VISIBLE, tab.find<Button>(R.id.reStart_btn).visibility)

        tab.find<Button>(R.id.reStart_btn).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        // Confirming stores the 5 days reached as the new best, both on screen and in maxD_sv.
        assertEquals("5", tab.find<TextView>(R.id.maxDay).text.toString())
        assertEquals("5", prefs.getString("maxD_sv", ""))
        assertEquals(View.VISIBLE, tab.find<Button>(R.id.start_btn).visibility)

        val (relaunched, again) = reopen(app, 0)
        idle()
        assertEquals(View.VISIBLE, again.find<View>(R.id.maxLin).visibility)
        assertEquals("5", again.find<TextView>(R.id.maxDay).text.toString())
        // After relaunch the best is still shown, but the start date is empty and the LinTop3
        // block hidden, as before a first START.
        assertEquals("", again.find<TextView>(R.id.datefirst_txt).text.toString())
        assertEquals(View.GONE, again.find<View>(R.id.LinTop3).visibility)
        assertEquals(View.VISIBLE, again.find<Button>(R.id.start_btn).visibility)

        // A shorter run restarted keeps the best so far.
        prefs.edit().putString("fir_sv", ago(2, 1, 0)).putInt("d1_sv", 0).commit()
        // reopen destroys the relaunched controller here, since the first one is already gone.
        val (_, shorter) = reopen(relaunched, 0)
        idle()
        shorter.find<Button>(R.id.reStart_btn).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        // Restarting a 2-day run leaves the best at 5, so maxD_sv is not lowered by a shorter run.
        assertEquals("5", prefs.getString("maxD_sv", ""))
    }

    @Test
    fun noteIsSavedAndPrefilledNextTime() {
        val (_, tab) = openTab(0)
        tab.find<Button>(R.id.addNote_btn).performClick()
        dialog().findViewById<EditText>(R.id.addNote_ed).setText("قراءة")
        dialog().findViewById<Button>(R.id.saveNote_btn).performClick()
        assertEquals("قراءة", prefs.getString("nt1_sv", ""))
        // Saving closes the note dialog and shows the saving toast.
        assertFalse(dialog().isShowing)
        assertEquals(tab.context.getString(R.string.saving), ShadowToast.getTextOfLatestToast())

        tab.find<Button>(R.id.addNote_btn).performClick()
        assertEquals("قراءة", dialog().findViewById<EditText>(R.id.addNote_ed).text.toString())
    }

    @Test
    fun draftIsKeptAfterRelaunch() {
        val (app, tab) = openTab(0)
        tab.find<EditText>(R.id.medit).setText("مسودة")
        val (_, again) = reopen(app, 0)
        assertEquals("مسودة", again.find<EditText>(R.id.medit).text.toString())
    }

    @Test
    fun currentPositionOpensTheLevelsWithTheDayCount() {
        // Seven days and one minute back, so the whole days elapsed come to 7 whatever the tick.
        prefs.edit().putString("fir_sv", ago(7, 0, 1)).putInt("d1_sv", 0).commit()
        val (app, tab) = openTab(0)
        idle()
        tab.find<Button>(R.id.posNow_btn).performClick()
        // app is the ActivityController here, hence get() for the activity that started CurrentP.
        val next = shadowOf(app.get()).nextStartedActivity
        assertEquals(CurrentP::class.java.name, next.component!!.className)
        assertEquals(7, next.getIntExtra("day", -1))
    }
}
