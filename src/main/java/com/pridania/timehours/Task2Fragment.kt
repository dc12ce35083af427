/*
 * Tracks time spent on a task as a resumable stopwatch whose state survives recreation through the
 * default SharedPreferences. The start button stamps the current time as a formatted string and
 * sets mdif2 to 0. While mdif2 is 0, each text change of the TextClock reparses that stamp and
 * shows the elapsed days, hours, minutes and seconds. Stop folds the latest elapsed value into the
 * running total dff2, shows it as a summary and sets mdif2 to 1; restart, after confirmation,
 * clears everything and sets mdif2 to 2. onCreateView restores the saved keys before wiring the
 * listeners, and each save method writes one group of fields back.
 */
package com.pridania.timehours

import android.app.AlertDialog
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
import android.widget.TextClock
import android.widget.TextView

import androidx.fragment.app.Fragment

import java.text.SimpleDateFormat
import java.util.Calendar

class Task2Fragment : Fragment() {

    /**
     * Run state persisted under "d2_sv": 0 while running, 1 after stop, 2 when never started or
     * reset. Only 0 is tested, to gate the per-tick update.
     */
    var mdif2 = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_task2, container, false)

        // Restores each saved key; an empty string (or 0 / 2 for the numeric keys) is treated as
        // "not saved" and leaves the defaults in place.
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        // Заполнение полей (restore)
        if (!sharedPrefs.getString("cur2_sv","").equals(""))
        {
            // Start stamp of the current run, in the same "dd - MM - yyyy hh:mm:ss a" form that
            // the tick handler parses.
            mcur2 = sharedPrefs.getString("cur2_sv","").toString()
            rootView.findViewById<TextView>(R.id.stoday2_txt).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.stodayF2_txt).visibility=View.VISIBLE
            rootView.findViewById<Button>(R.id.reStart2_btn).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.dateStart2_txt).text=mcur2
            if(rootView.findViewById<TextView>(R.id.dateStart2_txt).text.isNotEmpty())
            {
                rootView.findViewById<LinearLayout>(R.id.LinTop22).visibility=View.VISIBLE
            }
        }
        if (!sharedPrefs.getString("fir2_sv","").equals(""))
        {
            datefirst2 = sharedPrefs.getString("fir2_sv","").toString()
            rootView.findViewById<TextView>(R.id.datefirst2_txt).text=(datefirst2)
            rootView.findViewById<LinearLayout>(R.id.LinTop32).visibility=View.VISIBLE
        }
        // Заполнение полей (restore)
        if (!sharedPrefs.getString("ed2_sv","").equals(""))
        {
            rootView.findViewById<EditText>(R.id.medit2).setText(sharedPrefs.getString("ed2_sv",""))
        }

        // Accumulated milliseconds from earlier runs; 0 means nothing has been stopped since the
        // last reset, so the field keeps its initial 0.
        if (!sharedPrefs.getLong("dff2_sv",0).equals(0L))
        {
            dff2 = sharedPrefs.getLong("dff2_sv",0)
        }
        if (!sharedPrefs.getInt("d2_sv",2).equals(2))
        {
            mdif2 = sharedPrefs.getInt("d2_sv",2)
        }
        // A saved summary means at least one stop has happened, so the total is shown and the
        // start button reads as "continue".
        if (!sharedPrefs.getString("mainT2_sv","").equals(""))
        {
            rootView.findViewById<LinearLayout>(R.id.LinMainT2).visibility=View.VISIBLE
            val t = rootView.findViewById<TextView>(R.id.timeMain2_txt)
            t.text=sharedPrefs.getString("mainT2_sv","")
            rootView.findViewById<Button>(R.id.start2_btn).text = getString(R.string.cont_btn)
            rootView.findViewById<TextView>(R.id.timeAll2_txt).visibility=View.VISIBLE
        }
        // Nothing above changes timeLast2_txt, so this uses its visibility as inflated from the
        // layout and overrides the LinTop22/LinTop32 visibility set during the restore.
        if (rootView.findViewById<TextView>(R.id.timeLast2_txt).visibility == View.VISIBLE)
            {rootView.findViewById<LinearLayout>(R.id.LinTop22).visibility=View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.LinTop32).visibility=View.VISIBLE
            }
        else
            {rootView.findViewById<LinearLayout>(R.id.LinTop22).visibility=View.GONE
            rootView.findViewById<LinearLayout>(R.id.LinTop32).visibility=View.GONE
            }

        //Ассинхронное сохранение текста в EditText
        rootView.findViewById<EditText>(R.id.medit2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Writes on every keystroke, so the note survives without a separate save step;
                // apply() updates the in-memory preferences at once and writes to disk later.
                PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("ed2_sv", rootView.findViewById<EditText>(R.id.medit2).text.toString()).apply()
            }
            override fun afterTextChanged(s: Editable) {}
        })

        //При нажатии СТАРТ начало отсчета
        rootView.findViewById<TextClock>(R.id.txtC).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (mdif2==0)
                {  rootView.findViewById<Button>(R.id.start2_btn).visibility=View.GONE
                    rootView.findViewById<Button>(R.id.stop2_btn).visibility=View.VISIBLE
                    rootView.findViewById<TextView>(R.id.timeLast2_txt).visibility=View.VISIBLE
                    rootView.findViewById<TextView>(R.id.stoday2_txt).visibility=View.VISIBLE
                    rootView.findViewById<TextView>(R.id.stodayF2_txt).visibility=View.VISIBLE
                    // The button text is "continue" only after a stop or a restored summary, so
                    // the start-date row is shown only for resumed runs.
                    if (rootView.findViewById<Button>(R.id.start2_btn).text.equals(getText(R.string.cont_btn)))
                    {rootView.findViewById<LinearLayout>(R.id.LinTop22).visibility=View.VISIBLE}
                    rootView.findViewById<LinearLayout>(R.id.LinTop32).visibility=View.VISIBLE

                    // Rereads the stamp that save2 stored at start; apply() has already updated
                    // the in-memory value, so the next tick sees it.
                    if (!sharedPrefs.getString("cur2_sv","").equals(""))
                    {mcur2=sharedPrefs.getString("cur2_sv","").toString()}

                    val currentTime1 = Calendar.getInstance().getTime()
                    // Uses a 12-hour clock with an AM/PM marker and whole seconds, so diff2 is
                    // always a multiple of 1000 ms; format and parse use the same pattern so the
                    // stamp round-trips.
                    val simpleDateFormat = SimpleDateFormat("dd - MM - yyyy hh:mm:ss a")
                    currentDate2 = simpleDateFormat.format(currentTime1)

                    if (mcur2!="")
                    {
                        val date1 = simpleDateFormat.parse(mcur2)
                        val date2= simpleDateFormat.parse(currentDate2)
                        // Elapsed ms of this run only; earlier runs live in dff2. Example:
                        // 93,784,000 ms gives days 1, hours 2, minutes 3, seconds 4, shown as "1 :
                        // 2 : 3 : 4".
                        diff2 = date2.time - date1.time
                        val minutes2 = (diff2 / (1000 * 60)) % 60
                        val hours2 = (diff2 / (1000 * 60 * 60)) % 24
                        val days2 = (diff2 / (1000 * 60 * 60) / 24)
                        val second2 = (diff2 / 1000) % 60
                        rootView.findViewById<TextView>(R.id.timeLast2_txt).text = ("" + days2 + " : "+hours2 + " : "+minutes2 + " : "+ second2)
                    }
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })

        //Нажатие кнопки start2
        rootView.findViewById<Button>(R.id.start2_btn).setOnClickListener {
            val currentTime = Calendar.getInstance().getTime()
            val simpleDateFormat = SimpleDateFormat("dd - MM - yyyy hh:mm:ss a")
            currentDate2 = simpleDateFormat.format(currentTime)
            // Placeholder until the first tick replaces it with the computed elapsed time.
            rootView.findViewById<TextView>(R.id.timeLast2_txt).text="0 : 0 : 0 : 0"
            rootView.findViewById<TextView>(R.id.timeLast2_txt).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.stoday2_txt).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.stodayF2_txt).visibility=View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.LinTop32).visibility=View.VISIBLE
            rootView.findViewById<Button>(R.id.reStart2_btn).visibility=View.VISIBLE
            rootView.findViewById<Button>(R.id.stop2_btn).visibility=View.VISIBLE
            rootView.findViewById<Button>(R.id.start2_btn).visibility=View.GONE
            // Switching to 0 is what lets the TextClock listener start updating the elapsed
            // display.
            mdif2=0
            // The hidden start button still carries its old text, which tells a resumed run
            // ("continue") from the first start.
            if (rootView.findViewById<Button>(R.id.start2_btn).text.equals(getText(R.string.cont_btn)))
            {
                rootView.findViewById<LinearLayout>(R.id.LinTop22).visibility=View.VISIBLE
                rootView.findViewById<TextView>(R.id.dateStart2_txt).text = currentDate2
            }
            // The first-start date is set only once; later starts keep it until a restart clears
            // the field.
            if (rootView.findViewById<TextView>(R.id.datefirst2_txt).text.equals(""))
            {rootView.findViewById<TextView>(R.id.datefirst2_txt).text = currentDate2}

            datefirst2 = rootView.findViewById<TextView>(R.id.datefirst2_txt).text.toString()
            // Persists the new run stamp and first date, then the running state, so a recreated
            // fragment resumes counting from the same stamp.
            save2()
            saveD2()
        }

        // Кнока STOP
        rootView.findViewById<Button>(R.id.stop2_btn).setOnClickListener {
            rootView.findViewById<LinearLayout>(R.id.LinMainT2).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.timeLast2_txt).visibility=View.GONE
            // diff2 is 0 if no tick happened since start or stop was already pressed; the total is
            // then left unchanged.
            if(diff2!=0L)
            {
                dff2=dff2+diff2
                saveDiff2()
                // minutes is the remainder within the hour and hours the whole hours, not capped
                // at 24.
                var minutes=((dff2)/(60*1000))%60
                var hours=((dff2)/(1000*60*60))
                // Summary format: under 1 hour shows minutes; 1 to 23 hours shows hours and
                // minutes; 24 to 719 hours shows hours only; 720 hours or more shows whole days.
                // Example: 5,400,000 ms gives hours 1 and minutes 30, so hours and minutes; 800
                // hours shows 33 days.
                if (hours==0L)
                {rootView.findViewById<TextView>(R.id.timeMain2_txt).text = (minutes.toString()+ getString(R.string.min))}
                else
                    if (hours>=24L && hours<24L*30L)
                    {rootView.findViewById<TextView>(R.id.timeMain2_txt).text = (hours.toString()+ getString(R.string.hour))}
                else
                    if (hours>=24L*30L)
                    {rootView.findViewById<TextView>(R.id.timeMain2_txt).text = ((hours/24).toString()+ getText(R.string.day))}
                else
                {rootView.findViewById<TextView>(R.id.timeMain2_txt).text = ((hours).toString()+ getString(R.string.hour)+ getString(R.string.and)+(minutes).toString() + getString(R.string.min)) }
                // Clearing diff2 keeps a second stop press from adding the same run twice.
                diff2=0L
            }
            mdif2=1
            // The displayed summary is kept as text and saved under "mainT2_sv", so restoring
            // reuses it without recomputing.
            timeMain2 = rootView.findViewById<TextView>(R.id.timeMain2_txt).text.toString()
            rootView.findViewById<TextView>(R.id.timeAll2_txt).visibility=View.VISIBLE
            rootView.findViewById<TextView>(R.id.timeLast2_txt).text=getString(R.string.min0)
            rootView.findViewById<Button>(R.id.start2_btn).visibility=View.VISIBLE
            rootView.findViewById<Button>(R.id.stop2_btn).visibility=View.GONE
            rootView.findViewById<Button>(R.id.start2_btn).text = getString(R.string.cont_btn)
            saveD2()
            saveMainTime2()
        }


        rootView.findViewById<Button>(R.id.reStart2_btn).setOnClickListener {

            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(getString(R.string.warn))
            builder.setMessage(getString(R.string.will_restart))
            // Resets the saved total, stamps and summary, and returns the run state to 2 so ticks
            // stop updating.
            builder.setPositiveButton(getString(R.string.ok)) {
                    dialog, which ->
                dff2=0
                saveDiff2()
                rootView.findViewById<TextView>(R.id.timeLast2_txt).text=""
                timeMain2=""
                currentDate2=""
                rootView.findViewById<TextView>(R.id.datefirst2_txt).text=""
                datefirst2=""
                rootView.findViewById<Button>(R.id.start2_btn).text=getString(R.string.start)
                // save2 now stores empty strings, so the next onCreateView skips restoring the run
                // and first-start dates.
                save2()
                mdif2=2
                saveD2()
                // timeLast2_txt was cleared above, so this saves an empty summary and the restore
                // leaves the total hidden.
                timeMain2=rootView.findViewById<TextView>(R.id.timeLast2_txt).text.toString()
                saveMainTime2()
                rootView.findViewById<LinearLayout>(R.id.LinTop22).visibility=View.GONE
                rootView.findViewById<LinearLayout>(R.id.LinTop32).visibility=View.GONE
                rootView.findViewById<TextView>(R.id.timeLast2_txt).visibility=View.GONE
                rootView.findViewById<LinearLayout>(R.id.LinMainT2).visibility=View.GONE
                rootView.findViewById<Button>(R.id.stop2_btn).visibility=View.GONE
                rootView.findViewById<Button>(R.id.start2_btn).visibility=View.VISIBLE
                rootView.findViewById<Button>(R.id.reStart2_btn).visibility=View.GONE
            }
            // Cancel has no action; the dialog just closes and all state is kept.
            builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> }

            builder.create().show()
        }

        return rootView
    }
    /** Save settings **/
    fun save2()
    {
        // Persists the current run stamp and the first-start date together.
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("cur2_sv", currentDate2).putString("fir2_sv", datefirst2).apply()
    }
    fun saveDiff2()
    {
        // Persists the accumulated ms total.
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putLong("dff2_sv", dff2).apply()
    }
    fun saveMainTime2()
    {
        // Persists the formatted total text.
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("mainT2_sv", timeMain2).apply()
    }
    fun saveD2()
    {
        // Persists the run state read back into mdif2 on restore.
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putInt("d2_sv", mdif2).apply()
    }


    /**
     * Formatted start of the current run; cleared by restart.
     */
    var currentDate2 : String = ""
    /**
     * Sum of all stopped runs in ms since the last reset.
     */
    var dff2  : Long = 0
    /**
     * Elapsed ms of the current run as of the latest tick; reset to 0 after each stop.
     */
    var diff2  : Long = 0
    /**
     * Formatted time of the first start since the last reset.
     */
    var datefirst2 = ""
    /**
     * Text of the total summary as last shown.
     */
    var timeMain2 = ""
    /**
     * Start stamp used by the tick handler to compute diff2; an empty value skips the calculation.
     */
    var mcur2 = ""

}
