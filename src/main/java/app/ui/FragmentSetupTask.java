package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.AppListAdapter;
import app.callback.CloseCallback;

/**
 * Builds the app list adapter and attaches it to the fragment's RecyclerView. Posted to the UI
 * thread because it touches views.
 */
public final class FragmentSetupTask implements Runnable {

    public final NavigationFragment fragment;

    @Override
    public void run() {
        // selectDefault is the value the fragment read from its arguments.
        fragment.adapter = new AppListAdapter(
                2, fragment.Q0(), fragment.selectDefault);

        // Closing from the list dismisses the hosting dialog
        fragment.adapter.dialog = new CloseCallback() {
            @Override
            public final void close() {
                fragment.a1(false, false);
            }
        };

        // A GridLayoutManager with span count 1 lays items out as a single column.
        fragment.viewHolder.recycler.setLayoutManager(
                new GridLayoutManager(fragment.X(), 1));

        fragment.viewHolder.recycler.setAdapter(fragment.adapter);
    }

    public FragmentSetupTask(NavigationFragment fragment) {
        this.fragment = fragment;
    }
}
