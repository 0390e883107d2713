/*
 * Backs a list of channel cells by inflating one text cell per entry of a shared ChannelItem list,
 * held by reference. A cell's text is blanked when its position is the selected one, and also when
 * it is the last entry while lastItemVisible is false. Callers mark a cell with
 * setSelectedPosition, then call removeSelectedItem to delete it and reset the selection. addItem
 * appends a channel and redraws.
 */
package com.valnorix.cplusschool.TianXiaShi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.TianXiaShi.bean.ChannelItem;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	/**
	 * 是否可见
	 */
	boolean lastItemVisible = true;
	/**
	 * -1 means nothing is selected; getView compares positions directly, so -1 blanks no cell.
	 */
	public int selectedPosition = -1;
	private Context context;
	/**
	 * 其它栏目列表
	 */
	public List<ChannelItem> channels;

	private TextView itemText;

	public ChannelAdapter(Context context, List<ChannelItem> channels) {
		this.context = context;
		this.channels = channels;
	}

	public void addItem(ChannelItem channel) {
		channels.add(channel);
		notifyDataSetChanged();
	}

	public int getCount() {
		return (null == channels) ? 0 : channels.size();
	}

	/**
	 * Returns null for a null or empty list, but an out-of-range position on a non-empty list
	 * reaches List.get and throws.
	 */
	public ChannelItem getItem(int position) {
		if (channels == null || channels.size() == 0)
			return null;
		return (ChannelItem) channels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so convertView is never reused and itemText
		// always refers to the most recently bound cell.
		convertView = LayoutInflater.from(context).inflate(R.layout.other_channel_item, null);
		itemText = (TextView) convertView.findViewById(R.id.text_item);
		ChannelItem channel = getItem(position);
		itemText.setText(channel.getName());
		// Blanking the text leaves the cell in place, so the grid keeps its slot while the name is
		// hidden.
		if (!lastItemVisible) {
			if (position == channels.size() - 1) {
				itemText.setText("");
			}
		}
		if (selectedPosition == position) {
			itemText.setText("");
		}
		return convertView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * 移除选中的栏目
	 */
	public void removeSelectedItem() {
		// Requires selectedPosition to be a valid index set earlier; with -1 the list's remove
		// throws instead of doing nothing.
		channels.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * 设置最后一项是否可见
	 */
	public void setLastItemVisible(boolean lastItemVisible) {
		// Does not call notifyDataSetChanged, so the change only shows on the next redraw.
		this.lastItemVisible = lastItemVisible;
	}

}
