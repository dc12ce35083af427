/*
 * Shows a reward screen for a milestone. The "reward" extra picks both a Lottie animation and a
 * day label from two parallel 18-entry arrays, and the "lvlT" extra is shown as the level name.
 * Tapping the layout launches a confetti burst. Both the up arrow and back open CurrentP, passing
 * the "mday" extra on as "day".
 */
package com.pridania.timehours

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class Reward : AppCompatActivity() {
    /**
     * Holds the day value from the intent so the back and up handlers can forward it to CurrentP.
     * It stays 1 if the extra is absent.
     */
    var mday:Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward)
        // Read at index reward - 1 together with daysx, so the two arrays must keep the same order
        // and length.
        val img = arrayOf(
            R.raw.j10,
            R.raw.j6,
            R.raw.j4,
            R.raw.j17,
            R.raw.j16,
            R.raw.j5,
            R.raw.j7,
            R.raw.j2,
            R.raw.j1,
            R.raw.j3,
            R.raw.j15,
            R.raw.j14,
            R.raw.j9,
            R.raw.j11,
            R.raw.j8,
            R.raw.j12,
            R.raw.j13,
            R.raw.j18,
        )
        val daysx = arrayOf(
            getString(R.string.zeroDay),
            getString(R.string.day1),
            getString(R.string.d2),
            getString(R.string.d3),
            getString(R.string.d7),
            getString(R.string.d14),
            getString(R.string.d21),
            getString(R.string.d30),
            getString(R.string.d40),
            getString(R.string.d50),
            getString(R.string.d60),
            getString(R.string.d70),

            getString(R.string.d80),
            getString(R.string.d90),
            getString(R.string.d100),
            getString(R.string.d182),
            getString(R.string.d365),
            getString(R.string.d1000)

        )
        // reward counts from 1 and must lie in 1..18. For example, reward 3 reads index 2, which
        // gives R.raw.j4 and the d2 label; a value of 0 or 19 would throw
        // ArrayIndexOutOfBoundsException.
        val reward: Int = intent.getIntExtra("reward", 1)
        mday = intent.getIntExtra("mday",1)
        findViewById<LottieAnimationView>(R.id.globe_animation).setAnimation(img[reward-1])
        supportActionBar?.let{
            it.setTitle(getString(R.string.current_pos_txt) + daysx[reward-1])
        }

        val lvlText = intent.getStringExtra("lvlT")
        findViewById<TextView>(R.id.name_txt).text = lvlText

        val relClick = findViewById<RelativeLayout>(R.id.relClick)
        relClick.setOnClickListener {
            // Each tap starts a new stream. Particles in five colours fire in all directions from
            // a line just above the top edge, which extends 50 px past each side of the view. The
            // stream runs for 3 seconds, and each particle lives up to 6 seconds.
            val konfettiView = findViewById<KonfettiView>(R.id.celView).build()
            konfettiView.addColors(*
                arrayOf(
                    ContextCompat.getColor(this, R.color.blue),
                    ContextCompat.getColor(this, R.color.green),
                    ContextCompat.getColor(this, R.color.purple_200),
                    ContextCompat.getColor(this, R.color.y),
                    ContextCompat.getColor(this, R.color.orange),
                ).toIntArray()
            ).setDirection(0.0, 359.0).setSpeed(1f, 1f).setTimeToLive(6000)
                .addShapes(
                    Shape.RECT,
                    Shape.CIRCLE
                ).addSizes(Size(12, 5f)).setPosition(-50f, findViewById<KonfettiView>(R.id.celView).width + 50f, -50f, -50f)
                .streamFor(300, 3000L)

        }

        if( supportActionBar != null){
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }

        supportActionBar?.setHomeAsUpIndicator(R.drawable.back)

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up starts CurrentP with the stored day, then still passes the item on to the default
        // handler.
        if (item.itemId == android.R.id.home) {
            val myintent = Intent(this, CurrentP::class.java).apply {
                putExtra("day", mday)
            }
            startActivity(myintent)
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onBackPressed() {
        // Back starts CurrentP instead of finishing this activity, because super is not called.
        val myintent = Intent(this, CurrentP::class.java).apply {
            putExtra("day", mday)
        }
        startActivity(myintent)
    }
}
