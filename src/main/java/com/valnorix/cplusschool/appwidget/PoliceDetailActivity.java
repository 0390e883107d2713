/*
 * Shows one alarm's details: it fetches the record by id, fills in the reporter, emergency contact
 * and counselor, lists the history entries that carry a photo or audio, and marks the first
 * entry's position on a map. The map point goes through a reverse-geocode query whose callback
 * adds a PoiItem to poiItems, and PoiMarkerManager draws every marker from that list.
 * Pull-to-refresh calls getData again. The close-alarm button sends status 4 and stores the
 * outcome in editState. Both the back key and the return button send editState and the incoming
 * position back to the caller.
 */
package com.valnorix.cplusschool.appwidget;

import app.util.json.JsonParser;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.appwidget.adapter.PoliceDetailAdapter;
import com.valnorix.cplusschool.appwidget.bean.PoliceDetailInfoBeen;
import com.valnorix.cplusschool.appwidget.service.ObaUploadSoundAndImage;
import com.valnorix.cplusschool.appwidget.util.AudioPlayer;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered as the geocode listener in init, so reverse-geocode results for the map point arrive
 * in onRegeocodeSearched.
 */
public class PoliceDetailActivity extends ImmersiveBaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PoliceDetailAdapter adapter;
    /**
     * Init passes this same list instance to the adapter, so getData clears and refills it in
     * place, and a notify call makes the rows show the new content.
     */
    private List<PoliceDetailInfoBeen.DataBeanX.DataBean> alarmList;//警情历史位置列表
    private ImageView returnButton;
    private ImageView callPhoneButton;
    /**
     * Taken from the response and may be null or the text "null"; the call button checks for both
     * before dialing.
     */
    private String policePhone = "";
    private TextView policePersonView;
    private GeocodeSearch geocodeSearch;
    private TextView addressView;
    private NestedScrollView scrollView;
    /**
     * Read from the "ari_id" extra and reused by pull-to-refresh and by the close request.
     */
    private String alarmId = "";
    private TextView titleView;
    /**
     * Cleared in getData before a new query and appended to only by the reverse-geocode callback;
     * each PoiMarkerManager keeps a reference to this same list.
     */
    private List<PoiItem> poiItems;
    //地图相关
    private MapView mapView;
    private AMap aMap;
    /**
     * Null until the first geocode result; refreshPoiMarkers replaces it each time it runs.
     */
    private PoiMarkerManager markerManager;
    /**
     * resetSelectedMarker restores this marker's icon and then sets the field back to null.
     */
    private Marker selectedMarker;
    /**
     * Set before the reverse-geocode query is sent, so the callback places its marker at the
     * queried point and not at the returned address.
     */
    private LatLonPoint searchPoint;
    private TextView pecContactsView;//紧急联系人
    private TextView fdyXmView;//辅导员
    private String pecPhone = "";
    /**
     * A comma-separated list paired by index with fdyNames to build contacts.
     */
    private String fdyPhone;
    private String fdyNames = "";
    private ImageView pecPhoneView;
    private ImageView fdyPhoneView;
    /**
     * Each entry is built from a counselor phone and a "name-phone" label; the counselor dialog
     * reads the number back with getId.
     */
    private List<CommonBean> contacts;
    private SelectDialog contactDialog;
    /**
     * Returned to the caller as "isEdit": 1 after a successful close, otherwise -1.
     */
    private int editState = -1;//1关闭警情，-1啥也不干
    /**
     * Read from the "position" extra and only echoed back in the result intent.
     */
    private int position = -1;
    //播放选中item
    private int playingPosition = -1;
    /**
     * The animation and the icon of the last tapped audio row, so the next tap can stop the
     * animation and reset the icon before it handles its own row.
     */
    private AnimationDrawable animation = null;
    private ImageView playingIcon = null;


    /**
     * Marker icons chosen by marker index; an index past the end falls back to poi_marker_pressed.
     * As declared here it holds no entries, so every marker gets the fallback.
     */
    private int[] markerIcons = {

    };
    /**
     * The close-alarm button: shown only when the "policestate" extra is "0", and hidden after a
     * successful close.
     */
    private TextView updateStateView;

    /**
     * Left empty because this screen only sends reverse-geocode queries.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Writes the address into the detail view, adds one PoiItem at searchPoint that uses the
     * address as its snippet, and redraws the markers.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        //返回地址描述; 未成功(1000 为成功码, 否则结果可为空)时没有地址, 仍标出定位点
        String address = rCode == 1000 ? result.a().a() : "";
        addressView.setText(address);
        PoiItem poiItem = new PoiItem("", searchPoint,   "报警人最后定位地址", address);

        // getData empties poiItems before it sends the query, so after one request this list
        // normally holds a single item.
        poiItems.add(poiItem);
        refreshPoiMarkers();
    }


    /**
     * Empties both lists first, so a refresh replaces the old rows and contacts instead of adding
     * to them, then posts obaGetAlarmInfoByID for the given id to the secondary API.
     */
    public void getData(String Id) {
        alarmList.clear();
        contacts.clear();
        ServerRequestParams srp = new ServerRequestParams("obaGetAlarmInfoByID");
        srp.put("alarmID", Id);
        String url = AppConfig.secondaryApiUrl;
        com.ab.http.e.a(this).a(url, srp, new BaseJsonHandler(this, false, srp) {
            @Override
            public void handleData(String response) {
                try {
                    LogUtils.logError("TAG", "--获取到的数据---" + response);
                    // An exception thrown while parsing or during any later step is caught and
                    // printed at the end of the handler. Anything added to the lists before the
                    // throw stays there.
                    PoliceDetailInfoBeen info = JsonParser.fromJson(response, PoliceDetailInfoBeen.class);
                    if (null != info && null != info.getData()) {
                        PoliceDetailInfoBeen.DataBeanX dataBeanX = info.getData();
                        policePersonView.setText(dataBeanX.getXm());
                        // The phone numbers are kept in fields for the call buttons; their values
                        // are not checked here.
                        policePhone = dataBeanX.getSj();
                        pecContactsView.setText(dataBeanX.getPec_contacts());
                        fdyXmView.setText(dataBeanX.getFdy_xm());
                        pecPhone = dataBeanX.getPec_phone();
                        fdyPhone = dataBeanX.getFdy_sj();
                        fdyNames = dataBeanX.getFdy_xm();
                        List<PoliceDetailInfoBeen.DataBeanX.DataBean> dataBeans = dataBeanX.getData();
                        // Keeps only entries where at least one of the front image, back image or
                        // audio address is non-blank. An entry with only a coordinate is left out
                        // of the list but can still supply the map point.
                        for (int i = 0; i < dataBeans.size(); i++) {
                            PoliceDetailInfoBeen.DataBeanX.DataBean dataBean = dataBeans.get(i);
                            String qImage = dataBean.getAdr_qimage();
                            String hImage = dataBean.getAdr_himage();
                            String audioUrl = dataBean.getAdr_address();
                            if (!StringUtil.isBlank(qImage) || !StringUtil.isBlank(hImage) || !StringUtil.isBlank(audioUrl)) {
                                alarmList.add(dataBean);
                            }
                        }
                        // Tells the list there are no more pages, because a single request returns
                        // every entry.
                        adapter.loadMoreEnd();
                        // Pairs names and phones by index. For example "A,B" with "111,222" gives
                        // contacts (111, "A-111") and (222, "B-222"). Nothing is added unless both
                        // strings are non-empty.
                        if (!TextUtils.isEmpty(fdyNames) && !TextUtils.isEmpty(fdyPhone)) {
                            String[] names = fdyNames.split(",");
                            String[] phones = fdyPhone.split(",");
                            if (phones.length > 0) {
                                for (int i = 0; i < phones.length; i++) {
                                    contacts.add(new CommonBean(phones[i], names[i] + "-" + phones[i]));
                                }
                            }
                        }
                        // The map point comes from the first raw entry, not from the filtered
                        // alarmList.
                        if (dataBeans.size() > 0) {
                            aMap.a();
                            poiItems.clear();
                            // Read as "longitude,latitude". For example "116.39,39.90" becomes
                            // LatLonPoint(39.90, 116.39). A value without a comma throws on the
                            // second index, and the catch below ends the handler.
                            String adrCoordinate = dataBeans.get(0).getAdr_coordinate();
                            if (!TextUtils.isEmpty(adrCoordinate)) {
                                mapView.setVisibility(View.VISIBLE);
                                String[] latitudeArr = adrCoordinate.split(",");
                                String longitude = latitudeArr[0];
                                String latitude = latitudeArr[1];

                                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                                    searchPoint = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                    // Asks for the address within 500 metres of the point, using
                                    // the AMap coordinate system.
                                    RegeocodeQuery query = new RegeocodeQuery(searchPoint, 500, GeocodeSearch.AMAP);
                                    //逆地理编码请求
                                    geocodeSearch.a(query);
                                }
                            } else {
                                // With no coordinate the map is hidden, and no geocode query is
                                // sent for this load.
                                mapView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Redraws the rows from alarmList, which handleData may have refilled.
            @Override
            public void onFinish() {
                super.onFinish();
                adapter.notifyDataSetChanged();
                refreshLayout.d();
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                super.onFailure(statusCode, error_msg, t);

            }
        });
    }

    /**
     * Binds the views, builds the adapter over alarmList, reads the "policestate", "ari_id" and
     * "position" extras, sets up pull-to-refresh, starts the first load and then fetches the map.
     * It must run after onCreate has set mapView.
     */
    @Override
    protected void init() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        String policeState = getIntent().getStringExtra("policestate");
        alarmList = new ArrayList<>();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("");
        poiItems = new ArrayList<>();
        RouteSearch mRouteSearch = new RouteSearch(this);
        recyclerView = (RecyclerView) findViewById(R.id.hostorylist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turned off so the list scrolls as part of the surrounding NestedScrollView and not by
        // itself.
        recyclerView.setNestedScrollingEnabled(false);
        callPhoneButton = (ImageView) findViewById(R.id.callphone);
        scrollView = (NestedScrollView) findViewById(R.id.nestescrollid);
        policePersonView = (TextView) findViewById(R.id.police_person);
        adapter = new PoliceDetailAdapter(alarmList, this);
        recyclerView.setAdapter(adapter);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        alarmId = getIntent().getStringExtra("ari_id");
        position = getIntent().getIntExtra("position", -1);
        addressView = (TextView) findViewById(R.id.xiangxidizhi);
        updateStateView = (TextView) findViewById(R.id.tv_next);
        updateStateView.setText("");
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        // Only pull-down refresh is used; loading more is disabled because one request returns
        // everything.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        // The pull gesture is tracked on the scroll view that wraps the whole page, not on the
        // list.
        refreshLayout.setTargetView(scrollView);
        //设置按钮图标及字体大小
        Drawable drawable = getResources().getDrawable(R.mipmap.police_updatestate);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
        // to its natural size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        updateStateView.setCompoundDrawables(null, drawable, null, null);
        updateStateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        //紧急联系人信息
        pecContactsView = (TextView) findViewById(R.id.pec_contacts);
        fdyXmView = (TextView) findViewById(R.id.fdy_xm);
        pecPhoneView = (ImageView) findViewById(R.id.pec_phone);
        fdyPhoneView = (ImageView) findViewById(R.id.fdy_sj);
        contacts = new ArrayList<>();
        // Only the exact string "0" shows the close button; any other value, including a missing
        // extra, hides it.
        if ("0".equals(policeState)) {
            updateStateView.setVisibility(View.VISIBLE);
        } else {
            updateStateView.setVisibility(View.GONE);
        }
        getData(alarmId);

        // 初始化高德地图
        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }

    }

    /**
     * 关闭警情信息
     *
     * @param dialog
     */
    public void obaUpdateAlarm(CustomDialog dialog) {
        new ObaUploadSoundAndImage(this);
        ServerRequestParams params = new ServerRequestParams("obaUpdateAlarm");
        params.put("alarmID", alarmId);
        params.put("status", 4);
        String url = AppConfig.secondaryApiUrl;
        com.ab.http.e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The result code is read from the "data" key of the response JSON; only a
                    // value above zero is treated as success.
                    int code = Function.getInstance().getInteger(obj, "data");
                    if (code > 0) {
                        MessageUtils.getInstance().showToastWithContext(PoliceDetailActivity.this, "关闭报警成功");
                        editState = 1;
                        updateStateView.setVisibility(View.GONE);
                    } else {
                        editState = -1;
                        MessageUtils.getInstance().showToastWithContext(PoliceDetailActivity.this, "");
                        updateStateView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // dialog is the confirmation dialog created by the close button, and it is closed
                // whatever the outcome.
                dialog.dismiss();
                MessageUtils.getInstance().showToastInContext(context, "");
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                super.onFailure(statusCode, error_msg, t);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.police_details);
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.a(savedInstanceState);
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.a();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the return button: it sends position and editState as the
        // result, releases the audio player and finishes. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("isEdit", editState);
            setResult(RESULT_OK, intent);
            AudioPlayer.getInstance().release();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.b();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.c();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards outState to the map view, next to the other lifecycle forwards in this class.
        mapView.b(outState);
    }

    /**
     * Wires the row buttons, refresh, return, the three call buttons and the close confirmation.
     * It must run after init, because the adapter and views are created there.
     */
    @Override
    public void setListener() {
        /**
         * 查看照片信息
         */
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ArrayList<String> imageslist;
                // The row position indexes alarmList directly, because the adapter is built over
                // the same list.
                PoliceDetailInfoBeen.DataBeanX.DataBean dataBean = alarmList.get(position);
                String himgUrl = dataBean.getAdr_himage();
                String qimgUrl = dataBean.getAdr_qimage();
                String audioUrl = dataBean.getAdr_address();
                switch (view.getId()) {
                    // Both image buttons open the pager with the list [front, back]; only the
                    // start index differs, 0 here and 1 below. A toast is shown only when both
                    // URLs are empty.
                    case R.id.qimage://查看前置摄像头图片
                        if (TextUtils.isEmpty(himgUrl) && TextUtils.isEmpty(qimgUrl)) {
                            MessageUtils.getInstance().showToastWithContext(PoliceDetailActivity.this, "");
                        } else {
                            imageslist = new ArrayList<>();
                            imageslist.add(qimgUrl);
                            imageslist.add(himgUrl);
                            BitmapUtils.openImagePager(PoliceDetailActivity.this, 0, imageslist);
                        }
                        break;
                    case R.id.himage://查看后置摄像头图片
                        if (TextUtils.isEmpty(himgUrl) && TextUtils.isEmpty(qimgUrl)) {
                            MessageUtils.getInstance().showToastWithContext(PoliceDetailActivity.this, "");
                        } else {
                            imageslist = new ArrayList<>();
                            imageslist.add(qimgUrl);
                            imageslist.add(himgUrl);
                            BitmapUtils.openImagePager(PoliceDetailActivity.this, 1, imageslist);
                        }
                        break;
                    case R.id.palybtn://播放录音
                        MessageUtils.getInstance().showToastWithContext(PoliceDetailActivity.this, "");
                        break;
                    case R.id.palybtnss://播放语音
                        // The previously tapped row's icon goes back to the play image before this
                        // tap is handled.
                        if (null != playingIcon) {
                            playingIcon.setImageResource(R.drawable.police_detail_audio_play);
                        }
                        // True when a different row from the last one played is tapped; clearing
                        // its start flag makes this tap begin playback. Example: row 2 was played
                        // and row 5 is tapped, so 2 != 5, row 5's flag is cleared and row 5
                        // starts.
                        boolean pos = (-1 != position && playingPosition != position);
                        if (pos) {
                            dataBean.setStart(false);
                        }
                        // Looks up the icon inside the tapped child view, so that row's own icon
                        // is changed.
                        playingIcon = (ImageView) view.findViewById(R.id.callpoli_3line);
                        playingIcon.setImageResource(R.drawable.police_detail_audio_play);
                        if (animation != null) {
                            animation.stop();
                        }
                        // The cast requires police_detail_audio_play to be an AnimationDrawable;
                        // any other drawable throws here.
                        animation = (AnimationDrawable) playingIcon.getDrawable();

                        // The row's start flag decides between the two actions: if set, clear it,
                        // release the player and stop the animation; if clear, set it and play
                        // audioUrl with the animation running.
                        if (dataBean.isStart()) {
                            dataBean.setStart(false);
                            AudioPlayer.getInstance().release();
                            animation.stop();
                            playingIcon.setImageResource(R.drawable.police_detail_audio_play);
                        } else {
                            dataBean.setStart(true);
                            AudioPlayer.getInstance().play(audioUrl, animation, playingIcon);
                            animation.start();
                        }
                        // Recorded after either branch, so a second tap on the same row takes the
                        // stop path.
                        playingPosition = position;
                        break;
                }
            }
        });
        // A pull-down reloads the same alarm through getData.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                getData(alarmId);
            }
        });
        /**
         * 返回
         */
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("isEdit", editState);
                setResult(RESULT_OK, intent);
                finish();
                AudioPlayer.getInstance().release();
            }
        });
        /**
         * 打电话
         */
        callPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Treats an empty value, the text "null" or null as no number.
                if (TextUtils.isEmpty(policePhone) || "null".equals(policePhone) || policePhone == null) {
                    MessageUtils.getInstance().showToastWithContext(PoliceDetailActivity.this, "报警人暂无联系方式");
                } else {
                    CallUtil.callPhone(PoliceDetailActivity.this, "", policePhone);
                }
            }
        });
        /**
         * 紧急联系人联系方式
         */
        pecPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(pecPhone) || "null".equals(pecPhone) || pecPhone == null) {
                    MessageUtils.getInstance().showToastWithContext(PoliceDetailActivity.this, "紧急联系人暂无联系方式");
                } else {
                    CallUtil.callPhone(PoliceDetailActivity.this, "", pecPhone);
                }
            }
        });
        /**
         * 辅导员联系方式
         */
        fdyPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, so it lists the current contacts.
                if (contactDialog != null) {
                    contactDialog = null;
                }

                if (contacts.size() > 0) {
                    contactDialog = new SelectDialog(PoliceDetailActivity.this, "", contacts, "");
                    // The tapped position is used as an index into contacts to pick the number to
                    // call.
                    SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String number = contacts.get(position).getId();
                            if (TextUtils.isEmpty(number) || "null".equals(number) || number == null) {
                                MessageUtils.getInstance().showToastWithContext(PoliceDetailActivity.this, "暂无联系方式");
                            } else {
                                CallUtil.callPhone(PoliceDetailActivity.this, "", number);
                            }

                            // The dialog closes after both the call and the no-number toast.
                            contactDialog.dismiss();//取消弹出框
                        }
                    });
                    contactDialog.show();
                } else {
                    MessageUtils.getInstance().showToastWithContext(PoliceDetailActivity.this, "暂无联系方式");
                }
            }
        });
        /**
         * 更新警情信息
         */
        updateStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹框是否关闭报警信息
                final CustomDialog dialog = new CustomDialog(PoliceDetailActivity.this);
                dialog.applyLineStyle();
                dialog.setTitle("");
                dialog.setDetailVisible(true);
                dialog.setDetailText("确定要关闭当前报警信息？");
                dialog.setCancelText("");
                dialog.setEnsureText("");
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        obaUpdateAlarm(dialog);
                    }
                });
                dialog.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 重置当前选中marker
     */
    private void resetSelectedMarker() {
        int index = markerManager.indexOfMarker(selectedMarker);

        if (index >= 0 && index < markerIcons.length) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), markerIcons[index])));
        } else {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), R.mipmap.poi_marker_pressed)));

        }
        selectedMarker = null;
    }

    /**
     * Called once from init, right after aMap is obtained.
     */
    private void initMap() {

        UiSettings uiSettings = aMap.d();
        uiSettings.b(false);
        uiSettings.a(true);
        uiSettings.f(true);
        uiSettings.d(true);
        uiSettings.c(true);
        aMap.b(CameraUpdateFactory.newCameraPosition(aMap.b()));
    }

    /**
     * Does nothing while poiItems is empty. Otherwise it resets the selection, removes the old
     * manager's markers, builds a new manager over the same poiItems, adds every marker and fits
     * the camera to them.
     */
    private void refreshPoiMarkers() {
        if (null == this.poiItems || this.poiItems.size() <= 0)
            return;
        if (null != selectedMarker) {
            resetSelectedMarker();
        }
        //清理地图上的标记
        if (markerManager != null) {
            markerManager.clearMarkers();
        }
        aMap.a();// 清空地图上的所有覆盖物
        markerManager = new PoiMarkerManager(aMap, this.poiItems);
        // 添加所有的Marker到map
        markerManager.addMarkers();
        // 地图视野移动以至于可以看到所有的标记
        markerManager.zoomToFit();
    }

    /**
     * Draws one marker per PoiItem. Marker i in markers belongs to poi item i, and its icon is
     * chosen by that index from the outer markerIcons.
     */
    private class PoiMarkerManager {
        private ArrayList<Marker> markers = new ArrayList<Marker>();
        private List<PoiItem> poiItems;
        private AMap aMap;

        public PoiMarkerManager(AMap aMap,
                                List<PoiItem> poiItems) {
            this.aMap = aMap;
            this.poiItems = poiItems;
        }

        /**
         * Adds every poi item's point to the bounds. With the single item this screen normally
         * has, the bounds shrink to one point.
         */
        private LatLngBounds computeBounds() {
            LatLngBounds.Builder builder = LatLngBounds.b();
            for (int index = 0; index < poiItems.size(); index++) {
                builder.include(new LatLng(poiItems.get(index).c()
                        .a(), poiItems.get(index).c()
                        .b()));
            }
            return builder.a();
        }

        /**
         * 添加Marker到地图中。
         */
        public void addMarkers() {
            // Stores each PoiItem on its marker and appends the marker to markers, so their
            // indexes stay the same as in poiItems.
            for (int index = 0; index < poiItems.size(); index++) {
                Marker marker = aMap.addMarker(createMarkerOptions(index));

                marker.setObject(poiItems.get(index));//设置数据对象
                markers.add(marker);
            }
        }

        /**
         * 清理当前地图中对应的Markers
         */
        public void clearMarkers() {
            // Leaves the markers list as it is; refreshPoiMarkers drops the whole manager right
            // after this call.
            for (Marker marker : markers) {
                marker.g();
            }
        }

        /**
         * 移动视图到能够看见所有的标记
         */
        public void zoomToFit() {
            // Fits the camera to the bounds of all items with 100 of padding; it returns early
            // when there are no items or no map.
            if (null == poiItems || poiItems.size() <= 0) {
                return;
            }
            if (aMap == null) {
                return;
            }
            LatLngBounds bounds = this.computeBounds();
            aMap.b(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }

        protected String getPoiTitle(int index) {
            return poiItems.get(index).d();
        }

        protected String getPoiSnippet(int index) {
            return poiItems.get(index).e();
        }

        /**
         * 通过Marker 实体对象查找到其在markers中的索引。
         *
         * @param marker 要查找的Marker对象
         * @return 若查找到直接返回索引，否则返回-1.
         */
        public int indexOfMarker(Marker marker) {
            // Compares with equals and returns the first match, or -1 for a null marker or one
            // this manager did not add.
            int index = -1;

            for (int id = 0; id < markers.size(); id++) {
                if (markers.get(id).equals(marker)) {
                    index = id;
                    break;
                }
            }
            return index;
        }

        /**
         * Builds the marker from the poi item's point, snippet, title and the icon chosen for its
         * index.
         */
        private MarkerOptions createMarkerOptions(int index) {
            return new MarkerOptions().position(new LatLng(
                    poiItems.get(index).c().a(),
                    poiItems.get(index).c().b()))
                    .b(getPoiSnippet(index)).a(getPoiTitle(index))
                    .icon(getMarkerIcon(index));
        }

        protected BitmapDescriptor getMarkerIcon(int index) {
            // Uses markerIcons[index] when the index is in range, otherwise the fallback. With the
            // empty array here, index 0 already gets the fallback.
            if (index < markerIcons.length) {
                return BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), markerIcons[index]));
            }
            return BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), R.mipmap.poi_marker_pressed));

        }
    }

}
