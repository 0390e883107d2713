/*
 * Shows the teacher contacts stored in the local database as a list sorted by name, with a letter
 * side bar for jumping and a tap that opens a teacher's detail screen. onCreateView builds the
 * views and listeners, then calls loadData. loadData reads every ContactsBean row only once the
 * view exists and the inherited userVisible flag is set. refreshList then sorts the rows and hands
 * them to the adapter.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import app.base.util.LoadingDialog;
import app.analytics.DbHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.TeacherContacts.ContactsNameComparator;
import com.valnorix.cplusschool.TeacherContacts.ContactsTeaDetailActivity;
import com.valnorix.cplusschool.TeacherContacts.TeaContactsAdapter;
import com.valnorix.cplusschool.Utils.StringValidator;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.fragment.BaseFragment2;
import com.valnorix.cplusschool.widget.SideBar;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeaContactsByNameListFragment extends BaseFragment2 {
    private TeaContactsAdapter adapter;
    private List<ContactsBean> contacts;
    private TextView dialogText;
    private ListView listView;
    private SideBar sideBar;
    /**
     * Set at the end of view creation. loadData checks it so the database is not read before the
     * list and side bar exist.
     */
    private boolean viewCreated;

    private void loadContacts() {
        this.contacts = DbHelper.queryAll(ContactsBean.class);
        refreshList();
    }

    /**
     * The sorted list itself is given to the adapter and kept in contacts, so a list position
     * indexes contacts directly in the item click handler.
     */
    private void refreshList() {
        this.sideBar.setVisibility(View.VISIBLE);
        Collections.sort(this.contacts, new ContactsNameComparator());
        this.adapter.setData(this.contacts);
        this.adapter.notifyDataSetChanged();
        LoadingDialog.dismiss(getActivity());
    }

    protected void setupListeners() {
        this.sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touching a letter such as "B" scrolls to the adapter's position for 'B'. An
                // empty string, or a letter with no position, keeps -1; then only a string
                // containing "#" jumps to the top, and otherwise the list stays where it is.
                int position = -1;
                if (s.length() > 0) {
                    position = TeaContactsByNameListFragment.this.adapter.getPositionForLetter(s.charAt(0));
                }
                if (position != -1) {
                    TeaContactsByNameListFragment.this.listView.setSelection(position);
                } else if (s.contains("#")) {
                    TeaContactsByNameListFragment.this.listView.setSelection(0);
                }
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeaContactsByNameListFragment.this.getActivity(), ContactsTeaDetailActivity.class);
                // Passes the teacher's XH value under "teaNo". The index matches because contacts
                // holds the adapter's rows in display order.
                intent.putExtra("teaNo", TeaContactsByNameListFragment.this.contacts.get(position).getXH());
                TeaContactsByNameListFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_by_name_list, container, false);
        initViews(view);
        this.viewCreated = true;
        loadData();
        return view;
    }

    private void initViews(View view) {
        new StringValidator();
        com.ab.http.e.a(getActivity());
        this.listView = (ListView) view.findViewById(R.id.lv_tea_contacts_list);
        this.dialogText = (TextView) view.findViewById(R.id.tv_tea_contacts_dialog_des);
        this.sideBar = (SideBar) view.findViewById(R.id.bar_tea_contacts_sidebar);
        this.sideBar.setTextView(this.dialogText);
        this.contacts = new ArrayList<>();
        this.adapter = new TeaContactsAdapter(getActivity(), this.contacts);
        this.listView.setAdapter(this.adapter);
        setupListeners();
    }

    @Override
    protected void loadData() {
        if (this.viewCreated && this.userVisible) {
            loadContacts();
        }
    }
}
