/*
 * Supplies the two selection tabs: position 0 gives the list fragment and its title, and any other
 * position gives the map fragment and its title. getCount fixes the number of pages at two.
 */
package com.prisaria.musicbox.musicbox_selection

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prisaria.musicbox.R

/**
 * A null context makes getPageTitle return null.
 */
class MusicboxSelectionViewPagerAdapter(val context: Context?, fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls getItem only when it has no fragment yet for that position,
        // so each call builds a new one.
        return if (position == 0) MusicboxSelectionListFragment() else MusicboxSelectionMapFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) this.context?.getString(R.string.musicbox_selection_tabbar_title_list) else this.context?.getString(R.string.musicbox_selection_tabbar_title_map)
    }

    override fun getCount(): Int
    {
        // two tabs shown in the tab layout.
        return 2
    }
}
