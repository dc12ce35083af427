/*
 * Covers the path from SplashScreenActivity to MainActivity and the main screen's overflow menu.
 * The splash test builds MainActivity from the intent the splash started, then checks the four tab
 * labels, today's date and that selecting the last tab shows a CountDown fragment. The menu tests
 * open the popup through the myMenu icon, fire each item's listener directly, then read the
 * intents and toasts Robolectric recorded.
 */
package com.pridania.timehours

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.pridania.timehours.Screens.openTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = "https://play.google.com/store/apps/details?id=com.pridania.timehours"

    @Test
    fun splashFadesInThenHandsOverToTheFourTabs() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Four seconds of main-looper time let the fade-in and the delayed hand-over finish, after
        // which both views are fully opaque and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1f, splash.findViewById<TextView>(R.id.num1_txt).alpha)
        assertEquals(1f, splash.findViewById<ImageView>(R.id.imgView).alpha)
        assertTrue(splash.isFinishing)
        assertEquals(android.R.anim.fade_in, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("1", "2", "3", app.getString(R.string.cDays)), (0..3).map { tabs.getTabAt(it)!!.text.toString() })
        // The header shows today's date in the "dd - MM - yyyy" pattern.
        assertEquals(SimpleDateFormat("dd - MM - yyyy").format(Date()), main.findViewById<TextView>(R.id.date_txt).text.toString())

        tabs.getTabAt(3)!!.select()
        // ViewPager2 applies the tab selection through the main looper, so it is drained before
        // currentItem is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, main.findViewById<ViewPager2>(R.id.viewpager2).currentItem)
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default is
        // the position, so "f3" is the fourth page.
        assertTrue(main.supportFragmentManager.findFragmentByTag("f3") is CountDown)
    }

    private fun menuItem(main: MainActivity, id: Int): Boolean {
        main.findViewById<ImageView>(R.id.myMenu).performClick()
        // The popup is read back from Robolectric's record of the latest PopupMenu; the item must
        // have a title before its listener is called directly.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(popup.menu.findItem(id).title!!.isNotEmpty())
        // Returns the listener's result, so a caller can check that the item was handled.
        return shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
    }

    @Test
    fun menuSharesRatesAndContacts() {
        val main = openTab(0).first.get()
        assertTrue(menuItem(main, R.id.share_menu))
        val share = shadowOf(main).nextStartedActivity
        assertEquals(app.getString(R.string.goshare), share.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The share intent is wrapped in a chooser; the ACTION_SEND intent itself sits in
        // EXTRA_INTENT.
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, store, app.getString(R.string.address)),
            listOf(send.action, send.getStringExtra(Intent.EXTRA_TEXT), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString()))
        assertEquals("شارك مع اصدقائك", ShadowToast.getTextOfLatestToast())

        menuItem(main, R.id.rank_menu)
        assertEquals(Uri.parse(store), shadowOf(main).nextStartedActivity.data)
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves, so the second rate tap must fall back to a toast other than the share
        // one; checking is turned off again for the later steps.
        shadowOf(app).checkActivities(true)
        menuItem(main, R.id.rank_menu)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        assertTrue(ShadowToast.getTextOfLatestToast() != "شارك مع اصدقائك")
        shadowOf(app).checkActivities(false)

        menuItem(main, R.id.contact_menu)
        val contact = shadowOf(main).nextStartedActivity
        assertEquals(app.getString(R.string.mail), contact.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // Contact also goes through a chooser, whose inner intent targets a bare mailto: URI.
        assertEquals(Uri.parse("mailto:"), contact.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data)
    }

    @Test
    fun closeAndBackCloseTheApp() {
        val viaMenu = openTab(0).first.get()
        menuItem(viaMenu, R.id.close_menu)
        assertTrue(viaMenu.isFinishing)
        val viaBack = openTab(0).first.get()
        // Back, like the close item, leaves MainActivity finishing.
        viaBack.onBackPressed()
        assertTrue(viaBack.isFinishing)
    }
}
