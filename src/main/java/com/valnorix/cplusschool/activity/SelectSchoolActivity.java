/*
 * Shows a list of schools fetched by a "getSchoolInfo" post, first to AppConfig.primaryApiUrl and,
 * if that request fails, to AppConfig.backupApiUrl with isp "lt". Both loaders refill the one
 * schools list that the adapter also holds. loadLtSchools sets ispType, which later decides which
 * server address a tapped school uses. Tapping a school stores its details, points
 * AppConfig.secondaryApiUrl and loginName at that school's server, and opens LoginActivity, either
 * directly or after a phone-number dialog when isShowPhone is "1". A result code of 1 coming back
 * from that screen opens NewMainActivity and closes this one.
 */
package com.valnorix.cplusschool.activity;

import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.PinyinUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.bean.SchoolBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.myjpush.NoticeActivity;
import com.valnorix.cplusschool.widget.LoginPhoneEditTextDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校页面
 */
public class SelectSchoolActivity extends ImmersiveBaseActivity {
	/** 主显示View */
	private ListView schoolListView;
	/**学校列表*/
	private List<SchoolBean> schools ;
	private ImageView refreshButton;
	private SchoolAdapter schoolAdapter;
	/**持久化存储*/
	private SharePreferenceUtils preferences;
	/**
	 * Stays null until loadLtSchools sets it to "lt". Nothing in this class resets it, so after
	 * one fallback every later tap prefers ltServerIpAddress.
	 */
	private String ispType = null;
	/**
	 * Copied from the tapped school and sent as the "isNewEntry" extra. It is a field so the phone
	 * dialog's confirm listener can still read it after the tap handler returns.
	 */
	private int newEntry;
	/**
	 * 初始化数据
	 */
	@Override
	protected void init() {
		super.init();
		//服务器地址修改
		AppConfig.secondaryApiUrl = AppConfig.primaryApiUrl;
		preferences = new SharePreferenceUtils(this);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Screen width and height in pixels are stored under "width" and "height" for other
		// screens to read.
		preferences.put("width", width);
		preferences.put("height", height);
		backButton = (ImageView) findViewById(R.id.iv_return);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("选择学校");
		schoolListView = (ListView) findViewById(R.id.lv_school);
		refreshButton = (ImageView) findViewById(R.id.iv_dis);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
		// The same list instance goes to the adapter. The loaders' clear and add calls therefore
		// change what it shows once notifyDataSetChanged runs.
		schools = new ArrayList<SchoolBean>();
		schoolAdapter = new SchoolAdapter(this, schools);
		schoolListView.setAdapter(schoolAdapter);
		loadSchools();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 moves on to the main screen. Any other result, including a cancelled
		// login, leaves the school list open for another choice.
		if(resultCode == 1){
			//直接跳转桌面处理
			Intent intent = new Intent(SelectSchoolActivity.this, NewMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_school_list);
		init();
		// When the stored "isPushClick" flag is true, the saved push payload is opened on top of
		// this screen. The list is still loaded and the listeners are still attached afterwards.
		if(PrefsHelper.getBoolean(SelectSchoolActivity.this,"isPushClick",false)){
			handlePushClick();
		}
		setListener();
	}

	@Override
	protected void setListener() {
		super.setListener();
		schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// schoolId and schoolName are fields rather than locals because promptPhoneLogin's
				// listener puts them into the login intent later.
				schoolId = schools.get(position).getSchoolId();
				schoolName = schools.get(position).getSchoolName();
				String schoolIP ;
				// Lists loaded from the lt source prefer ltServerIpAddress. An empty lt address
				// then falls back to serverIpAddress. Example: ispType "lt" with an empty lt
				// address ends up using serverIpAddress.
				if(!TextUtils.isEmpty(ispType)&&"lt".equals(ispType)){
					schoolIP = schools.get(position).getLtServerIpAddress();
				}else{
					schoolIP = schools.get(position).getServerIpAddress();
				}
				if(TextUtils.isEmpty(schoolIP)){
					schoolIP = schools.get(position).getServerIpAddress();
				}
				String schoolWifi = schools.get(position).getWifiName();
				String schoolCode = schools.get(position).getSchoolCode();
				showPhone = schools.get(position).getIsShowPhone();
				eportalVersion = schools.get(position).getEportalVer();
				newEntry = schools.get(position).getIsNewEntry();
				preferences.put("wifiName", schoolWifi);
				preferences.put("serverIp", schoolIP);
				preferences.put("schoolId", schoolId);
				preferences.put("schoolCode", schoolCode);
				preferences.put("schoolName", schoolName);
				preferences.put("isShowPhone",showPhone);
				preferences.put("eportalVer",eportalVersion);
				AppConfig.secondaryApiUrl =  "http://"+schoolIP+"/index.php";
				AppConfig.loginName = schoolCode;
				preferences.put("BASE_URL", AppConfig.secondaryApiUrl);
				// Only the exact string "1" triggers the phone prompt; null or any other value
				// opens the login screen directly.
				if("1".equals(showPhone)){
					promptPhoneLogin(schoolCode);
				}else{
					String schoolIconUrl = "";
					try {
						// Logos are keyed by school code. JSONObject.getString throws when the
						// code is absent, and the catch then leaves an empty icon URL. That empty
						// value is still stored, so it overwrites an earlier school's icon.
						if(schoolLogos!=null) {
							schoolIconUrl = schoolLogos.getString(schoolCode);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					preferences.put("schoolIconUrl", schoolIconUrl);
					Intent intent = new Intent(SelectSchoolActivity.this,LoginActivity.class);
					intent.putExtra("sch_id", schoolId);
					intent.putExtra("sch_name", schoolName);
					intent.putExtra("isNewEntry", newEntry);
					intent.putExtra("logo_icon", schoolIconUrl);
					// Request code 1 is used for both launch paths; onActivityResult only checks
					// resultCode.
					startActivityForResult(intent,1);
				}
			}
		});
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap may have pointed secondaryApiUrl at a school server, so refresh resets it
				// before reloading the list.
				AppConfig.secondaryApiUrl =  AppConfig.primaryApiUrl;
				loadSchools();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



	private void handlePushClick() {
		String jsonObj = PrefsHelper.getString(SelectSchoolActivity.this,"pushData");
		if(!TextUtils.isEmpty(jsonObj)){
			JSONObject pushData;
			try {
				pushData = new JSONObject(jsonObj);
				String output = Function.getInstance().getString(pushData,"output");
				String moudle = Function.getInstance().getString(pushData,"moudle");
				// output "2" opens the web view with the "moudle" value as its URL. "1" opens
				// nothing. Any other value opens NoticeActivity. Both intents clear the task top.
				if("2".equals(output)){
					Intent intent = new Intent(SelectSchoolActivity.this,
							CommonWebViewActivity.class);
					intent.putExtra("url", moudle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(!"1".equals(output)){
					Intent intent = new Intent(SelectSchoolActivity.this,NoticeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从备用服务器（lt）加载学校列表
	 */
	private void loadLtSchools() {
		// Set before the request is sent, so it stays "lt" even if this request fails.
		ispType = "lt";
		String url = AppConfig.backupApiUrl;
		ServerRequestParams request = new ServerRequestParams("getSchoolInfo");
		request.put("schVerNum", 0);
		request.put("isp", ispType);
		HttpClient2.getInstance(this).post(url, request, new BaseJsonHandler(this, true, request) {
			@Override
			public void handleData(final String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The "data" field holds a JSON string that is parsed a second time. Its
					// "schoolInfo" value is in turn a JSON array string.
					final String datas = Function.getInstance().getString(
							jsonObject, "data");
					final String logos = Function.getInstance().getString(jsonObject,"logos");
					JSONObject schoolData = new JSONObject(datas);
					String version = Function.getInstance().getString(schoolData,
							"schoolVersion");
					JSONArray schoolArray = new JSONArray(schoolData
							.getString("schoolInfo"));
					// The logo map is only replaced when the reply carries logos, so an earlier
					// map survives a reply without them.
					if(!TextUtils.isEmpty(logos))
						schoolLogos = new JSONObject(logos);
					// Cleared before refilling so a refresh replaces entries instead of appending
					// duplicates.
					schools.clear();
					for (int i = 0; i < schoolArray.length(); i++) {
						JSONObject schoolObject = schoolArray.getJSONObject(i);
						SchoolBean school = new SchoolBean();
						school.setSchoolId(Function.getInstance().getString(
								schoolObject, "schoolId"));
						school.setSchoolName(Function.getInstance().getString(
								schoolObject, "schoolName"));
						school.setSchoolCode(Function.getInstance().getString(
								schoolObject, "schoolCode"));
						school.setSchoolAddress(Function.getInstance()
								.getString(schoolObject, "schoolAddress"));
						school.setServerIpAddress(Function.getInstance()
								.getString(schoolObject, "serverIpAddress"));
						school.setLtServerIpAddress(Function.getInstance()
								.getString(schoolObject, "ltServerIpAddress"));
						school.setSchoolDes(Function.getInstance().getString(
								schoolObject, "schoolDes"));
						school.setSchoolState(Function.getInstance().getString(
								schoolObject, "schoolState"));
						school.setWifiName(Function.getInstance().getString(
								schoolObject, "wifiName"));
						// Full pinyin and initials are derived from the school name for each
						// entry. The adapter here displays only the name.
						school.setSchoolPinyin(PinyinUtils.toPinyinTrimmed(
								Function.getInstance().getString(schoolObject,
										"schoolName")));
						school.setSchoolFirstPinYin(PinyinUtils.toPinyinInitials(
										Function.getInstance().getString(schoolObject,"schoolName")));
						// Every school gets the single schoolVersion read from the enclosing data
						// object.
						school.setSchoolVersion(version);
						school.setIsShowPhone(Function.getInstance().getString(schoolObject,"isShowPhone"));
						school.setEportalVer(Function.getInstance().getString(schoolObject,"eportalVer"));
						school.setIsNewEntry(Function.getInstance().getInteger(schoolObject,"isNewEntry"));
						schools.add(school);
					}
					schoolAdapter.setSchools(schools);
					schoolAdapter.notifyDataSetChanged();
					noDataLayout.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					MessageUtils.getInstance().showToastWithContext(
							SelectSchoolActivity.this,
							"网络异常，请检查网络后重试!");
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(int responseCode, String json, Throwable e) {
				// The loading dialog is dismissed under the "getSchoolInfo" key used for the
				// request. The no-data layout is shown, and no further source is tried after the
				// lt list.
				LoadingDialog.dismiss(context, "getSchoolInfo");
				noDataLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 加载学校数据
	 */
	private void loadSchools() {
		super.getData();
		String url = AppConfig.secondaryApiUrl;
		ServerRequestParams request = new ServerRequestParams("getSchoolInfo");
		request.put("schVerNum", 0);
		HttpClient2.getInstance(this).post(url, request, new BaseJsonHandler(this, true, request) {
			@Override
			public void handleData(final String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Unlike the lt loader, this uses JSONObject.getString, so a reply without
					// "data" throws and lands in the catch.
					final String datas = jsonObject.getString("data");
					final String logos = Function.getInstance().getString(jsonObject,"logos");
					JSONObject schoolData = new JSONObject(datas);
					String version = Function.getInstance().getString(schoolData,
							"schoolVersion");
					JSONArray schoolArray = new JSONArray(schoolData
							.getString("schoolInfo"));
					if(!TextUtils.isEmpty(logos))
						schoolLogos = new JSONObject(logos);
					// Same parse as loadLtSchools, except that ispType is left unchanged here.
					schools.clear();
					for (int i = 0; i < schoolArray.length(); i++) {
						JSONObject schoolObject = schoolArray.getJSONObject(i);
						SchoolBean school = new SchoolBean();
						school.setSchoolId(Function.getInstance().getString(
								schoolObject, "schoolId"));
						school.setSchoolName(Function.getInstance().getString(
								schoolObject, "schoolName"));
						school.setSchoolCode(Function.getInstance().getString(
								schoolObject, "schoolCode"));
						school.setSchoolAddress(Function.getInstance()
								.getString(schoolObject, "schoolAddress"));
						school.setServerIpAddress(Function.getInstance()
								.getString(schoolObject, "serverIpAddress"));
						school.setLtServerIpAddress(Function.getInstance()
								.getString(schoolObject, "ltServerIpAddress"));
						school.setSchoolDes(Function.getInstance().getString(
								schoolObject, "schoolDes"));
						school.setSchoolState(Function.getInstance().getString(
								schoolObject, "schoolState"));
						school.setWifiName(Function.getInstance().getString(
								schoolObject, "wifiName"));
						school.setSchoolPinyin(PinyinUtils.toPinyinTrimmed(
								Function.getInstance().getString(schoolObject,
										"schoolName")));
						school.setSchoolFirstPinYin(PinyinUtils.toPinyinInitials(
										Function.getInstance().getString(schoolObject,"schoolName")));
						school.setSchoolVersion(version);
						school.setIsShowPhone(Function.getInstance().getString(schoolObject,"isShowPhone"));
						school.setEportalVer(Function.getInstance().getString(schoolObject,"eportalVer"));
						school.setIsNewEntry(Function.getInstance().getInteger(schoolObject,"isNewEntry"));
						schools.add(school);
					}
					schoolAdapter.setSchools(schools);
					schoolAdapter.notifyDataSetChanged();
					// Hidden on any successful parse, even when schoolInfo is an empty array.
					noDataLayout.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					MessageUtils.getInstance().showToastWithContext(
							SelectSchoolActivity.this,
							"网络异常，请检查网络后重试!");
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(int responseCode,
								   String json, Throwable e) {
				// Only a failed request falls back to the lt list. A reply that arrives but fails
				// to parse shows the toast and the no-data layout instead.
				LoadingDialog.dismiss(context, "getSchoolInfo");
				loadLtSchools();
			}
		});
	}
	/**
	 * Kept as a field so the confirm listener can read the typed text from this dialog.
	 */
	private LoginPhoneEditTextDialog dialog;
	private void promptPhoneLogin(final String schoolCode){
		dialog = new LoginPhoneEditTextDialog(SelectSchoolActivity.this);
		dialog.setMessage("请您输入手机号，确保以后能够正常上网");
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed before validation. Only a number accepted by
				// StringUtil.isPhoneNumber reaches LoginActivity, with the extra "phone" added to
				// the usual extras.
				String phone = dialog.getInputText().trim();
				if(StringUtil.isPhoneNumber(phone)){
					String schoolIconUrl = "";
					try {
						if(schoolLogos!=null) {
							schoolIconUrl = schoolLogos.getString(schoolCode);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					preferences.put("schoolIconUrl", schoolIconUrl);
					Intent intent = new Intent(SelectSchoolActivity.this,LoginActivity.class);
					intent.putExtra("sch_id", schoolId);
					intent.putExtra("sch_name", schoolName);
					intent.putExtra("phone", phone);
					intent.putExtra("isNewEntry", newEntry);
					intent.putExtra("logo_icon", schoolIconUrl);
					startActivityForResult(intent,1);
				}else{
					MessageUtils.getInstance().showToastWithContext(SelectSchoolActivity.this,"手机号格式不正确,请务必填写正确手机号");
				}
			}
		});
		dialog.show();
	}
	/**返回按钮*/
	private ImageView backButton;
	/**标题textView*/
	private	TextView titleView;
	/**学校ID*/
	private String schoolId;
	/**学校名称*/
	private String schoolName;
	/**是否显示手机号*/
	private String showPhone;
	private RelativeLayout noDataLayout;
	private String eportalVersion;
	/**学校LOGOS*/
	private JSONObject schoolLogos;
	/**
	 * 学校列表适配器类
	 */
	private class SchoolAdapter extends BaseAdapter {
		private List<SchoolBean> schools;
		private Context context;
		public SchoolAdapter(Context context, List<SchoolBean> schools) {
			this.context = context;
			this.schools = schools;
		}

		/**
		 * The loaders pass the very list the adapter already holds. Callers must still call
		 * notifyDataSetChanged for the ListView to redraw.
		 */
		public void setSchools(List<SchoolBean> schools) {
			this.schools = schools;
		}

		@Override
		public int getCount() {
			return schools.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its TextView cached in the tag; a recycled row reuses the
			// cached TextView instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.list_school_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.list_school_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(schools.get(position).getSchoolName());
			return convertView;
		}

		class ViewHolder {
			private TextView nameView;

		}
	}
}
