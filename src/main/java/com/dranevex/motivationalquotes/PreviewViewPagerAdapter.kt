/*
 * Supplies the preview pager with one PreviewQuoteFragment per image name; with
 * resume-only-current behaviour, only the visible page is resumed.
 */
package com.dranevex.motivationalquotes

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PreviewViewPagerAdapter(fragmentManager: FragmentManager, private val images: List<String>): FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment = PreviewQuoteFragment.newInstance(images[position])
    override fun getCount() = images.size
}
