/*
 * Hosts the teacher directory by adding a TeaContactsListFragment into R.id.container of the phone
 * book layout. It adds the fragment only on a fresh start. After recreation the fragment manager
 * restores the fragment that was already there, and a second add would stack a duplicate.
 */
package com.valnorix.cplusschool.TeacherContacts;

import android.os.Bundle;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.fragment.newplayground.fragment.TeaContactsListFragment;

import edu.cn.sdcetCSchool.R;

/**
 * The teacher directory opened from a home tile: the contacts tab's screen, with its back arrow.
 */
public class TeacherContactsListActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_books_main);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new TeaContactsListFragment(1))
                    .commitAllowingStateLoss();
        }
    }
}
