/*
 * Receives ValueAnimator frame updates and takes no action on them.
 */
package com.valnorix.cplusschool.LuckLottery.view;

import android.animation.ValueAnimator;

class PanAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator)
    {
    }
}
