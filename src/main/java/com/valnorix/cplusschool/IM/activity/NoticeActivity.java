/*
 * Shows a notice text passed in the intent under "noticeContent" and closes when the return image
 * is tapped. onCreate sets the layout, and init finds both views and calls getData to fill the
 * text. setListener then wires the return button, so both views exist before either step uses
 * them.
 */
package com.valnorix.cplusschool.IM.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdcetCSchool.R;

/**
 * 展示通知信息
 */
public class NoticeActivity extends BaseActivity {

	private TextView noticeText;
	private ImageView returnButton;

	/**
	 * 展示通知信息
	 */
	@Override
	protected void getData() {
		super.getData();
		String noticeContent = getIntent().getStringExtra("noticeContent");
		noticeText.setText(noticeContent);
	}

	@Override
	protected void init() {
		super.init();
		returnButton = (ImageView) findViewById(R.id.tv_im_notice_return);
		noticeText = (TextView) findViewById(R.id.tv_im_notice_text);
		getData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_notice);
		init();
		setListener();
	}

	@Override
	protected void setListener() {
		super.setListener();
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
