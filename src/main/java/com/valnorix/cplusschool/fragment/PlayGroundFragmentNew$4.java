package com.valnorix.cplusschool.fragment;

import com.valnorix.cplusschool.widget.GuideView;

class PlayGroundFragmentNew$4 implements GuideView.OnClickCallback {
    PlayGroundFragmentNew host;

    @Override
    public void onClickedGuideView() {
        // The guide steps advance from three to two.
        host.guideViewThree.hide();
        host.guideViewTwo.show();
    }
}
