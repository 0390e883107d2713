/*
 * Backs an ExpandableListView of ContactsBean entries in which every group has exactly one child,
 * and both read the same contact at the group position. Group rows show the name and, only for
 * TYPE_STUDENT, the XH number. The child row shows up to three dialable numbers and the address,
 * hiding each empty field. setContacts replaces the list silently while updateContacts also
 * redraws, and the child's detail button reports the group position to the ItemClickListener.
 */
package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.bean.ContactsBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The class phone book: one group per student (name and, for the student book, type 1, the
 * student number); opening a group shows the student's mobile, phone, home phone and home
 * address. Tapping a number asks before dialling it; the detail button hands the group's position
 * to the item click listener.
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Type that shows the student number in group rows; any other type hides it.
     */
    public static final int TYPE_STUDENT = 1;

    /**
     * Receives the group position when a child's detail button is tapped.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final int type;
    /**
     * Null until setContacts or updateContacts is called; getGroupCount then reports no groups.
     */
    private List<ContactsBean> contacts;
    private ItemClickListener onItemClickListener;

    public MyExpandableListViewAdapter(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Does not redraw; use it before the list is shown, or call notifyDataSetChanged afterwards.
     */
    public void setContacts(List<ContactsBean> contacts) {
        this.contacts = contacts;
    }

    /** Shows another list (a search result) and redraws. */
    public void updateContacts(List<ContactsBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per contact: the details row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return contacts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same contact as its group, since the details row has no data of its
        // own.
        return contacts.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions and hasStableIds is false, so rows are not tracked across data
        // changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_contacts_group, parent, false);
        }
        ContactsBean contact = contacts.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_contacts_name)).setText(contact.getXM());
        TextView numberView = (TextView) convertView.findViewById(R.id.tv_contacts_number);
        numberView.setText(contact.getXH());
        // Set on every bind because group rows are recycled between contacts.
        numberView.setVisibility(type == TYPE_STUDENT ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_contacts_child, parent, false);
        }
        ContactsBean contact = contacts.get(groupPosition);
        // Each number line hides itself when empty, so a contact with only a mobile shows a single
        // line.
        bindNumber((TextView) convertView.findViewById(R.id.tv_contacts_mobile), R.string.contacts_mobile, contact.getSJH());
        bindNumber((TextView) convertView.findViewById(R.id.tv_contacts_phone), R.string.contacts_phone, contact.getLXDH());
        bindNumber((TextView) convertView.findViewById(R.id.tv_contacts_home_phone), R.string.contacts_home_phone, contact.getJTDH());
        TextView addressView = (TextView) convertView.findViewById(R.id.tv_contacts_address);
        // The address is plain text and not clickable. The visible branch restores a row recycled
        // from a contact that had no address.
        if (TextUtils.isEmpty(contact.getJTDZ())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(activity.getString(R.string.contacts_address, contact.getJTDZ()));
        }
        // A new listener per bind captures this groupPosition and replaces the one from the row's
        // previous group; with no listener set, the tap does nothing.
        convertView.findViewById(R.id.tv_contacts_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Shows the label formatted with the number and makes the line dial on tap. For a null or
     * empty number, the line is hidden and its listener cleared, so a recycled row cannot dial the
     * previous contact's number.
     */
    private void bindNumber(TextView view, int labelId, final String number) {
        if (TextUtils.isEmpty(number)) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(activity.getString(labelId, number));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Number is final so the anonymous listener can capture it for this line.
                CallUtil.showCallDialog(activity, "确认拨打电话吗?", number);
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so taps on the details row are delivered.
        return true;
    }
}
