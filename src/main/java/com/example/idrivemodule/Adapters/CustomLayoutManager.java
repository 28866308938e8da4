/*
 * A flexbox layout manager that reports no vertical scrolling, so items wrap without the list
 * scrolling vertically.
 */
package com.example.idrivemodule.Adapters;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayoutManager;

public final class CustomLayoutManager extends FlexboxLayoutManager {
    public CustomLayoutManager(Context context) {
        super(context);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
