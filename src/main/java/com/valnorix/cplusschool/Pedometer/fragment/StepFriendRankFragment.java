/*
 * Shows a step-count leaderboard of friends together with the current user's own rank, a custom
 * background image and a scrolling strip of short messages with avatars. onAttach stores the host
 * activity, and onCreateView inflates the layout and calls initViews, which looks up the views,
 * creates httpClient and prefs, prepares danMuView, starts three requests and binds the click
 * listeners. Each request sends a command name and the ROLE_ID user id to
 * AppConfig.secondaryApiUrl through httpClient.a or e.a, and its BaseJsonHandler fills the views
 * when handleData runs. Messages from the server and ones the user sends both reach the screen
 * through addBarrage, and a first-place result triggers showRankAnimation.
 */
package com.valnorix.cplusschool.Pedometer.fragment;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valnorix.cplusschool.Pedometer.activity.MyStepDetailActivity;
import com.valnorix.cplusschool.Pedometer.adapter.FriendRankListAdpter;
import com.valnorix.cplusschool.Pedometer.bean.DanMuBean;
import com.valnorix.cplusschool.Pedometer.bean.DanMuListBean;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankBean;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankListBean;
import com.valnorix.cplusschool.Pedometer.pojo.RankIconResolver;
import com.valnorix.cplusschool.Pedometer.view.DropImg;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.danmuku.DanMuView;
import com.valnorix.cplusschool.widget.danmuku.model.DanMuConfig;
import com.valnorix.cplusschool.Utils.DensityUtils;

import edu.cn.sdcetCSchool.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 好友排行榜
 */
public class StepFriendRankFragment extends Fragment {
    /**
     * Host activity stored in onAttach; every request, Glide load, resource lookup and Intent in
     * this class uses it as the context, so it must be set before initViews runs.
     */
    private Activity activity;
    private ListView friendListView;
    private RelativeLayout myRankLayout;
    private ImageView myIcon;
    private TextView myName;
    private TextView myRanking;
    private ImageView myRankIcon;
    private TextView myStepCount;
    private TextView zanCount;
    /**
     * Created in initViews and shared by loadBarrage, loadFriendRank and sendBarrage;
     * loadPersonBackground calls e.a(activity) directly instead of using this field.
     */
    private e httpClient;
    /**
     * Preference store read for ROLE_ID, NICKNAME and HEADIMAGE and passed into the
     * ServerRequestParams of each request.
     */
    private SharePreferenceUtils prefs;
    /**
     * Holds the DropImg built by the most recent showRankAnimation callback.
     */
    private DropImg dropImg;
    private FrameLayout bgLayout;
    private EditText contentInput;
    private TextView sendButton;
    private DanMuView danMuView;
    /**
     * Friends list from the last non-empty loadFriendRank reply; the list item click handler
     * indexes into it by position, so it must stay the same list the adapter was built from.
     */
    private List<FriendRankBean> friendRanks;
    public static String actionLoadData = "action_loaddata";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);
        // Saved here because the framework calls onAttach before onCreateView, so initViews and
        // the loaders can rely on it.
        activity = ac;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pedo_step_friend_rank, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Requests the first page of up to 10 messages for the user and hands each one to addBarrage
     * in list order; a failed parse or a null data list adds nothing.
     */
    private void loadBarrage() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getBarrageInfo", prefs);
        params.put("userid", new SharePreferenceUtils(activity).getString("ROLE_ID", ""));
        params.put("page",1);
        params.put("pageCount",10);
        httpClient.a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String data) {
                DanMuListBean listBean = JsonParser.fromJson(data, DanMuListBean.class);
                if(listBean != null && listBean.getData() != null) {
                    List<DanMuBean> danmuList = listBean.getData();
                    for(DanMuBean bean : danmuList) {
                        addBarrage(bean);
                    }
                }
            }

            // Overridden with an empty body, so this request shows nothing through showToast.
            @Override
            public void showToast(String result) {

            }
        });
    }
    /**
     * Loads the user's own rank record and the friends list from one reply: the data field is
     * parsed twice, once as FriendRankListBean for the children list and once as a JSONObject for
     * the user's own fields txdz, xm, pm, umi_stepnumber and count.
     */
    private void loadFriendRank() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showFriendsSportsNum", prefs);
        params.put("userid", prefs.getString("ROLE_ID", ""));
        httpClient.a(url, params, new BaseJsonHandler(activity, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String jsonStr = Function.getInstance().getString(obj, "data");
                    // Skips everything when data is missing or an empty JSON array, so the header
                    // and list keep whatever they showed before.
                    if(jsonStr != null && !"[]".equals(jsonStr)) {
                        FriendRankListBean listBean = JsonParser.fromJson(jsonStr, FriendRankListBean.class);
                        JSONObject myInfo = new JSONObject(jsonStr);
                        // Every "thumb/" segment is removed from the avatar address before
                        // loading; if the load fails, im_head2 is shown instead.
                        String headImgUrl = Function.getInstance().getString(myInfo, "txdz").replace("thumb/", "");
                        RequestBuilder<Drawable> requestBuilder=  Glide.with(activity).load(headImgUrl);
                        requestBuilder.apply(new RequestOptions().error(R.mipmap.im_head2));
                        requestBuilder.into(myIcon);
                        myName.setText(Function.getInstance().getString(myInfo, "xm"));
                        int myRank = Function.getInstance().getInteger(myInfo, "pm");
                        // Ranks below 4 get a badge from RankIconResolver, e.g. pm 2 shows the
                        // icon for rank 2, while pm 5 hides the icon and the label reads 第5名.
                        if(myRank < 4) {
                            myRankIcon.setVisibility(View.VISIBLE);
                            myRankIcon.setBackgroundResource(RankIconResolver.iconForRank(myRank));
                        } else {
                            myRankIcon.setVisibility(View.GONE);
                        }
                        myRanking.setText("第" + myRank + "名");
                        // Only first place starts the animation; pm is read again from the same
                        // object, so this equals myRank.
                        if (Function.getInstance().getInteger(myInfo, "pm") == 1) {
                            showRankAnimation();
                        }
                        myStepCount.setText("" + Function.getInstance().getInteger(myInfo, "umi_stepnumber"));
                        zanCount.setText("" + Function.getInstance().getInteger(myInfo, "count"));
                        // The adapter and friendRanks are replaced only when the list has at least
                        // one entry; an empty list leaves the previous adapter in place.
                        if(listBean != null && listBean.getChildren() != null && listBean.getChildren().size() > 0) {
                            friendRanks = listBean.getChildren();
                            FriendRankListAdpter friendRankListAdpter = new FriendRankListAdpter(activity, friendRanks);
                            friendListView.setAdapter(friendRankListAdpter);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Loads the user's sport profile and, when UMBIMGURL is non-empty after removing "thumb/",
     * loads that image with Glide and sets it as the background of bgLayout once it is ready.
     */
    private void loadPersonBackground() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getPersonSportInfo", prefs);
        params.put("userid", prefs.getString("ROLE_ID", ""));
        e.a(activity).a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String data) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(data);
                    String jsonStr = Function.getInstance().getString(obj, "data");
                    obj = new JSONObject(jsonStr);
                    String bgUrl = Function.getInstance().getString(obj, "UMBIMGURL").replace("thumb/", "");
                    if(!TextUtils.isEmpty(bgUrl)) {
                        Glide.with(activity).load(bgUrl).into(new SimpleTarget<Drawable>() {

                            @Override
                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                bgLayout.setBackground(drawable);
                            }

                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Wires three click handlers: the own-rank row and a friend row both open MyStepDetailActivity
     * with a userId extra, and the send button posts a message.
     */
    private void bindListeners() {
        myRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyStepDetailActivity.class);
                intent.putExtra("userId", prefs.getString("ROLE_ID", ""));
                startActivity(intent);
            }
        });
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, MyStepDetailActivity.class);
                // position indexes friendRanks, which is the same list the adapter in
                // loadFriendRank was built from.
                intent.putExtra("userId", friendRanks.get(position).getYhbh());
                startActivity(intent);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = contentInput.getText().toString();
                // Empty input is ignored; the field is cleared right after the request is started,
                // without waiting for the reply.
                if(TextUtils.isEmpty(content)) return;
                sendBarrage(content);
                contentInput.setText("");
            }
        });
    }
    /**
     * Posts the message and, when the reply arrives, shows it locally by building a DanMuBean from
     * the stored NICKNAME and HEADIMAGE plus the sent text, so the reply body itself is not read.
     */
    private void sendBarrage(final String content) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("sendBarrageMsg", prefs);
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("content", content);
        httpClient.a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String data) {
                DanMuBean danmuInfo = new DanMuBean();
                danmuInfo.setNC(prefs.getString("NICKNAME", ""));
                danmuInfo.setSMICONTENT(content);
                danmuInfo.setTXDZ(prefs.getString("HEADIMAGE", ""));
                addBarrage(danmuInfo);
            }
        });
    }
    /**
     * Order matters here: httpClient and prefs are created before the loaders that use them, and
     * danMuView.prepare() runs before loadBarrage or sendBarrage can add items. The three loads
     * start one after another without waiting on each other.
     */
    private void initViews(View rootView) {
        httpClient =  e.a(activity);
        prefs =  new SharePreferenceUtils(activity);
        bgLayout = rootView.findViewById(R.id.fl_pedo_bg);
        contentInput = rootView.findViewById(R.id.et_pedo_content);
        sendButton = rootView.findViewById(R.id.tv_pedo_send);
        danMuView = rootView.findViewById(R.id.dannumview);
        myRankLayout = rootView.findViewById(R.id.rl_pedo_my_mingci);
        friendListView = rootView.findViewById(R.id.lv_pedo_friend_rank_list);
        myIcon = rootView.findViewById(R.id.iv_pedo_friend_my_icon);
        myName = rootView.findViewById(R.id.tv_friend_my_name);
        myRanking = rootView.findViewById(R.id.tv_friend_my_ranking);
        myRankIcon = rootView.findViewById(R.id.iv_friend_ranking_my_icon);
        myStepCount = rootView.findViewById(R.id.tv_pedo_friend_my_step);
        zanCount = rootView.findViewById(R.id.tv_peod_friend_zan_count);
        danMuView.prepare();
        loadFriendRank();
        loadPersonBackground();
        loadBarrage();
        bindListeners();
    }

    /**
     * 显示动画
     */
    public void showRankAnimation() {
        // The visible work is in the callback: when onFinish runs, a DropImg with 15 copies of the
        // pedo_rank_jiangpai image and rise set to false is built and shown.
        AsyncTask task = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.logError("step----->" , "洛表情--------》：");
                dropImg = new DropImg(activity, R.mipmap.pedo_rank_jiangpai)
                        .addImg(R.mipmap.pedo_rank_jiangpai)
                        .setRise(false)
                        .setImgNum(15);
                dropImg.show();
            }
        });
        task.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * Builds one DanMuConfig per message: priority 1, speed 50, 15sp black text with 10dp padding,
     * a 27dp square avatar with 4dp padding, and a rounded background with 15dp padding and 7dp
     * top and bottom padding, then adds it to danMuView.
     */
    private void addBarrage(final DanMuBean danmuInfo) {
        final DanMuConfig config = new DanMuConfig();
        config.setPriority(1);
        config.setSpeed(50);
        config.textSize = DensityUtils.spToPx(activity, 15);
        config.textColor = activity.getResources().getColor(R.color.black);
        config.textPadding = DensityUtils.dpToPx(activity, 10);
        config.text = danmuInfo.getSMICONTENT();
        config.avatarWidth = config.avatarHeight = DensityUtils.dpToPx(activity, 27);
        config.avatarPadding = DensityUtils.dpToPx(activity, 4);
        // config is final so this callback can set its avatar, converted with
        // BitmapUtils.toAvatarBitmap, once Glide delivers the image.
        Glide.with(activity).load(danmuInfo.getTXDZ()).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                Bitmap avatar = BitmapUtils.toAvatarBitmap(BitmapUtils.drawableToBitmap(drawable));
                config.avatar = avatar;
            }

        });
        config.showBorder = false;
        config.textBackground = activity.getResources().getDrawable(R.drawable.bg_yuanjiao_touming);
        int top = DensityUtils.dpToPx(activity, 15);
        int padding = DensityUtils.dpToPx(activity, 15);
        config.backgroundPadding = padding;

        int side = DensityUtils.dpToPx(activity, 7);
        config.backgroundPaddingTop = side;
        config.backgroundPaddingBottom = side;
        // Items in the message strip are not clickable.
        config.setClickable(false);
        danMuView.add(config);
    }
}
