/*
 * Runs one lottery event as a spinning wheel. init reads the event id from the intent, sizes the
 * wheel after layout and calls getData. getData loads the prizes, turns each prize's angle text
 * into degree ranges and preloads prize pictures, then hands the ranges and names to the pan view
 * and fetches the event description. Tapping go asks the server for a draw, picks the range of the
 * won prize and spins the go image towards it. The draw response and rotateListener share the
 * award fields, currentAngle and currentRotation, so the end-of-spin dialog shows what the last
 * response set.
 */
package com.valnorix.cplusschool.LuckLottery;

import com.valnorix.cplusschool.Utils.DensityUtils;
import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import app.util.json.JsonParser;
import app.base.util.LoadingDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.LuckLottery.bean.LotteryGoodsBean;
import com.valnorix.cplusschool.LuckLottery.bean.ShowActivityDesBean;
import com.valnorix.cplusschool.LuckLottery.view.LuckPanLayout;
import com.valnorix.cplusschool.LuckLottery.view.RotatePan;
import com.valnorix.cplusschool.Utils.DialogManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckLotteryActivity extends BaseActivity{

    private RelativeLayout rootLayout ;
    //抽奖图片布局大小
    private LuckPanLayout panLayout ;

    //转盘本身
    private RotatePan rotatePan ;

    //go按钮
    private ImageView goImage ;

    //go 布局
    private RelativeLayout goLayout;

    //活动详情按钮
    private ImageView eventDetailButton;

    //开始、抽奖状态按钮
    private ImageView startImage ;

    //我的中奖记录按钮
    private ImageView myWinningButton ;

    //标题
    private TextView titleText ;

    //返回按钮
    private ImageView titleBackButton ;

    private e httpClient ;

    private SharePreferenceUtils prefs ;

    //存储角度 及 对应的奖品信息
    private HashMap<Integer,String> anglePrizeNames = new HashMap<>() ;

    //奖品ID对应的角度
    private HashMap<String,String[]> prizeAngles = new HashMap<>();

    //保存角度
    private List<String[]> angles = new ArrayList<>();

    //谢谢参与的角度
    private List<String[]> thankYouAngles = new ArrayList<>();

    //保存图片地址信息
    private List<String> picUrls = new ArrayList<>() ;

    //图片的 bitmap
    private List<Bitmap> bitmaps = new ArrayList<>() ;

    //当前抽奖，中奖信息
    private String[] prizes = {"谢  谢 参  与","二 等 奖","谢  谢 参  与","特 等 奖","三 等 奖","一 等 奖"} ;
    private String activityId ;

    //中奖奖品信息
    private String awardId = null ;
    private String awardName = null;
    private String redeemCode = null ;
    private String awardPic = null ;
    private String prizeName = null ;
    /**
     * Set by the draw response and read when the spin ends to compute the next starting rotation.
     */
    private String[] currentAngle = null ;

    //活动详情
    private ShowActivityDesBean activityDes = null ;

    @Override
    protected void getData() {
        super.getData();

        // Dismissed in preloadImages' onPostExecute once the wheel has its data.
        LoadingDialog.showLoading(this,0,getString(R.string.loading));

        String url = AppConfig.secondaryApiUrl ;
        ServerRequestParams methodParams = new ServerRequestParams("showPrizeActivityList");
        methodParams.put("id",activityId);

        httpClient.a(url, methodParams, new ResponseCallback(this,false,methodParams) {
            @Override
            public void onResponse(String response) {
                LotteryGoodsBean lotteryGoodsBean = JsonParser.fromJson(response, LotteryGoodsBean.class);

                List<LotteryGoodsBean.DataBean> data = lotteryGoodsBean.getData();

                // Testing data in the loop condition makes a null prize list skip the loop,
                // leaving angles empty.
                for (int i = 0; data != null && i <data.size() ; i++) {

                    //如果一个商品分为两个角度的处理
                    if(data.get(i).getDes()!=null && data.get(i).getDes().contains(";")){

                        String[] ts = data.get(i).getDes().split(";");
                        for (int j = 0; j <ts.length ; j++) {
                            angles.add(ts[j].split(","));
                            // The key is the segment's index in angles, so each segment keeps its
                            // own name.
                            anglePrizeNames.put(angles.size()-1, data.get(i).getName());
                            prizeAngles.put(data.get(i).getId(),ts[j].split(","));

                            // The picture URL is added once per segment, so a two-segment prize
                            // adds its URL twice.
                            if(data.get(i).getPic()!=null){
                                //存储图片地址
                                picUrls.add(data.get(i).getPic());
                            }

                            if("谢谢参与".equals(data.get(i).getName())) {
                                //保存谢谢参与的角度
                                thankYouAngles.add(ts[j].split(","));
                            }
                        }

                    }
                    //只有一个角度的商品的处理
                    else if(data.get(i).getDes()!=null && data.get(i).getDes().contains(",")){
                        // The key is taken before the add, so angles.size() here equals the index
                        // the new entry receives, matching the size()-1 used after the add in the
                        // branch above.
                        anglePrizeNames.put(angles.size(), data.get(i).getName());
                        angles.add(data.get(i).getDes().split(","));
                        prizeAngles.put(data.get(i).getId(),data.get(i).getDes().split(","));
                        if("谢谢参与".equals(data.get(i).getName())) {
                            //保存谢谢参与的角度
                            thankYouAngles.add(data.get(i).getDes().split(","));
                        }

                        if(data.get(i).getPic()!=null){
                            //存储图片地址
                            picUrls.add(data.get(i).getPic());
                        }
                    }
                }

                // Called only after parsing, because the background load reads picUrls and its
                // completion hands angles to the pan.
                preloadImages();

                goImage.setImageResource(R.mipmap.go_lottery);
                // The description is fetched separately; until its response arrives the detail
                // button shows an error toast.
                loadActivityDes();
            }
        });
    }

    @Override
    protected void init() {
        super.init();

        activityId = getIntent().getStringExtra("id");

        httpClient = e.a(this);
        prefs = new SharePreferenceUtils(this);

        rootLayout = (RelativeLayout) findViewById(R.id.act_lucklottery_rl);

        panLayout = (LuckPanLayout) findViewById(R.id.act_lucklottery_panlayout);

        rotatePan = (RotatePan) findViewById(R.id.act_lucklottery_rotatepan);

        goImage = (ImageView) findViewById(R.id.go_lottery_image);
        goLayout = (RelativeLayout) findViewById(R.id.go);
        eventDetailButton = (ImageView) findViewById(R.id.act_lottery_event_detail);
        startImage = (ImageView) findViewById(R.id.act_lottery_start_image);
        myWinningButton = (ImageView) findViewById(R.id.act_lottery_mywinning_record);
        titleBackButton = (ImageView) findViewById(R.id.init_image_title);
        titleText = (TextView) findViewById(R.id.init_text_title);

        titleText.setText(getString(R.string.lottery_title));

        // Posted so it runs after the first layout pass; before that the decor view's width and
        // height are still zero.
        panLayout.post(new Runnable() {
            public void run() {
                int measuredHeight = getWindow().getDecorView().getHeight();
                int measuredWidth = getWindow().getDecorView().getWidth();

                //图片+转盘大小
                int luckPanWidth = Math.min(measuredWidth, measuredHeight) - (DensityUtils.dpToPx(LuckLotteryActivity.this,40))*2;
                //图片+转盘中心位置
                int luckPanColA = luckPanWidth / 2 ;

                //luckLotteryPan 图片的宽高
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panLayout.getLayoutParams();
                layoutParams.width = luckPanWidth;
                layoutParams.height = luckPanWidth;
                panLayout.setLayoutParams(layoutParams);

                //luckLotteryPan 转盘的宽高。稍微减小点
                int rotatePanWidth = luckPanWidth - (DensityUtils.dpToPx(LuckLotteryActivity.this,13))*2;

                RelativeLayout.LayoutParams rotatePanlp = (RelativeLayout.LayoutParams) rotatePan.getLayoutParams();
                rotatePanlp.height = rotatePanWidth;
                rotatePanlp.width = rotatePanWidth;
                rotatePan.setLayoutParams(rotatePanlp);

                //Go 按钮的位置
                RelativeLayout.LayoutParams goPanlp = (RelativeLayout.LayoutParams) goLayout.getLayoutParams();
                // Adding half the pan and subtracting half of goLayout's height moves its centre
                // onto the pan's centre; this adjusts the existing margin, so it must run only
                // once.
                goPanlp.topMargin+=luckPanColA ;
                goPanlp.topMargin-=goLayout.getHeight()/2 ;

                goLayout.setLayoutParams(goPanlp);

                getWindow().getDecorView().requestLayout();
            }
        });

        // Data loading and listeners come after every view has been found above.
        getData();
        setListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lucklottery);
        init();
    }

    @Override
    protected void setListener() {
        super.setListener();

        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new draw request is sent on each tap; rotateListener disables this layout
                // while a spin is running.
                startLottery();

                if(anglePrizeNames.size()!=0){
                    angles.size();
                }
            }
        });

        eventDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activityDes stays null until loadActivityDes gets a response, so an early tap or
                // a failed request shows the "服务器异常" toast instead.
                if(activityDes!=null){
                    Intent intent = new Intent(LuckLotteryActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("title",getString(R.string.lottery_activity_des_title));
                    intent.putExtra("data",activityDes.getData().getContent());
                    startActivity(intent);
                }else{
                    MessageUtils.getInstance().showToastWithContext(LuckLotteryActivity.this,"服务器异常");
                }
            }
        });

        //查询中奖记录
        myWinningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent() ;
                intent.setClass(LuckLotteryActivity.this,MyLotteryRecordActivity.class);
                // The same event id is passed on so the record screen queries this event.
                intent.putExtra("id",activityId);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载商品图片为bitmap
     */
    private void preloadImages(){
        //启动线程
        AsyncTask asyncTask = TaskExecutor.newInstance();

        BackgroundTask queryImage = new BackgroundTask();
        queryImage.setListener(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();

                for (int i = 0; i <picUrls.size() ; i++) {
                    Bitmap bitmap = BitmapUtils.loadBitmap(picUrls.get(i));
                    //添加到图片列表中
                    bitmaps.add(bitmap);
                }

            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // The names keyed by index and the angles list go in together, since the pan pairs
                // them by position.
                rotatePan.setAnglesGoods(anglePrizeNames);
                rotatePan.setAngles(angles);

                // An empty angles list means no prize had a usable des, so the user is told there
                // is no lottery data.
                if(angles.size()==0) MessageUtils.getInstance().showToastWithContext(LuckLotteryActivity.this,"暂无抽奖信息");
                LoadingDialog.dismissLoading(LuckLotteryActivity.this);
            }
        });
        asyncTask.execute(new BackgroundTask[]{queryImage});

    }

    //当前旋转的角度
    private int currentRotation = 0 ;
    private Animation.AnimationListener rotateListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Disabling go while the wheel turns keeps a new spin from starting mid-animation.
            goLayout.setEnabled(false);
            startImage.setImageResource(R.mipmap.stop_lottery);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            startImage.setImageResource(R.mipmap.start_lottery);

            // Example: a won segment ["180","240"] gives a midpoint of 210 and currentRotation
            // 300; with six equal segments the spin ended at 7500 degrees, which is also 300
            // modulo 360, so the next spin starts where this one stopped.
            int anim = (Integer.valueOf(currentAngle[0])+Integer.valueOf(currentAngle[1]))/2 ;
            //中奖奖品对应的角度 = 奖品角度的中间位置 + 90度
            currentRotation = anim+90;

            goLayout.setEnabled(true);

            //抽奖结束，对话框
            DialogManager.getInstance().showLotteryEndDialog(LuckLotteryActivity.this, rootLayout, awardPic, awardName, redeemCode, prizeName);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 查询活动详情
     */
    private void loadActivityDes(){
        String url = AppConfig.secondaryApiUrl ;
        ServerRequestParams methodParams = new ServerRequestParams("showActivityDesById");
        methodParams.put("id",activityId);

        httpClient.a(url, methodParams, new ResponseCallback(this,true,methodParams) {
            @Override
            public void onResponse(String response) {

                activityDes = JsonParser.fromJson(response, ShowActivityDesBean.class);
            }
        });
    }

    /**
     * 开始抽奖
     */
    private void startLottery(){
        //开始抽奖

        String url = AppConfig.secondaryApiUrl ;
        ServerRequestParams methodParam = new ServerRequestParams("luckyDraw");
        // The student number is read from prefs under "ROLE_ID", defaulting to an empty string
        // when none is stored.
        methodParam.put("stuNo",prefs.getString("ROLE_ID",""));
        methodParam.put("activityId",activityId);

        httpClient.a(url, methodParam, new ResponseCallback(this,"开始抽奖",methodParam) {
            @Override
            public void onResponse(String response) {

                // awardId is cleared first so that a response whose data cannot be parsed leaves
                // it null and takes the error branch; the other award fields keep their earlier
                // values.
                awardId = null;
                try {
                   JSONObject dataJson = new JSONObject(response).getJSONObject("data");

                    awardId = dataJson.getString("awardId");
                    awardName = dataJson.getString("awardName");
                    prizeName = dataJson.getString("prizeName");
                    redeemCode = dataJson.getString("redeemCode");
                    awardPic = dataJson.getString("awardPic") ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //如果抽奖失败
                if(awardId==null){
                    MessageUtils.getInstance().showToastWithContext(context,"服务器异常");
                }else{
                    if("谢谢参与".equals(awardName)){
                        // Math.random() is in [0,1), so the index runs from 0 to size-1; a
                        // thank-you result lands on one of its segments at random.
                        currentAngle = thankYouAngles.get((int)(Math.random()*thankYouAngles.size()));
                    }else{
                        // Any other award uses the range stored under its id during getData.
                        currentAngle = prizeAngles.get(awardId);
                    }


                    //奖品起始角度
                    int anim = Integer.valueOf(currentAngle[0]);
                    //加 7200 使 转盘有加速效果
                    int additionAngle = 7200 + anim + 90 + 360/angles.size()/2;

                    LogUtils.logError(activityName,"获取的调度--------旋转的角度>"+anim);

                    //获取旋转角度 当前角度--加上动态角度
                    RotateAnimation animation = new RotateAnimation(currentRotation, additionAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.59f);
                    //叠加旋转的角度
                    currentRotation += additionAngle;

                    //计算旋转了多少圈
                    int turns = anim/360 ;

                    // A ten-second spin; fillAfter keeps the final angle on screen after the
                    // animation ends, so the pointer stays on the prize.
                    animation.setDuration(10000);
                    animation.setFillAfter(true);

                    // 减速旋转
                    Interpolator interpolator = AnimationUtils.loadInterpolator(LuckLotteryActivity.this, android.R.anim.accelerate_decelerate_interpolator);
                    // Accelerate-decelerate makes the wheel speed up and then slow to a stop on
                    // the target angle.
                    animation.setInterpolator(interpolator);
                    animation.setAnimationListener(rotateListener);

                    // The go image is what rotates; the pan itself stays still.
                    goImage.startAnimation(animation);
                }


            }
        });
    }

}
