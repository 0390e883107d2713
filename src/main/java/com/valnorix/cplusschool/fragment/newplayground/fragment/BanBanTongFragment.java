/*
 * Shows a student address book in an expandable list that is loaded from the server and narrowed
 * by a search box. onCreateView calls initView, setListeners and loadContacts in that order,
 * because the listeners and the response handler use the adapter and lists that initView creates.
 * A role type read from preferences picks the query: by class, with the class id taken from the
 * hosting activity's intent, or by the stored user name. The response fills the contact lists, and
 * each keystroke runs ContactFilter, whose result replaces both the adapter's list and
 * shownContacts, which the item click handler reads.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.PinyinUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.adapter.MyExpandableListViewAdapter;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.searchStudentInfo.util.SearchPopupWindow;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班班通内容处理的类
 */

public class BanBanTongFragment extends Fragment {

    private EditText searchInput;
    private RelativeLayout noDataLayout, searchLayout;
    private ImageView backIcon;
    private TextView titleView;
    private ExpandableListView contactsList;

    /**
     * contacts is filled from each response and handed to the adapter. allContacts holds the same
     * beans in a separate list, which is restored when the query is empty. shownContacts points at
     * whichever list the adapter currently shows.
     */
    private List<ContactsBean> contacts;
    private List<ContactsBean> allContacts;
    private List<ContactsBean> shownContacts;
    private MyExpandableListViewAdapter adapter;
    private SharePreferenceUtils preferences;
    private String classId;
    private Activity activity;
    private String className;
    /**
     * A value of 1 selects the by-class query and title; any other value selects the by-user
     * query.
     */
    private int roleType = 0;
    /**
     * Created on first use by getFilter and then reused for every keystroke.
     */
    private ContactFilter filter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because initView and loadContacts need a Context and the activity's intent, and
        // onAttach runs before onCreateView.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_detail_list, null);
        initView(view);
        setListeners();
        loadContacts();
        return  view;
    }

    protected void initView(View view) {
        preferences = new SharePreferenceUtils(activity);
        searchLayout = (RelativeLayout) view.findViewById(R.id.myserch);
        roleType = preferences.getInt("ROLE_TYPE", 0);
        noDataLayout = (RelativeLayout)view.findViewById(R.id.rl_nodata);
        searchInput = (EditText)view.findViewById(R.id.tv_phone_detail_search);
        backIcon = (ImageView)view.findViewById(R.id.iv_return);
        backIcon.setVisibility(View.INVISIBLE);
        titleView = (TextView)view.findViewById(R.id.tv_title);
        contactsList = (ExpandableListView)view.findViewById(R.id.elv_contacts_detail_list);
        // For role 1, the class number "bId" and class name "bName" come from the intent that
        // started the hosting activity.
        if (roleType ==  1) {  // 按班级查询
            classId = activity.getIntent().getStringExtra("bId");
            className = activity.getIntent().getStringExtra("bName");
            titleView.setText(className);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(getString(R.string.banjitongxunlu));
            searchLayout.setVisibility(View.VISIBLE);
        }
        contacts = new ArrayList<>();
        allContacts = new ArrayList<>();
        adapter = new MyExpandableListViewAdapter(activity, 1);
        adapter.setContacts(contacts);
        // Starts as the same list object as contacts, so clicks index the unfiltered list until a
        // search runs.
        shownContacts = contacts;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new ContactFilter();
        }
        return filter;
    }

    protected void setListeners() {
        adapter.setOnItemClickListener(new MyExpandableListViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes shownContacts, the list currently held by the adapter, which
                // after a search is the filtered list.
                new SearchPopupWindow(activity, contactsList,
                        shownContacts.get(position).getXH());
            }
        });
        contactsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                /**
                 * 收缩其他分组
                 */
                int groupCount = contactsList.getExpandableListAdapter().getGroupCount();
                // Collapses every group except the one just opened, so at most one group is
                // expanded; opening group 2 collapses groups 0, 1, 3 and so on.
                for (int i = 0; i < groupCount; i++) {
                    if (groupPosition != i)
                        contactsList.collapseGroup(i);
                }
            }
        });
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-data view retries the request.
                loadContacts();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The input goes through the same toPinyinTrimmed conversion that was used for the
                // stored names, so a typed name matches by pinyin; this runs on every edit.
                getFilter().filter(PinyinUtils.toPinyinTrimmed(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void loadContacts() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params;
        // Role 1 asks for the class's address book by class number; other roles ask by the saved
        // user name, which defaults to "".
        if (roleType == 1) {
            params = new ServerRequestParams("getStuAdressBookByClass");
            params.a("classNo", classId);
        } else {
            params = new ServerRequestParams("getStudentAdressBook");
            params.a("userid", preferences.getString("username", ""));
        }
        com.ab.http.e.a(activity).a(url, params, new BaseJsonHandler(activity, false , params) {
            @Override
            public void handleData(String content) {
                try {
                    // Both lists are cleared first so that a reload, such as a retry from the
                    // no-data view, does not duplicate entries.
                    contacts.clear();
                    allContacts.clear();
                    JSONObject object = new JSONObject(content);
                    // The "data" field is read as a string and parsed again as an array; if the
                    // field is missing, a JSONException is thrown and the catch below shows the
                    // no-data view.
                    JSONArray array = new JSONArray(object.getString("data"));
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i ++) {
                            ContactsBean bean = new ContactsBean();
                            JSONObject tem = array.getJSONObject(i);
                            bean.setXH(Function.getInstance().getString(tem, "XH"));
                            bean.setXM(Function.getInstance().getString(tem, "XM"));
                            // The pinyin of the name is stored for display and also gives the
                            // section letter below.
                            String temp = PinyinUtils.toPinyinTrimmed(Function.getInstance().getString(tem, "XM"));
                            bean.setXMPY(temp);
                            bean.setLXDH(Function.getInstance().getString(tem, "LXDH"));
                            bean.setSJH(Function.getInstance().getString(tem, "SJH"));
                            bean.setJTDH(Function.getInstance().getString(tem, "JTDH"));
                            bean.setJTDZ(Function.getInstance().getString(tem, "JTDZ"));
                            bean.setPinYinHeadChar(PinyinUtils.toPinyinHeads(Function.getInstance().getString(tem, "XM")));
                            // Takes the uppercased first pinyin letter, so "zhangsan" gives "Z",
                            // while a name starting with a digit or symbol gives "#". If the
                            // pinyin is empty, no first letter is set.
                            if(!TextUtils.isEmpty(temp)) {
                                String c = temp.substring(0, 1);
                                c = c.toUpperCase();
                                if (c.matches("[A-Z]"))
                                    bean.setFirstPinYin(c);
                                else
                                    bean.setFirstPinYin("#");
                            }
                            contacts.add(bean);
                        }
                        // The same beans are copied into a separate list, so an empty query can
                        // restore the full set after the adapter has been given a filtered list.
                        allContacts.addAll(contacts);
                        adapter.setContacts(contacts);
                        shownContacts = contacts;
                        // The adapter is attached only when the array has entries; an empty array
                        // falls through to the no-data branch below.
                        contactsList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    if (contacts != null && contacts.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        contactsList.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        contactsList.setVisibility(View.GONE);
                        if (contacts != null)
                            contacts.clear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure leaves the list hidden and the no-data view visible, and
                    // that view can be tapped to retry.
                    noDataLayout.setVisibility(View.VISIBLE);
                    contactsList.setVisibility(View.GONE);
                    if (contacts != null)
                        contacts.clear();
                }
            }
        });
    }

    /**
     * As an android.widget.Filter, performFiltering runs on a worker thread and publishResults
     * runs on the UI thread with its result.
     */
    class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty query returns the full allContacts list instead of scanning.
            if (constraint == null || constraint.length() == 0) {
                results.values = allContacts;
            } else {
                List<ContactsBean> tempList = new ArrayList<ContactsBean>();
                // A contact matches if the query appears in the pinyin name, initials or raw name
                // (with the lowercased query used for pinyin and initials), or in the student
                // number, mobile or phone field as typed. A missing mobile or phone falls back to
                // a placeholder string, so contains is never called on null.
                for(ContactsBean bean : contacts) {
                    if(constraint.length() > 0) {
                        String name = PinyinUtils.toPinyinTrimmed(bean.getXM());
                        String mobile = "null", phone = "null", number, pinyinHead = "";
                        if (bean.getSJH() != null)
                            mobile = bean.getSJH();
                        if (bean.getLXDH() != null)
                            phone = bean.getLXDH();
                        if (bean.getPinYinHeadChar() != null)
                            pinyinHead = bean.getPinYinHeadChar();
                        number = bean.getXH();
                        if(name.contains(constraint.toString().toLowerCase())
                                || number.contains(constraint)
                                || mobile.contains(constraint)
                                || phone.contains(constraint)
                                || pinyinHead.contains(constraint.toString().toLowerCase())
                                || bean.getXM().contains(constraint))
                            tempList.add(bean);
                    }
                }
                results.values = tempList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<ContactsBean> selectBeanList = (List<ContactsBean>) results.values;
            // Groups 0 to n-1 of the new list's size are collapsed before the swap, so no group
            // stays expanded at a position that now holds a different contact.
            for (int i = 0; i < selectBeanList.size(); i++) {
                contactsList.collapseGroup(i);
            }
            // Updated so that item clicks index the filtered list that the adapter now shows.
            shownContacts = selectBeanList;
            if (adapter != null)
                adapter.updateContacts(selectBeanList);
        }
    }
}
