/*
 * Fills a NavigationFragment's list after its view holder exists: it builds an AppListAdapter from
 * the fragment's selectDefault flag, gives the adapter a PickerDialog whose close dismisses the
 * fragment, and attaches the adapter to the recycler view.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.AppListAdapter;
import app.dialog.PickerDialog;

public final class FragmentSetupTask implements Runnable {

    public final NavigationFragment fragment;

    @Override
    public void run() {
        // Reads selectDefault, so it must run after onCreateView has copied the flag out of the
        // arguments.
        fragment.adapter = new AppListAdapter(
                2, fragment.requireActivity(), fragment.selectDefault);

        // Closing from the list dismisses the hosting dialog
        fragment.adapter.dialog = new PickerDialog() {
            @Override
            public final void close() {
                fragment.dismiss();
            }
        };

        // A span count of 1 makes the grid lay out as a single column.
        fragment.viewHolder.recyclerView.setLayoutManager(
                new GridLayoutManager(fragment.getActivity(), 1));

        fragment.viewHolder.recyclerView.setAdapter(fragment.adapter);
    }

    public FragmentSetupTask(NavigationFragment fragment) {
        this.fragment = fragment;
    }
}
