/*
 * Shows the chat rooms the user has joined as a list of names, and opens a room's chat screen when
 * one is tapped. onCreate sets the layout and calls init. init finds the list view, fills the
 * adapter through getData from XmppManager's joined rooms, then wires the tap handler in
 * setListener. The rooms field and the adapter's rooms field end up pointing at the same list, so
 * a tapped position picks the room whose name that row shows.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.beans.FriendRooms;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import app.chat.XmppManager;

/**
 * 群组列表
 *
 */
public class MultiChatRoomsActivity extends BaseActivity {

	private ListView listView;
	private RoomAdapter adapter;
	private List<FriendRooms> rooms;

	/**
	 * 显示群列表
	 */
	@Override
	protected void getData() {
		super.getData();
		// An empty list is attached first so the adapter can be set on the list view before the
		// joined rooms are fetched.
		rooms = new ArrayList<FriendRooms>();
		adapter = new RoomAdapter(this, rooms);
		listView.setAdapter(adapter);
		rooms = XmppManager.getInstance().getJoinedRooms();
		LogUtils.logError("list1", rooms.size() + "");
		adapter.setRooms(rooms);
	}

	@Override
	protected void init() {
		super.init();
		listView = (ListView) findViewById(R.id.lv_multichat_room);
		getData();
		setListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_multichatroom_list);
		init();
	}

	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(MultiChatRoomsActivity.this,
						MultiChatActivity.class);
				String jid = rooms.get(position).getJid();
				intent.putExtra("jid", jid);
				String from = jid.substring(0, jid.indexOf("@conference."));
				intent.putExtra("from", from);
				startActivity(intent);
			}
		});
	}

	private class RoomAdapter extends BaseAdapter {
		private Context context;
		private List<FriendRooms> rooms;

		public RoomAdapter(Context context, List<FriendRooms> rooms) {
			this.rooms = rooms;
			this.context = context;
		}

		public void setRooms(List<FriendRooms> rooms) {
			this.rooms = rooms;
		}

		@Override
		public int getCount() {
			return rooms.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			// A recycled row keeps its TextView in the view's tag, so findViewById runs once per
			// inflated row.
			RoomViewHolder roomViewHolder = null;
			if (view == null) {
				roomViewHolder = new RoomViewHolder();
				view = View.inflate(context, R.layout.im_multichatroom_list_item, null);
				roomViewHolder.nameView = (TextView) view.findViewById(R.id.tv_multichat_room_name);
				view.setTag(roomViewHolder);
			} else {
				roomViewHolder = (RoomViewHolder) view.getTag();
			}
			roomViewHolder.nameView.setText(rooms.get(i).getName());
			return view;
		}

		class RoomViewHolder {
			private TextView nameView;
		}

	}
}
