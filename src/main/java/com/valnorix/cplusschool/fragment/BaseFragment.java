/*
 * Base for support-library fragments that stores the visibility hint in userVisible on each hint
 * change and calls onUserVisible, which runs the subclass's loadData, or the empty onUserInvisible
 * hook.
 */
package com.valnorix.cplusschool.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected boolean userVisible;

    /**
     * 是否可见状态为true
     */
    protected void onUserVisible() {

        loadData();
    }

    ;

    protected abstract void loadData();



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }

    }

    protected void onUserInvisible() {
    }

    protected void onReset() {
    }
}
