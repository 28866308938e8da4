/*
 * A three-column grid layout manager that reports no vertical scrolling, so the RecyclerView never
 * scrolls itself vertically.
 */
package com.example.idrivemodule.Adapters;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public final class CustomGridLayoutManager extends GridLayoutManager {
    public CustomGridLayoutManager(Context context) {
        super(context, 3);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
