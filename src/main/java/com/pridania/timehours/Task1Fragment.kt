/*
 * Tracks time elapsed since the user presses start, shows it as days : hours : minutes : seconds
 * alongside the highest day count reached, and keeps all state in the default SharedPreferences so
 * it survives the fragment being recreated. onCreateView inflates the layout, restores the saved
 * values and wires every listener. The start button stores the start timestamp under "fir_sv" and
 * sets the run flag "d1_sv" to 0. While that flag is 0, each text change on txtC reloads the
 * timestamp and recomputes the elapsed time and the maximum. The restart button, after a confirm
 * dialog, folds the current day count into the maximum, clears the timestamp and sets the flag
 * back to 2.
 */
package com.pridania.timehours

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import kotlinx.android.synthetic.main.add_note.view.*
import kotlinx.android.synthetic.main.fragment_task1.view.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class Task1Fragment : Fragment() {

    /**
     * Milliseconds between the stored start timestamp and the current moment, recomputed by the
     * txtC watcher.
     */
    var diff1 : Long = 0
    /**
     * The current moment, formatted with the same pattern used to parse the start timestamp.
     */
    var currentDate1 : String = ""
    /**
     * The start timestamp string that save1 persists as "fir_sv"; an empty value means no run is
     * active.
     */
    var datefirst : String = ""
    /**
     * The value that saveMainTime persists as "mainT_sv".
     */
    var timeMain : String = ""
    /**
     * The start timestamp that the watcher parses; it is only ever filled from "fir_sv".
     */
    var mcur : String = ""
    /**
     * Run flag persisted as "d1_sv": 0 enables the elapsed-time watcher, 2 is the idle default
     * that restart restores.
     */
    var mdif1 :Int= 2


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_task1, container, false)
        view.posNow_btn.setOnClickListener {
            val intent = Intent(requireActivity(), CurrentP::class.java)
            // Passes the whole-day count shown in daysNum_txt to CurrentP under the extra "day".
            intent.putExtra("day", view.daysNum_txt.text.toString().toInt())
            startActivity(intent)
        }

        // date =============
        val date = Calendar.getInstance().time
        val sd = SimpleDateFormat("dd - MM - yyyy", Locale.getDefault()).format(date)
        // Writes into the hosting activity's view hierarchy, not into this fragment's inflated
        // layout.
        requireActivity().findViewById<TextView>(R.id.date_txt).text = sd

        // Editext Save
        val ed = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("ed1_sv", "")
        // Each restore block below applies its value only when the key holds a non-empty string,
        // so first launch keeps the layout defaults.
        if (ed != ""){
            view.medit.setText(ed)
        }

        // daysmax save
        val maxi = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("maxD_sv", "")
        if (maxi != ""){
            view.maxDay.text = maxi
            if (view.maxDay.text.length > 0 || view.maxDay.text.toString()
                    .toInt() != 0
            ){
                view.maxLin.visibility = View.VISIBLE
            }
        }

        // First save date =========
        val fir = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("fir_sv", "")
        if (fir != ""){
            // mcur is set here as well as in the watcher, so a run resumed after recreation has
            // its start point before txtC changes again.
            mcur = fir!!
            view.LinTop3.visibility = View.VISIBLE
            view.j_land_animation1.setAnimation(R.raw.j_water)
            datefirst = fir
            view.datefirst_txt.text = datefirst
        }

        // Save MainTime text ----------------
        val mTime = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("mainT_sv", "")
        if (mTime != ""){
            view.start_btn.visibility = View.VISIBLE
            view.timeLast_txt.text = mTime!!
        }

        // Save Day Step Start ================
        val mdif = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("d1_sv", 2)
        // Any stored value other than the default 2, in practice 0 after start, resumes the
        // watcher.
        if (mdif != 2){
            mdif1 = mdif
        }
        
        // ====== Save EditText =====
        view.medit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Rewrites the whole field under "ed1_sv" on every keystroke; apply writes
                // asynchronously.
                PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("ed1_sv", view.medit.text.toString()).apply()
            }

        })


        // time counter ==============
        view.txtC.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every visibility change and calculation in this watcher is skipped unless start
                // has set mdif1 to 0.
                if (mdif1 == 0){
                    view.start_btn.visibility = View.GONE
                    view.reStart_btn.visibility = View.VISIBLE

                    view.addNote_btn.visibility = View.VISIBLE
                    view.posNow_btn.visibility = View.VISIBLE
                    view.pos_lin.visibility = View.VISIBLE

                    view.LinTop3.visibility = View.VISIBLE
                    // Re-reading "fir_sv" picks up the timestamp that the start button has just
                    // saved.
                    val fir = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("fir_sv", "")
                    if (fir != ""){
                        mcur = fir!!
                    }
                    val current1 = Calendar.getInstance().time
                    // This pattern must stay identical to the one in the start handler, because
                    // the stored timestamp is parsed back with it.
                    val df1 = SimpleDateFormat("dd - MM - yyyy hh:mm:ss a")
                    currentDate1 = df1.format(current1)
                    if (mcur != ""){
                        val d11 = df1.parse(mcur)
                        val d21 = df1.parse(currentDate1)
                        diff1 = d21.time - d11.time
                        // minutes1 ends up as whole minutes mod 60 and seconds1 as whole seconds
                        // mod 60. For diff1 = 90061000 ms: last = 25 h / 24 = 1, hours = 25 % 24 =
                        // 1, minutes1 = 1501 % 60 = 1, seconds1 = 90061 % 60 = 1, shown as "1 : 1
                        // : 1 : 1".
                        var minutes1 = diff1 / 60 / 1000
                        minutes1 %= 60
                        var last = (diff1 / (60L * 60L * 1000L)) // hours
                        last /= 24L  // days
                        var seconds1 = diff1 / 1000L
                        seconds1 %= 60L
                        // The hours part is total hours mod 24; the existing example gives 25 % 24
                        // = 1.
                        view.timeLast_txt.text = "$last" + " : " + (diff1 / (60 * 60 * 1000) %24).toString() + " : " + minutes1.toString() + " : " + seconds1.toString()
                        view.daysNum_txt.text = last.toString()

                        // The maximum only rises. For example, days 4 and max 3 make the max "4".
                        // An empty or non-numeric maxDay makes toInt throw, the exception is
                        // swallowed, and the max stays unchanged.
                        try {
                            if (view.daysNum_txt.text.toString()
                                    .toInt() > view.maxDay.text.toString().toInt()
                            ){
                                view.maxDay.text = view.daysNum_txt.text.toString()
                            }
                        }catch (e : Exception){}

                        // Days number =======

                        if (view.daysNum_txt.text.toString().toInt() in 3..10){
                            view.days_txt.text = getString(R.string.days)
                        }else{
                            view.days_txt.text = getString(R.string.day)
                        }
                        view.LinDays.visibility = View.VISIBLE
                    }
                }
            }

        })

        view.start_btn.setOnClickListener {
            val currentT1 = Calendar.getInstance().time
            val df11 = SimpleDateFormat("dd - MM - yyyy hh:mm:ss a")
            currentDate1 = df11.format(currentT1)
            // The display starts at zero, and the watcher overwrites it on the next txtC change.
            view.timeLast_txt.text = "0 : 0 : 0 : 0"
            view.stodayF_txt.visibility = View.VISIBLE
            view.LinTop3.visibility = View.VISIBLE
            view.j_land_animation1.setAnimation(R.raw.j_water)
            view.start_btn.visibility = View.GONE
            view.reStart_btn.visibility = View.VISIBLE
            view.posNow_btn.visibility = View.VISIBLE
            view.pos_lin.visibility = View.VISIBLE
            view.addNote_btn.visibility = View.VISIBLE
            // mdif1 must be 0 before saveD1 so that the running state is persisted. save1 stores
            // datefirst, which was just copied from the shown start time.
            mdif1 = 0
            view.datefirst_txt.text = currentDate1
            datefirst = view.datefirst_txt.text.toString()
            save1()
            saveD1()

        }

        // ==== save add note =====
        view.addNote_btn.setOnClickListener {
            val dialogView1 = LayoutInflater.from(requireActivity()).inflate(R.layout.add_note, null)
            val builder1 = AlertDialog.Builder(requireActivity())
            builder1.setView(dialogView1)
            val alert1  = builder1.create()
            alert1.show()

            // Open saved note ===========
            val eNote1 = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("nt1_sv", "")
            if (eNote1 != ""){
                dialogView1.addNote_ed.setText(eNote1)
            }

            dialogView1.saveNote_btn.setOnClickListener {
                // Overwrites the stored note, then closes the dialog and confirms with a toast.
                PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("nt1_sv", dialogView1.addNote_ed.text.toString()).apply()
                alert1.dismiss()
                Toast.makeText(requireActivity(), getString(R.string.saving), Toast.LENGTH_LONG).show()

            }

        }


        // ====== Re START BUTTON =======
        view.reStart_btn.setOnClickListener {
            // The reset runs only from the positive button; cancel leaves every value and view
            // untouched.
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(getString(R.string.warn))
            builder.setMessage(getString(R.string.will_restart))
            builder.setPositiveButton(getString(R.string.ok)){_ ,_ ->
                view.maxDay.text = maxOf(view.daysNum_txt.text.toString().toInt(), view.maxDay.text.toString().toIntOrNull() ?: 0).toString()
                if (view.maxDay.text.toString().toInt() in 3..10){
                    // The plural form gets a trailing space and the singular does not.
                    view.days_max.text = "${getString(R.string.days)} "
                }else{
                    view.days_max.text = getString(R.string.day)
                }
                // The maximum is persisted before the timestamp and flag are cleared below.
                PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("maxD_sv", view.maxDay.text.toString()).apply()
                view.timeLast_txt.text = ""
                view.posNow_btn.visibility = View.INVISIBLE
                view.pos_lin.visibility = View.INVISIBLE
                timeMain = ""
                currentDate1 = ""
                view.datefirst_txt.text = ""
                datefirst = ""
                view.start_btn.text = getText(R.string.start)
                // Persists the now-empty start timestamp, and then the idle flag 2 once mdif1 has
                // been reset.
                save1()
                mdif1 = 2
                saveD1()
                // timeMain takes the cleared display text, so "mainT_sv" is stored as an empty
                // string.
                timeMain = view.timeLast_txt.text.toString()
                saveMainTime()
                view.LinTop3.visibility = View.INVISIBLE
                view.LinDays.visibility = View.INVISIBLE
                view.start_btn.visibility = View.VISIBLE
                view.maxLin.visibility = View.VISIBLE
                view.reStart_btn.visibility = View.GONE
                view.addNote_btn.visibility = View.GONE
            }
            builder.setNegativeButton(getString(R.string.cancel)){_,_ ->
            }

            val alert = builder.create()
            alert.show()

        }

        return view
    }

    /**
     * Persists datefirst as it stands, so callers must update that field first.
     */
    fun save1(){
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("fir_sv", datefirst).apply()
    }
    /**
     * Persists timeMain as it stands.
     */
    fun saveMainTime(){
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putString("mainT_sv", timeMain).apply()
    }
    /**
     * Persists mdif1 as it stands, so the flag must be set before this call.
     */
    fun saveD1(){
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putInt("d1_sv", mdif1).apply()
    }

}
