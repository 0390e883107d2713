/*
 * Shows a group's step ranking with a scrolling barrage of messages. init binds the views, starts
 * the barrage view and fires two requests. loadBarrages fetches barrage messages and replays them
 * one by one. getData fetches the current user's rank along with the member list, fills the "my
 * rank" row and binds friendRanks to the list, which the item-click handler later indexes. Sending
 * a barrage posts it and, once the server replies, shows it locally from the stored nickname and
 * avatar. Every request carries the ROLE_ID kept in preferences.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import com.valnorix.cplusschool.Utils.BitmapUtils;
import app.util.json.JsonParser;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Pedometer.adapter.FriendRankListAdpter;
import com.valnorix.cplusschool.Pedometer.bean.DanMuBean;
import com.valnorix.cplusschool.Pedometer.bean.DanMuListBean;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankBean;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankListBean;
import com.valnorix.cplusschool.Pedometer.pojo.RankIconResolver;
import com.valnorix.cplusschool.Pedometer.view.DropImg;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.danmuku.DanMuView;
import com.valnorix.cplusschool.widget.danmuku.callback.DanMuClickListener;
import com.valnorix.cplusschool.widget.danmuku.model.DanMuConfig;
import com.valnorix.cplusschool.Utils.DensityUtils;

import edu.cn.sdcetCSchool.R;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从群列表中进入的排名、排名详情
 */
public class GroupRankDetailActivity extends BaseActivity {
    private RelativeLayout titleRl;
    private ImageView backImg;
    private TextView titleText;
    /**
     * Replaced in init by the groupId extra, which is null when the intent lacks it; shown as the
     * screen title.
     */
    private String groupId = "";
    private EditText barrageInput;
    private TextView sendButton;
    private DanMuView danmuView;
    private ListView rankListView;
    private RelativeLayout myRankLayout;
    private ImageView myIcon;
    private TextView myName;
    private TextView myRank;
    private ImageView rankBadge;
    private TextView myStep;
    private TextView zanCount;
    /**
     * Set only when the response has a non-empty children list; item clicks index into it.
     */
    private List<FriendRankBean> friendRanks;
    private SharePreferenceUtils prefs;
    /**
     * Held from showDropImg until onStop clears the reference.
     */
    private DropImg dropImg;
    private com.ab.http.e abHttpUtil;

    /**
     * Hides the soft keyboard for barrageInput on every path that finishes the activity, including
     * the back image.
     */
    @Override
    public void finish() {
        SystemUtils.hideSoftInputForView(barrageInput);
        super.finish();
    }

    @Override
    protected void getData() {
        super.getData();

        // Asks showFriendsSportsNum for the stored ROLE_ID; handleData receives the response
        // content.
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams(
                "showFriendsSportsNum", prefs);
        params.put("userid", prefs.getString("ROLE_ID", ""));
        abHttpUtil.a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // Null data or an empty array "[]" leaves the screen unchanged. Otherwise data
                    // is parsed twice: into FriendRankListBean for the member list, and as a
                    // JSONObject for the user's own txdz, xm, pm, umi_stepnumber and count. A data
                    // value that is not an object makes the JSONObject constructor throw
                    // JSONException, which is caught below.
                    if (data != null && !"[]".equals(data)) {
                        FriendRankListBean rankListBean = JsonParser
                                .fromJson(data, FriendRankListBean.class);
                        JSONObject objectsMy = new JSONObject(data);
                        //我的排名信息
                        String pic = Function.getInstance().getString(objectsMy,
                                "txdz").replace("thumb/", "");
                        RequestBuilder<Drawable> requestBuilder = Glide.with(
                                GroupRankDetailActivity.this)
                                .load(pic);
                        requestBuilder
                                .apply(new RequestOptions()
                                        .error(R.mipmap.school_icon_jing));
                        requestBuilder.into(myIcon);
                        myName.setText(Function.getInstance().getString(objectsMy,
                                "xm"));
                        // The label uses pm as text, so pm 3 reads 第3名; the integer read just
                        // below decides the badge.
                        myRank.setText("第"
                                + Function.getInstance()
                                .getString(objectsMy, "pm") + "名");
                        int pm = Function.getInstance().getInteger(objectsMy,
                                "pm");
                        // With pm from 1 to 3, the badge comes from
                        // RankIconResolver.iconForRank(pm), and only pm 1 also starts the drop
                        // images; pm 5 hides the badge. A pm of 0 or less also takes the badge
                        // branch.
                        if (pm < 4) {
                            rankBadge.setVisibility(View.VISIBLE);
                            rankBadge.setBackgroundResource(RankIconResolver
                                    .iconForRank(pm));
                            if (pm == 1) {
                                showDropImg();
                            }
                        } else {
                            rankBadge.setVisibility(View.GONE);
                        }
                        // Appending "" turns the int into a String; passing the int straight to
                        // setText would be read as a resource id.
                        myStep.setText(Function.getInstance()
                                .getInteger(objectsMy, "umi_stepnumber") + "");
                        zanCount.setText(Function.getInstance().getInteger(
                                objectsMy, "count")
                                + "");
                        // With no children, no adapter is set and friendRanks keeps its previous
                        // value.
                        if (rankListBean != null
                                && rankListBean.getChildren() != null
                                && rankListBean.getChildren().size() > 0) {
                            friendRanks = rankListBean.getChildren();
                            FriendRankListAdpter friendRankListAdpter = new FriendRankListAdpter(
                                    GroupRankDetailActivity.this, friendRanks);
                            rankListView.setAdapter(friendRankListAdpter);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Order matters: prefs and abHttpUtil are created before loadBarrages and getData use them,
     * and danmuView.start() runs before any barrage is queued.
     */
    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        abHttpUtil = com.ab.http.e.a(this);
        groupId = getIntent().getStringExtra("groupId");
        titleRl = (RelativeLayout) findViewById(R.id.rl_rank_title);
        titleRl.setVisibility(View.VISIBLE);
        backImg = (ImageView) findViewById(R.id.iv_rank_return);
        titleText = (TextView) findViewById(R.id.tv_rank_title);
        titleText.setText(groupId);
        barrageInput = (EditText) findViewById(R.id.et_pedo_content);
        sendButton = (TextView) findViewById(R.id.tv_pedo_send);
        danmuView = (DanMuView) findViewById(R.id.dannumview);
        rankListView = (ListView) findViewById(R.id.lv_pedo_friend_rank_list);
        myRankLayout = (RelativeLayout) findViewById(R.id.rl_pedo_my_mingci);
        myIcon = (ImageView) findViewById(R.id.iv_pedo_friend_my_icon);
        myName = (TextView) findViewById(R.id.tv_friend_my_name);
        myRank = (TextView) findViewById(R.id.tv_friend_my_ranking);
        rankBadge = (ImageView) findViewById(R.id.iv_friend_ranking_my_icon);
        myStep = (TextView) findViewById(R.id.tv_pedo_friend_my_step);
        zanCount = (TextView) findViewById(R.id.tv_peod_friend_zan_count);
        danmuView.start();
        loadBarrages();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init finds its views with findViewById;
        // setListener runs after init because it uses those views and prefs.
        setContentView(R.layout.pedo_step_friend_rank);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the activity's reference is cleared; nothing is called on the DropImg itself.
        dropImg = null;
    }

    @Override
    protected void setListener() {
        super.setListener();
        myRankLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupRankDetailActivity.this,
                        MyStepDetailActivity.class);
                // Opens the step detail for the current user's ROLE_ID.
                intent.putExtra("userId", prefs.getString("ROLE_ID", ""));
                startActivity(intent);
            }
        });
        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupRankDetailActivity.this,
                        MyStepDetailActivity.class);
                // position indexes friendRanks directly, matching the adapter built from the same
                // list in getData; no item can be clicked before that adapter exists.
                intent.putExtra("userId", friendRanks.get(position).getYhbh());
                startActivity(intent);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = barrageInput.getText().toString();
                // Empty input is ignored. The field is cleared as soon as the request starts,
                // while the local echo waits for the reply in sendBarrage.
                if (TextUtils.isEmpty(text))
                    return;
                sendBarrage(text);
                barrageInput.setText("");
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showDropImg() {
        // Uses setRise(false) and 20 images; getData calls this only when pm is 1.
        dropImg = new DropImg(this, R.mipmap.pedo_rank_jiangpai).addImg(R.mipmap.pedo_rank_jiangpai)
                .setRise(false).setImgNum(20);
        dropImg.show();
    }

    private void loadBarrages() {
        // Asks getBarrageInfo for page 1 with pageCount 10. The empty showToast override means
        // this request shows nothing through that handler method.
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getBarrageInfo", prefs);
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("page", 1);
        params.put("pageCount", 10);
        abHttpUtil.a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String content) {
                final DanMuListBean danMuListBean = JsonParser.fromJson(content, DanMuListBean.class);
                if (danMuListBean != null && danMuListBean.getData() != null) {
                    final List<DanMuBean> danMus = danMuListBean.getData();
                    // A new single-thread executor, with a queue of 1024, is made for each
                    // response. It replays the messages off the UI thread, 300 ms apart, so 10
                    // messages take about 3 seconds. showBarrage, including
                    // BitmapUtils.loadFromUrl, runs on that worker thread.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(1024));
                    threadPoolExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (DanMuBean danMu : danMus) {
                                showBarrage(danMu);
                                try {
                                    // An interrupt is only printed; the loop goes on with the next
                                    // message.
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void showToast(String content) {
            }
        });
    }

    private void showBarrage(DanMuBean danMu) {
        // Builds one looping entry of type TYPE_SCROLL_RL from the bean's SMICONTENT text and TXDZ
        // avatar. Text size is converted from sp and spacing from dp into pixels for the current
        // screen. Clicking the entry shows its content as a toast.
        DanMuConfig danMuConfig = new DanMuConfig();
        danMuConfig.setType(DanMuConfig.TYPE_SCROLL_RL);
        danMuConfig.setSpeed(50);
        danMuConfig.textSize = DensityUtils.spToPx(this, 15);
        danMuConfig.textColor = getResources().getColor(R.color.black);
        danMuConfig.textPadding = DensityUtils.dpToPx(this, 15);
        danMuConfig.content = danMu.getSMICONTENT();
        danMuConfig.avatar = BitmapUtils.loadFromUrl(danMu.getTXDZ());
        danMuConfig.avatarWidth = DensityUtils.dpToPx(this, 30);
        danMuConfig.avatarHeight = DensityUtils.dpToPx(this, 30);
        danMuConfig.showBorder = false;
        danMuConfig.background = getResources().getDrawable(R.drawable.bg_yuanjiao_touming);
        DensityUtils.dpToPx(this, 15);
        danMuConfig.margin = DensityUtils.dpToPx(this, 15);
        danMuConfig.paddingHorizontal = DensityUtils.dpToPx(this, 10);
        danMuConfig.paddingVertical = DensityUtils.dpToPx(this, 5);
        danMuConfig.setLoop(true);
        danMuConfig.setClickListener(new DanMuClickListener() {
            @Override
            public void onClick(DanMuConfig danMuConfig) {
                MessageUtils.getInstance().showToastWithContext(GroupRankDetailActivity.this, danMuConfig.content.toString());
            }
        });
        danmuView.addDanMu(danMuConfig);
    }

    /**
     * text is final so the anonymous handler can capture it. On handleData the entry is built from
     * the sent text plus NICKNAME and HEADIMAGE from preferences; the response content itself is
     * not read.
     */
    private void sendBarrage(final String text) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("sendBarrageMsg", prefs);
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("content", text);
        abHttpUtil.a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String content) {
                DanMuBean danMu = new DanMuBean();
                danMu.setNC(prefs.getString("NICKNAME", ""));
                danMu.setSMICONTENT(text);
                danMu.setTXDZ(prefs.getString("HEADIMAGE", ""));
                showBarrage(danMu);
            }
        });
    }
}
