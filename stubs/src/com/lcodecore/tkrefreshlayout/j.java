// Stand-in for TwinklingRefreshLayout's refresh listener (the app calls it by its obfuscated name j; b(layout) is the pull-down refresh).
package com.lcodecore.tkrefreshlayout;

public abstract class j {

    /** Called when a pull-down refresh starts; the app's listeners implement it as b(layout). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        b(refreshLayout);
    }

    /** Pull-down refresh (obfuscated name the app overrides). */
    public void b(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    public void onFinishRefresh() {
    }

    public void onFinishLoadMore() {
    }
}
