/*
 * Exercises the third tab, a count of days since a chosen start, and the dialogs that choose that
 * start. START opens a first dialog: neutral starts today, negative asks for a number of days
 * back, and positive opens a second dialog whose positive button shows a calendar and whose
 * negative button shows fields for day, month and year. Each route writes the start date to
 * fir3_sv as day - month - year text, which the tab recounts from on each launch.
 */
package com.pridania.timehours

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.Button
import android.widget.CalendarView
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class Task3Test {
    private val day = "dd - MM - yyyy"
    private fun View.text(id: Int) = find<TextView>(id).text.toString()
    /**
     * Types into an EditText of the dialog shown last, the one the previous answer opened.
     */
    private fun write(id: Int, text: String) = dialog().findViewById<EditText>(id).setText(text)

    @Test
    fun startTodayThenRestartShowsStartAgainAfterRelaunch() {
        val (app, tab) = openTab(2)
        tab.find<Button>(R.id.start_btn).performClick()
        // Neutral starts the count today, so zero days have passed.
        answer(BUTTON_NEUTRAL)
        assertEquals("0", tab.text(R.id.daysNum_txt))
        assertEquals(ago(0, 0, 0, day), prefs.getString("fir3_sv", ""))
        assertEquals(View.VISIBLE, tab.find<Button>(R.id.reStart_btn).visibility)

        tab.find<Button>(R.id.reStart_btn).performClick()
        answer(BUTTON_NEGATIVE)
        assertEquals(ago(0, 0, 0, day), prefs.getString("fir3_sv", ""))
        tab.find<Button>(R.id.reStart_btn).performClick()
        answer(BUTTON_POSITIVE)
        // The default "x" shows that the key is written as empty on restart, not removed.
        assertEquals("", prefs.getString("fir3_sv", "x"))

        val (_, again) = reopen(app, 2)
        assertEquals(View.VISIBLE, again.find<Button>(R.id.start_btn).visibility)
        // After relaunch an empty fir3_sv leaves the tab unstarted.
        assertEquals(View.GONE, again.find<View>(R.id.LinDays).visibility)
    }

    @Test
    fun relaunchRecountsFromTheSavedStartAndKeepsTheDraft() {
        prefs.edit().putString("fir3_sv", ago(4, 0, 0, day)).commit()
        val (app, tab) = openTab(2)
        assertEquals("4", tab.text(R.id.daysNum_txt))
        assertEquals(tab.context.getString(R.string.days), tab.text(R.id.days_txt))
        tab.find<EditText>(R.id.medit).setText("مسودة")

        prefs.edit().putString("fir3_sv", ago(10, 0, 0, day)).commit()
        val (_, again) = reopen(app, 2)
        // Ten days back is expected to show 11 with the day string, while four days back showed 4
        // with the days string.
        assertEquals("11", again.text(R.id.daysNum_txt))
        assertEquals(again.context.getString(R.string.day), again.text(R.id.days_txt))
        // A saved start hides START at launch.
        assertEquals(View.GONE, again.find<Button>(R.id.start_btn).visibility)
        assertEquals("مسودة", again.text(R.id.medit))
    }

    @Test
    fun aDatePickedOnTheCalendarStartsTheCount() {
        val (_, tab) = openTab(2)
        tab.find<Button>(R.id.start_btn).performClick()
        answer(BUTTON_POSITIVE)
        // The first positive press opens the second dialog, the second press the calendar.
        answer(BUTTON_POSITIVE)
        val calendar = dialog().findViewById<CalendarView>(R.id.calender)
        // The calendar's max date is today at midnight, the parse of today's date-only text, so no
        // future day can be picked.
        assertEquals(SimpleDateFormat(day).parse(ago(0, 0, 0, day))!!.time, calendar.maxDate)
        val picked = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -3) }
        // CalendarView has no getter for its listener, so it is read from the delegate's field and
        // called as a user's tap would call it.
        val listener = ReflectionHelpers.getField<CalendarView.OnDateChangeListener>(
            ReflectionHelpers.getField<Any>(calendar, "mDelegate"), "mOnDateChangeListener")
        listener.onSelectedDayChange(calendar, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
        // Calendar.MONTH counts from 0, hence the +1; day and month are unpadded, as the tab
        // writes a picked date.
        val shown = "${picked.get(Calendar.DAY_OF_MONTH)} - ${picked.get(Calendar.MONTH) + 1} - ${picked.get(Calendar.YEAR)}"
        assertEquals("3", tab.text(R.id.daysNum_txt))
        assertEquals(shown, tab.text(R.id.datefirst_txt))
        assertEquals(shown, prefs.getString("fir3_sv", ""))
    }

    private fun writeDate(tab: View, d: String, m: String, y: String) {
        tab.find<Button>(R.id.start_btn).performClick()
        // Positive, then negative, reaches the dialog with separate day, month and year fields;
        // the last positive submits it.
        answer(BUTTON_POSITIVE)
        answer(BUTTON_NEGATIVE)
        write(R.id.selectD_ed, d)
        write(R.id.selectM_ed, m)
        write(R.id.selectY_ed, y)
        answer(BUTTON_POSITIVE)
    }

    @Test
    fun aWrittenDateMustBeARealPastDate() {
        val (_, tab) = openTab(2)
        val lastYear = (Calendar.getInstance().get(Calendar.YEAR) - 1).toString()
        val wrong = tab.context.getString(R.string.entercorrectD)
        // April has 30 days, so the 31st is rejected with the entercorrectD toast.
        writeDate(tab, "31", "4", lastYear)
        assertEquals(wrong, ShadowToast.getTextOfLatestToast())
        // Clearing the toasts lets each check see only the toast of its own attempt.
        ShadowToast.reset()
        writeDate(tab, "x", "4", lastYear)
        assertEquals(wrong, ShadowToast.getTextOfLatestToast())
        assertEquals("", prefs.getString("fir3_sv", ""))

        ShadowToast.reset()
        // Last year keeps the date in the past; a valid date shows no toast and is stored exactly
        // as typed.
        writeDate(tab, "30", "4", lastYear)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals("30 - 4 - $lastYear", prefs.getString("fir3_sv", ""))
        assertEquals(View.VISIBLE, tab.find<View>(R.id.LinDays).visibility)
    }

    @Test
    fun aWrittenDayCountStartsThatManyDaysBack() {
        val (app, tab) = openTab(2)
        // An empty count and zero are both refused with the enterDay toast.
        for (count in listOf("", "0")) {
            tab.find<Button>(R.id.start_btn).performClick()
            answer(BUTTON_NEGATIVE)
            write(R.id.select_ed, count)
            answer(BUTTON_POSITIVE)
            assertEquals(tab.context.getString(R.string.enterDay), ShadowToast.getTextOfLatestToast())
        }
        tab.find<Button>(R.id.start_btn).performClick()
        answer(BUTTON_NEGATIVE)
        write(R.id.select_ed, "5")
        answer(BUTTON_POSITIVE)
        assertEquals("5", tab.text(R.id.daysNum_txt))
        // Five days back becomes the start date, both shown and saved.
        assertEquals(ago(5, 0, 0, day), tab.text(R.id.datefirst_txt))
        assertEquals(ago(5, 0, 0, day), prefs.getString("fir3_sv", ""))
        assertEquals("5", reopen(app, 2).second.text(R.id.daysNum_txt))
    }

    @Test
    fun notesAndTheirCountersAreSavedAndShownNextTime() {
        // A count that began a day ago.
        prefs.edit().putString("fir3_sv", ago(1, 0, 0, day)).commit()
        val (_, tab) = openTab(2)
        tab.find<Button>(R.id.addNote_btn).performClick()
        val notes = dialog()
        notes.findViewById<EditText>(R.id.addNoteY_ed).setText("صلاة")
        notes.findViewById<EditText>(R.id.addNoteO_ed).setText("رياضة")
        // Each plus press saves its counter at once, so mY_sv reads 2 before the dialog is saved.
        repeat(2) { notes.findViewById<FloatingActionButton>(R.id.floataddY).performClick() }
        notes.findViewById<FloatingActionButton>(R.id.floataddO).performClick()
        assertEquals("2", prefs.getString("mY_sv", ""))
        // Three minus presses on a counter of 2 stop at 0, and the minus button turns invisible at
        // zero.
        repeat(3) { notes.findViewById<View>(R.id.removeY).performClick() }
        assertEquals("0", notes.findViewById<TextView>(R.id.floataddY_txt).text.toString())
        assertEquals("0", prefs.getString("mY_sv", ""))
        assertEquals(View.INVISIBLE, notes.findViewById<View>(R.id.removeY).visibility)
        // Save closes the dialog; the texts and counters come back when it is opened again.
        notes.findViewById<Button>(R.id.saveNote_btn).performClick()
        assertFalse(notes.isShowing)

        tab.find<Button>(R.id.addNote_btn).performClick()
        assertEquals("صلاة", dialog().findViewById<EditText>(R.id.addNoteY_ed).text.toString())
        assertEquals("رياضة", dialog().findViewById<EditText>(R.id.addNoteO_ed).text.toString())
        assertEquals("1", dialog().findViewById<TextView>(R.id.floataddO_txt).text.toString())
        // A counter above zero keeps its minus button visible.
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.removeOrange).visibility)
    }
}
