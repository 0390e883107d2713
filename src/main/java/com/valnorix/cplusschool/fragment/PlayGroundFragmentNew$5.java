package com.valnorix.cplusschool.fragment;

import com.valnorix.cplusschool.widget.GuideView;

class PlayGroundFragmentNew$5 implements GuideView.OnClickCallback {
    PlayGroundFragmentNew host;

    @Override
    public void onClickedGuideView() {
        // The guide steps advance from two to the first view.
        host.guideViewTwo.hide();
        host.guideView.show();
    }
}
