/*
 * Lists group chat rooms by name from a list of GroupBean, giving each its own
 * im_multichatroom_list_item row. Rows are reused through a RoomViewHolder kept in the view tag.
 * setRooms replaces the list and calls notifyDataSetChanged, so the attached view redraws with the
 * new rooms.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.Pedometer.bean.GroupBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class GroupRoomAdapter extends BaseAdapter {
    private List<GroupBean> rooms;
    private Context context;

    public GroupRoomAdapter(Context context, List<GroupBean> rooms) {
        this.rooms = rooms;
        this.context = context;
    }

    public void setRooms(List<GroupBean> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    /**
     * Every position maps to a null item and id 0; only getView reads the rooms list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomViewHolder holder;
        View row = convertView;

        if (convertView == null) {
            holder = new RoomViewHolder();
            row = View.inflate(context, R.layout.im_multichatroom_list_item, null);
            holder.nameView = (TextView) row.findViewById(R.id.tv_multichat_room_name);
            row.setTag(holder);
        } else {
            holder = (RoomViewHolder) row.getTag();
        }
        // The row text comes from the bean's getGROUPNAME.
        holder.nameView.setText(rooms.get(position).getGROUPNAME());

        return row;
    }

    class RoomViewHolder {
        private TextView nameView;
    }
}
