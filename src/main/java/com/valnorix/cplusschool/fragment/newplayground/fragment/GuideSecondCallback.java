/*
 * Continues the guide after GuideFirstCallback: tapping the third guide view hides it and shows
 * the second one.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import com.valnorix.cplusschool.widget.GuideView;

class GuideSecondCallback implements GuideView.OnClickCallback {
    PlayGroundFragmentShouye fragment;

    GuideSecondCallback() {
    }

    @Override
    public void onClickedGuideView() {
        this.fragment.guideViewThird.hide();
        this.fragment.guideViewSecond.show();
    }
}
