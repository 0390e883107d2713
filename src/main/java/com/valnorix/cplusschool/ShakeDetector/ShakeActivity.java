/*
 * Runs a shake-to-match screen. A ShakeSensorListener reports shakes, and each one hides the
 * result card and plays a rotation animation. The first shake while no request is pending waits
 * 1.5 seconds and then asks the server for another user who is shaking at the same moment. The
 * wait runs on a one-off executor thread that posts a message to messageHandler, so getData and
 * the UI updates in its response callbacks run on the main thread. A match fills in a card, and
 * clicking it opens a contact detail screen for the matched user's chat id.
 */
package com.valnorix.cplusschool.ShakeDetector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.ShakeDetector.sensor.ShakeSensorListener;
import com.valnorix.cplusschool.ShakeDetector.animation.ShakeAnimator;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeActivity extends ImmersiveBaseActivity{
    private ImageView returnButton;
    private ImageView shakeAnimationView;  //中间的模拟摇手机效果动画
    private TextView loadingText;  //底部的提示文字
    /**
     * Set when a request is scheduled and cleared when a response reaches handleData or the
     * request fails (no answer or an error code), so shakes in between start no second request.
     */
    private boolean isMatching=false;  //是否正在等待匹配
    private RelativeLayout personLayout;  //人物信息界面
    private ImageView headImage;
    private TextView nicknameText;

    /**
     * Chat id of the last matched user, built in handleData from the school code, an underscore,
     * the user id and a fixed domain, and passed as the userJid extra when the card is clicked.
     */
    private String targetJid="";  //查看信息


    /**
     * Created and registered in setListener, and unregistered in onDestroy.
     */
    private ShakeSensorListener shakeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_main);
        // init looks up the views before setListener runs, because the click listeners and the
        // shake callback use them.
        init();
        setListener();
    }

    /**
     * Unregistering stops accelerometer readings, so onShake no longer touches this screen's views
     * once it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑
        shakeListener.unregisterSensor();
    }


    @Override
    protected void init() {
        super.init();
        // The screen title comes from the functionName extra supplied by the launching intent.
        String functionName=getIntent().getStringExtra("functionName");
        TextView titleView= (TextView) findViewById(R.id.tv_title);
        titleView.setText(functionName);

        returnButton= (ImageView) findViewById(R.id.iv_return);
        shakeAnimationView= (ImageView) findViewById(R.id.iv_shake_animation);
        loadingText= (TextView) findViewById(R.id.tv_shake_loading);
        personLayout= (RelativeLayout) findViewById(R.id.ll_shake_person);
        headImage=(ImageView) findViewById(R.id.iv_shake_head);
        nicknameText=(TextView) findViewById(R.id.tv_shake_nickname);
    }

    @Override
    protected void setListener(){
        super.setListener();
        //摇一摇检测
        shakeListener=new ShakeSensorListener(new ShakeSensorListener.ShakeListener() {
            @Override
            public void onShake() {
                // Every shake hides an earlier result and restarts the animation, even while a
                // request is pending; only the request itself is guarded by isMatching.
                personLayout.setVisibility(View.GONE);
                startShakeAnimation();  //开始摇晃的动画
                if(!isMatching){
                    isMatching=true;
                    //开启匹配
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText("正在匹配同一时刻摇手机的人...");
                    // Each match uses a fresh single-thread executor for one delayed task. Calling
                    // shutdown right after scheduling still lets that delayed task run, since
                    // ScheduledThreadPoolExecutor keeps existing delayed tasks by default, and
                    // then lets the thread end.
                    ScheduledExecutorService scheduledExecutorService = new ScheduledThreadPoolExecutor(1);
                    scheduledExecutorService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the executor thread, so it only posts what=0 to
                            // messageHandler rather than touching views or starting the request
                            // itself.
                            Message message = new Message();
                            message.what = 0;
                            messageHandler.sendMessage(message);
                        }
                    }, 1500, TimeUnit.MILLISECONDS);
                    scheduledExecutorService.shutdown();
                }
            }
        });
        //注册监听器
        shakeListener.registerSensor(this);

        //显式按钮跳转
        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact page with the id stored by the most recent successful match.
                Intent intent = new Intent(ShakeActivity.this, ConstactDetailActivity.class);
                intent.putExtra("userJid",targetJid);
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
     * 开启摇晃动画效果
     */
    private void startShakeAnimation(){
        // Each call builds and starts a separate animator on the same view, with 800 ms per pass
        // and one repeat.
        ShakeAnimator animator = ShakeAnimator.create();

        animator.setView(shakeAnimationView);
        animator.setDuration(800);
        animator.setRepeatCount(1);
        animator.setRepeatMode(-1);
        animator.start();
    }

    /**
     * 模拟异步请求后台数据
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //请求后台数据
                getData();
            }
        }
    };

    /***
     * 获取后台摇的人的信息
     */
    @Override
    protected void getData() {
        super.getData();
        // The request is built from the secondary API URL, the string getShackInfo and the
        // chatUser preference, which defaults to an empty string.
        String serverString = AppConfig.secondaryApiUrl;
        ServerRequestParams requestParams=new ServerRequestParams("getShackInfo");
        SharePreferenceUtils sp = new SharePreferenceUtils(ShakeActivity.this);
        String name = sp.getString("chatUser", "");//获取当前用户
        requestParams.a("userid",name);
        e.a(this).a(serverString, requestParams, new BaseJsonHandler(this, false,requestParams) {
            // Clears isMatching so the next shake can start a new request, then shows the retry
            // hint with the card hidden.
            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                isMatching=false;
                loadingText.setText("多摇几次试试");
                //失败,隐藏信息卡片
                personLayout.setVisibility(View.GONE);
            }
            @Override
            public void b(String content) {
                // The server answered with an error code, which does not reach handleData.
                isMatching=false;
                loadingText.setText("多摇几次试试");
                personLayout.setVisibility(View.GONE);
            }
            @Override
            public void handleData(String jsonString) {
                // Cleared before parsing, so every outcome below, including a parse error, lets
                // the next shake request again.
                isMatching=false;
                try {
                    JSONObject parseObject = new JSONObject(jsonString);
                    String dataJsonString=Function.getInstance().getString(parseObject,"data");
                    // A null data value or the literal "[]" means nobody matched. Anything else is
                    // parsed as a single user object, so a non-empty array or other non-object
                    // text throws and ends up in the catch.
                    if(dataJsonString!=null&&!"[]".equals(dataJsonString)){
                        loadingText.setText("Ta刚好也在摇手机哦~");
                        //展示信息卡片
                        personLayout.setVisibility(View.VISIBLE);
                        JSONObject userInfo=new JSONObject(dataJsonString);
                        String userImage=Function.getInstance().getString(userInfo,"TXDZ").replace("thumb/","");
                        String nickName= Function.getInstance().getString(userInfo, "NC");
                        String schoolCode=Function.getInstance().getString(userInfo,"SDSCODE").trim();
                        String userId=Function.getInstance().getString(userInfo,"YHBH");
                        targetJid=schoolCode+"_"+userId+"@valnorix.valnorix-domain";//聊天对象用户标识
                        // The default head icon is used both as the placeholder and as the error
                        // image.
                        GlideManager.getInstance().loadImage(ShakeActivity.this,userImage,
                                R.mipmap.im_head2,R.mipmap.im_head2,headImage);
                        // Falls back to the user id when the nickname is empty.
                        if(!TextUtils.isEmpty(nickName)){
                            nicknameText.setText(nickName);
                        }else{
                            nicknameText.setText(userId);
                        }
                        // The card slides up from the bottom as it appears.
                        personLayout.setAnimation(AnimationUtils.loadAnimation(ShakeActivity.this,R.anim.slide_bottom_to_top));
                    }else{
                        //没有摇的人,文字提示
                        personLayout.setVisibility(View.GONE);
                        loadingText.setText("多摇几次试试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //没有摇的人,文字提示
                    personLayout.setVisibility(View.GONE);
                    loadingText.setText("多摇几次试试");
                }
            }


        });
    }
}
