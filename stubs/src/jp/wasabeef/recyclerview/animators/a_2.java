// Stand-in for wasabeef recyclerview-animators' item animator (obfuscated a_2): the support library's default item animations.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class a_2 extends DefaultItemAnimator {
    public a_2() {
        setAddDuration(300);
        setRemoveDuration(300);
    }
}
