/*
 * Builds a grouped contact list from the locally stored ContactsBean rows. The contacts are sorted
 * with ContactsNameComparator, grouped by getJTDZ, and shown in an expandable list with getXM and
 * getSJH under each group. loadData only proceeds once the view exists and userVisible is true;
 * onCreateView sets the flag and calls it once. departments and members are rebuilt in the same
 * order as the adapter's groups, so a child click can find its bean by position.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import app.analytics.DbHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.valnorix.cplusschool.TeacherContacts.ContactsNameComparator;
import com.valnorix.cplusschool.TeacherContacts.ContactsTeaDetailActivity;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.fragment.BaseFragment2;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The directory's department tab: the stored teachers grouped by their department; a teacher
 * opens the detail screen.
 */
public class TeaDepartmentListFragment extends BaseFragment2 {
    private ExpandableListView departmentList;
    private final List<String> departments = new ArrayList<>();
    private final List<List<ContactsBean>> members = new ArrayList<>();
    /**
     * Set in onCreateView; loadData uses departmentList, so it must not run before this is true.
     */
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tea_department_list, container, false);
        departmentList = (ExpandableListView) view.findViewById(R.id.elv_tea_department_list);
        departmentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), ContactsTeaDetailActivity.class);
                // Positions index into members, which loadData fills in the same group and child
                // order as the adapter.
                intent.putExtra("teaNo", members.get(groupPosition).get(childPosition).getXH());
                startActivity(intent);
                return true;
            }
        });
        viewCreated = true;
        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        if (!viewCreated || !userVisible) {
            return;
        }
        List<ContactsBean> contacts = DbHelper.queryAll(ContactsBean.class);
        // Sorting before grouping keeps each group's members in name order and orders the groups
        // by their first member, because the LinkedHashMap keeps insertion order. For example,
        // sorted A (dept X), B (no dept), C (dept X) gives groups "X (2)" with A and C, then "其他
        // (1)" with B.
        Collections.sort(contacts, new ContactsNameComparator());
        Map<String, List<ContactsBean>> byDepartment = new LinkedHashMap<>();
        for (ContactsBean bean : contacts) {
            // A null or empty getJTDZ value puts the contact in the single 其他 group.
            String department = TextUtils.isEmpty(bean.getJTDZ()) ? "其他" : bean.getJTDZ();
            if (!byDepartment.containsKey(department)) {
                byDepartment.put(department, new ArrayList<ContactsBean>());
            }
            byDepartment.get(department).add(bean);
        }
        // Cleared before refilling, so a repeated load does not append duplicate groups or shift
        // the child lookup.
        departments.clear();
        members.clear();
        List<Map<String, String>> groupData = new ArrayList<>();
        List<List<Map<String, String>>> childData = new ArrayList<>();
        for (Map.Entry<String, List<ContactsBean>> entry : byDepartment.entrySet()) {
            departments.add(entry.getKey());
            members.add(entry.getValue());
            Map<String, String> group = new HashMap<>();
            group.put("name", entry.getKey() + " (" + entry.getValue().size() + ")");
            groupData.add(group);
            List<Map<String, String>> children = new ArrayList<>();
            for (ContactsBean bean : entry.getValue()) {
                Map<String, String> child = new HashMap<>();
                child.put("name", bean.getXM());
                child.put("phone", bean.getSJH());
                children.add(child);
            }
            childData.add(children);
        }
        // A new adapter is set on every load. Group rows bind the key "name" to text1, and child
        // rows bind "name" and "phone" to text1 and text2.
        departmentList.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                groupData, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                childData, android.R.layout.simple_list_item_2, new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
