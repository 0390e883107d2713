/*
 * Renders the followed channels and edits the caller's list in place. The channel whose id equals
 * selectedChannelId is drawn selected. A caller blanks one row with setSelectedPosition and later
 * removes exactly that row with removeSelectedItem. It can also blank the last row with
 * setLastItemVisible(false). addItem and removeSelectedItem set listChanged, and isListChanged and
 * getChannelList expose the flag and the edited list for saving.
 */
package com.valnorix.cplusschool.TianXiaShi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.TianXiaShi.bean.ChannelItem;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The channels the user follows, in order. In edit mode every channel but the first shows a
 * delete mark; any add or remove marks the list as changed so the channel screen saves it.
 */
public class MyChannelAdapter extends BaseAdapter {
    private Context context;
    private List<ChannelItem> channels;
    private int selectedChannelId;
    /**
     * When false, the last row draws with empty text and no delete mark. The setter does not
     * refresh, so the change shows on the next redraw.
     */
    private boolean lastItemVisible = true;
    /**
     * -1 means no row is blanked. removeSelectedItem needs it to hold a valid row first.
     */
    private int selectedPosition = -1;
    private boolean editMode;
    /**
     * Only ever set to true here, so after the first add or remove it stays true for the adapter's
     * life.
     */
    private boolean listChanged;

    public MyChannelAdapter(Context context, List<ChannelItem> channels, int selectedChannelId) {
        this.context = context;
        this.channels = channels;
        this.selectedChannelId = selectedChannelId;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        if (channels == null || channels.size() == 0) {
            return null;
        }
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call rather than reusing convertView, so each row starts
        // from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
        TextView itemText = view.findViewById(R.id.text_item);
        ImageView deleteIcon = view.findViewById(R.id.icon_new);
        ChannelItem channel = getItem(position);
        itemText.setText(channel.getName());
        itemText.setSelected(channel.getId() == selectedChannelId);
        // Position 0 never shows the delete mark, even in edit mode.
        deleteIcon.setVisibility(editMode && position != 0 ? View.VISIBLE : View.GONE);
        // These blanking checks come after the normal setup so that they override it. A row that
        // is both last and selected ends up the same way.
        if (!lastItemVisible && position == channels.size() - 1) {
            itemText.setText("");
            deleteIcon.setVisibility(View.GONE);
        }
        if (selectedPosition == position) {
            itemText.setText("");
            deleteIcon.setVisibility(View.GONE);
        }
        return view;
    }

    public void addItem(ChannelItem channel) {
        channels.add(channel);
        listChanged = true;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void removeSelectedItem() {
        // Removes by the saved position, so the list must not have shifted since
        // setSelectedPosition. The position then resets to -1.
        channels.remove(selectedPosition);
        selectedPosition = -1;
        listChanged = true;
        notifyDataSetChanged();
    }

    public void setLastItemVisible(boolean lastItemVisible) {
        this.lastItemVisible = lastItemVisible;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public List<ChannelItem> getChannelList() {
        return channels;
    }

    public boolean isListChanged() {
        return listChanged;
    }
}
