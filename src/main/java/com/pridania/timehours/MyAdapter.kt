/*
 * Supplies the four pages of MainActivity's pager, mapping each page position to its own fragment
 * type.
 */
package com.pridania.timehours

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class MyAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle):FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int {
        // Must equal the number of labels in MainActivity's tabLabels.
        return 4

    }

    override fun createFragment(position: Int): Fragment {

        // Positions 0 to 3 each get their own fragment. Any other value falls back to
        // Task3Fragment instead of throwing.
        return when(position){
            0 -> Task1Fragment()
            1 -> Task2Fragment()
            2 -> Task3Fragment()
            3 -> CountDown()
            else -> Task3Fragment()
        }
    }



}
