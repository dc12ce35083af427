/*
 * Counts the days since a start date that the user sets, and keeps that date, a free note, two
 * counters and two note texts in the default SharedPreferences. onCreateView restores the stored
 * values and recomputes the day count from the saved date against today. It then wires the
 * buttons. The start button opens nested dialogs that set the start date from a calendar, from a
 * typed date, from a typed day count, or as today. The note button edits the counters and notes,
 * and the restart button clears the date. The listeners and the save functions share the mutable
 * fields. Each save function writes whatever its field holds at the moment it is called.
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
import android.widget.CalendarView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Each listener below captures the inflated view and the fields of this fragment. Whenever a
 * listener persists state, it assigns the field first and then calls the matching save function.
 */
class Task3Fragment : Fragment() {
    /**
     * Milliseconds between the two dates parsed in the most recent day computation. Every path
     * that computes a count overwrites it.
     */
    var diff1:Long=0
    /**
     * Holds today's formatted date while a count is computed. The calendar and typed-date paths
     * then overwrite it with the chosen start date, and restart empties it.
     */
    var currentDate1:String=""
    /**
     * Start date text in the "dd - MM - yyyy" layout, persisted by save1 under "fir3_sv". It is
     * always read back from datefirst_txt, so the saved text equals the shown text.
     */
    var datefirst:String=""
    /**
     * Persisted by saveD1 under "d3_sv". It starts at 2, becomes 0 on every press of the start
     * button, and returns to 2 on restart.
     */
    var mdif1=2
    /**
     * Counter values kept as text, persisted by saveDO and saveDY under "mO_sv" and "mY_sv".
     */
    var mOnum:String=""
    var mYnum:String=""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view=inflater.inflate(R.layout.fragment_task3, container, false)


        // The free note is restored only when a non-empty value is stored. The watcher at 93
        // rewrites it on every change.
        val medit=PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("ed3_sv","")
        if (medit!=""){
            view.findViewById<EditText>(R.id.medit).setText(medit)
        }

        // A non-empty "fir3_sv" means counting has started. In that case the start button is
        // hidden and the restart and note buttons are shown.
        val firs3=PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("fir3_sv","")
        if (firs3!=""){
            view.findViewById<Button>(R.id.start_btn).visibility=View.GONE
            view.findViewById<Button>(R.id.reStart_btn).visibility=View.VISIBLE
            view.findViewById<Button>(R.id.addNote_btn).visibility=View.VISIBLE
            datefirst=firs3.toString()
            val calendar = Calendar.getInstance()
            var mdate = calendar.time
            val datePattern = "dd - MM - yyyy"
            val simpleDateFormat = SimpleDateFormat(datePattern)
            // Today is formatted and then parsed back, so it lands at midnight just like the
            // stored date, and the difference holds whole days.
            currentDate1 = simpleDateFormat.format(mdate)
            val firstDate: Date = simpleDateFormat.parse(datefirst)
            val secondDate: Date = simpleDateFormat.parse(currentDate1)
            diff1 = secondDate.time - firstDate.time
            // The gap is divided first into whole hours, then rounded to days, so a day of 23 or
            // 25 hours at a clock change counts as one. Both dates are parsed from a day-only
            // pattern, so each sits at midnight.
            val diffdays = Math.round(diff1 / (60 * 60 * 1000) / 24.0)
            // Counts below 6 are shown as they are, and counts of 6 or more are shown plus one.
            // For example, a gap of 4 shows 4 and a gap of 6 shows 7.
            if (diffdays<6){
                view.findViewById<TextView>(R.id.daysNum_txt).setText(diffdays.toString())
            }else{
                view.findViewById<TextView>(R.id.daysNum_txt).setText((diffdays+1).toString())
            }

            // The number is read back from the label, so n already includes any plus one added
            // above.
            val n=Integer.parseInt(view.findViewById<TextView>(R.id.daysNum_txt).text.toString())

            // The plural string is used for 3 to 10 inclusive and the singular one otherwise. For
            // example, 7 gets the plural, while 2 and 11 get the singular.
            if (3<=n && n<=10 && Integer.parseInt(view.findViewById<TextView>(R.id.daysNum_txt).text.toString())!=0){
                view.findViewById<TextView>(R.id.days_txt).setText(getString(R.string.days))
            }else{
                view.findViewById<TextView>(R.id.days_txt).setText(getString(R.string.day))
            }
            view.findViewById<LinearLayout>(R.id.LinDays).visibility=View.VISIBLE
            view.findViewById<TextView>(R.id.stodayF_txt).visibility=View.VISIBLE
        }

        // Repeats the test at 46. It fills the date label and shows the top row whenever a start
        // date is stored.
        if (firs3!=""){
            datefirst=firs3.toString()

            view.findViewById<TextView>(R.id.datefirst_txt).setText(datefirst)
            view.findViewById<LinearLayout>(R.id.LinTop3).visibility=View.VISIBLE
        }

        // "d3_sv" defaults to 2. Because mdif1 also starts at 2, copying the value only when it
        // differs still leaves mdif1 equal to the stored value.
        val mdif=PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("d3_sv",2)

        if (mdif!=2){
            mdif1=mdif
        }

        view.findViewById<EditText>(R.id.medit).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Saves on every keystroke, reading the EditText again rather than s. apply writes in
            // the background, so no explicit save is needed when the fragment closes.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().
                putString("ed3_sv",view.findViewById<EditText>(R.id.medit).text.toString()).apply()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Shows a three-way dialog. The positive choice leads to a second dialog that offers a
        // calendar or typed fields, the negative choice asks for a day count, and the neutral
        // choice starts from today.
        view.findViewById<Button>(R.id.start_btn).setOnClickListener{
            val mBuilder=AlertDialog.Builder(requireActivity())
            mBuilder.setMessage(getString(R.string.didCh))
            mBuilder.setPositiveButton(getString(R.string.chDate)) { _, _ ->

                val mBuilder2=AlertDialog.Builder(requireActivity())
                mBuilder2.setMessage(getString(R.string.didChorR))
                mBuilder2.setPositiveButton(getString(R.string.chDate2)) { _, _ ->

                    val mDialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.ch_date, null)
                    val mBuilder = AlertDialog.Builder(requireActivity())
                        .setView(mDialogView)

                    val calendar = Calendar.getInstance()
                    var mdate = calendar.time
                    val datePattern = "dd - MM - yyyy"
                    val simpleDateFormat = SimpleDateFormat(datePattern)
                    val currentDate = simpleDateFormat.format(mdate)
                    val todayDate: Date = simpleDateFormat.parse(currentDate)

                    // The calendar's maximum is today at midnight, so no future day can be picked
                    // and the gap computed below cannot be negative.
                    mDialogView.findViewById<CalendarView>(R.id.calender).maxDate= todayDate.time

                    // The OK button does no work of its own. The day change listener at 136
                    // recomputes and saves on every tap, so the last day tapped before closing
                    // becomes the stored start.
                    mBuilder.setPositiveButton(getString(R.string.ok)) { _, _ ->

                    }
                    mBuilder.show()
                    mDialogView.findViewById<CalendarView>(R.id.calender).setOnDateChangeListener { _, year, month, dayOfMonth ->
                        val mselect = "$dayOfMonth - ${month+1} - $year"

                        val calendar2 = Calendar.getInstance()
                        var todaydate = calendar2.time
                        val datePattern2 = "dd - MM - yyyy"
                        val simpleDateFormat2 = SimpleDateFormat(datePattern2)
                        currentDate1 = simpleDateFormat2.format(todaydate)
                        val firstDate2: Date = simpleDateFormat2.parse(mselect)
                        val secondDate2: Date = simpleDateFormat2.parse(currentDate1)
                        // The count is rounded from whole hours divided by 24.0, as at startup, so
                        // the count shown here matches the one recomputed on the next launch.
                        diff1 = secondDate2.time - firstDate2.time
                        val diffdays2 = Math.round(diff1 / (60 * 60 * 1000) / 24.0)

                        // Uses the same plus-one rule for 6 or more as the startup path.
                        if (diffdays2<6){
                            view.findViewById<TextView>(R.id.daysNum_txt).setText(diffdays2.toString())
                        }else{
                            view.findViewById<TextView>(R.id.daysNum_txt).setText((diffdays2+1).toString())
                        }

                        val n2=Integer.parseInt(view.findViewById<TextView>(R.id.daysNum_txt).text.toString())

                        if (3<=n2 && n2<=10){
                            view.findViewById<TextView>(R.id.days_txt).setText(getString(R.string.days))
                        }else{
                            view.findViewById<TextView>(R.id.days_txt).setText(getString(R.string.day))
                        }
                        view.findViewById<LinearLayout>(R.id.LinDays).visibility=View.VISIBLE


                        // The label is set first, and datefirst is then read from it before save1
                        // runs. save1 stores the field, so reversing these two steps would save
                        // the previous date.
                        view.findViewById<TextView>(R.id.datefirst_txt).setText(mselect)
                        currentDate1=mselect
                        datefirst=view.findViewById<TextView>(R.id.datefirst_txt).text.toString()
                        save1()
                        view.findViewById<TextView>(R.id.stodayF_txt).visibility=View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.LinTop3).visibility=View.VISIBLE
                        view.findViewById<Button>(R.id.start_btn).visibility=View.GONE
                        view.findViewById<Button>(R.id.reStart_btn).visibility=View.VISIBLE
                        view.findViewById<Button>(R.id.addNote_btn).visibility=View.VISIBLE

                    }

                }
                // The typed-date path. The day, month and year fields are joined into the same
                // layout the parser expects.
                mBuilder2.setNegativeButton(getString(R.string.writeD)) { _, _ ->
                    val mDialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.ch_date_ed, null)
                    val mBuilder = AlertDialog.Builder(requireActivity())
                        .setView(mDialogView)

                    mBuilder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                        val selectd = mDialogView.findViewById<EditText>(R.id.selectD_ed).text.toString()
                        val selectm=mDialogView.findViewById<EditText>(R.id.selectM_ed).text.toString()
                        val selecty=mDialogView.findViewById<EditText>(R.id.selectY_ed).text.toString()

                        // The separators match the "dd - MM - yyyy" pattern exactly. Any other
                        // spacing would make parse throw, which ends in the toast at 246.
                        val semidate="$selectd - $selectm - $selecty"

                        val calendarRec = Calendar.getInstance()
                        var todaydateRec = calendarRec.time
                        val datePatternRec = "dd - MM - yyyy"
                        val simpleDateFormatRec = SimpleDateFormat(datePatternRec)
                        currentDate1 = simpleDateFormatRec.format(todaydateRec)
                        // Non-numeric fields throw NumberFormatException, and a string that fails
                        // to parse throws ParseException. Both land in the catch at 245 and show
                        // the same toast.
                        try {
                            val selectL=Integer.parseInt(selectm)
                            val dateL=Integer.parseInt(selectd)
                            val yearL=Integer.parseInt(selecty)

                            // First coarse bounds: the day must be below 32, the month below 13,
                            // and the year above 1900. Anything else shows the toast at 242.
                            if (dateL<32 && selectL<13 && yearL>1900){
                                // Per-month limits. Months 4, 6, 9 and 11 allow days below 31, and
                                // the other eleven-day-plus months allow days below 32. February
                                // allows below 30 in a leap year and below 29 otherwise. A month
                                // that matches no group falls to the toast at 239.
                                if ((dateL<31 && (selectL==4 || selectL==6 || selectL==9 || selectL==11))||(
                                        dateL<32 && (selectL==1 || selectL==3 || selectL==5 || selectL==7 || selectL==8 || selectL==10 || selectL==12))||(dateL<(if (GregorianCalendar().isLeapYear(yearL)) 30 else 29) && selectL==2)) {
                                    val secondDateRec: Date = simpleDateFormatRec.parse(semidate)
                                    val firstDateRec: Date = simpleDateFormatRec.parse(currentDate1)
                                    // Only a date strictly before today is applied. A date equal
                                    // to today or later changes nothing and shows no message.
                                    if (firstDateRec.time>secondDateRec.time) {

                                        // Here firstDateRec is today, so the subtraction runs in
                                        // the opposite order from the other paths, which keeps
                                        // diff1 positive.
                                        diff1 = firstDateRec.time - secondDateRec.time
                                        val diffdaysRec = Math.round(diff1 / (60 * 60 * 1000) / 24.0)



                                        if (diffdaysRec < 6) {
                                            view.findViewById<TextView>(R.id.daysNum_txt).setText(diffdaysRec.toString())
                                        } else {
                                            view.findViewById<TextView>(R.id.daysNum_txt).setText((diffdaysRec + 1).toString())
                                        }

                                        val nRec = Integer.parseInt(view.findViewById<TextView>(R.id.daysNum_txt).text.toString())

                                        if (3 <= nRec && nRec <= 10) {
                                            view.findViewById<TextView>(R.id.days_txt).setText(getString(R.string.days))
                                        } else {
                                            view.findViewById<TextView>(R.id.days_txt).setText(getString(R.string.day))
                                        }
                                        view.findViewById<LinearLayout>(R.id.LinDays).visibility = View.VISIBLE


                                        // The typed text is stored as entered, so any padding in
                                        // it comes from the user.
                                        view.findViewById<TextView>(R.id.datefirst_txt).setText(semidate)
                                        currentDate1 = semidate
                                        datefirst = view.findViewById<TextView>(R.id.datefirst_txt).text.toString()
                                        save1()
                                        view.findViewById<TextView>(R.id.stodayF_txt).visibility = View.VISIBLE
                                        view.findViewById<LinearLayout>(R.id.LinTop3).visibility = View.VISIBLE
                                        view.findViewById<Button>(R.id.start_btn).visibility = View.GONE
                                        view.findViewById<Button>(R.id.reStart_btn).visibility = View.VISIBLE
                                        view.findViewById<Button>(R.id.addNote_btn).visibility = View.VISIBLE
                                    }
                                }else{
                                    Toast.makeText(requireActivity(),getString(R.string.entercorrectD),Toast.LENGTH_LONG).show()
                                }
                            }else{
                                Toast.makeText(requireActivity(),getString(R.string.entercorrectD),Toast.LENGTH_LONG).show()
                            }

                        }catch (e:Exception){
                            Toast.makeText(requireActivity(),getString(R.string.entercorrectD),Toast.LENGTH_LONG).show()
                        }

                    }
                    mBuilder.show()


                }
                mBuilder2.setNeutralButton(getString(R.string.cancel)) { _, _ ->

                }
                mBuilder2.show()

            }
            // The day-count path. It turns an entered number of days into a start date that lies
            // that many days back.
            mBuilder.setNegativeButton(getString(R.string.writeDay)) { _, _ ->
                val mDialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.ed_sel, null)
                val mBuilder = AlertDialog.Builder(requireActivity())
                    .setView(mDialogView)

                mBuilder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                    if (mDialogView.findViewById<EditText>(R.id.select_ed).text.length>0 && Integer.parseInt(mDialogView.findViewById<EditText>(R.id.select_ed).text.toString())!=0){
                        val seledays=Integer.parseInt(mDialogView.findViewById<EditText>(R.id.select_ed).text.toString())
                        // The entered number is shown as it is, without the plus one used by the
                        // date-based paths.
                        view.findViewById<TextView>(R.id.daysNum_txt).setText(seledays.toString())
                        if (3<=seledays && seledays<=10){
                            getView()?.findViewById<TextView>(R.id.days_txt)?.setText(getString(R.string.days))
                        }else{
                            getView()?.findViewById<TextView>(R.id.days_txt)?.setText(getString(R.string.day))
                        }

                        // hours to step back from today's midnight for the entered day count
                        var mresult=0
                        // For 2 to 5 days the step is 25 hours per extra day, otherwise 24. For
                        // example, 1 gives 24 hours, 2 gives 25, 3 gives 50, 5 gives 100 and 7
                        // gives 144.
                        if (1<=seledays && seledays<=5){
                            mresult = if (seledays!=1){
                                25 * (seledays - 1)
                            }else{
                                24 * seledays
                            }
                        }else{
                            mresult = 24 * (seledays - 1)
                        }

                        val calendar = Calendar.getInstance()
                        var mdate = calendar.time
                        val datePattern = "dd - MM - yyyy"
                        val simpleDateFormat = SimpleDateFormat(datePattern)
                        val currentDate = simpleDateFormat.format(mdate)
                        val todayDate: Date = simpleDateFormat.parse(currentDate)

                        // Hours become milliseconds at 3.6E6 per hour, so the result is a Double.
                        // SimpleDateFormat.format accepts any Number as epoch milliseconds. For 5
                        // entered days, 100 hours are taken off today's midnight, five calendar
                        // days back.
                        val newdate = todayDate.time - mresult * 3.6E6

                        // The stored date is chosen so that the next launch recomputes a matching
                        // count. For example, 3 steps back 50 hours to the date 3 days back, and 7
                        // steps back 144 hours to 6 days back, which launch then shows as 7.
                        val dateToStr = simpleDateFormat.format(newdate)
                        getView()?.findViewById<TextView>(R.id.datefirst_txt)?.setText(dateToStr)
                        currentDate1 = dateToStr
                        datefirst = view.findViewById<TextView>(R.id.datefirst_txt).text.toString()
                        view.findViewById<LinearLayout>(R.id.LinDays).visibility = View.VISIBLE
                        save1()
                        view.findViewById<TextView>(R.id.stodayF_txt).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.LinTop3).visibility = View.VISIBLE
                        view.findViewById<Button>(R.id.start_btn).visibility = View.GONE
                        view.findViewById<Button>(R.id.reStart_btn).visibility = View.VISIBLE
                        view.findViewById<Button>(R.id.addNote_btn).visibility = View.VISIBLE
                    }else{
                        Toast.makeText(requireActivity(),getString(R.string.enterDay),Toast.LENGTH_SHORT).show()

                    }
                }
                mBuilder.show()

            }
            // Starts from today. The count is set to 0, and the unit comes from literal text
            // rather than from a string resource.
            mBuilder.setNeutralButton("لا") { _, _ ->
                val calendar0 = Calendar.getInstance()
                var mdate0 = calendar0.time
                val datePattern0 = "dd - MM - yyyy"
                val simpleDateFormat0 = SimpleDateFormat(datePattern0)
                currentDate1 = simpleDateFormat0.format(mdate0)
                view.findViewById<TextView>(R.id.daysNum_txt).setText("0")
                view.findViewById<TextView>(R.id.days_txt).setText("يوم")
                view.findViewById<TextView>(R.id.datefirst_txt).setText(currentDate1)
                datefirst = view.findViewById<TextView>(R.id.datefirst_txt).text.toString()
                save1()

                view.findViewById<LinearLayout>(R.id.LinDays).visibility=View.VISIBLE
                view.findViewById<TextView>(R.id.stodayF_txt).visibility=View.VISIBLE
                view.findViewById<LinearLayout>(R.id.LinTop3).visibility=View.VISIBLE
                view.findViewById<Button>(R.id.start_btn).visibility=View.GONE
                view.findViewById<Button>(R.id.reStart_btn).visibility=View.VISIBLE
                view.findViewById<Button>(R.id.addNote_btn).visibility=View.VISIBLE
            }
            // Runs on every press of start, before the dialog appears. mdif1 therefore becomes 0
            // and is saved whatever the user chooses, even on cancel.
            mdif1=0
            saveD1()

            mBuilder.show()
        }



        // Ynum and Onum are local to each opening of the dialog. They are seeded from the stored
        // counter text, so each press starts from the persisted values.
        view.findViewById<Button>(R.id.addNote_btn).setOnClickListener{
            var Ynum=0
            var Onum=0
            val mDialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.add_note2, null)
            val mBuilder = AlertDialog.Builder(requireActivity()).setView(mDialogView)
            // The dialog is created first, not just shown, so the save button can dismiss this
            // same instance at 444.
            val mAlertDialog: AlertDialog = mBuilder.create()

            mAlertDialog.show()

            val pref = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            val nt3=pref.getString("nt3_sv","")
            val ntO3=pref.getString("ntO3_sv","")
            if (nt3!=""){
                mDialogView.findViewById<EditText>(R.id.addNoteY_ed).setText(nt3)
            }
            if (ntO3!=""){
                mDialogView.findViewById<EditText>(R.id.addNoteO_ed).setText(ntO3)
            }

            // When a counter value is stored, it is shown together with its remove icon, so a
            // nonzero counter can be decreased straight away.
            val mYsv=PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("mY_sv","")
            if (mYsv!=""){
                mDialogView.findViewById<TextView>(R.id.floataddY_txt).text=mYsv.toString()
                mDialogView.findViewById<ImageView>(R.id.removeY).visibility=View.VISIBLE
            }

            val mOsv=PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("mO_sv","")
            if (mOsv!=""){
                mDialogView.findViewById<TextView>(R.id.floataddO_txt).text=mOsv.toString()
                mDialogView.findViewById<ImageView>(R.id.removeOrange).visibility=View.VISIBLE
            }

            // An empty label leaves the count at 0. Otherwise the stored text becomes the starting
            // value for the increments below.
            if (mDialogView.findViewById<TextView>(R.id.floataddY_txt).text.length>0){
                Ynum=Integer.parseInt(mDialogView.findViewById<TextView>(R.id.floataddY_txt).text.toString())
            }
            if (mDialogView.findViewById<TextView>(R.id.floataddO_txt).text.length>0){
                Onum=Integer.parseInt(mDialogView.findViewById<TextView>(R.id.floataddO_txt).text.toString())
            }

            // Each tap increments the count and saves it at once through mYnum and saveDY.
            // Counters therefore persist even when the dialog is closed without pressing save.
            mDialogView.findViewById<FloatingActionButton>(R.id.floataddY).setOnClickListener {
                Ynum++
                mDialogView.findViewById<TextView>(R.id.floataddY_txt).text=Ynum.toString()
                mYnum=Ynum.toString()
                saveDY()
                mDialogView.findViewById<ImageView>(R.id.removeY).visibility=View.VISIBLE
            }
            // A decrement happens only while the label is above 0. At 0 the remove icon is hidden,
            // so the count cannot go below zero by this path.
            mDialogView.findViewById<ImageView>(R.id.removeY).setOnClickListener {
                if (Integer.parseInt(mDialogView.findViewById<TextView>(R.id.floataddY_txt).text.toString())>0){
                    if (mDialogView.findViewById<TextView>(R.id.floataddY_txt).text.length>0){
                        Ynum--
                        mDialogView.findViewById<TextView>(R.id.floataddY_txt).text=Ynum.toString()
                        mYnum=Ynum.toString()
                        if (Ynum==0){
                            mDialogView.findViewById<ImageView>(R.id.removeY).visibility=View.INVISIBLE
                        }
                        saveDY()
                    }
                }
            }

            // Same flow as the first counter, but it stores through mOnum and saveDO under
            // "mO_sv".
            mDialogView.findViewById<FloatingActionButton>(R.id.floataddO).setOnClickListener {
                Onum++
                mDialogView.findViewById<TextView>(R.id.floataddO_txt).text=Onum.toString()
                mOnum=Onum.toString()
                saveDO()
                mDialogView.findViewById<ImageView>(R.id.removeOrange).visibility=View.VISIBLE
            }

            // Decrements only above 0 and hides its icon at 0, mirroring the first counter.
            mDialogView.findViewById<ImageView>(R.id.removeOrange).setOnClickListener {
                if (Integer.parseInt(mDialogView.findViewById<TextView>(R.id.floataddO_txt).text.toString())>0){
                    if (mDialogView.findViewById<TextView>(R.id.floataddO_txt).text.length>0){
                        Onum--
                        mDialogView.findViewById<TextView>(R.id.floataddO_txt).text=Onum.toString()
                        mOnum=Onum.toString()
                        if (Onum==0){
                            mDialogView.findViewById<ImageView>(R.id.removeOrange).visibility=View.INVISIBLE
                        }
                        saveDO()
                    }
                }

            }
            // Only non-empty note fields are written. Clearing a field and saving leaves the
            // earlier stored note in place. One apply commits both entries.
            mDialogView.findViewById<Button>(R.id.saveNote_btn).setOnClickListener {
                val pref2 = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                val editorNT3=pref2.edit()


                if (mDialogView.findViewById<EditText>(R.id.addNoteY_ed).text.length>0){
                    editorNT3.putString("nt3_sv",mDialogView.findViewById<EditText>(R.id.addNoteY_ed).text.toString())
                }
                if (mDialogView.findViewById<EditText>(R.id.addNoteO_ed).text.length>0){
                    editorNT3.putString("ntO3_sv",mDialogView.findViewById<EditText>(R.id.addNoteO_ed).text.toString())

                }
                editorNT3.apply()

                mAlertDialog.dismiss()
            }

        }
        view.findViewById<Button>(R.id.reStart_btn).setOnClickListener {
            val builder = AlertDialog.Builder(requireActivity())
//set title for alert dialog
            builder.setTitle(getString(R.string.warn))
//set message for alert dialog
            builder.setMessage(getString(R.string.will_restart))
            //performing positive action
            builder.setPositiveButton(getString(R.string.ok)){dialogInterface, _ ->
                currentDate1=""
                datefirst=""
                view.findViewById<TextView>(R.id.datefirst_txt).text=""
                view.findViewById<Button>(R.id.start_btn).text=getString(R.string.start)
                save1()
                // Restores mdif1 to its default of 2 and persists it, undoing the 0 written at
                // 341.
                mdif1=2
                saveD1()

                view.findViewById<LinearLayout>(R.id.LinTop3).visibility=View.GONE
                // The count label is not cleared, only hidden along with its row. The next start
                // path overwrites it before the row is shown again.
                view.findViewById<LinearLayout>(R.id.LinDays).visibility=View.GONE
                view.findViewById<Button>(R.id.start_btn).visibility=View.VISIBLE
                view.findViewById<Button>(R.id.reStart_btn).visibility=View.GONE
                view.findViewById<Button>(R.id.addNote_btn).visibility=View.GONE


            }
            builder.setNegativeButton(getString(R.string.cancel)){dialogInterface, which ->

            }
            val alertDialog: AlertDialog = builder.create()
            alertDialog.show()

        }

        return view
    }

    /**
     * Persists datefirst under "fir3_sv". An empty value is what onCreateView reads as no start
     * date.
     */
    fun save1(){
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("fir3_sv",datefirst).apply()
    }


    /**
     * Persists mdif1 under "d3_sv", the value read back at 87.
     */
    fun saveD1(){
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putInt("d3_sv",mdif1).apply()
    }
    /**
     * Persists the second counter's text under "mO_sv". The dialog restores this value at 374.
     */
    fun saveDO(){
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("mO_sv",mOnum).apply()
    }
    /**
     * Persists the first counter's text under "mY_sv". The dialog restores this value at 368.
     */
    fun saveDY(){
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("mY_sv",mYnum).apply()
    }

}
