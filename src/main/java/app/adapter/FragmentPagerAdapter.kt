package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.FirstPageFragment as FirstPage
import app.ui.SecondPageFragment as SecondPage
import app.ui.ThirdPageFragment as ThirdPage
import java.lang.ref.WeakReference

/**
 * Builds the three pages in a fixed order; each is reused through its class's cached weak
 * reference.
 */
class FragmentPagerAdapter(act: FragmentActivity) : FragmentStateAdapter(act) {


    val fragments = ArrayList<Fragment>()


    init {
        val firstPage: FirstPage
        // The null check and the assignment run under the companion's lock, so callers that lock
        // the same object share one instance.
        synchronized(FirstPage.Companion) {
            // If the referent was collected, the reference stays non-null, so no new page is made
            // unless it is dropped here first.
            if (FirstPage.instance?.get() == null) FirstPage.instance = null
            if (FirstPage.instance == null) {
                FirstPage.instance = WeakReference(FirstPage())
            }
            firstPage = FirstPage.instance?.get() ?: throw NullPointerException("null cannot be cast to non-null type com.example.idrivemodule.Fragments.FirstPage")
        }

        val secondPage: SecondPage
        synchronized(SecondPage.Companion) {
            if (SecondPage.instance?.get() == null) SecondPage.instance = null
            if (SecondPage.instance == null) {
                SecondPage.instance = WeakReference(SecondPage())
            }
            secondPage = SecondPage.instance?.get() ?: throw NullPointerException("null cannot be cast to non-null type com.example.idrivemodule.Fragments.SecondPage")
        }

        val thirdPage: ThirdPage
        synchronized(ThirdPage.Companion) {
            if (ThirdPage.instance?.get() == null) ThirdPage.instance = null
            if (ThirdPage.instance == null) {
                ThirdPage.instance = WeakReference(ThirdPage())
            }
            thirdPage = ThirdPage.instance?.get() ?: throw NullPointerException("null cannot be cast to non-null type com.example.idrivemodule.Fragments.ThirdPage")
        }

        // List order sets the page positions: 0, 1, 2.
        fragments.clear()
        fragments.add(firstPage)
        fragments.add(secondPage)
        fragments.add(thirdPage)
    }

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

}
