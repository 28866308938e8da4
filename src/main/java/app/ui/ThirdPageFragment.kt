/*
 * Shows the page 3 entries from MenuItemCache as a grid of GridItemAdapter cells and responds to
 * taps and refresh messages. onCreateView inflates the layout into mView. onViewCreated records
 * the current theme and builds the grid. Refresh actions that later arrive through setTitle either
 * recolour the background and redraw the cells, or rebuild the grid from scratch. Selecting an
 * item either launches a package or swaps in an OtherApplicationsFragment, and clicking an item
 * drops its cached entry and asks for an items refresh.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.GridItemAdapter
import androidx.core.content.ContextCompat
import app.favorites.AppConfig
import app.favorites.AppMenuItem
import app.menu.MenuListener
import app.menu.MenuItemCache
import app.music.BaseFragment
import app.music.OtherApplicationsFragment
import com.example.idrivemodule.Adapters.CustomGridLayoutManager
import app.idrive.UiBroadcastReceiver
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import java.lang.ref.WeakReference

class ThirdPageFragment : BaseFragment() , MenuListener {

    /**
     * Set only in onCreateView; setupRecyclerView and setTitle both read it, so they must run
     * after inflation or they throw.
     */
    private lateinit var mView : View
    /**
     * Theme value in effect when the page was last painted; setTitle compares it with AppConfig to
     * decide whether the background needs repainting.
     */
    private var appColorTheme = 0
    private lateinit var layoutManager: CustomGridLayoutManager
    /**
     * Replaced by setupRecyclerView on every rebuild and null until the first build, which is why
     * setTitle checks it before notifying.
     */
    private var adapter: GridItemAdapter?=null
    private val cache: MutableMap<Int, View> = LinkedHashMap()
    companion object {

        // Held weakly so this static slot does not keep a destroyed fragment alive.
        @SuppressLint("StaticFieldLeak")
        var instance: WeakReference<ThirdPageFragment>? = null
    }
    override fun onViewCreated(view: View) {
        appColorTheme = AppConfig.getInstance().appColorTheme

        setupRecyclerView()



    }

   override fun onItemSelected(item: AppMenuItem){

        when(item.type){
            // 2: launch the item's package
            2 -> {
                (mContext as UiActivity).openApp(item.packageName)
            }
            // 1: open the item's child activity
            1 -> {

                val activity = (mContext as UiActivity)
                val childFragment = OtherApplicationsFragment.newInstance(true,item.itemId.toInt(),false)
                val fragmentManager: FragmentManager = activity.supportFragmentManager
                val fragmentTransaction =
                    fragmentManager.beginTransaction()

                // The fragment and its back stack entry share one tag, so Back pops the child activity
                // and this page returns.
                fragmentTransaction.replace(R.id.fragmentPlaceHolder, childFragment, "SELECTOR_TAG")

                fragmentTransaction.addToBackStack("SELECTOR_TAG")
                fragmentTransaction.commit()
                // Runs the replace immediately, so the child is attached before this method
                // returns instead of on a later main-loop pass.
                activity.supportFragmentManager.executePendingTransactions()
            }
            else -> {

            }
        }
    }

    override fun onItemAction(item: AppMenuItem, position: Int) {

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setTitle(title: String) {

        // Here the title argument carries broadcast action names; a value that is neither refresh
        // action is ignored.
        if (UiBroadcastReceiver.isRefreshAction(title)) {
            // A stored theme of 0 counts as not yet recorded, so a refresh that arrives before
            // onViewCreated fails fast instead of painting.
            if (appColorTheme == 0) {
                throw UninitializedPropertyAccessException("lateinit property appColorTheme has not been initialized")
            }
            // Repaints only on a change; for example, going from 1 to 2 switches to the dark
            // colour, and any value other than 2 gets the light colour.
            if (appColorTheme != AppConfig.getInstance().appColorTheme) {
                appColorTheme = AppConfig.getInstance().appColorTheme

                // theme 2 uses the dark background
                mView.findViewById<ConstraintLayout>(R.id.pageBackground)
                    .setBackgroundColor(ContextCompat.getColor(mContext, if (appColorTheme == 2) R.color.background_color_dark else R.color.background_color_light))
            }
            // Redraws the cells from the existing data, so they pick up the theme without
            // reloading items.
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }else if (UiBroadcastReceiver.isRefreshItemsAction(title)) {
            // A refresh-items action reloads the cached list and replaces the adapter rather than
            // patching the old one.
            setupRecyclerView()

        }
    }


    override fun onItemClicked(item: AppMenuItem) {
        // The cached entry is cleared before the broadcast, so a rebuild triggered by that
        // refresh-items action reads fresh data for this item.
        MenuItemCache.getInstance().clearCachedItem(item.itemId.toInt(),mContext)
        UiBroadcastReceiver.sendRefreshItems()
    }
    /**
     * Each call builds a new adapter and layout manager and fills them with the page 3 items. An
     * empty activity leaves an empty grid.
     */
    fun setupRecyclerView(): View {
        adapter = GridItemAdapter(mContext,this)
        // The page number selects which cached entries this grid shows; SecondPageFragment passes
        // 2.
        val data: List<AppMenuItem> = MenuItemCache.getInstance().getMenuItems(3)

        layoutManager = CustomGridLayoutManager(mView.context)
        (mView.findViewById<View>(R.id.recyclerPage2) as RecyclerView).layoutManager = layoutManager
        (mView.findViewById<View>(R.id.recyclerPage2) as RecyclerView).setHasFixedSize(true)
        (mView.findViewById<View>(R.id.recyclerPage2) as RecyclerView).adapter = adapter

        adapter?.clearItems()
        // Items are added in list order, so the grid order matches the cache order.
        for (i:Int in data.indices){
            adapter?.addItem(data[i])
        }

        return mView
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflates the same layout as page 2, which is why the ids looked up here are
        // recyclerPage2 and pageBackground; the returned view is attached by the fragment manager.
        mView = inflater.inflate(R.layout.fragment_second_page, container, false)

        return mView
    }

    override fun onDestroyView() {

        super.onDestroyView()
        // Emptied together with the view so no View references outlive it.
        cache.clear()
    }

}
