/*
 * Lists the application's phone contacts in item_app_list rows and narrows them as the user types.
 * The constructor copies IDriveApplication.phoneContacts into allItems and filteredItems, then
 * reports to the callbacks that loading finished. applyFilter rebuilds filteredItems from allItems
 * for each query. Rows show name and number from filteredItems, and a tap goes to a
 * MultiActionClickListener built with type 2.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.callback.AppListCallback
import app.model.ContactShortcut
import app.idrive.IDriveApplication
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R

import java.util.Locale

/**
 * Shows contact shortcuts. allItems holds every contact from the application, and filteredItems is
 * the subset the RecyclerView displays.
 */
class ContactListAdapter(
    @JvmField
    val context: Context,
    val callbacks: AppListCallback
) : RecyclerView.Adapter<ContactListAdapter.ContactViewHolder>() {

    /**
     * Filled once in init; applyFilter only reads it.
     */
    var allItems: ArrayList<ContactShortcut> = ArrayList()
    /**
     * The positions passed to onBindViewHolder index into this list, which applyFilter clears and
     * refills.
     */
    var filteredItems: ArrayList<ContactShortcut> = ArrayList()

    /**
     * The context must be a UiActivity whose application is an IDriveApplication; otherwise these casts
     * throw ClassCastException.
     */
    init {
        val app = context.applicationContext as IDriveApplication
        @Suppress("UNCHECKED_CAST")
        val appShortcuts = app.phoneContacts as List<ContactShortcut>

        val activity = context as UiActivity
        // runOnUiThread runs the action at once when it is already on the UI thread; otherwise it
        // posts the action to that thread.
        activity.runOnUiThread { notifyDataSetChanged() }
        allItems.clear()
        filteredItems.clear()
        allItems.addAll(appShortcuts)
        filteredItems.addAll(allItems)

        activity.runOnUiThread { notifyDataSetChanged() }
        // Only onLoadFinished is ever reported here; onLoadFailed is never called.
        activity.runOnUiThread { callbacks.onLoadFinished() }
    }

    inner class ContactViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false)
        return ContactViewHolder(v)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val item = filteredItems[position]
        val root = holder.rowView

        root.findViewById<TextView>(R.id.txt_name).text = item.name
        root.findViewById<TextView>(R.id.txt_des).text = item.number

        // The new listener holds the item itself rather than its position, so it still points at
        // the right contact after filtering.
        root.findViewById<RelativeLayout>(R.id.rootItem).setOnClickListener(
            MultiActionClickListener(this, item, 2)
        )
    }

    override fun getItemCount(): Int = filteredItems.size

    /**
     * Rebuilds filteredItems from allItems on every call and keeps their order. In "dial" mode it
     * matches on phone number; any other mode, including null, matches on name.
     */
    fun applyFilter(query: String, mode: String?) {
        // Cleared first, so no item from the previous query is kept.
        filteredItems.clear()

        // '*' and '#' are removed before matching, so a query of "*#" counts as blank and shows
        // every contact.
        var input = query.replace("*", "").replace("#", "")

        if (input.isBlank()) {
            filteredItems.addAll(allItems)
        } else {
            if (mode == "dial") {
                // For example, the input "0912" matches any number that contains "912".
                allItems.forEach { item ->
                    val phoneNumber = item.number
                    // a leading zero is left out when matching phone numbers
                    val matchText = if (input.get(0) == '0') input.substring(1) else input
                    if (phoneNumber.contains(matchText)) {
                        filteredItems.add(item)
                    }
                }
            } else {
                // Only the first character is uppercased, so "anna" becomes "Anna". The second
                // test compares both sides in lowercase.
                input = input.substring(0, 1).uppercase(Locale.ROOT) + input.substring(1)
                allItems.forEach { item ->
                    if (item.name.startsWith(input) || item.name.lowercase(Locale.ROOT).contains(input.lowercase(Locale.ROOT))) {
                        filteredItems.add(item)
                    }
                }
            }
        }

        // The list is redrawn even when the filtered result has not changed.
        notifyDataSetChanged()
    }
}
