/*
 * Shows one user's step summary and a step line chart, and lets that user replace the screen's
 * background picture. onCreate sets the layout and calls init, which binds the views, requests the
 * summary through getData and the week chart, then wires the listeners. The week, month and year
 * tabs reload the chart through loadChartData, passing a ChartHelper constant as the state
 * parameter. A background change runs from the pop window through the picture picker,
 * onActivityResult, uploadImage on a background task and uploadPhotoUrl, which saves the new
 * address and swaps the background. The uploadResult field carries the upload reply from the
 * worker step to onPostExecute, and userId and prefs are shared by every request.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import app.analytics.ChartHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.valnorix.cplusschool.Pedometer.fragment.StepFriendRankFragment;
import com.valnorix.cplusschool.Pedometer.view.MyMarkView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ImageBgLoader;
import com.valnorix.cplusschool.Utils.SelectPicUtil;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.FileUploader;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.CameraPopWindow;

import app.base.task.TaskExecutor;
import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.util.LoadingDialog;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStepDetailActivity extends BaseActivity{
    private RelativeLayout pedoBgLayout;
    private ImageView returnButton;
    private ImageView rankButton;
    private TextView weekTab;
    private TextView monthTab;
    private TextView yearTab;
    private LineChart stepChart;
    private TextView trophyCountText;
    private TextView pointsText;
    private TextView stepsText;
    private SharePreferenceUtils prefs;
    /**
     * Reply text from FileUploader.upload, written in doInBackground and read in onPostExecute of
     * the same upload task.
     */
    private String uploadResult;
    /**
     * Replaced in init by the "userId" intent extra; every request sends it as "userid".
     */
    private String userId="";
    /**
     * Crop size handed to SelectPicUtil.handleActivityResult for a picked or captured picture.
     */
    private int cropWidth=500;
    private int cropHeight=500;
    /**
     * Added to the largest series value to give the chart's upper bound, so a peak of 8000 steps
     * gives a maximum of 8500.
     */
    private int axisPadding = 500;
    @Override
    protected void getData() {
        super.getData();
        // The summary is requested under the getPersonSportInfo method name. The reply's "data"
        // field is itself a JSON string, so it is parsed a second time before the trophy, points,
        // background and step fields are read.
        String url = AppConfig.secondaryApiUrl;
        final ServerRequestParams params = new ServerRequestParams("getPersonSportInfo", prefs);
        params.put("userid", userId);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                LogUtils.logError(activityName, "获取个人运动总详情页面的背景图以及获赞数----》" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String datalist=Function.getInstance().getString(jsonObject,"data");
                    JSONObject object=new JSONObject(datalist);
                    int points=Function.getInstance().getInteger(object,"UMBPOINTSSUM");
                    int trophySum=Function.getInstance().getInteger(object,"UMBTROPHYSUM");
                    // Concatenating with an empty string turns the counts into text; passing the
                    // int alone would select TextView's resource-id overload.
                    trophyCountText.setText(trophySum+"");
                    pointsText.setText(""+points);
                    String imgUrl=Function.getInstance().getString(object,"UMBIMGURL");
                    // Every "thumb/" segment is removed, so a/thumb/b.jpg becomes a/b.jpg. An
                    // empty address leaves the current background unchanged.
                    imgUrl=imgUrl.replace("thumb/","");
                    if(!TextUtils.isEmpty(imgUrl)){
                        ImageBgLoader.getInstance(MyStepDetailActivity.this).setBackgroundFromUrl(pedoBgLayout,imgUrl);
                    }
                    long stepNumber=Function.getInstance().getLong(object,"UMISTEPNUMBER");
                    stepsText.setText(""+stepNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        prefs=new SharePreferenceUtils(this);
        userId = getIntent().getStringExtra("userId");
        pedoBgLayout = (RelativeLayout) findViewById(R.id.rl_pedo_mian_bg);
        returnButton = (ImageView) findViewById(R.id.iv_pedo_main_return);
        rankButton=(ImageView) findViewById(R.id.iv_pedo_main_rank);
        weekTab = (TextView) findViewById(R.id.tv_main_week);
        monthTab=(TextView) findViewById(R.id.tv_main_month);
        yearTab=(TextView) findViewById(R.id.tv_main_year);
        stepChart=(LineChart)findViewById(R.id.line_main_chat);
        trophyCountText=(TextView) findViewById(R.id.tv_my_detail_jiangpai_count);
        pointsText=(TextView) findViewById(R.id.tv_my_detail_zan_count);
        stepsText=(TextView) findViewById(R.id.tv_pedo_steps);
        MyMarkView mv = new MyMarkView(this);
        stepChart.setMarkerView(mv);
        // Summary data and the week chart (WEEK) are requested when the screen opens; both
        // calls are asynchronous and update the views when their responses arrive.
        getData();
        // The chart is styled before the first data request, so the week data is drawn onto a
        // chart that is already styled.
        ChartHelper.getInstance().styleChart(stepChart);
        loadChartData(ChartHelper.WEEK);
        // Listeners are attached last, after every view field has been bound, because setListener
        // dereferences those fields.
        setListener();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = SelectPicUtil.handleActivityResult(this, requestCode, resultCode, data, cropWidth, cropHeight,1,1);
        // Only a non-null uri with a path is compressed and uploaded; any other result ends here
        // without a toast.
        if(uri!=null&&uri.getPath()!=null){
            String imgPath = BitmapUtils.compressImageFile(uri.getPath());
            uploadImage(imgPath);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedo_step_main);
        // init needs the content view set first, because it looks up every view by id.
        init();
    }

    @Override
    protected void setListener() {
        super.setListener();
        pedoBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo choice opens only when userId equals the stored ROLE_ID; for any other
                // user the tap does nothing.
                if(userId.equals(prefs.getString("ROLE_ID", ""))){//当登录人是当前人的时候，可以切换背景
                    final CameraPopWindow popWindow = new CameraPopWindow(MyStepDetailActivity.this, pedoBgLayout);
                    popWindow.setCameraClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The captured or chosen picture comes back through onActivityResult,
                            // which starts the upload. The pop window is dismissed right after the
                            // picker is launched.
                            SelectPicUtil.takePhoto(MyStepDetailActivity.this, true);
                            popWindow.dismiss();
                        }
                    });

                    popWindow.setPhotoClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            SelectPicUtil.pickImage(MyStepDetailActivity.this);
                            popWindow.dismiss();
                        }
                    });
                }
            }
        });
        // Each tab requests the chart for its own period. The chart is replaced when the reply
        // arrives, and the tabs' own look is not changed here.
        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadChartData(ChartHelper.WEEK);
            }
        });
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadChartData(ChartHelper.MONTH);
            }
        });
        yearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadChartData(ChartHelper.YEAR);
            }
        });
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ranking screen is opened without extras.
                Intent intent=new Intent(MyStepDetailActivity.this,StepRankActivity.class);
                startActivity(intent);
            }
        });


        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * 保存上传后的背景图地址
     * @param photoUrl 图片地址
     */
    private void uploadPhotoUrl(final String photoUrl){
        // Stores the uploaded picture's address for userId under uploadSportPhotoUrl; a "data"
        // value of 1 or more counts as success.
        String url = AppConfig.secondaryApiUrl;
        final ServerRequestParams params = new ServerRequestParams("uploadSportPhotoUrl", prefs);
        params.put("userid", userId);
        params.put("photourl", photoUrl);
        e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int data = json.getInt("data");
                    if(data >= 1){
                        // A local broadcast on StepFriendRankFragment.actionLoadData with
                        // update=true reaches receivers registered for that action in this app
                        // process. The new picture is then shown as this screen's background.
                        Intent updateIntent=new Intent(StepFriendRankFragment.actionLoadData);
                        updateIntent.putExtra("update",true);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
                        ImageBgLoader.getInstance(MyStepDetailActivity.this).setBackgroundFromUrl(pedoBgLayout,photoUrl);
                    }else{
                        // A zero or negative count, or a reply that fails to parse, shows the same
                        // retry toast.
                        MessageUtils.getInstance().showToastWithContext(MyStepDetailActivity.this, "上传失败,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(MyStepDetailActivity.this, "上传失败,请重试");
                }

            }

            @Override
            public void a() {
                super.a();
                LoadingDialog.dismiss(MyStepDetailActivity.this);
            }
        });

    }

    private void loadChartData(int state){
        // Fetches the chart for the given period under getPersonSportChartDetail. The reply's data
        // string holds xAxis and series arrays, and only the first element of each is used.
        String url = AppConfig.secondaryApiUrl;
        final ServerRequestParams params = new ServerRequestParams("getPersonSportChartDetail", prefs);
        params.put("userid", userId);
        params.put("state", state);
        e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                LogUtils.logError(activityName, "获取个人运动数据----》" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String datalist=Function.getInstance().getString(jsonObject,"data");
                    JSONObject object=new JSONObject(datalist);
                    JSONArray xAxisArray=object.getJSONArray("xAxis");
                    JSONArray seriesArray=object.getJSONArray("series");
                    JSONObject xAxisObject=xAxisArray.getJSONObject(0);
                    JSONObject seriesObject=seriesArray.getJSONObject(0);
                    JSONArray xDataArray=xAxisObject.getJSONArray("data");
                    JSONArray sDataArray=seriesObject.getJSONArray("data");
                    ArrayList<String> xTexts = new ArrayList<String>();
                    // Labels are taken in order, so the nth label belongs to the nth series value.
                    for (int i = 0; i < xDataArray.length(); i++) {
                        xTexts.add(xDataArray.getString(i));
                    }
                    List<Entry> values = new ArrayList<Entry>();
                    // The running maximum starts at the first value, so an empty series throws
                    // JSONException here. The exception is caught below, and the old chart stays
                    // in place.
                    int maxData=sDataArray.getInt(0);
                    for (int j = 0; j < sDataArray.length(); j++) {
                        // Each Entry pairs a step count with its index j as the x position. For
                        // example, series [3000, 8000, 5000] gives entries at 0, 1 and 2 with a
                        // maximum of 8000.
                        values.add(new Entry(sDataArray.getInt(j),j));
                        if(sDataArray.getInt(j)>maxData){
                            maxData=sDataArray.getInt(j);
                        }
                    }
                    int maxAxis=maxData+axisPadding;
                    // Old values are cleared only when the chart already holds data.
                    // showLineDataWithMax then draws the labels, the points and the padded top,
                    // which is 8500 for the example above.
                    if(stepChart.getLineData()!=null){
                        stepChart.clearValues();
                    }
                    ChartHelper.getInstance().showLineDataWithMax(stepChart,xTexts,maxAxis,values);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable throwable) {
                // This override logs the status code, the content and the throwable message after
                // the base behaviour runs.
                super.a(statusCode, content, throwable);
                LogUtils.logError(activityName, "获取个人运动数据----onFailure》" + statusCode + "---->"+content+"------>"+throwable.getMessage());
            }
        });
    }

    /**
     * 图片上传
     * @param imagePath 图片地址
     */
    private void uploadImage(final String imagePath) {
        // The loading dialog opened here is closed on upload failure below, otherwise in the a()
        // callback of uploadPhotoUrl's handler.
        LoadingDialog.show(this, 0, "图片正在上传...");
        // The upload runs on a task from TaskExecutor, so the network call stays off the main
        // thread, while onPostExecute handles the reply.
        AsyncTask task = TaskExecutor
                .createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // The upload address is the stored "uploadUrl" prefix plus the upload_image.php
                // path, with person=sport and AppConfig.extraH appended. An unset prefix leaves
                // only the relative path.
                String headUrl = prefs.getString("uploadUrl","") + "upload_image.php?person=sport" + AppConfig.extraH;
                // The reply is kept in the uploadResult field because onPostExecute takes no
                // arguments.
                uploadResult = FileUploader.upload(headUrl, new File(imagePath));
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                try {
                    JSONObject jsonObject = new JSONObject(uploadResult);
                    String code = jsonObject.getString("code");
                    // Either "0" or "0x000000" counts as success. The data field is another JSON
                    // string whose IRIURL value is the stored picture address.
                    if (code.equals("0") || code.equals("0x000000")){
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        String imgUrl = dataObject.getString("IRIURL");
                        // Success passes the address to uploadPhotoUrl, which saves it on the
                        // server before the background changes.
                        uploadPhotoUrl(imgUrl);
                    }else{
                        LoadingDialog.dismiss(MyStepDetailActivity.this);
                        MessageUtils.getInstance().showToastWithContext(MyStepDetailActivity.this, "上传失败,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.dismiss(MyStepDetailActivity.this);
                    MessageUtils.getInstance().showToastWithContext(MyStepDetailActivity.this, "上传失败,请重试");
                }
            }
        });
        // The task runs with a one-element BackgroundTask array that holds the callback set above.
        task.execute(new BackgroundTask[]{backgroundTask});
    }
}
