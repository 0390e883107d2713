/*
 * Lists contacts by name and department and gives the side bar its jump targets. The caller's list
 * is kept by reference. It must already be sorted by ContactsNameComparator, because the letter
 * headers and getPositionForLetter both assume that all rows of one letter sit next to each other.
 * setData swaps the list without notifying, so a redraw needs notifyDataSetChanged afterwards.
 */
package com.valnorix.cplusschool.TeacherContacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.ContactsBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * Teachers sorted by name; the first row of each letter shows the letter above it.
 */
public class TeaContactsAdapter extends BaseAdapter {
    private Activity activity;
    private List<ContactsBean> contacts;

    public TeaContactsAdapter(Activity activity, List<ContactsBean> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    public void setData(List<ContactsBean> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The first row whose letter is this one, or -1. */
    public int getPositionForLetter(char letter) {
        // Scans from the top, so on sorted data it returns the first row of the group. The stored
        // letter is upper-cased before comparing: a stored "b" is found for 'B' but never for 'b'.
        for (int i = 0; i < getCount(); i++) {
            String first = contacts.get(i).getFirstPinYin();
            if (first != null && first.length() > 0 && first.toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.tea_contacts_item, parent, false);
        }
        ContactsBean bean = contacts.get(position);
        TextView letterText = (TextView) convertView.findViewById(R.id.tv_tea_contacts_letter);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_tea_contacts_name);
        TextView departText = (TextView) convertView.findViewById(R.id.tv_tea_contacts_depart);
        String letter = bean.getFirstPinYin();
        // A header shows on the first row and wherever the letter differs from the row above. A
        // null letter always gets a header, shown empty. Both branches set the visibility because
        // a recycled view keeps whatever state it had before.
        if (position == 0 || letter == null || !letter.equals(contacts.get(position - 1).getFirstPinYin())) {
            letterText.setVisibility(View.VISIBLE);
            letterText.setText(letter);
        } else {
            letterText.setVisibility(View.GONE);
        }
        nameText.setText(bean.getXM());
        departText.setText(bean.getJTDZ());
        return convertView;
    }
}
