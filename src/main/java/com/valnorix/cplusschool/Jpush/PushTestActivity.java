/*
 * Lets a tester send a push request to the server. When the button is tapped, the form fields for
 * user IDs, output type, content and module or URL are read and sent to AppConfig.secondaryApiUrl
 * under the method name jpushInformationByUserid.
 */
package com.valnorix.cplusschool.Jpush;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.ab.http.e;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

public class PushTestActivity extends BaseActivity {
	private EditText userIdEdit;		// 用户ID
	private EditText typeEdit;
	private EditText contentEdit;
	private EditText urlEdit;
	private Button pushButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_test);
		userIdEdit=(EditText) findViewById(R.id.et_userId);
		typeEdit=(EditText) findViewById(R.id.et_output_type);
		contentEdit=(EditText) findViewById(R.id.et_output_content);
		urlEdit=(EditText) findViewById(R.id.et_output_weburl);
		pushButton=(Button) findViewById(R.id.btn_push);
		setListener();
	}
	@Override
	protected void setListener() {
		super.setListener();
		pushButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendPush();
			}
		});
	}
	private void sendPush(){
		ServerRequestParams params = new ServerRequestParams("jpushInformationByUserid");
		String type=typeEdit.getText().toString().trim();
		// Each field is trimmed and passed to params.a under the key the receiver later reads,
		// such as output and moudle.
		params.a("content",contentEdit.getText().toString().trim());
		params.a("output",type);
		params.a("userids",userIdEdit.getText().toString().trim());
		params.a("moudle",urlEdit.getText().toString().trim());
		// Only type 2, which the receiver opens as an external link in a web view, also sends the
		// URL as http_url; the same text goes as moudle in every case.
		if(type.equals("2")){
			params.a("http_url", urlEdit.getText().toString().trim());
		}
		// The device's own JPush registration ID is attached as requestId.
		params.a("requestId", JPushInterface.getRegistrationID(this));
		// The response handler is empty, so nothing on this screen reacts to the result.
		e.a(this).a(AppConfig.secondaryApiUrl, params,new BaseJsonHandler(this, true, params) {
			@Override
			public void handleData(String response) {
			}
		});
	}
}
