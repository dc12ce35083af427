/*
 * Runs a day countdown in a fragment and keeps its state in the default shared preferences, so the
 * countdown survives the fragment being recreated. Starting from the dialog stores today's date,
 * the end date and the chosen day count through save1. Each onCreateView reads those keys back,
 * recomputes the days left from today's date and redraws the counter, progress ring and date rows.
 * Restarting writes empty values through save1, so the next creation shows the not-started layout.
 * A free-text field and a note are saved to their own keys, and saveD1 stores mdif1 as 0 while
 * running and 2 after a restart.
 */
package com.pridania.timehours

import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CountDown : Fragment() {

    /**
     * These mirror the saved strings. save1 writes currentDate1, datefirst, dateend and dayED, so
     * they must be set before it is called.
     */
    var currentDate1 = ""
    var dateend = ""
    var diff1 = 0L
    var datefirst = ""
    /**
     * Starts at 2, the same default used when reading d4_sv. The start dialog sets it to 0,
     * restart sets it back to 2, and saveD1 persists it.
     */
    var mdif1 = 2
    var dayED = ""
    /**
     * Takes the saved cur4_sv string once a countdown is found. Inside onCreateView, a local with
     * the same name shadows it.
     */
    var mcur = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val rootView = inflater.inflate(R.layout.fragment_count_down, container, false)

        // Today's date goes into a TextView of the host activity, not this fragment's view, so the
        // activity layout must contain date_txt.
        Calendar.getInstance().time.also {
            SimpleDateFormat("dd - MM - yyyy", Locale.getDefault()).format(it).also { date ->
                requireActivity().findViewById<TextView>(R.id.date_txt).setText(date)
            }
        }

        val mednt = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            ?.getString("ed4_sv", "")

        // Restores the free text saved by the watcher below. An empty saved value leaves the
        // layout's text as it is.
        if (mednt != "") {
            rootView.findViewById<EditText>(R.id.medit).setText(mednt)
        }

        val shr1 = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        val mcur = shr1?.getString("cur4_sv", "")
        val mfir = shr1?.getString("fir4_sv", "")
        val mend = shr1?.getString("end4_sv", "")
        val mday = shr1?.getString("numDay4_sv", "")

        // A non-empty cur4_sv means save1 ran after a start and not since a restart, so the
        // running layout is shown.
        if(mcur != "") {
            rootView.findViewById<LinearLayout>(R.id.LinDays).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.leftDays).visibility = View.VISIBLE
            rootView.findViewById<Button>(R.id.start_btn).visibility = View.GONE

            rootView.findViewById<LinearLayout>(R.id.LinTop3).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.LinTop4).visibility = View.VISIBLE
            rootView.findViewById<Button>(R.id.reStart_btn).visibility = View.VISIBLE

            this.mcur = mcur!!
            // Today is formatted and then parsed back, which drops the time of day. Both dates are
            // then midnights, and diff1 is a whole number of days in milliseconds.
            SimpleDateFormat("dd - MM - yyyy").also { sdf ->
                sdf.format(Calendar.getInstance().time).also {
                    this.currentDate1 = it
                }
            }
            dateend = mend!!
            val date = SimpleDateFormat("dd - MM - yyyy").parse(currentDate1)
            diff1 = SimpleDateFormat("dd - MM - yyyy").parse(dateend).time - date.time
            // The hours are rounded to whole days, so a day of 23 or 25 hours at a clock change
            // still counts as one: an end date 10 days after today gives 240 hours, so 10 days.
            val daysSet = Math.round((diff1 / (1000 * 60 * 60)) / 24.0)
            // An end date already past gives a negative count, and the else branch shows 0
            // instead.
            if (daysSet > -1){
                rootView.findViewById<TextView>(R.id.daysNum_txt).setText(daysSet.toString())
                // numDay4_sv holds the count chosen at start, so it becomes the ring's max and
                // prog is the days gone. Started with 7 and 5 left gives prog 2, which takes the
                // singular string because 2 is outside 3..10.
                if (mday != "") {
                    rootView.findViewById<ProgressBar>(R.id.circleProg).max =
                        mday.toString().toInt()
                    val prog = mday.toString().toInt() -
                            rootView.findViewById<TextView>(R.id.daysNum_txt).text.toString()
                                .toInt()
                    if (prog in 3..10) {
                        rootView.findViewById<TextView>(R.id.before_txt)
                            .setText(getString(R.string.beforeT) + prog + getString(R.string.days))
                    } else {
                        rootView.findViewById<TextView>(R.id.before_txt)
                            .setText(getString(R.string.beforeT) + prog + getString(R.string.day))
                    }
                }

                // The progress is the days left, so the ring shrinks from full toward empty as
                // days pass. If numDay4_sv is empty, the max stays as the layout sets it.
                rootView.findViewById<ProgressBar>(R.id.circleProg)
                    .setProgress(rootView.findViewById<TextView>(R.id.daysNum_txt).text.toString().toInt())

                // Only counts from 3 to 10 switch days_txt to the plural string. Other counts keep
                // the layout's text.
                if (rootView.findViewById<TextView>(R.id.daysNum_txt).text.toString()
                        .toInt() in 3..10
                ) {
                    rootView.findViewById<TextView>(R.id.days_txt).setText(getString(R.string.days))
                }
            }
            else{
                rootView.findViewById<TextView>(R.id.daysNum_txt).setText("0")
            }
            rootView.findViewById<LinearLayout>(R.id.LinDays).visibility = View.VISIBLE
        }
        else{
            rootView.findViewById<LinearLayout>(R.id.LinTop3).visibility = View.INVISIBLE
            rootView.findViewById<LinearLayout>(R.id.LinTop4).visibility = View.INVISIBLE
        }

        // The first and end dates are shown whenever fir4_sv is non-empty, whatever cur4_sv holds.
        if(mfir!= ""){
            this.datefirst = mfir!!
            this.dateend = mend!!
            rootView.findViewById<TextView>(R.id.datefirst_txt).setText(this.datefirst)
            rootView.findViewById<TextView>(R.id.dateEnd_txt).setText(this.dateend)
        }
        else{
            rootView.findViewById<LinearLayout>(R.id.LinTop3).visibility = View.INVISIBLE
            rootView.findViewById<LinearLayout>(R.id.LinTop4).visibility = View.INVISIBLE
        }

        val mainT4 = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            ?.getString("mainT4_sv", "")
        // This runs after the branch above, so a set mainT4_sv shows the start button even where a
        // running countdown had hidden it.
        if (mainT4 != "") {
            rootView.findViewById<Button>(R.id.start_btn).visibility = View.VISIBLE
        }

        val shareD1 = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        val mD1 = shareD1?.getInt("d4_sv", 2)

        // Both the default 2 and a stored 2 leave mdif1 at its initial value.
        if(mD1 != 2) {
            if (mD1 != null) {
                mdif1 = mD1
            }
        }

        rootView.findViewById<EditText>(R.id.medit)
            .addTextChangedListener(object : TextWatcher {
            // Each change writes the whole field to ed4_sv. apply saves in the background, so
            // typing is not blocked by disk writes.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val shr =
                    PreferenceManager.getDefaultSharedPreferences(requireActivity())?.edit()
                shr?.putString(
                    "ed4_sv",
                    rootView.findViewById<EditText>(R.id.medit).text.toString()
                )
                shr?.apply()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })


        rootView.findViewById<Button>(R.id.start_btn).setOnClickListener {
            val edDialog = LayoutInflater.from(requireActivity()).inflate(R.layout.ed_sel, null)
            val edsel = AlertDialog.Builder(requireActivity())
            edsel.setView(edDialog)
            edsel.setPositiveButton(getString(R.string.ok)) { _, _ ->
                // Anything but a whole number in the dialog field starts nothing.
                val ted = edDialog.findViewById<EditText>(R.id.select_ed).text.toString()
                    .toIntOrNull() ?: return@setPositiveButton
                rootView.findViewById<LinearLayout>(R.id.LinDays)
                    .setVisibility(View.VISIBLE)
                rootView.findViewById<TextView>(R.id.leftDays)
                    .setVisibility(View.VISIBLE)
                rootView.findViewById<TextView>(R.id.before_txt)
                    .setText(getString(R.string.beforezeroD))
                rootView.findViewById<TextView>(R.id.daysNum_txt).setText(ted.toString())

                // The plural string is used for 3 to 10 days. The view is reached through the
                // fragment's view, which is rootView once onCreateView has returned.
                if (ted in 3..10) {
                    view?.findViewById<TextView>(R.id.days_txt)
                        ?.setText(getString(R.string.days))
                }
                // The chosen count is stored by save1 as numDay4_sv, which later sets the ring's
                // max.
                dayED = ted.toString()
                val sdf = SimpleDateFormat("dd - MM - yyyy")
                val currentDate = sdf.format(Calendar.getInstance().time)
                currentDate1 = currentDate
                rootView.findViewById<TextView>(R.id.datefirst_txt)
                    .setText(currentDate1)
                datefirst =
                    rootView.findViewById<TextView>(R.id.datefirst_txt).text.toString()

                // A new countdown shows a full ring. On the next creation, max becomes the count
                // and progress becomes the days left, which is also full on the first day.
                rootView.findViewById<ProgressBar>(R.id.circleProg).max = 100
                rootView.findViewById<ProgressBar>(R.id.circleProg).setProgress(100)

                // The end is today's date moved on by the days given, counted in calendar days so
                // that a clock change on the way does not shift it.
                val endTime =
                    Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, ted) }.time
                val endDate = SimpleDateFormat("dd - MM - yyyy").format(endTime)
                rootView.findViewById<LinearLayout>(R.id.LinDays)
                    .setVisibility(View.VISIBLE)
                rootView.findViewById<TextView>(R.id.dateEnd_txt).setText(endDate)
                dateend =
                    rootView.findViewById<TextView>(R.id.dateEnd_txt).text.toString()
                // save1 must run after currentDate1, datefirst, dateend and dayED are set above,
                // since it writes exactly those fields.
                save1()

                rootView.findViewById<LinearLayout>(R.id.LinTop3).setVisibility(View.VISIBLE)
                rootView.findViewById<LinearLayout>(R.id.LinTop4).setVisibility(View.VISIBLE)
                rootView.findViewById<Button>(R.id.start_btn).setVisibility(View.GONE)
                rootView.findViewById<Button>(R.id.reStart_btn)
                    .setVisibility(View.VISIBLE)
                rootView.findViewById<Button>(R.id.addNote_btn)
                    .setVisibility(View.VISIBLE)

                // 0 marks a running countdown, and saveD1 stores it as d4_sv.
                mdif1 = 0

                saveD1()
            }

            val edShow = edsel.create()
            edShow.show()
        }


        rootView.findViewById<Button>(R.id.addNote_btn).setOnClickListener {
            val note_dialog = LayoutInflater.from(requireActivity()).inflate(R.layout.add_note, null)

            val addNote = AlertDialog.Builder(requireActivity())
            addNote.setView(note_dialog)
            val addNoteShow = addNote.create()
            addNoteShow.show()

            // The last saved note is loaded into the dialog's field after the dialog is shown.
            val sharedP_Note = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            val saveNote = sharedP_Note?.getString("nt4_sv", "")
            if (saveNote != "") {
                note_dialog.findViewById<EditText>(R.id.addNote_ed).setText(saveNote)
            }

            // Only this button overwrites nt4_sv and closes the dialog. Closing it any other way
            // keeps the previously saved note.
            note_dialog.findViewById<Button>(R.id.saveNote_btn).setOnClickListener {
                val share2 = PreferenceManager.getDefaultSharedPreferences(requireActivity())?.edit()
                share2?.putString(
                    "nt4_sv",
                    note_dialog.findViewById<EditText>(R.id.addNote_ed).text.toString()
                )
                share2?.apply()
                addNoteShow.dismiss()
            }

        }

        //button restart
        rootView.findViewById<Button>(R.id.reStart_btn).setOnClickListener {

            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(getString(R.string.warn))
            builder.setMessage(getString(R.string.will_restart))
            builder.setPositiveButton(getString(R.string.ok)) { _, _ ->

                view?.findViewById<TextView>(R.id.leftDays)?.setVisibility(View.INVISIBLE)
                view?.findViewById<LinearLayout>(R.id.LinTop3)?.setVisibility(View.INVISIBLE)
                view?.findViewById<LinearLayout>(R.id.LinTop4)?.setVisibility(View.INVISIBLE)
                // Clearing these and calling save1 empties cur4_sv, end4_sv and numDay4_sv, so the
                // next creation takes the not-started branch.
                this.currentDate1 = ""
                this.dateend = ""
                this.dayED = ""
                rootView.findViewById<TextView>(R.id.datefirst_txt).setText("")
                rootView.findViewById<ProgressBar>(R.id.circleProg).max = 100
                rootView.findViewById<ProgressBar>(R.id.circleProg).setProgress(0)
                rootView.findViewById<Button>(R.id.start_btn).setText(getString(R.string.start))
                save1()

                mdif1 = 2
                saveD1()
                rootView.findViewById<LinearLayout>(R.id.LinTop3).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.LinDays).visibility = View.GONE
                rootView.findViewById<Button>(R.id.start_btn).visibility = View.VISIBLE
                rootView.findViewById<Button>(R.id.reStart_btn).visibility = View.GONE
                rootView.findViewById<Button>(R.id.addNote_btn).visibility = View.GONE
            }

            // Cancel has no action and only closes the dialog, leaving the countdown and its saved
            // keys as they are.
            builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> }

            val alertDialog = builder.create()
            alertDialog.show()
        }

        return rootView
    }

    /**
     * Writes the four countdown strings together in one edit. onCreateView reads them back to
     * decide whether a countdown is running and how many days remain.
     */
    fun save1(){
        val shr3 = PreferenceManager.getDefaultSharedPreferences(requireActivity())?.edit()
        shr3?.putString("cur4_sv", this.currentDate1)
        shr3?.putString("fir4_sv", this.datefirst)
        shr3?.putString("end4_sv", dateend)
        shr3?.putString("numDay4_sv", this.dayED)

        shr3?.apply()
    }
    /**
     * Persists mdif1 under d4_sv. onCreateView reads it back with a default of 2.
     */
    fun saveD1(){
        val shr3 = PreferenceManager.getDefaultSharedPreferences(requireActivity())?.edit()
        shr3?.putInt("d4_sv", this.mdif1)
        shr3?.apply()
    }
}
