package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

/**
 * A small working replacement for SmartRefreshLayout 1.x's layout interface, not the real library:
 * what the listeners are handed.
 */
public interface RefreshLayout {
    ViewGroup getLayout();
}
