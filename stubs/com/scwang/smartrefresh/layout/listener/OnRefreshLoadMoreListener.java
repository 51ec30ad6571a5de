package com.scwang.smartrefresh.layout.listener;

// Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (com.scwang.smartrefresh), not served
// here: one listener for both pull-down refresh and pull-up load-more.

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
