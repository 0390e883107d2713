/*
 * Filters the whole stored contact list in memory as the user types and lists the matches. Tapping
 * a match opens the detail screen with that contact's XH as "teaNo". init loads and sorts every
 * contact once and binds the adapter to the results list. search then clears and refills that same
 * list object, so the adapter and the click handler always read the same rows. setListener must
 * run after init because it uses searchInput and resultList.
 */
package com.valnorix.cplusschool.TeacherContacts;

import app.analytics.DbHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.ContactsBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the stored teacher directory by name, pinyin, initials, number or phone.
 */
public class ContactsTeaSearcheActivity extends ImmersiveBaseActivity {
    private EditText searchInput;
    private ListView resultList;
    private TextView noDataText;
    private TeaContactsAdapter adapter;
    private List<ContactsBean> allContacts;
    /**
     * Shared with the adapter by reference and never reassigned, only cleared and refilled, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<ContactsBean> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_tea_search);
        init();
        setListener();
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("搜索联系人");
        searchInput = (EditText) findViewById(R.id.et_tea_search);
        resultList = (ListView) findViewById(R.id.lv_tea_search);
        noDataText = (TextView) findViewById(R.id.tv_tea_search_nodata);
        allContacts = DbHelper.queryAll(ContactsBean.class);
        // Sorting once here makes matches come out in letter-then-pinyin order, because search
        // walks allContacts in order.
        Collections.sort(allContacts, new ContactsNameComparator());
        adapter = new TeaContactsAdapter(this, results);
        resultList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with trimmed text, so input of only spaces clears the list
                // the same way as empty input.
                search(s.toString().trim());
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContactsTeaSearcheActivity.this, ContactsTeaDetailActivity.class);
                intent.putExtra("teaNo", results.get(position).getXH());
                startActivity(intent);
            }
        });
    }

    private void search(String text) {
        results.clear();
        // Empty text gives no results at all, not the whole list.
        if (text.length() > 0) {
            String lower = text.toLowerCase();
            for (ContactsBean bean : allContacts) {
                // contains lowercases both sides, so every field matches without regard to case;
                // for example "ZS" matches a getPinYinHeadChar of "zs". The conditions are or-ed,
                // so a contact is added once even when several fields match.
                if (contains(bean.getXM(), text) || contains(bean.getPinYin(), lower)
                        || contains(bean.getPinYinHeadChar(), lower) || contains(bean.getXH(), text)
                        || contains(bean.getSJH(), text) || contains(bean.getJTDH(), text)) {
                    results.add(bean);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The no-data text shows only for a non-empty query with no match, so the blank starting
        // screen stays blank.
        noDataText.setVisibility(results.isEmpty() && text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A null field never matches.
     */
    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text.toLowerCase());
    }
}
