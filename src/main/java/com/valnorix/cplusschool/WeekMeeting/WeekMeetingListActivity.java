package com.valnorix.cplusschool.WeekMeeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：会议列表.
 */
public class WeekMeetingListActivity extends ImmersiveBaseActivity{

	private ImageView iv_return;//返回键
	private TextView tv_title;
	private ListView lv_meeting_list;//会议列表
	private List<Map<String, String>> maps;
	private e client;
	private WeekMeetingAdapter adapter;
	private int type;//周安排的类型
	private RelativeLayout rl_nodata;
	private ImageView iv_dis;
	


	@Override
	protected void init() {
		super.init();
		client = e.a(WeekMeetingListActivity.this);
		Intent intent = getIntent();
		type = intent.getIntExtra("type",0);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		lv_meeting_list = (ListView) findViewById(R.id.lv_meeting_list);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		iv_dis = (ImageView) findViewById(R.id.iv_dis);
		rl_nodata.setVisibility(View.GONE);
		String title = getIntent().getStringExtra("functionName");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);

		getData();
		setListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weekmeeting_list);
		init();
	}

	@Override
	protected void setListener() {
		super.setListener();

		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点击某条会议时，跳转到详情界面
		lv_meeting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WeekMeetingListActivity.this, WeekMeetingDetailActivity.class);
				intent.putExtra("type",type);
				// Row positions index straight into maps, which is the same list the adapter
				// holds, so the click always reads the row that was shown.
				intent.putExtra("uid",maps.get(position).get("id"));
				intent.putExtra("title", maps.get(position).get("title"));
				intent.putExtra("bz",maps.get(position).get("bz"));
				startActivity(intent);
				//设置为已读
				maps.get(position).remove("state");
				maps.get(position).put("state","1");
				adapter.notifyDataSetChanged();
			}
		});
		iv_dis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping this view reloads the list from the start, the same request init sends.
				getData();
			}
		});
	}

	/**
	 * 获取会议列表
	 */
	protected void getData(){
		String url = AppConfig.oaServiceUrl + ApiPaths.weekMeetingList;

		f params = new f();
		// Only the first 20 records are requested, starting at offset 0, and no further pages are
		// fetched here.
		params.a("begin_num",0);
		params.a("num",20);
		params.a("scode",new SharePreferenceUtils(WeekMeetingListActivity.this).getString("schoolCode",""));
		// The signature covers exactly these three keys in this order, so any parameter added to
		// the request must be named here as well.
		RequestSigner.signParams(params, "begin_num,num,scode");
		//网络请求
		client.a(url, false,
				params, new ResponseCallback(WeekMeetingListActivity.this, true) {

					@Override
					public void onFailure(String content) {
						super.onFailure(content);
					}

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject all = new JSONObject(content);
							String main = Function.getInstance().getString(all,
									"content");
							if (!TextUtils.isEmpty(main)) {
								if (!"[]".equals(main)) {
									JSONArray array = new JSONArray(main);
									// A fresh list replaces the old one on every reply that has
									// content, and a new adapter is bound. A "[]" or empty reply
									// leaves the previous list and adapter in place.
									maps = new ArrayList<Map<String, String>>();
									if (array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject model = array
													.getJSONObject(i);

											Map<String, String> map = new HashMap<String, String>();
											map.put("id", model.getString("id"));
											//将标题按括号拆分，括号内的内容作为时间
											String title = model.getString("title");
											// Full-width and ASCII brackets are both turned into
											// commas, so one split covers either form.
											// "Meeting（3月5日）Room" gives ["Meeting", "3月5日",
											// "Room"]: title "MeetingRoom", time "3月5日".
											String newTitle = title.replace("（",",");
											newTitle = newTitle.replace("）",",");
											newTitle = newTitle.replace("(",",");
											newTitle = newTitle.replace(")",",");
											String[] s = newTitle.split(",");
											if (s.length > 0){
												// With three or more parts, the text on both sides
												// of the first bracket pair is joined as the title
												// and anything after a second pair is dropped. With
												// one part, the whole title is kept and no time is
												// set.
												if (s.length > 2){
													map.put("title", s[0]+s[2]);
												}else {
													map.put("title", s[0]);
												}
												// Without a bracket part, "time" stays absent and
												// the row's time view shows empty text.
												if (s.length > 1){
													map.put("time", s[1]);
												}
											}
											map.put("bz",model.getString("bz"));
											// "state" is stored as text. The adapter treats only
											// "0" as unread, so any other value, including a
											// default from getInteger, shows as read.
											map.put("state",""+ Function.getInstance().getInteger(model,"state"));
											maps.add(map);
										}
										adapter = new WeekMeetingAdapter(WeekMeetingListActivity.this,maps);
										lv_meeting_list.setAdapter(adapter);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The no-data view is shown only when parsing throws. Empty content
							// keeps it hidden, as set in init.
							rl_nodata.setVisibility(View.VISIBLE);
						}
				
					}
				});
	}
	
	/**
	 * 适配器
	 */
	private class WeekMeetingAdapter extends BaseAdapter{
		private Context context;
		private List<Map<String,String>> maps;
		public WeekMeetingAdapter(Context context,List<Map<String,String>> maps){
			this.context = context;
			this.maps = maps;
		}
		
		@Override
		public int getCount() {
			return maps.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders, and the click handler reads maps instead
			// of using them.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, so every field is set on each call, including the read flag, to
			// avoid stale values from an earlier row.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context,R.layout.weekmeeting_list_item,null);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_weekmeeting_title);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_weekmeeting_time);
				//是否已读
				holder.readFlag = (TextView) convertView.findViewById(R.id.tv_is_read);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText(maps.get(position).get("title"));
			holder.timeText.setText(maps.get(position).get("time"));
			//设置是否已读
			if (maps.get(position).get("state") != null && "0".equals(maps.get(position).get("state"))){
				holder.readFlag.setVisibility(View.VISIBLE);
			}else {
				holder.readFlag.setVisibility(View.GONE);
			}

			return convertView;
		}
		class ViewHolder{
			private TextView titleText;
			private TextView timeText;
			private TextView readFlag;
		}
	}
}
