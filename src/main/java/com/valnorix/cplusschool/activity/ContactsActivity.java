package com.valnorix.cplusschool.activity;

import android.os.Bundle;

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
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new BanBanTongFragment())
                    .commitAllowingStateLoss();
        }
    }
}
