/*
 * Lets the user set a remark name for the contact whose JID arrives in the "jid" extra. On save, a
 * non-empty trimmed remark is written through RosterManager.updateRemark and announced by a local
 * broadcast. It is then returned to the caller as the "nickname" result before the screen closes,
 * while an empty remark only shows a toast. onCreate runs init before setListener because the
 * listeners use the views init finds.
 */
package com.valnorix.cplusschool.IM.activity;

import lib.im.xmpp.client.manager.RosterManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdcetCSchool.R;

public class SetFriendRemarkActivity extends BaseActivity {
	private EditText remarkInput;
	private TextView saveButton;
	private ImageView returnButton;

	private String jid = "";

	@Override
	protected void init() {
		super.init();
		jid = getIntent().getStringExtra("jid");
		returnButton = (ImageView) findViewById(R.id.iv_set_remakr_return);
		saveButton = (TextView) findViewById(R.id.tv_set_friend_save);
		remarkInput = (EditText) findViewById(R.id.et_set_remark_name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_set_friend_remark);
		init();
		setListener();
	}

	@Override
	protected void setListener() {
		super.setListener();
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Trimming first means input of only spaces counts as empty and is rejected.
				String nickname = remarkInput.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					MessageUtils.getInstance().showToastWithContext(
							SetFriendRemarkActivity.this, "请输入备注");
					return;
				} else {
					RosterManager.getInstance(SetFriendRemarkActivity.this).updateRemark(jid,
							nickname);
				}

				// Receivers registered locally for this action get updateFriendList set to true
				// and the new remark under user_remark.
				Intent intent = new Intent(
						"com.android.im.updatefriend");
				intent.putExtra("updateFriendList", true);
				intent.putExtra("user_remark", nickname);
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						intent);
				// 将更改的备注传回上个页面
				Intent resultIntent = new Intent();
				resultIntent.putExtra("nickname", nickname);
				// The caller sees RESULT_OK with the nickname only on this path; the return button
				// finishes without setting a result.
				setResult(RESULT_OK, resultIntent);
				SystemUtils.hideSoftInputForView(remarkInput);
				finish();
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
