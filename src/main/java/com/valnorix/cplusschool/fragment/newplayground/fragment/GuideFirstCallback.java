/*
 * Advances the on-screen guide: tapping the first guide view hides it and shows the third one.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import com.valnorix.cplusschool.widget.GuideView;

class GuideFirstCallback implements GuideView.OnClickCallback {
    PlayGroundFragmentShouye fragment;

    GuideFirstCallback() {
    }

    @Override
    public void onClickedGuideView() {
        this.fragment.guideViewFirst.hide();
        this.fragment.guideViewThird.show();
    }
}
