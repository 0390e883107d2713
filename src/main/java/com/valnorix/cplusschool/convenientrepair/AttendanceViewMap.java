/*
 * A location picker screen. When the map turns on its location layer, it asks for a single
 * high-accuracy fix and places a marker at that fix. The fix also becomes the centre of a nearby
 * POI search, whose results fill a list. Tapping a list row, or a place returned from
 * GoldAddressKeywordActivity, moves the marker. showMarker stores the chosen text, latitude and
 * longitude in fields, and the confirm button returns them to the caller. The MapView is sent
 * every lifecycle call of the activity, and the map is only obtained after setContentView in
 * onCreate.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.FormatUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.GoldAddressAdapter;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself for map, location-source and POI-search callbacks, so every
 * callback below runs on this one instance and shares its fields.
 */
public class AttendanceViewMap extends Activity implements AMap.j
                                                          ,AMap.f
                                                          ,LocationSource
                                                          ,AMap.c
                                                          ,AMap.b_2
                                                          ,PoiSearch.OnPoiSearchListener{
    private MapView mapView;
    private AMap aMap;
    /**
     * Only the latest marker is kept here; showMarker assigns a new one on every call.
     */
    private Marker marker;
    private AMapLocation location;
    private GeocodeSearch geocodeSearch;
    private MarkerOptions markerOptions;
    /**
     * Written by onCameraChangeFinish with the final camera target before it is reverse-geocoded.
     */
    private LatLng latLng;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private GoldAddressAdapter adapter;
    /**
     * Kept so that onPoiSearched can compare each result with the most recent query and ignore
     * responses to older searches.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Created on the first successful fix and updated in place afterwards. While it is non-null,
     * searchPoi limits each search to a circle around it.
     */
    private LatLonPoint centerPoint;
    private TextView searchButton,confirmButton;
    /**
     * Coordinates of the marker last placed by showMarker; the confirm button sends them back as
     * "latitude" and "longitude".
     */
    private double latitude,longitude;

    //声明mlocationClient对象
    public AMapLocationClient mLocationClient = null;

    public AMapLocationClientOption mLocationOption = null;
    /**
     * The adapter is built on this same list instance, so results are changed in place and
     * followed by notifyDataSetChanged. Assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private String keyword = "";
    private ProgressDialog progressDialog = null;// 搜索时进度条
    private int page=0;
    /**
     * Empty until showMarker runs. While it is empty, confirming finishes without setting a
     * result.
     */
    private String address="";
    private  AMapLocationListener locationListener = null;
    /**
     * Filled from each successful fix and passed to the keyword search screen. Before the first
     * fix it is still empty.
     */
    private String cityName = "";
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Any client from an earlier activation is stopped before a new one is created, so two
        // clients never deliver fixes at the same time.
        deactivate();
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The fix is stored even when it is null or d() is non-zero.
                location = aMapLocation;
                if(null != aMapLocation){
                    // Only when d() returns 0 does the fix update the centre, the marker and the
                    // search; any other value is just logged.
                    if(aMapLocation.d() == 0){
                        cityName = aMapLocation.b();//获取当前城市名称
                        // The centre is updated in place after the first fix, so the next
                        // searchPoi call in the line below already uses these coordinates.
                        if(null == centerPoint) {
                            centerPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        }else {
                            centerPoint.a(aMapLocation.getLatitude());
                            centerPoint.b(aMapLocation.getLongitude());
                        }
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        String address = aMapLocation.b() + aMapLocation.c();

                        // The marker is placed before the search starts, so the map shows the fix
                        // even if the search returns nothing.
                        showMarker(latLng,address,aMapLocation.a());
                        String searchText = aMapLocation.i() + aMapLocation.h();
                        searchPoi(searchText,cityName);

                    }else {

                        //定位失败
                        LogUtils.logError("TAG",aMapLocation.d()+"---"+ aMapLocation.e());

                    }
                }
            }
        };
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.a(locationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.a(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.b(true);
        //设置是否只定位一次
        mLocationOption.c(true);

        //设置是否强制刷新WIFI
        mLocationOption.a(false);
        //给定位客户端对象设置定位参数
        mLocationClient.a(mLocationOption);
        //启动定位
        mLocationClient.b();
    }

    @Override
    public void deactivate() {
        if(null != mLocationClient){
            mLocationClient.c();
            mLocationClient.onDestroy();
        }
    }
    /**
     * geocodeSearch is created in initMap, so this must not run before initMap. The query is built
     * from the given point converted by FormatUtils.
     */
    public void getAddress(final LatLng latLng) {
        RegeocodeQuery query = new RegeocodeQuery(FormatUtils.toLatLonPoint(latLng),
                        500,"autonavi" );// 第一个参数表示一个Latlng
        geocodeSearch.a(query);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated for each call and filled with the marker's title and snippet,
        // so the window always shows the marker's current values.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.gold_word_search_url, null);
        TextView tvTitle = ((TextView) infoWindow
               .findViewById(android.support.v4.R.id.title));
        tvTitle.setText(marker.d());
        TextView tvSnippet = ((TextView) infoWindow
               .findViewById(R.id.snippet));
        tvSnippet.setText(marker.c());

        return infoWindow;
    }
    /**
     * Computes the centre pixel of the map view and converts it to a geographic point. For
     * example, with getX 0, getY 100, left 0, right 1080, top 100 and bottom 1700, the centre is
     * (540, 100 + 800) = (540, 900).
     */
    public  LatLng getMapCenterPoint() {
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        // 获得地图的中心点
        int centerX = (int) (mapView.getX() + (right - left) / 2);
        int centerY = (int) (mapView.getY() + (bottom - top) / 2);
        LatLng latLng = aMap.c().a(new Point(centerX, centerY));//从地图容器坐标向地理坐标转换
        return latLng;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // Each time the camera settles, the new target is stored and its address is requested.
        latLng = cameraPosition.a;
        getAddress(latLng);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onMapLoaded() {

    }

    public void init() {

        backButton = (ImageView) findViewById(R.id.iv_return);
        searchButton = (TextView) findViewById(R.id.searchButton);
        confirmButton = (TextView) findViewById(R.id.macksureButton);

        recyclerView = (RecyclerView) findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Rows are separated by a divider drawn in the R.color.color_F0 colour.
        recyclerView.addItemDecoration(new DividerItemDecoration(AttendanceViewMap.this,1,5, getResources().getColor(R.color.color_F0)));

        adapter = new GoldAddressAdapter(poiItems);
        recyclerView.setAdapter(adapter);
        // The list stays hidden until a search returns items.
        recyclerView.setVisibility(View.GONE);

        // The null check makes initMap run at most once, even if init is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in the search button. Other codes
        // and cancelled results leave the screen unchanged.
        if(1 == requestCode && RESULT_OK == resultCode){
            if (data != null){
                PoiItem poiItem = data.getParcelableExtra("data");
                // The chosen place both starts a new nearby search and moves the marker, just as a
                // list row tap moves the marker.
                searchPoi(poiItem.e(),poiItem.b());
                LatLng latLng = new LatLng(poiItem.c().a(),poiItem.c().b());
                String address = poiItem.b() + poiItem.a();
                showMarker(latLng,address,poiItem.e());
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gold_keyword_search);
        mapView = (MapView) findViewById(R.id.map);
        // The saved state must reach the MapView before init asks it for the map.
        mapView.a(bundle);
        init();
        // Must run after init, because the listeners use the adapter and the buttons that init
        // creates.
        setLisener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client before the MapView's own destroy call.
        if(null != mLocationClient){
            mLocationClient.c();
            mLocationClient.onDestroy();
        }
        mapView.a();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.f()) {
            marker.e();
        } else {
            marker.h();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.b();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

        LogUtils.logError("TAG","onPoiItemSearched   "+poiItem.a());
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // The list is cleared and the progress dialog closed before any checks. So every outcome,
        // including a stale result or an error code, leaves the list empty unless matching items
        // are added below.
        poiItems.clear();
        adapter.notifyDataSetChanged();
        dismissProgress();//隐藏对话框
        // Only result code 1000 goes on to the checks; any other code is passed as is to
        // showToastResource.
        if (resultCode == 1000) {
            if (poiResult != null && poiResult.b() != null) {
                // A result whose query does not equal the current query changes nothing else, and
                // the list visibility stays as it was.
                if (poiResult.b().equals(query)) {// 是否是同一条
                    List<PoiItem> list = poiResult.a();
                    List<SuggestionCity> suggestionCities = poiResult
                            .c();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    // There are three outcomes: items fill and show the list; no items but
                    // suggested cities gives a toast of those cities; neither gives a no-results
                    // toast.
                    if (list != null && list.size() > 0) {
                        // 取得第一页的poiitem数据，页数从数字0开始
                        poiItems.addAll(list);
                        LogUtils.logError("TAG",poiItems.size()+"获取到的数据数量：  "+poiItems.get(0).e());
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showRecommendedCities( suggestionCities);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        MessageUtils.getInstance().showToastWithContext(this, "暂无查询结果"  );
                    }
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                MessageUtils.getInstance().showToastWithContext(this, "暂无查询结果"  );
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            MessageUtils.getInstance().showToastResource(AttendanceViewMap.this, resultCode);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.c();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.b(bundle);
    }
    public void setLisener(){

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If address is empty, the activity finishes without setResult, so the caller
                // receives RESULT_CANCELED and no extras.
                if(!address.isEmpty()){
                    Intent intent = new Intent();
                    intent.putExtra("addressdetail",address);
                    intent.putExtra("latitude",latitude);
                    intent.putExtra("longitude",longitude);
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The row index points into poiItems, which is the adapter's own list, so it
                // matches the row that was tapped.
                PoiItem poiItem = poiItems.get(i);
                poiItem.c().a();
                MessageUtils.getInstance().showToastWithContext(AttendanceViewMap.this,poiItem.e());
                LatLng latLng = new LatLng(poiItem.c().a(),poiItem.c().b());
                String address = poiItem.b() + poiItem.a();
                showMarker(latLng,address,poiItem.e());
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent .setClass(AttendanceViewMap.this, GoldAddressKeywordActivity.class);
                // Passes the city from the last successful fix, which is an empty string if no fix
                // has arrived yet.
                intent.putExtra("cityname",cityName);
                startActivityForResult(intent,1);
            }
        });
    }

    private void initMap() {

        aMap.a((AMap.j) this);
        aMap.a((AMap.b_2) this);
        aMap.a((AMap.c) this);
        // geocodeSearch is created here, which is why getAddress depends on initMap having run.
        geocodeSearch = new GeocodeSearch(this);
       UiSettings uiSettings = aMap.d();
        uiSettings.b(false);//设置比例尺不显示
        uiSettings.a(true);//设置缩放按钮是否显示
        uiSettings.f(true);//设置是否可视化，地图旋转是触发回调
        uiSettings.d(true);//设置地图旋转角度功能是否可用
        uiSettings.c(true);//设置是否可以显示定位按钮
        //修改定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.a(BitmapDescriptorFactory.a(R.mipmap.location_marker));
        myLocationStyle.b(Color.BLUE);
        myLocationStyle.a(getResources().getColor(R.color.mapzhezhao));
        myLocationStyle.a(1.0f);

        aMap.a(myLocationStyle);
        // Registering this activity as the location source lets the map call activate and
        // deactivate above. Enabling the layer on the next line then leads to the first fix.
        aMap.a((LocationSource) this);// 设置定位监听
        aMap.a(true);// 显示定位层并可触发定位
        aMap.b(CameraUpdateFactory.a(aMap.b()));

    }
    private void showProgress() {
        // A single dialog is reused across searches. It cannot be cancelled, so only
        // dismissProgress, called from onPoiSearched, closes it.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(AttendanceViewMap.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // keyword is not assigned anywhere in this class, so the message shows its initial value
        // after the prefix.
        progressDialog.setMessage("正在搜索:\n" + keyword);
        progressDialog.show();
    }
    private void showMarker(LatLng latLng,String title,String address){
        // Only the call on the next line depends on this null check. Every following statement
        // runs on each call.
        if (null !=marker)
            marker.g();
            // The third argument, not the title, is what gets stored and later returned by the
            // confirm button.
            this.address = address;
            latitude = latLng.a;
            longitude = latLng.b;
            markerOptions = new MarkerOptions();
            markerOptions.a(true);
            markerOptions.a(BitmapDescriptorFactory.a(BitmapFactory.decodeResource(getResources() ,R.mipmap.locationsucceed))).a(0.5f, 0.7f);
            marker = aMap.a(markerOptions);
            marker.a(latLng);
            marker.b(title);
            marker.a(address );
            // The camera moves to the marker at zoom level 18 on every call.
            aMap.b(CameraUpdateFactory.a(new LatLng(latLng.a, latLng.b),18));//地图移动到当前位置；
            // marker.h() is only called for a non-empty address; otherwise the marker is added
            // without this call.
            if(!TextUtils.isEmpty(address)){
                marker.h();
            }
            mapView.invalidate();

    }
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void searchPoi(String address,String city) {

        LogUtils.logError("TAG","城市："+city);
        showProgress();// 显示进度框

        // Each search restarts at page 0, with up to 10000 items per page, so in practice one page
        // holds the whole result.
        page = 0;
        query = new PoiSearch.Query(address, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.b(10000);// 设置每页最多返回多少条poiitem
        query.a(page);// 从第一页开始搜索
        // A new PoiSearch and query are created for each call. Responses to earlier calls still
        // arrive at onPoiSearched but fail the comparison there.
        poiSearch = new PoiSearch(AttendanceViewMap.this, query);
        poiSearch.a(this);
        // Before the first fix, the search is not bounded and only the text and city are used.
        if (null != centerPoint) {
            poiSearch.a(new PoiSearch.SearchBound(centerPoint, 2000));
            // 设置搜索区域为以centerPoint为圆心，其周围2000米范围
        }

        poiSearch.a();// 异步搜索
    }
    private void showRecommendedCities(List<SuggestionCity> cities) {
        // Builds one string with a header line and then one line per city, each giving the c(),
        // b() and a() values, and shows it all in a single toast. For two cities the toast has
        // three lines.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).c() + "城市区号:"
                    + cities.get(i).b() + "城市编码:"
                    + cities.get(i).a() + "\n";
        }
        MessageUtils.getInstance().showToastWithContext(AttendanceViewMap.this,infomation);
    }
}
