/*
 * Shows one job posting fetched by id. onCreate binds the views and reads the id from the "jid"
 * extra. getData then requests showRecruitInfoById, and its handler fills the title, department
 * and time views, builds the attachment list and passes the body HTML to loadContent. loadContent
 * wraps that HTML in a head with viewport meta and a width-capping style before loading it into
 * the X5WebView. Tapping an attachment row calls downloadAttachment, which checks the name stays
 * under external storage, shows a loading dialog, then saves and opens the downloaded bytes.
 */
package com.valnorix.cplusschool.jobinfo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.a_2;
import com.ab.http.e;
import com.tencent.smtt.sdk.WebSettings;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.adapter.AttachmentAdapter;
import com.valnorix.cplusschool.bean.FujianBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import app.base.util.LoadingDialog;
import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘信息详情界面
 * 展示标题、发布部门、时间、正文及附件
 */
public class JobDetailWebViewActivity extends ImmersiveBaseActivity {

	private X5WebView webView;
	private TextView titleBarText;
	private TextView titleText, authorText, timeText;
	/**
	 * The same list instance is held by fujianAdapter. The response handler appends to it, and the
	 * row click listener reads from it by position.
	 */
	private ArrayList<FujianBean> attachments;

	/**
	 * loadContent puts this and contentStyle into the page head. The style caps img and video
	 * width at 100% of the view so wide media scale down to fit.
	 */
	private String headMeta = "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n"
			+ "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">";
	private String contentStyle = "<style>img{max-width:100%;height:auto}video{max-width:100%;height:auto}</style>";
	private ListViewInScrollView fujianList;
	private AttachmentAdapter fujianAdapter;
	private String jobId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.messagecontent);
		initViews();
		// Must follow initViews, which sets jobId and the views that the response handler writes
		// to.
		getData();
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops the web view's history. Only when there is none does the default
		// handling close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
		    webView.goBack();  
		    return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	} 
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initViews() {
		ImageView backImg = (ImageView) this.findViewById(R.id.iv_return);
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JobDetailWebViewActivity.this.finish();
			}
		});

		webView = (X5WebView) this.findViewById(R.id.webView1);
		Intent intent = getIntent();
		jobId = intent.getStringExtra("jid");

		titleBarText = (TextView) this.findViewById(R.id.tv_title);
		titleBarText.setText("就业指导详情");
		authorText = (TextView) this.findViewById(R.id.editzuozhe);
		fujianList = (ListViewInScrollView) this.findViewById(R.id.fujianlist);
		timeText = (TextView) this.findViewById(android.support.v4.R.id.time);
		titleText = (TextView) this.findViewById(R.id.newtitle);
		attachments = new ArrayList<FujianBean>();
		fujianAdapter = new AttachmentAdapter(this, attachments);
		fujianList.setAdapter(fujianAdapter);
		fujianList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The attachment address is used as the download URL, and the built name
				// (attachName plus extension) is used as the file name.
				downloadAttachment(attachments.get(position).getFujianurl(), attachments.get(position).getFujianname());
			}
		});

	}

	
	@Override
	protected void getData() {
		super.getData();
		ServerRequestParams param=new ServerRequestParams("showRecruitInfoById");
		param.a("uid",jobId);
		String url=AppConfig.secondaryApiUrl;
		e.a(this).a(url,param,new BaseJsonHandler(JobDetailWebViewActivity.this,true,param){
			@Override
			public void handleData(String response) {
				JSONObject json;
				try {
					json=new JSONObject(response);
					// "data" comes back as a string and is parsed a second time into the object
					// that holds the posting fields.
					String data=Function.getInstance().getString(json,"data");
					JSONObject mess=new JSONObject(data);
					String title=Function.getInstance().getString(mess,"title");
					String author=Function.getInstance().getString(mess,"releaseDepart");
					String time=Function.getInstance().getString(mess,"releaseTime");
					String contents=Function.getInstance().getString(mess,"content");

					// Attachments are read from the top-level response under "attchment", not from
					// inside "data".
					String fujian = Function.getInstance().getString(json,"attchment");
					// Only the exact text "[]" skips parsing; any other value is parsed as a JSON
					// array.
					if(!"[]".equals(fujian)){
						JSONArray array = new JSONArray(fujian);
						for(int i=0;i<array.length();i++){
							JSONObject fjobject=  (JSONObject) array.get(i);
							FujianBean fjbean=new FujianBean();
							fjbean.setFujianid(Function.getInstance().getString(fjobject,"attachId"));
							// attachAddress is both the download URL and the source of the
							// extension. Example: attachName "Notice" with address "/up/a.b.PDF"
							// takes the suffix after the last dot, ".PDF", and lowercases it,
							// giving "Notice.pdf". An address with no dot adds nothing.
							String fjName = Function.getInstance().getString(fjobject,"attachAddress");
							// 附件名称 + 地址中的扩展名（小写）
							fjbean.setFujianname(Function.getInstance().getString(fjobject,"attachName")+(fjName==null||fjName.lastIndexOf(".")<0?"":fjName.substring(fjName.lastIndexOf("."),fjName.length()).toLowerCase()));
							fjbean.setFujianurl(fjName);
							// Entries whose built name is blank after trimming are dropped, so
							// they never appear as rows.
							if(!"".equals(fjbean.getFujianname().trim())) {
								attachments.add(fjbean);
							}
						}
						fujianAdapter.setData(attachments);
						fujianAdapter.notifyDataSetChanged();
					}
					// A JSONException anywhere above jumps to the catch, leaving these views and
					// the web content unset.
					titleText.setText(title);
					authorText.setText(author);
					timeText.setText(time);
					loadContent(contents);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void loadContent(String contents){

		// The settings are applied again on every call, just before the HTML is loaded.
		com.tencent.smtt.sdk.WebSettings webSettings = webView
				 .getSettings();
		// 支持js操作
		webSettings.setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(true);
		// 设置缩放首页适合屏幕
		webSettings.setSupportZoom(true);
		// 设置缺省编码
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// The server HTML goes in unchanged between the body tags, after a head made of headMeta
		// and contentStyle.
		String content = "<head>" + headMeta+contentStyle + "</head>" +
				"<body>" + contents + "</body>";
		webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
	}



	/**
	 * Both paths are resolved canonically, so ".." segments are collapsed, and the target must
	 * then start with the base path plus a separator. Example: base /base with "docs/a.pdf" gives
	 * /base/docs/a.pdf and passes. "../a.pdf" gives /a.pdf and fails. "." resolves to /base itself
	 * and fails because the trailing separator is required. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, String name) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = new File(base, name).getCanonicalPath();
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException ex) {
			return false;
		}
	}

	private void downloadAttachment(String url, final String fileName){
		// A null name, or one that resolves outside external storage, returns quietly before any
		// dialog or request.
		if (fileName == null || !isInsideFolder(Environment.getExternalStorageDirectory(), fileName)) {
			return;
		}
		// Of the callbacks below, only the parameterless a() dismisses this dialog.
		LoadingDialog.show(this, 0, "正在下载附件");
		e.a(JobDetailWebViewActivity.this).a(url.trim(), new a_2() {
			@Override
			public void a(int statusCode, String content, Throwable throwable) {

			}

			@Override
			public void a(int statusCode, byte[] bytes) {
				// The bytes are written under the external storage root as fileName and then
				// opened by that same name, the name already checked by isInsideFolder.
				FileUtils.saveDownloadedFile(bytes,Environment.getExternalStorageDirectory(),fileName);
				FileUtils.openDownloadedFile(JobDetailWebViewActivity.this,fileName);

			}

			@Override
			public void c() {

			}

			@Override
			public void a() {
				LoadingDialog.dismiss(JobDetailWebViewActivity.this);
			}
		});
	}
}
