/*
 * Shows the alert text of the last tapped push notification, which MyReceiver saved under the
 * pushContent preference. The screen has an empty title and a return button that finishes the
 * activity.
 */
package com.valnorix.cplusschool.myjpush;

import app.core.util.PrefsHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

public class NoticeActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private TextView contentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.notice);
        returnButton= (ImageView) findViewById(R.id.iv_return);
        titleView= (TextView) findViewById(R.id.tv_title);
        contentView= (TextView) findViewById(R.id.content);
        titleView.setText("");
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The text is replaced only when the stored value is non-null. The key is then removed, so
        // a later opening without a new tap does not repeat this alert.
        String content=PrefsHelper.getString(this,"pushContent");
        if(content!=null){
            contentView.setText(content);
        }
        PrefsHelper.remove(this,"pushContent");


    }


}
