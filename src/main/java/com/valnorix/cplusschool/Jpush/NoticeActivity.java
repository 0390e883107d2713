/*
 * Shows the text of the last opened push notice. onCreate sets the title, wires the back icon to
 * finish, and reads pushContent from preferences, where the push receiver stores it when a
 * notification is opened.
 */
package com.valnorix.cplusschool.Jpush;

import app.core.util.PrefsHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

public class NoticeActivity extends ImmersiveBaseActivity {
	private ImageView backButton;
	private TextView titleView;
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setAbContentView(R.layout.notice);
        backButton=(ImageView)findViewById(R.id.iv_return);
        titleView=(TextView)findViewById(R.id.tv_title);
        titleView.setText("通知公告");
        contentView=(TextView)findViewById(R.id.content);
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
       // The value is removed right after display, so reopening the screen without a new push
       // finds nothing; when it is null the layout's own text stays.
       String content= PrefsHelper.getString(this,"pushContent");
       if (content!=null){
       contentView.setText(content);}
    PrefsHelper.remove(this,"pushContent");
	}

	
}
