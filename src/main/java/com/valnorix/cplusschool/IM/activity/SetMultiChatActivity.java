/*
 * Shows a group's name and its member grid, and opens a member's details or the full member list.
 * init reads the room JID from the "jid" extra and looks up the group name through XmppManager.
 * getData then requests the members by room id, and the response sets the members field and the
 * grid adapter. Member taps and the "all" button both read that members field, which stays null
 * until a response with at least one member arrives.
 */
package com.valnorix.cplusschool.IM.activity;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.IM.adapter.UserAdapter;
import com.valnorix.cplusschool.IM.beans.UserBean;
import com.valnorix.cplusschool.IM.beans.UserListBean;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.GridViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.List;

import app.chat.XmppManager;

/**
 * 群组设置
 *
 */
public class SetMultiChatActivity extends BaseActivity {

	/**
	 * countText shows the member count in parentheses, moreButton opens the full list, and
	 * nameText shows the group name.
	 */
	private TextView countText,  nameText, moreButton;
	private GridViewInScrollView memberGrid;
	private ImageView returnButton;
	private String roomJid = "";
	/**
	 * Filled only from a non-empty server response; both click handlers index or pass this list.
	 */
	private List<UserBean> members;

	/**
	 * 加载群员信息
	 */
	@Override
	protected void getData() {
		super.getData();
		String url = AppConfig.secondaryApiUrl;
		ServerRequestParams params = new ServerRequestParams("showMembersByRoomid");
		params.put("roomid",""+roomJid.split("@conference.")[0]);
		e.a(this).a(url, params, new BaseJsonHandler(this,true,params) {

			@Override
			public void handleData(String response) {
				UserListBean userListBean = JsonParser.parse(response,UserListBean.class);
				// A null parse result, null data or an empty list leaves the grid, the count and
				// the button as they were.
				if(userListBean != null && userListBean.getData() != null && userListBean.getData().size() > 0) {
					members = userListBean.getData();
					memberGrid.setAdapter(new UserAdapter(SetMultiChatActivity.this, members,false));
					// 超过25人时显示查看全部
					if (members.size() > 25) {
						moreButton.setVisibility(View.VISIBLE);
					} else {
						moreButton.setVisibility(View.GONE);
					}
					countText.setText("(" + members.size() + ")");
				}
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		roomJid = getIntent().getStringExtra("jid");
		returnButton = (ImageView) findViewById(R.id.tv_set_multi_chat_return);
		countText = (TextView) findViewById(R.id.tv_set_multi_chat_num);
		moreButton = (TextView) findViewById(R.id.tv_set_multi_chat_all);
		memberGrid = (GridViewInScrollView) findViewById(R.id.gv_set_multi_chat_constact);
		nameText = (TextView) findViewById(R.id.tv_set_multi_chat_name);
		GroupBean bean = XmppManager.getInstance().getGroup(roomJid);
		// The name is set only when XmppManager finds a group for this JID; otherwise the text
		// from the layout stays.
		if(bean != null && !"".equals(bean)){
			nameText.setText(bean.getGROUPNAME()+"");
		}
		getData();
		setListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_set_multichat);
		init();
	}

	@Override
	protected void setListener() {
		super.setListener();

		memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(SetMultiChatActivity.this,
						ConstactDetailActivity.class);
				// position indexes members, the same list the grid's adapter was given.
				intent.putExtra("userJid", members.get(position).getJID());
				startActivity(intent);
			}
		});
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetMultiChatActivity.this,
						ConstactByMultiChatActivity.class);
				// The cast lets the whole list go into the intent as one Serializable extra under
				// "list".
				intent.putExtra("list", (Serializable) members);
				startActivity(intent);
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
