/*
 * Base for platform fragments: each setUserVisibleHint call stores the hint in userVisible, then
 * calls onUserVisible, which runs the subclass's loadData, or the empty onUserInvisible hook.
 */
package com.valnorix.cplusschool.fragment;

import android.app.Fragment;

public abstract class BaseFragment2 extends Fragment {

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
}
