/*
 * Builds a three-page ViewPager2 adapter that reuses one shared instance of each page fragment.
 * Each instance is held through a weak reference in its fragment class's companion. The init block
 * finds or creates each page while holding a lock on that companion, then stores the pages in
 * fixed order. getItemCount and createFragment only read that list, so position 0 is the first
 * page, 1 the second and 2 the third.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.FirstPageFragment
import app.ui.SecondPageFragment
import app.ui.ThirdPageFragment
import java.lang.ref.WeakReference

class FragmentPagerAdapter(act: FragmentActivity) : FragmentStateAdapter(act) {


    /**
     * Holds the pages in display order; createFragment indexes it directly, so a position outside
     * 0 until size throws IndexOutOfBoundsException.
     */
    val fragments = ArrayList<Fragment>()


    init {
        val firstPage: FirstPageFragment
        // Locking the companion keeps two adapters built at the same time from each creating its
        // own first page.
        synchronized(FirstPageFragment.Companion) {
            // If the referent was collected, the reference stays non-null, so no new page is made
            // unless it is dropped here first.
            if (FirstPageFragment.instance?.get() == null) FirstPageFragment.instance = null
            if (FirstPageFragment.instance == null) {
                FirstPageFragment.instance = WeakReference(FirstPageFragment())
            }
            // Reading the referent into a local val gives a strong reference, which keeps the page
            // alive after the block; the weak reference alone would not.
            firstPage = FirstPageFragment.instance?.get() ?: throw NullPointerException("null cannot be cast to non-null type com.example.idrivemodule.Fragments.FirstPage")
        }

        val secondPage: SecondPageFragment
        // Uses the same steps as the first page (drop a cleared reference, create one if missing,
        // read it back) under the second page's companion lock.
        synchronized(SecondPageFragment.Companion) {
            if (SecondPageFragment.instance?.get() == null) SecondPageFragment.instance = null
            if (SecondPageFragment.instance == null) {
                SecondPageFragment.instance = WeakReference(SecondPageFragment())
            }
            secondPage = SecondPageFragment.instance?.get() ?: throw NullPointerException("null cannot be cast to non-null type com.example.idrivemodule.Fragments.SecondPage")
        }

        val thirdPage: ThirdPageFragment
        synchronized(ThirdPageFragment.Companion) {
            if (ThirdPageFragment.instance?.get() == null) ThirdPageFragment.instance = null
            if (ThirdPageFragment.instance == null) {
                ThirdPageFragment.instance = WeakReference(ThirdPageFragment())
            }
            thirdPage = ThirdPageFragment.instance?.get() ?: throw NullPointerException("null cannot be cast to non-null type com.example.idrivemodule.Fragments.ThirdPage")
        }

        fragments.clear()
        fragments.add(firstPage)
        fragments.add(secondPage)
        fragments.add(thirdPage)
    }

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the stored instance rather than a new one, so every adapter built while a page is
     * still reachable hands out that same Fragment object.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]

}
