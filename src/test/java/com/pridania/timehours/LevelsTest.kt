/*
 * Checks the levels screen CurrentP, opened with an elapsed-day count in the "day" extra, and the
 * Reward screen that a reached level opens. The 18 level rows are views named lin1..lin18,
 * progBar1..progBar18 and ch1..ch18, looked up by name at run time. A tap on a row either starts
 * Reward, carrying the level number, the day count and a label, or starts nothing. Reward sends
 * the day count back to CurrentP, so the two screens hand it to each other.
 */
package com.pridania.timehours

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import nl.dionsegijn.konfetti.KonfettiView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LevelsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun levels(day: Int): CurrentP {
        // Four seconds of main-looper time let any work CurrentP posts with a delay run before the
        // bars and checks are read.
        val screen = Robolectric.buildActivity(CurrentP::class.java, Intent(app, CurrentP::class.java).putExtra("day", day)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        return screen
    }

    /**
     * Resolves an id from its name, because the row ids are numbered and a loop over n cannot name
     * R.id constants.
     */
    private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)

    /** Taps level n's row and returns the Reward it opens, if any. */
    private fun tap(screen: CurrentP, n: Int): Intent? {
        screen.findViewById<View>(id("lin$n")).performClick()
        // nextStartedActivity removes the intent it returns, so each tap sees only what that tap
        // started, and null when it started nothing.
        return shadowOf(screen).nextStartedActivity
    }

    private fun progress(screen: CurrentP, n: Int) = screen.findViewById<ProgressBar>(id("progBar$n")).progress
    private fun checked(screen: CurrentP, n: Int) = screen.findViewById<View>(id("ch$n")).visibility == View.VISIBLE

    @Test
    fun reachedLevelsAreCheckedFilledAndOpenTheirReward() {
        val zero = levels(0)
        assertEquals("0", zero.findViewById<TextView>(R.id.numPost).text.toString())
        // At day 0 no level from 2 on is checked and every bar is empty, yet level 1 still opens
        // its reward.
        assertEquals((2..18).map { false }, (2..18).map { checked(zero, it) })
        assertEquals((1..18).map { 0 }, (1..18).map { progress(zero, it) })
        val first = tap(zero, 1)!!
        assertEquals(Reward::class.java.name, first.component!!.className)
        assertEquals(listOf(1, 0, app.getString(R.string.zeroDay)),
            listOf(first.getIntExtra("reward", -1), first.getIntExtra("mday", -1), first.getStringExtra("lvlT")))
        assertNull(tap(zero, 2))

        val five = levels(5)
        assertEquals(app.getString(R.string.days), five.findViewById<TextView>(R.id.daysP).text.toString())
        assertEquals(listOf(true, true, true, false), (2..5).map { checked(five, it) })
        // At five days the reached levels 2 to 4 are pinned at 90, and the next two, not yet
        // reached, at 64 and 32.
        assertEquals(listOf(90, 90, 90, 64, 32), (2..6).map { progress(five, it) })
        assertEquals(listOf(2, 4), listOf(tap(five, 2)!!.getIntExtra("reward", -1), tap(five, 4)!!.getIntExtra("reward", -1)))
        // Level 5 is not reached at five days, so tapping it opens nothing.
        assertNull(tap(five, 5))

        val hundred = levels(100)
        assertEquals(listOf(true, false), (15..16).map { checked(hundred, it) })
        // At 100 days level 15 is the last one reached; bars 14, 15 and 17 are pinned at 90, 100
        // and 100 as the screen sets them.
        assertEquals(listOf(90, 100, 100), listOf(progress(hundred, 14), progress(hundred, 15), progress(hundred, 17)))
        assertEquals(15, tap(hundred, 15)!!.getIntExtra("reward", -1))
        assertNull(tap(hundred, 16))

        val thousand = levels(1000)
        // Level 18's bar is expected to hold the raw day count, 1000.
        assertEquals(1000, progress(thousand, 18))
        val last = tap(thousand, 18)!!
        assertEquals(listOf(18, 1000, app.getString(R.string.d1000)),
            listOf(last.getIntExtra("reward", -1), last.getIntExtra("mday", -1), last.getStringExtra("lvlT")))
    }

    @Test
    fun upAndBackFromLevelsOpenTheMainScreen() {
        val screen = levels(3)
        // Both the up arrow and back lead to MainActivity.
        screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun rewardShowsTheLevelAndCelebratesOnTap() {
        val intent = Intent(app, Reward::class.java).putExtra("reward", 5).putExtra("mday", 9).putExtra("lvlT", "أسبوع")
        val reward = Robolectric.buildActivity(Reward::class.java, intent).setup().get()
        val animation = reward.findViewById<LottieAnimationView>(R.id.globe_animation)
        // Lottie can finish building the composition after setup, so the loop sleeps and drains
        // the main looper up to 50 times, about five seconds, until it is set.
        for (i in 1..50) {
            if (animation.composition != null) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The first layer's name shows which animation the Reward screen loaded.
        assertEquals("j16", ReflectionHelpers.callInstanceMethod<String>(animation.composition!!.layers[0], "getName"))
        // For reward 5 the title is current_pos_txt followed by the d7 string, while name_txt
        // shows the lvlT extra as passed.
        assertEquals(app.getString(R.string.current_pos_txt) + app.getString(R.string.d7), reward.supportActionBar!!.title)
        assertEquals("أسبوع", reward.findViewById<TextView>(R.id.name_txt).text.toString())

        reward.findViewById<RelativeLayout>(R.id.relClick).performClick()
        // One tap starts exactly one confetti system on celView.
        assertEquals(1, reward.findViewById<KonfettiView>(R.id.celView).getActiveSystems().size)

        reward.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        // Up passes the mday value 9 back as the "day" extra; back does the same and targets
        // CurrentP, so the levels screen reopens at the same count.
        assertEquals(9, shadowOf(reward).nextStartedActivity.getIntExtra("day", -1))
        reward.onBackPressed()
        val back = shadowOf(reward).nextStartedActivity
        assertEquals(listOf(CurrentP::class.java.name, 9), listOf(back.component!!.className, back.getIntExtra("day", -1)))
    }
}
