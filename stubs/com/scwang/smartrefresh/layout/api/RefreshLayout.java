package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (com.scwang.smartrefresh), which is not
// served here: what the refresh and load-more listeners get to end a refresh or a load.

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
