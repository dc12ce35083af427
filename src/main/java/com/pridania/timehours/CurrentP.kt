/*
 * Shows a ladder of day-count levels and lets each reached level open a reward screen. onCreate
 * reads the day count from the launching intent and computes a target fill for each level into the
 * prog fields. It then animates each level's ProgressBar from its current progress to that target,
 * with durations that grow level by level. When the day count reaches a level's threshold, the
 * level's check mark is shown and its row gets a listener that starts Reward with the level
 * number, the day count and the level's label. Both the up arrow and the back key start
 * MainActivity.
 */
package com.pridania.timehours

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Everything the screen shows comes from the "day" extra and is rebuilt in onCreate each time the
 * activity is created.
 */
class CurrentP : AppCompatActivity() {

    /**
     * Target fills for levels 2 through 18. onCreate writes them and the animators later in
     * onCreate read them. Any field that no branch assigns keeps its initial 0. Levels 2–14 are on
     * a 0..90 scale. Levels 15–18 use their own threshold (100, 182, 365, 1000) as the scale.
     */
    var prog2:Int = 0
    var prog3:Int = 0
    var prog4:Int = 0
    var prog5:Int = 0
    var prog6:Int = 0
    var prog7:Int = 0
    var prog8:Int = 0
    var prog9:Int = 0
    var prog10:Int = 0
    var prog11:Int = 0
    var prog12:Int = 0
    var prog13:Int = 0
    var prog14:Int = 0
    var prog15:Int = 0
    var prog16:Int = 0
    var prog17:Int = 0
    var prog18:Int = 0
    /**
     * Runs in a fixed order: read the day count, wire level 1, set the day label, compute each
     * level's target and reached state, then start the bar animations, which read the prog fields
     * just computed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_current_p)

        // A missing extra gives 0. That takes the day==0 path below, so every computed bar stays
        // empty and only level 1 can be clicked.
        val day:Int = intent.getIntExtra("day",0)

        val lvl1:LinearLayout = findViewById(R.id.lin1)
        // Level 1 gets its listener before the day count is checked, so it opens its reward even
        // at day 0.
        lvl1.setOnClickListener{
            val rew =  Intent(this,Reward::class.java)
            rew.putExtra("reward",1)
            rew.putExtra("mday",day)
            // The label is read when the row is clicked, not when the listener is attached, so the
            // intent carries whatever the TextView shows at that moment.
            val lvlT1:TextView = findViewById(R.id.lvl1_txt)
            val lvlText:String = lvlT1.text.toString()
            rew.putExtra("lvlT",lvlText)
            startActivity(rew)
        }

        val numPost:TextView = findViewById(R.id.numPost)
        numPost.setText(day.toString())
        // Only counts 3 through 10 use the plural string. 0, 1, 2 and anything above 10 use the
        // singular string.
        if(day in 3..10)
        {
            val dayP_TV:TextView = findViewById(R.id.daysP)
            dayP_TV.setText(getString(R.string.days))
        }
        else {
            val dayP_TV:TextView = findViewById(R.id.daysP)
            dayP_TV.setText(getString(R.string.day))
        }

        val progBar1:ProgressBar = findViewById(R.id.progBar1)
        // Only a maximum is set for this bar in this method; the animators below cover bars 2
        // through 18.
        progBar1.max = 90

        // Each level is filled in proportion to the days reached; completed levels get a check mark and open their reward
        if (day==0)
        {
            // Without this branch, day 0 would fall into the else path, which marks level 2 as
            // reached with no condition. For the other levels the formula would give 90/(2.0/0) =
            // 90/Infinity = 0, so their bars would be empty anyway.
            prog2=0
            prog3=0
            prog4=0
            prog5=0
            prog6=0
            prog7=0
            prog8=0
            prog9=0
            prog10=0
            prog11=0
            prog12=0
            prog13=0
            prog14=0
            prog15=0
            prog16=0
            prog17=0
        }
        else
        {
            // Any day count of 1 or more counts level 2 as reached, and its row opens its reward.
            val ch2:ImageView = findViewById(R.id.ch2)
            ch2.visibility= View.VISIBLE
            prog2 = 90
            val lvl2:LinearLayout = findViewById(R.id.lin2)
            lvl2.setOnClickListener{
                // Every reward intent carries three extras. "reward" is the level number, "mday"
                // is the day count captured from onCreate, and "lvlT" is the level's label text.
                // The extras are put in a different order for different levels, which has no
                // effect on the Intent.
                val rew = Intent(this, Reward::class.java)
                val lvl2_TV: TextView = findViewById(R.id.lvl2_txt)
                val lvlText2: String = lvl2_TV.text.toString()
                rew.putExtra("lvlT",lvlText2)
                rew.putExtra("mday", day)
                rew.putExtra("reward",2)
                startActivity(rew)
            }
            // Level 3 is reached from day 2 on, with its check mark and listener.
            if (day<2)
            {
                // A partial fill is 90 × day / threshold, computed in floating point and truncated
                // by toInt. For example, day 1 gives 90/(2.0/1) = 45. The day count is nonzero in
                // this branch, so the divisor 2.0/day is finite.
                prog3=(90/(2.0/day)).toInt()
            }
            else
            {
                // Reaching the threshold shows the check mark, sets a full fill of 90 and attaches
                // the reward listener. Rows whose threshold is not reached get no listener here.
                val ch3:ImageView = findViewById(R.id.ch3)
                ch3.visibility= View.VISIBLE
                prog3=90
                val lvl3:LinearLayout = findViewById(R.id.lin3)
                lvl3.setOnClickListener{
                    val rew = Intent(this, Reward::class.java)
                    val lvl3_TV: TextView = findViewById(R.id.lvl3_txt)
                    val lvlText3: String = lvl3_TV.text.toString()
                    rew.putExtra("lvlT",lvlText3)
                    rew.putExtra("mday", day)
                    rew.putExtra("reward",3)
                    startActivity(rew)
                }
            }
            // Each block from here repeats the level 3 pattern with a larger threshold. Below the
            // threshold the bar gets a partial fill; at or above it the bar is full, the check
            // mark is shown and a listener is attached for that level number.
            if (day<3)
            {
                // Day 2 gives 90/(3.0/2) = 90/1.5 = 60.
                prog4=(90/(3.0/day)).toInt()
            }
            else
            {
                val ch4:ImageView = findViewById(R.id.ch4)
                ch4.visibility= View.VISIBLE
                prog4=90
                val lvl4:LinearLayout = findViewById(R.id.lin4)
                lvl4.setOnClickListener{
                    val rew = Intent(this, Reward::class.java)
                    val lvl4_TV: TextView = findViewById(R.id.lvl4_txt)
                    val lvlText4: String = lvl4_TV.text.toString()
                    rew.putExtra("lvlT",lvlText4)
                    rew.putExtra("mday", day)
                    rew.putExtra("reward",4)
                    startActivity(rew)
                }
            }
            if (day<7)
            {
                // Day 5 gives 90/(7.0/5) = 90/1.4 = 64.28…, which truncates to 64.
                prog5=(90/(7.0/day)).toInt()
            }
            else
            {
                val ch5:ImageView = findViewById(R.id.ch5)
                ch5.visibility= View.VISIBLE
                prog5=90
                val lvl5:LinearLayout = findViewById(R.id.lin5)
                lvl5.setOnClickListener{
                    val rew = Intent(this, Reward::class.java)
                    val lvl5_TV: TextView = findViewById(R.id.lvl5_txt)
                    val lvlText5: String = lvl5_TV.text.toString()
                    rew.putExtra("lvlT",lvlText5)
                    rew.putExtra("mday", day)
                    rew.putExtra("reward",5)
                    startActivity(rew)
                }
            }
            if (day<14)
            {
                // Day 7 gives 90/(14.0/7) = 90/2.0 = 45, so the bar is half full.
                prog6=(90/(14.0/day)).toInt()
            }
            else
            {
                val ch6:ImageView = findViewById(R.id.ch6)
                ch6.visibility= View.VISIBLE
                prog6=90
                val lvl6: LinearLayout = findViewById(R.id.lin6)
                lvl6.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    rew.putExtra("mday", day)
                    val lvl6_TV: TextView = findViewById(R.id.lvl6_txt)
                    val lvlText6: String = lvl6_TV.text.toString()
                    rew.putExtra("lvlT",lvlText6)
                    rew.putExtra("reward",6)
                    startActivity(rew)
                }
            }
            if (day<21)
            {
                // Day 20 gives 90/(21.0/20) = 90/1.05 = 85.71…, which truncates to 85.
                prog7=(90/(21.0/day)).toInt()
            }
            else
            {
                prog7=90
                val ch7:ImageView = findViewById(R.id.ch7)
                ch7.visibility= View.VISIBLE
                val lvl7: LinearLayout = findViewById(R.id.lin7)
                lvl7.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    rew.putExtra("mday", day)
                    val lvl7_TV: TextView = findViewById(R.id.lvl7_txt)
                    val lvlText7: String = lvl7_TV.text.toString()
                    rew.putExtra("lvlT",lvlText7)
                    rew.putExtra("reward",7)
                    startActivity(rew)
                }
            }
            if (day<30)
            {
                // Day 15 gives 90/(30.0/15) = 45.
                prog8=(90/(30.0/day)).toInt()
            }
            else
            {
                val ch8:ImageView = findViewById(R.id.ch8)
                ch8.visibility= View.VISIBLE
                prog8=90
                val lvl8: LinearLayout = findViewById(R.id.lin8)
                lvl8.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    rew.putExtra("mday", day)
                    val lvl8_TV: TextView = findViewById(R.id.lvl8_txt)
                    val lvlText8: String = lvl8_TV.text.toString()
                    rew.putExtra("lvlT",lvlText8)
                    rew.putExtra("reward",8)
                    startActivity(rew)
                }
            }
            if (day<40)
            {
                // Day 30 gives 90/(40.0/30) = 90/1.333… = 67.5, which truncates to 67.
                prog9=(90/(40.0/day)).toInt()
            }
            else
            {
                val ch9:ImageView = findViewById(R.id.ch9)
                ch9.visibility= View.VISIBLE
                prog9=90
                val lvl9: LinearLayout = findViewById(R.id.lin9)
                lvl9.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    rew.putExtra("mday", day)
                    val lvl9_TV: TextView = findViewById(R.id.lvl9_txt)
                    val lvlText9: String = lvl9_TV.text.toString()
                    rew.putExtra("lvlT",lvlText9)
                    rew.putExtra("reward",9)
                    startActivity(rew)
                }
            }
            if (day<50)
            {
                // Day 25 gives 90/(50.0/25) = 45.
                prog10=(90/(50.0/day)).toInt()
            }
            else
            {
                val ch10:ImageView = findViewById(R.id.ch10)
                ch10.visibility= View.VISIBLE
                prog10=90
                val lvl10: LinearLayout = findViewById(R.id.lin10)
                lvl10.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    rew.putExtra("mday", day)
                    val lvl10_TV: TextView = findViewById(R.id.lvl10_txt)
                    val lvlText10: String = lvl10_TV.text.toString()
                    rew.putExtra("lvlT",lvlText10)
                    rew.putExtra("reward",10)
                    startActivity(rew)
                }
            }
            if (day<60)
            {
                // Day 45 gives 90/(60.0/45) = 90/1.333… = 67.5, which truncates to 67.
                prog11=(90/(60.0/day)).toInt()
            }
            else
            {
                val ch11:ImageView = findViewById(R.id.ch11)
                ch11.visibility= View.VISIBLE
                prog11=90
                val lvl11: LinearLayout = findViewById(R.id.lin11)
                lvl11.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    rew.putExtra("mday", day)
                    val lvl11_TV: TextView = findViewById(R.id.lvl11_txt)
                    val lvlText11: String = lvl11_TV.text.toString()
                    rew.putExtra("lvlT",lvlText11)
                    rew.putExtra("reward",11)
                    startActivity(rew)
                }
            }
            if (day<70)
            {
                // Day 35 gives 90/(70.0/35) = 45.
                prog12=(90/(70.0/day)).toInt()
            }
            else
            {
                val ch12:ImageView = findViewById(R.id.ch12)
                ch12.visibility= View.VISIBLE
                prog12=90
                val lvl12: LinearLayout = findViewById(R.id.lin12)
                lvl12.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    rew.putExtra("mday", day)
                    val lvl12_TV: TextView = findViewById(R.id.lvl12_txt)
                    val lvlText12: String = lvl12_TV.text.toString()
                    rew.putExtra("lvlT",lvlText12)
                    rew.putExtra("reward",12)
                    startActivity(rew)
                }
            }
            if (day<80)
            {
                // Day 60 gives 90/(80.0/60) = 90/1.333… = 67.5, which truncates to 67.
                prog13=(90/(80.0/day)).toInt()
            }
            else
            {
                val ch13:ImageView = findViewById(R.id.ch13)
                ch13.visibility= View.VISIBLE
                prog13=90
                val lvl13: LinearLayout = findViewById(R.id.lin13)
                lvl13.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    rew.putExtra("mday", day)
                    val lvl13_TV: TextView = findViewById(R.id.lvl13_txt)
                    val lvlText13: String = lvl13_TV.text.toString()
                    rew.putExtra("lvlT",lvlText13)
                    rew.putExtra("reward",13)
                    startActivity(rew)
                }
            }
            if (day<90)
            {
                // With a threshold of 90 the fill is about the day count itself. For example, day
                // 45 gives 90/(90.0/45) = 90/2.0 = 45.
                prog14=(90/(90.0/day)).toInt()
            }
            else
            {
                val ch14:ImageView = findViewById(R.id.ch14)
                ch14.visibility= View.VISIBLE
                prog14=90
                val lvl14: LinearLayout = findViewById(R.id.lin14)
                lvl14.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    rew.putExtra("mday", day)
                    val lvl14_TV: TextView = findViewById(R.id.lvl14_txt)
                    val lvlText14: String = lvl14_TV.text.toString()
                    rew.putExtra("lvlT",lvlText14)
                    rew.putExtra("reward",14)
                    startActivity(rew)
                }
            }
            if(day<100)
            {
                // The scale changes here. The fill is measured against the threshold itself
                // instead of 90, so the target is about the day count, and progBar15.max below is
                // set to the same 100. For example, day 50 gives 100/(100.0/50) = 100/2.0 = 50.
                prog15=(100/(100.0/day)).toInt()
            }
            else{
                val ch15:ImageView = findViewById(R.id.ch15)
                ch15.visibility= View.VISIBLE
                // A full fill here is the threshold value, which matches the bar's max of 100
                // rather than 90.
                prog15=100
                val lvl15: LinearLayout = findViewById(R.id.lin15)
                lvl15.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    val lvl15_TV: TextView = findViewById(R.id.lvl15_txt)
                    val lvlText15: String = lvl15_TV.text.toString()
                    rew.putExtra("lvlT",lvlText15)
                    rew.putExtra("mday", day)
                    rew.putExtra("reward",15)
                    startActivity(rew)
                }
            }
            if(day<182)
            {
                // Day 91 gives 182/(182.0/91) = 182/2.0 = 91, on a bar whose max is 182.
                prog16=(182/(182.0/day)).toInt()
            }
            else{
                val ch16:ImageView = findViewById(R.id.ch16)
                ch16.visibility= View.VISIBLE
                // A full fill is 182, the same as progBar16.max.
                prog16=182
                val lvl16: LinearLayout = findViewById(R.id.lin16)
                lvl16.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    val lvl16_TV: TextView = findViewById(R.id.lvl16_txt)
                    val lvlText16: String = lvl16_TV.text.toString()
                    rew.putExtra("lvlT",lvlText16)
                    rew.putExtra("mday", day)
                    rew.putExtra("reward",16)
                    startActivity(rew)
                }
            }
            if(day<365)
            {
                // Day 73 gives 365/(365.0/73) = 365/5.0 = 73, on a bar whose max is 365.
                prog17=(365/(365.0/day)).toInt()
            }
            else{
                val ch17:ImageView = findViewById(R.id.ch17)
                ch17.visibility= View.VISIBLE
                // A full fill is 365, the same as progBar17.max.
                prog17=365
                val lvl17: LinearLayout = findViewById(R.id.lin17)
                lvl17.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    val lvl17_TV: TextView = findViewById(R.id.lvl17_txt)
                    val lvlText17: String = lvl17_TV.text.toString()
                    rew.putExtra("lvlT",lvlText17)
                    rew.putExtra("mday", day)
                    rew.putExtra("reward",17)
                    startActivity(rew)
                }
            }
            if(day<1000)
            {
                // Day 250 gives 1000/(1000.0/250) = 1000/4.0 = 250, on a bar whose max is 1000.
                prog18=(1000/(1000.0/day)).toInt()
            }
            else{
                val ch18:ImageView = findViewById(R.id.ch18)
                ch18.visibility= View.VISIBLE
                // Level 18 is reached only from day 1000 on. Its full fill of 1000 matches
                // progBar18.max.
                prog18=1000
                val lvl18: LinearLayout = findViewById(R.id.lin18)
                lvl18.setOnClickListener {
                    val rew = Intent(this, Reward::class.java)
                    val lvl18_TV: TextView = findViewById(R.id.lvl18_txt)
                    val lvlText18: String = lvl18_TV.text.toString()
                    rew.putExtra("lvlT",lvlText18)
                    rew.putExtra("mday", day)
                    rew.putExtra("reward",18)
                    startActivity(rew)
                }
            }
        }
        // Each bar's max has to match the scale its target was computed on: 90 for levels 2–14 and
        // the level's threshold for levels 15–18. If they differ, the bar shows the wrong
        // fraction.
        val progBar2:ProgressBar = findViewById(R.id.progBar2)
        progBar2.max = 90
        // Given a single value, ObjectAnimator reads the start value from the bar's current
        // progress and animates to prog2. This first bar takes 700 ms.
        ObjectAnimator.ofInt(progBar2, "progress", prog2).apply {
        duration=700
            start()
        }

        val progBar3:ProgressBar = findViewById(R.id.progBar3)
        progBar3.max = 90
        // Durations grow by 200 ms per level, from 700 ms for level 2 to 3900 ms for level 18, so
        // the bars finish one after another in level order.
        ObjectAnimator.ofInt(progBar3, "progress", prog3).apply {
            duration=900
            start()
        }

        val progBar4:ProgressBar = findViewById(R.id.progBar4)
        progBar4.max = 90
        // The animators read the prog fields when they are created, so every target above has to
        // be computed before this point.
        ObjectAnimator.ofInt(progBar4, "progress", prog4).apply {
            duration=1100
            start()
        }

        val progBar5:ProgressBar = findViewById(R.id.progBar5)
        progBar5.max = 90
        ObjectAnimator.ofInt(progBar5, "progress", prog5).apply {
            duration=1300
            start()
        }

        val progBar6:ProgressBar = findViewById(R.id.progBar6)
        progBar6.max = 90
        ObjectAnimator.ofInt(progBar6, "progress", prog6).apply {
            duration=1500
            start()
        }

        val progBar7:ProgressBar = findViewById(R.id.progBar7)
        progBar7.max = 90
        ObjectAnimator.ofInt(progBar7, "progress", prog7).apply {
            duration=1700
            start()
        }

        val progBar8:ProgressBar = findViewById(R.id.progBar8)
        progBar8.max = 90
        ObjectAnimator.ofInt(progBar8, "progress", prog8).apply {
            duration=1900
            start()
        }

        val progBar9:ProgressBar = findViewById(R.id.progBar9)
        progBar9.max = 90
        ObjectAnimator.ofInt(progBar9, "progress", prog9).apply {
            duration=2100
            start()
        }

        val progBar10:ProgressBar = findViewById(R.id.progBar10)
        progBar10.max = 90
        ObjectAnimator.ofInt(progBar10, "progress", prog10).apply {
            duration=2300
            start()
        }

        val progBar11:ProgressBar = findViewById(R.id.progBar11)
        progBar11.max = 90
        ObjectAnimator.ofInt(progBar11, "progress", prog11).apply {
            duration=2500
            start()
        }

        val progBar12:ProgressBar = findViewById(R.id.progBar12)
        progBar12.max = 90
        ObjectAnimator.ofInt(progBar12, "progress", prog12).apply {
            duration=2700
            start()
        }

        val progBar13:ProgressBar = findViewById(R.id.progBar13)
        progBar13.max = 90
        ObjectAnimator.ofInt(progBar13, "progress", prog13).apply {
            duration=2900
            start()
        }

        val progBar14:ProgressBar = findViewById(R.id.progBar14)
        progBar14.max = 90
        ObjectAnimator.ofInt(progBar14, "progress", prog14).apply {
            duration=3100
            start()
        }

        val progBar15:ProgressBar = findViewById(R.id.progBar15)
        // The max of 100 matches the threshold-based scale of prog15, so a full bar means 100
        // days.
        progBar15.max = 100
        ObjectAnimator.ofInt(progBar15, "progress", prog15).apply {
            duration=3300
            start()
        }

        val progBar16:ProgressBar = findViewById(R.id.progBar16)
        // The max of 182 matches prog16, which is about the day count until it is capped at 182.
        progBar16.max = 182
        ObjectAnimator.ofInt(progBar16, "progress", prog16).apply {
            duration=3500
            start()
        }

        val progBar17:ProgressBar = findViewById(R.id.progBar17)
        // The max of 365 matches prog17, which is capped at 365 once the day count reaches it.
        progBar17.max = 365
        ObjectAnimator.ofInt(progBar17, "progress", prog17).apply {
            duration=3700
            start()
        }

        val progBar18:ProgressBar = findViewById(R.id.progBar18)
        // The max of 1000 matches prog18. A day count below 1000 fills the bar in proportion.
        progBar18.max = 1000
        ObjectAnimator.ofInt(progBar18, "progress", prog18).apply {
            duration=3900
            start()
        }

        // Shows an up arrow in the action bar. A press on it arrives in onOptionsItemSelected with
        // the id android.R.id.home.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        // Replaces the default up indicator with the back drawable. This runs after up is enabled,
        // so the custom icon is what appears.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back)
    }

    /**
     * Only the home item is handled. It starts MainActivity with a plain intent and no flags, and
     * then still falls through to super, whose return value is passed back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId)
        {
            android.R.id.home ->{
                val intent = Intent(this,MainActivity::class.java)
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Starts MainActivity instead of the default back handling. super is not called, so this
     * method does not finish this activity.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
    }
}
