/*
 * Sets up the app's main screen: a four-page swipeable pager whose tabs are labelled by
 * TabLayoutMediator, and an overflow image that opens a popup menu. The pager gets its pages from
 * MyAdapter, so the label list here and the adapter's page count must stay the same length. Each
 * menu item fires an implicit intent (share text, store page, email) or closes the app, and
 * failures are shown as a toast instead of crashing. Back also closes the whole task rather than
 * returning to an earlier screen.
 */
package com.pridania.timehours

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        supportActionBar?.hide()
        val cDays = getString(R.string.cDays)
        // The first three tabs show plain digits and the fourth a localized string. The mediator
        // reads this list by page position, so a position past index 3 would throw.
        val tabLabels = listOf<String>("1", "2", "3" , cDays)
        
        findViewById<ViewPager2>(R.id.viewpager2).adapter = MyAdapter(supportFragmentManager, lifecycle)
        // attach() has to run after the adapter is set, because the mediator creates one tab per
        // adapter item and calls this lambda once for each.
        TabLayoutMediator(findViewById(R.id.tabLayout), findViewById<ViewPager2>(R.id.viewpager2) ) { tab, position ->
            tab.text = tabLabels[position]

        }.attach()

        findViewById<ImageView>(R.id.myMenu).setOnClickListener { view ->
            val popup = PopupMenu(this, view)
            // Returning true marks the click as handled; the else branch returns false for any id
            // not listed here.
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.share_menu -> {
                        try {
                            // Sends plain text with a subject and the store page URL built from
                            // packageName. It goes through a chooser so the user picks the target
                            // app.
                            val intent: Intent = Intent(Intent.ACTION_SEND)
                            intent.setType("text/plain")

                            intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.address))
                            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName)
                            startActivity(Intent.createChooser(intent, getText(R.string.goshare)))
                            // This toast appears as soon as the chooser starts, not after the user
                            // actually shares.
                            Toast.makeText(
                                this,
                                "شارك مع اصدقائك",
                                Toast.LENGTH_LONG
                            ).show();
                        }catch (e: Exception){

                            Toast.makeText(
                                this,
                                "انتظر",
                                Toast.LENGTH_LONG
                            ).show();

                        }
                        true
                    }
                    R.id.rank_menu -> {
                        try {
                            // Opens the store page for this package. If no app can handle the view
                            // intent, the exception message is shown as a toast.
                            val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(goToMarket)
                        }catch (e: ActivityNotFoundException){
                            Toast.makeText(
                                this,
                                e.message,
                                Toast.LENGTH_LONG
                            ).show();
                        }

                        true
                    }
                    R.id.contact_menu -> {
                        try {
                            // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps.
                            // The recipient comes from EXTRA_EMAIL, not from the URI.
                            val email =Intent(Intent.ACTION_SENDTO).apply {
                                data = Uri.parse("mailto:") // Only email apps should handle this
                                putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@mail.example"))
                            }
                            startActivity(Intent.createChooser(email, getText(R.string.mail)))
                        }catch (e: Exception){
                            Toast.makeText(
                                this,
                                e.message,
                                Toast.LENGTH_LONG
                            ).show();
                        }
                        true
                    }
                    R.id.close_menu -> {
                        // Finishes this activity and every activity below it in the same task.
                        finishAffinity()
                        true
                    }
                    else -> false
                }
            }
            // Inflating after the listener is set and before show() makes sure the items exist
            // when the popup opens.
            popup.inflate(R.menu.menu_res)

            // Show Icons
            try {
                // PopupMenu has no public switch for icons, so its private mPopup helper is
                // fetched by reflection and told to force-show them. If the field or method is
                // missing, the error is logged and the menu still opens, only without icons.
                val field = PopupMenu::class.java.getDeclaredField("mPopup")
                field.isAccessible = true
                val menuPopupHelper = field.get(popup)
                val classPopupHelper = menuPopupHelper.javaClass
                val setForceIcons =
                    classPopupHelper.getDeclaredMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                setForceIcons.invoke(menuPopupHelper, true)
            } catch (e: Exception) {
                Log.e("Main", "Error showing menu icons", e)
            }

            popup.show() // Show the popup
        }
    }
    override fun onBackPressed() {
        // Replaces the default back behaviour, so back exits the app from this screen.
        finishAffinity()
    }
}
