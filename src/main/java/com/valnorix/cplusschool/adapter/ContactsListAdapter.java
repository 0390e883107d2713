package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ContactsListAdapter extends BaseAdapter {
    private Context context;
    private List<String> contacts;
    private ContactsViewHolder holder;
    private int selectedPosition = -1;

    public ContactsListAdapter(Context context) {
        this.context = context;
    }

    public void setContacts(List<String> contacts) {
        this.contacts = contacts;
    }

    public int getCount() {
        return contacts.size();
    }

    public Object getItem(int position) {
        return contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ContactsViewHolder();
            convertView = View.inflate(context, R.layout.contacts_item, null);
            holder.description = (TextView) convertView.findViewById(R.id.tv_contacts_item_des);
            convertView.setTag(holder);
        } else {
            holder = (ContactsViewHolder) convertView.getTag();
        }
        holder.description.setText(contacts.get(position));
        if (position == selectedPosition) {
            convertView.setBackgroundResource(R.color.bg_table);
            holder.description.setTextColor(context.getResources().getColor(R.color.logo_color));
        } else {
            holder.description.setTextColor(context.getResources().getColor(R.color.gray333));
            convertView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class ContactsViewHolder {
        private TextView description;
    }
}
