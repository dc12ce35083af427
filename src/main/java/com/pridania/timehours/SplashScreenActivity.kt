/*
 * Plays a timed intro. The logo and title fade in while four number labels flash one after
 * another, then three of them fade back in, in reverse order. When the last fade ends,
 * MainActivity starts with a fade transition and the splash finishes. All timing is chained
 * through ViewPropertyAnimator end actions, so the hand-off depends on the num1 animation
 * finishing.
 */
package com.pridania.timehours

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class SplashScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // Every view starts hidden so the animations below fade it in from zero.
        findViewById<ImageView>(R.id.imgView).alpha = 0f
        findViewById<TextView>(R.id.textView).alpha = 0f
        findViewById<TextView>(R.id.num1_txt).alpha = 0f
        findViewById<TextView>(R.id.num2_txt).alpha = 0f
        findViewById<TextView>(R.id.num3_txt).alpha = 0f
        findViewById<TextView>(R.id.num4_txt).alpha = 0f

        findViewById<TextView>(R.id.num1_txt).animate().setDuration(300).alpha(1f).setStartDelay(200)
        // animate() returns the same animator for a given view, so this end action attaches to the
        // fade queued on the line above. num1 shows from 200 to 500 ms and then vanishes
        // instantly.
        findViewById<TextView>(R.id.num1_txt).animate().withEndAction { findViewById<TextView>(R.id.num1_txt).alpha = 0f }

        findViewById<TextView>(R.id.num2_txt).animate().setDuration(300).alpha(1f).setStartDelay(800)
        findViewById<TextView>(R.id.num2_txt).animate().withEndAction { findViewById<TextView>(R.id.num2_txt).alpha = 0f }
        findViewById<TextView>(R.id.num2_txt).alpha = 0f

        // Same pattern at 600 ms spacing: num2 shows from 800 to 1100 ms, num3 from 1400 to 1700
        // ms, and num4 from 2000 ms.
        findViewById<TextView>(R.id.num3_txt).animate().setDuration(300).alpha(1f).setStartDelay(1400)
        findViewById<TextView>(R.id.num3_txt).animate().withEndAction { findViewById<TextView>(R.id.num3_txt).alpha = 0f }

        findViewById<TextView>(R.id.num4_txt).animate().setDuration(300).alpha(1f).setStartDelay(2000)
        // num4 has no hide step, so it stays visible. The end of its fade, around 2300 ms, starts
        // the reverse sequence.
        findViewById<TextView>(R.id.num4_txt).animate().withEndAction {

            findViewById<TextView>(R.id.num3_txt).animate().setDuration(300).alpha(1f).setStartDelay(200)
            findViewById<TextView>(R.id.num2_txt).animate().setDuration(300).alpha(1f).setStartDelay(400)
            findViewById<TextView>(R.id.num1_txt).animate().setDuration(300).alpha(1f).setStartDelay(800)

            // num1 has the longest delay, so it finishes last, about 1100 ms after num4's fade
            // ends. Only then is MainActivity started, and this activity is finished so back
            // cannot return here.
            findViewById<TextView>(R.id.num1_txt).animate().withEndAction {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                finish()
            }
        }

        findViewById<TextView>(R.id.textView).animate().setDuration(500).alpha(1f)
        findViewById<ImageView>(R.id.imgView).animate().setDuration(500).alpha(1f).withEndAction {
        }

    }
}
