// Stand-in for TwinklingRefreshLayout: IHeaderView (the pull-down header a refresh layout shows).
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** fraction: pulled distance / header height (above 1 past the refresh point). */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    void onFinish();

    void reset();
}
