/*
 * Hosts the class contacts fragment in its own screen, handing it the user's class through extras
 * on this activity's intent.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.fragment.newplayground.fragment.BanBanTongFragment;

import edu.cn.sdcetCSchool.R;

/**
 * The class contacts opened from a home tile: the contacts tab's class list (班班通).
 */
public class ContactsActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_books_main);
        // A teacher (role type 1) sees the class they head: the fragment reads it from bId/bName.
        SharePreferenceUtils preferences = new SharePreferenceUtils(this);
        // These extras are put on the activity's own intent before the fragment is added, so they
        // are already there when it starts.
        getIntent().putExtra("bId", preferences.getString("BJDM", ""));
        getIntent().putExtra("bName", preferences.getString("BJMC", ""));
        // On re-creation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new BanBanTongFragment())
                    .commitAllowingStateLoss();
        }
    }
}
