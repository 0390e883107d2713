/*
 * Shows one contact's profile: getData asks the server for basic person info about the user from
 * the intent's "userJid" extra, then fills nickname, name, account, school, hometown, flower
 * count, sex and avatar from the reply. init reads the intent and the stored own JID, decides
 * whether an add-friend action is offered, then loads data and wires listeners. The chat, add and
 * remark actions start other screens, and onActivityResult reloads after a remark edit or passes
 * an add-friend success back to the caller. loadHometown turns a region code into a joined place
 * name using the bundled city JSON, writing into the shared hometownBuilder.
 */
package com.valnorix.cplusschool.IM.activity;

import app.chat.JidUtil;
import app.resources.manager.FriendManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.bean.CityBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstactDetailActivity extends BaseActivity {
    private ImageView returnButton;
    private ImageView iconView;
    private TextView nameView;
    private TextView sexView;
    private TextView remarkSetView;
    private TextView remarkView;
    private TextView schoolView;
    private TextView hometownView;
    private TextView flowerNumView;
    private TextView chatView;
    private TextView addView;
    private TextView remarkTextView;
    /**
     * Replaced in init by the "userJid" intent extra; the server request, the friend checks and
     * every outgoing intent use it.
     */
    private String userJid = "";
    /**
     * From the "IsChatOne" extra, false when absent; when true the chat button closes this screen
     * instead of starting a new ChatActivity.
     */
    private boolean isChatOne;
    /**
     * Filled by loadHometown: the province list here, and the two maps below keyed by province
     * code and city code; the maps live across calls, so a repeated load overwrites entries by
     * code.
     */
    private List<CityBean> cities;
    private Map<String, List<CityBean>> cityChildren = new HashMap<String, List<CityBean>>();
    private Map<String, List<CityBean>> districtChildren = new HashMap<String, List<CityBean>>();
    /**
     * Cleared at the start of each loadHometown, so reloading after a remark edit does not append
     * the place name a second time.
     */
    private StringBuffer hometownBuilder = new StringBuffer();
    private String myJid = "";
    /**
     * Real name from the "XM" field, handed on to the chat and add-friend screens; it stays empty
     * until a reply with data arrives.
     */
    private String userName = "";

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        String method = "showPersonBaseInfo";
        ServerRequestParams params = new ServerRequestParams(method);
        // The server receives the account part extracted from the JID by JidUtil.parseSuffix, not
        // the full JID.
        params.put("userid", JidUtil.parseSuffix(userJid));
        com.ab.http.e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {

            @Override
            public void handleData(String reString) {
                try {
                    JSONObject json = new JSONObject(reString);
                    // The payload's "data" field is itself a JSON string and is parsed again
                    // below; when it is empty no text view is updated.
                    String data = Function.getInstance().getString(json, "data");
                    if (!TextUtils.isEmpty(data)) {
                        json = new JSONObject(data);
                        // 获取好友备注信息
                        String remark = FriendManager.getInstance(ConstactDetailActivity.this).getRemark(userJid);

                        String nickName = Function.getInstance().getString(json, "NC");
                        userName = Function.getInstance().getString(json, "XM");
                        // With a nickname the label reads nickname(realname), so nickname "abc"
                        // and real name "xyz" give "abc(xyz)"; without one only the real name is
                        // shown.
                        if (!TextUtils.isEmpty(nickName)) {
                            remarkView.setText(nickName);
                            remarkView.append("(" + userName + ")");
                        } else {
                            remarkView.setText(userName);
                        }
                        // The remark label keeps its current text when no local remark is stored.
                        if (!TextUtils.isEmpty(remark)) {
                            remarkTextView.setText(remark);
                        }
                        // 从jid提取用户账号
                        nameView.setText(JidUtil.parseSuffix(userJid));
                        schoolView.setText(Function.getInstance().getString(json, "SDSNAME"));
                        // 解析籍贯
                        loadHometown(Function.getInstance().getString(json, "CSDM"));
                        // loadHometown must run first, since this line shows the text it just
                        // built.
                        hometownView.setText(hometownBuilder);
                        flowerNumView.setText(Function.getInstance().getString(json, "FLOWERSNUMBER"));
                        String sex = Function.getInstance().getString(json, "XBM");
                        // Only "1" maps to male; any other value, including an empty one, is shown
                        // as female.
                        if ("1".equals(sex)) {
                            sex = "男";
                        } else {
                            sex = "女";
                        }
                        sexView.setText(sex);
                    }
                    // Read after the if block, so when "data" is empty the path comes from the
                    // outer response object; the "thumb/" segment is removed before the image is
                    // loaded.
                    String path = Function.getInstance().getString(json, "TXDZ");
                    path = path.replace("thumb/", "");
                    GlideManager.getInstance().loadImageWithDefaults(ConstactDetailActivity.this, path, iconView);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    protected void init() {
        super.init();
        userJid = getIntent().getStringExtra("userJid");
        isChatOne = getIntent().getBooleanExtra("IsChatOne", false);
        myJid = new SharePreferenceUtils(this).getString("myJid", "");
        returnButton = (ImageView) findViewById(R.id.iv_constact_detail_return);
        iconView = (ImageView) findViewById(R.id.iv_constact_detail_icon);
        nameView = (TextView) findViewById(R.id.tv_constact_detail_name);
        sexView = (TextView) findViewById(R.id.tv_constact_detail_sex);
        remarkView = (TextView) findViewById(R.id.tv_constact_detail_remark);
        remarkSetView = (TextView) findViewById(R.id.tv_constact_detail_remark_set);
        schoolView = (TextView) findViewById(R.id.tv_constact_detail_school);
        hometownView = (TextView) findViewById(R.id.tv_constact_detail_hometown);
        flowerNumView = (TextView) findViewById(R.id.tv_constact_detail_flower_num);
        chatView = (TextView) findViewById(R.id.tv_constact_detail_chat);
        addView = (TextView) findViewById(R.id.tv_constact_detail_add);
        remarkTextView = (TextView) findViewById(R.id.tv_constact_detail_remarktv);
        // The add button appears, and the remark-setting label is hidden, only for someone who is
        // neither in the friend map nor the signed-in user; friends and oneself get no add button.
        if (!FriendManager.getInstance(this).friendMap.containsKey(userJid) && !userJid.equals(myJid)) {
            addView.setVisibility(View.VISIBLE);
            remarkSetView.setVisibility(View.GONE);
        } else {
            addView.setVisibility(View.GONE);
        }
        getData();
        setListener();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 17 comes from the remark label: the returned nickname is shown at once, then
            // the whole profile is reloaded.
            if (requestCode == 17) {
                String nickname = data.getStringExtra("nickname");
                LogUtils.logError(activityName, "huoqu修改的昵称-------->：" + nickname);
                remarkTextView.setText(nickname);
                getData();
            } else if (requestCode == 18) {
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_constact_detail);
        // init must follow setContentView, because it looks up views from this layout.
        init();
    }

    @Override
    protected void setListener() {
        super.setListener();
        chatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isChatOne) {
                    com.ab.global.a_2.c().b(FriendRequestListActivity.class);
                    // 跳到聊天界面
                    Intent intent = new Intent(ConstactDetailActivity.this, ChatActivity.class);
                    intent.putExtra("jid", userJid);
                    intent.putExtra("userName", userName);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ConstactDetailActivity.this, AddFriendActivity.class);
                intent.putExtra("user", userJid);
                intent.putExtra("userName", userName);
                // Request code 18 is matched in onActivityResult.
                startActivityForResult(intent, 18);
            }
        });
        remarkTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ConstactDetailActivity.this, SetFriendRemarkActivity.class);
                intent.putExtra("jid", userJid);
                // Request code 17; the result's "nickname" extra becomes the remark text.
                startActivityForResult(intent, 17);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 根据城市编码拼出籍贯，并缓存省、市、区县列表
     *
     * @param cityCode
     */
    private void loadHometown(String cityCode) {
        hometownBuilder.setLength(0);
        // The bundled JSON nests three levels, each under a "data" array: provinces, their cities,
        // and the cities' districts, every entry with "code" and "name".
        JSONObject json = SystemUtils.loadCitysJson(context);
        try {
            JSONArray jsonData = json.getJSONArray("data");
            JSONObject cityJson;
            // A new province list on each call, while the child maps are only overwritten per
            // code, never cleared.
            cities = new ArrayList<CityBean>();
            // 遍历省份数据
            for (int i = 0; i < jsonData.length(); i++) {
                cityJson = jsonData.getJSONObject(i);
                // 获取json中省份数据
                CityBean cityBean = new CityBean();
                cityBean.setCode(cityJson.getString("code"));
                cityBean.setName(cityJson.getString("name"));
                cities.add(cityBean);

                // 根据code获取籍贯
                if (cityCode.contains(cityJson.getString("code"))) {
                    hometownBuilder.append(cityJson.getString("name"));
                }
                JSONArray citys;
                try {
                    // A province without a nested "data" array is skipped here, so it is in cities
                    // but gets no cityChildren entry.
                    citys = cityJson.getJSONArray("data");
                } catch (Exception e) {
                    continue;
                }
                List<CityBean> subCities = new ArrayList<CityBean>();
                // 遍历城市数据
                for (int ci = 0; ci < citys.length(); ci++) {
                    JSONObject sub_cityJson = citys.getJSONObject(ci);
                    // 获取json中城市数据
                    CityBean subCityBean = new CityBean();
                    subCityBean.setCode(sub_cityJson.getString("code"));
                    subCityBean.setName(sub_cityJson.getString("name"));
                    subCities.add(subCityBean);
                    // 根据code获取籍贯
                    if (cityCode.contains(sub_cityJson.getString("code"))) {
                        hometownBuilder.append("-" + sub_cityJson.getString("name"));
                    }
                    JSONArray areaN;
                    try {
                        // Likewise a city without districts stays in subCities but gets no
                        // districtChildren entry.
                        areaN = sub_cityJson.getJSONArray("data");
                    } catch (Exception e) {
                        continue;
                    }
                    List<CityBean> districts = new ArrayList<CityBean>();
                    // 遍历区县数据
                    for (int r = 0; r < areaN.length(); r++) {
                        JSONObject areaJson = areaN.getJSONObject(r);
                        // 获取json中区县数据
                        CityBean areaBean = new CityBean();
                        areaBean.setCode(areaJson.getString("code"));
                        areaBean.setName(areaJson.getString("name"));
                        districts.add(areaBean);
                        // 根据code获取籍贯
                        if (cityCode.contains(areaJson.getString("code"))) {
                            hometownBuilder.append("-" + areaJson.getString("name"));
                        }
                    }
                    districtChildren.put(sub_cityJson.getString("code"), districts);
                }
                cityChildren.put(cityJson.getString("code"), subCities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
