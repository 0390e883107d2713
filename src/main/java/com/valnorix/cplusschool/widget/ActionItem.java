/*
 * Pairs a drawable with a title for one action entry. The constructors differ only in whether each
 * part is given directly or loaded from a resource id through the Context.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ActionItem implements Serializable {
    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Drawable drawable, CharSequence title) {
        mDrawable = drawable;
        mTitle = title;
    }

    /**
     * Both resources resolve immediately, so a bad id throws here rather than later when the item
     * is shown.
     */
    public ActionItem(Context context, int titleRes, int drawableRes) {
        mTitle = context.getResources().getText(titleRes);
        mDrawable = context.getResources().getDrawable(drawableRes);
    }

    public ActionItem(Context context, CharSequence title,
                      int drawableRes) {
        mTitle = title;
        mDrawable = context.getResources().getDrawable(drawableRes);
    }
}
