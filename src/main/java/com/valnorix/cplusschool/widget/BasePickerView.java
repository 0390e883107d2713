/*
 * Base for pickers shown as an overlay inside the current Activity. The constructor inflates the
 * overlay layout, loads the enter and exit animations, then calls onInit for subclasses. show
 * attaches the overlay to the activity's content view and plays the in animation. dismiss plays
 * the out animation, removes the overlay only once that animation has ended, and then notifies the
 * dismiss listener. Whether the picker is showing is decided by looking for outmost_container
 * under the root view. Subclasses put their views in contentContainer and reach them through
 * findView.
 */
package com.valnorix.cplusschool.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.valnorix.cplusschool.widget.picktime.PickerAnimations;
import com.valnorix.cplusschool.widget.picktime.PickerDismissListener;

import edu.cn.sdcetCSchool.R;

public class BasePickerView {
    protected ViewGroup contentContainer;
    private ViewGroup rootView; // This is the view at the top of your activity window. All views are under this.
    private ViewGroup outerView; //this is the layout which we inflated from xml.
    private Context context;

    /**
     * Stays true from the start of the out animation until the posted removal runs, so repeated
     * dismiss calls during that window do nothing.
     */
    private boolean isDismissing;

    private Animation inAnimation;
    private Animation outAnimation;
    private PickerDismissListener dismissListener;

    //layout params for contentContainer
    private final FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM);

    /**
     * Read only when the animations are created in the constructor, so this value decides which
     * PickerAnimations resources both animations use.
     */
    private int gravity = Gravity.BOTTOM;

    //set common listener for outside touching
    private final View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            // Returning false lets the touch carry on to other handlers after dismissal has
            // started.
            return false;
        }

    };

    protected void initAnimations() {
        inAnimation = createInAnimation();
        outAnimation = createOutAnimation();
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating with rootView as parent but attachToRoot false gives the layout params from
        // that parent without adding the view; show adds it later.
        outerView = (ViewGroup) inflater.inflate(R.layout.my_layout_basepickerview, rootView, false);
        // Match-parent on both axes makes the overlay fill the whole content area.
        outerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = (ViewGroup) outerView.findViewById(R.id.content_container);
        // contentParams keeps the content at full width and wrapped height, pinned to the bottom.
        contentContainer.setLayoutParams(contentParams);
    }

    public boolean isShowing() {
        // Relies on the inflated layout holding a view with id outmost_container. This returns
        // true while outerView is attached to rootView and false after removeView.
        return rootView.findViewById(R.id.outmost_container) != null;
    }

    /**
     * onInit runs last, so a subclass sees contentContainer and the animations ready. It still
     * runs from this superclass constructor, though, before the subclass's own field initializers
     * have run.
     */
    public BasePickerView(Context context) {
        this.context = context;
        initViews();
        initAnimations();
        onInit();
    }

    protected void onInit() {

    }

    public void show() {
        // Without this guard outerView would be added a second time, and a view with a parent
        // already throws IllegalStateException when added again.
        if (isShowing()) {
            return;
        }
        showView(outerView);
    }

    public Animation createInAnimation() {
        // true selects the entering variant for the current gravity; createOutAnimation passes
        // false for the exiting one.
        int res = PickerAnimations.getAnimationResource(gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    public Animation createOutAnimation() {
        int res = PickerAnimations.getAnimationResource(gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    private void showView(View view) {
        //add the contentView to rootView
        rootView.addView(view);
        contentContainer.startAnimation(inAnimation);
    }

    /**
     * dissmiss the dialogView
     */
    public void dismiss() {

        if (isDismissing) {
            return;
        }

        //anim out, remove it later
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Removal is posted to run after the current callback returns, so the view tree is
                // not changed while the animation is still finishing.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        rootView.removeView(outerView);
                        isDismissing = false;
                        if (dismissListener != null) {
                            dismissListener.onDismiss(BasePickerView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        // The flag is set on the same thread before onAnimationEnd can fire, so it is in place
        // before the removal resets it.
        contentContainer.startAnimation(outAnimation);
        isDismissing = true;
    }

    /**
     * Returns this so calls can be chained. With true, any down press on outmost_container starts
     * dismiss; false removes that listener.
     */
    public BasePickerView setOutsideTouchable(boolean touchable) {
        View view = outerView.findViewById(R.id.outmost_container);
        if (touchable) {
            view.setOnTouchListener(outsideTouchListener);
        } else {
            view.setOnTouchListener(null);
        }
        return this;
    }

    public View findView(int id) {
        // Searches only inside contentContainer, so ids that sit elsewhere in the overlay return
        // null.
        return contentContainer.findViewById(id);
    }
}
