/*
 * Shows the package choices for a paid service and hands the chosen one to PayOrderActivity.
 * onCreate sets the layout and calls init, which reads the stored account data, wires the
 * listeners and posts a marketing request. That reply supplies the package template, the tip flags
 * and an optional popup image, and when its isPay flag is "1" the finishing callback posts a
 * second request for the user's packages. getData turns each package string into a type entry for
 * the grid and, when priced, a bandwidth row. Picking a type filters the bandwidth list, and
 * picking a bandwidth computes the duration text and starts the order screen for a result.
 */
package com.valnorix.cplusschool.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.adapter.BanWidthAdapter;
import com.valnorix.cplusschool.bean.BanWidthBean;
import com.valnorix.cplusschool.bean.BanWidthTypeBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.umeng.analytics.MobclickAgent;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐选择
 */
public class NewMealsActivity extends BaseActivity {
    private ImageView returnButton; // 返回按钮
    private GridView mealTypeGrid; // 套餐类型网格视图
    private ListView bandWidthList; // 带宽列表视图
    private LinearLayout mealCenterLayout; // 套餐中心布局
    private RelativeLayout noDataLayout; // 无数据布局
    private TextView payExplanationView; // 支付说明文本视图
    private ImageView discountView; // 折扣视图
    private ImageView popupImage; // 弹窗图片
    private ImageButton popupCloseButton; // 弹窗关闭按钮
    private View popupView; // 弹窗视图
    private Dialog popupDialog; // 弹窗
    private SharePreferenceUtils prefs; // 共享首选项工具类
    /**
     * Raw nextBillingTime from the stored samUserInfo JSON; the bandwidth click cuts it at the
     * first "T", so it must contain one.
     */
    private String nextBillingTime; // 下次计费时间
    /**
     * trip, isPay and isShowTrip are copied from the mobileTrip object of the marketing reply; "1"
     * turns each flag on, and isPay "0" makes closing a tip finish the screen.
     */
    private String trip = "";
    private String isPay = "";
    /**
     * Set from the marketing reply's packageTemplate; getData looks up each package type under the
     * key "b" plus its type code and skips parsing while this is null.
     */
    private JSONObject packageTemplate; // 套餐模板
    /**
     * Whole marketing reply; getData also reads per-type tip entries from it by key.
     */
    private JSONObject marketingInfo; // 营销信息
    private List<BanWidthTypeBean> banTypes; // 套餐类型列表
    private List<BanWidthBean> allWidths; // 所有带宽列表
    /**
     * allWidths holds every priced package, while selectedWidths is the subset for the chosen type
     * and is indexed by position in the bandwidth click handler, so it must match the adapter
     * shown in the list.
     */
    private List<BanWidthBean> selectedWidths; // 所选带宽列表
    /**
     * Duration text sent to PayOrderActivity as the tlength extra.
     */
    private String selectedDuration; // 选择套餐时长
    private String isShowTrip = "";
    /**
     * Phone number from the launching intent; it is sent with the package request and passed on to
     * the order screen.
     */
    private String phoneNum;

    private HttpClient2 httpClient; // Http客户端
    /**
     * Server date already formatted as yyyy.MM.dd; the bandwidth click parses it back with the
     * same pattern.
     */
    private String serverDate; // 服务器时间

    /**
     * Screen height read from preferences, 0 when missing; type buttons are one seventeenth of it
     * tall.
     */
    private int screenHeight; // 屏幕高度

    /**
     * 获取数据
     */
    @Override
    protected void getData() {
        super.getData();
        // Posts getAllUserPkgInfo and rebuilds the type and bandwidth lists from the reply; it
        // runs from loadMarketing's onFinish only when isPay is "1", after packageTemplate and
        // marketingInfo have been filled.
        String url = AppConfig.secondaryApiUrl;
        // 创建请求参数
        ServerRequestParams params = new ServerRequestParams("getAllUserPkgInfo");
        // Token and username are encrypted before sending; the token falls back to "1" and the
        // username to an empty string when not stored.
        params.put("token", CryptoUtils.encryptString(prefs.getString("token", "1")));
        params.put("username", CryptoUtils.encryptString(prefs.getString("username", "")));
        // An empty or missing phone number is sent as "0".
        if (TextUtils.isEmpty(phoneNum)) {
            params.put("phone", "0");
        } else {
            params.put("phone", phoneNum);
        }
        httpClient.post(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    responseObj.getString("msg");
                    // The data field is itself a JSON string and is parsed again into an object; a
                    // parse failure lands in the catch below and shows the no-data layout.
                    String dataStr = Function.getInstance().getString(responseObj, "data");
                    JSONObject dataObj = new JSONObject(dataStr);
                    if (!"".equals(dataObj)) {
                        // serverTime is reformatted to yyyy.MM.dd so it can be compared with the
                        // billing date when a bandwidth is picked.
                        String serverTimeStr = dataObj.getString("serverTime");
                        String formattedServerTime = DateUtils.formatTimeString(serverTimeStr, "yyyy.MM" +
                                ".dd");
                        serverDate = formattedServerTime;
                        String packagesStr = Function.getInstance().getString(dataObj, "packages");
                        // Parsing is skipped for an empty or "[]" package list or when no template
                        // has been loaded; banTypes and allWidths are rebuilt only inside this
                        // branch, so otherwise they keep their earlier contents, null on a first
                        // load.
                        if (!TextUtils.isEmpty(packagesStr) && !"[]".equals(packagesStr) &&
                                packageTemplate != null) {
                            JSONArray packagesArray = new JSONArray(packagesStr);
                            banTypes = new ArrayList<>();
                            allWidths = new ArrayList<>();
                            for (int i = 0; i < packagesArray.length(); i++) {
                                String packageInfoStr = packagesArray.getString(i);
                                if (!TextUtils.isEmpty(packageInfoStr)) {
                                    // 格式：带宽|是否优惠|类型|价格
                                    String[] packageInfo = packageInfoStr.split("\\|");
                                    // Entries that do not split into exactly four parts are
                                    // ignored.
                                    if (packageInfo != null && packageInfo.length == 4) {
                                        // Types with no template entry under "b" plus the type
                                        // code, "b3" in the example, are dropped from both the
                                        // grid and the bandwidth list.
                                        String packageTemplateStr = Function.getInstance().getString
                                                (packageTemplate, "b" + packageInfo[2]);
                                        if (!TextUtils.isEmpty(packageTemplateStr)) {
                                            JSONObject packageTemplateObj = new JSONObject(packageTemplateStr);
                                            BanWidthTypeBean widthTypeBean = new BanWidthTypeBean();
                                            widthTypeBean.setBanType(packageInfo[2]);
                                            String name = Function.getInstance().getString(packageTemplateObj,
                                                    "name");
                                            widthTypeBean.setName(name);
                                            // The template's trip field names a key in
                                            // marketingInfo; when that key holds a non-empty value
                                            // it is read as an object and its tripContent becomes
                                            // the type's explanation text.
                                            String triPkey = Function.getInstance().getString(packageTemplateObj,
                                                    "trip");
                                            String triPStr = Function.getInstance().getString(marketingInfo, triPkey);
                                            if (!TextUtils.isEmpty(triPStr)) {
                                                JSONObject triObj = marketingInfo.getJSONObject(triPkey);
                                                String tripContent = Function.getInstance().getString(triObj,
                                                        "tripContent");
                                                widthTypeBean.setTripContent(tripContent);
                                            }
                                            // Several packages can share a type, so the type is
                                            // added only when contains finds no match already in
                                            // the list.
                                            if (!banTypes.contains(widthTypeBean)) {
                                                banTypes.add(widthTypeBean);
                                            }
                                            // Packages priced "0" still make their type appear in
                                            // the grid but get no bandwidth row; each row keeps
                                            // the raw package string as well.
                                            if (packageInfo[3] != null && !"0".equals(packageInfo[3])) {
                                                BanWidthBean widthBean = new BanWidthBean();
                                                widthBean.setBanWidth(packageInfo[0]);
                                                widthBean.setIsDiscount(packageInfo[1]);
                                                widthBean.setBanType(packageInfo[2]);
                                                widthBean.setPrice(packageInfo[3]);
                                                widthBean.setBanTypeName(name);
                                                widthBean.setBanWidthWZ
                                                        (packageInfoStr);
                                                allWidths.add(widthBean);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        // The first type's tip is shown up front, matching the type the adapter
                        // highlights on its first view.
                        if (banTypes != null && banTypes.size() > 0) {
                            mealTypeGrid.setAdapter(new BanTypeAdapter(banTypes));
                            mealCenterLayout.setVisibility(View.VISIBLE);
                            String tripContent = banTypes.get(0).getTripContent();
                            if (!TextUtils.isEmpty(tripContent)) {
                                payExplanationView.setText(tripContent);
                                payExplanationView.setVisibility(View.VISIBLE);
                            } else {
                                payExplanationView.setVisibility(View.GONE);
                            }
                        } else {
                            // With no usable types the service is reported unavailable, and
                            // confirming closes the screen.
                            final CommDialog dialog = new CommDialog(NewMealsActivity.this);
                            dialog.showSignDialogSimple("系统提示", "确定", "缴费服务暂不可用", new CommDialog
                                    .ConfirmListener() {
                                @Override
                                public void onResult(boolean isTrue) {
                                    dialog.dismissDialog();
                                    finish();
                                }
                            });
                        }
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Any malformed or missing field shows the no-data layout instead of the
                    // package center.
                    e.printStackTrace();
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // A failed request shows the no-data layout after the base handler's own failure
                // handling has run.
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化
     */

    @Override
    protected void init() {
        super.init();
        // functionName becomes the screen title; phoneNum may be null and is then sent as "0" by
        // getData.
        String functionName = getIntent().getStringExtra("functionName");
        phoneNum = getIntent().getStringExtra("phoneNum");
        ((TextView) findViewById(R.id.tv_title)).setText(functionName);
        mealCenterLayout = findViewById(R.id.ll_meal_center);
        discountView = findViewById(R.id.iv_dis);
        noDataLayout = findViewById(R.id.rl_nodata);
        payExplanationView = findViewById(R.id.tv_pay_explanation);
        prefs = new SharePreferenceUtils(this);
        httpClient = HttpClient2.getInstance(this);

        try {
            // Without parseable samUserInfo holding nextBillingTime no duration can be computed,
            // so the screen warns and finishes before any listener or request is set up.
            JSONObject unSamUserInfo = new JSONObject(prefs.getString("samUserInfo", ""));
            nextBillingTime = unSamUserInfo.getString("nextBillingTime");

        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.getInstance().showToastWithContext(this, "账户出现错误......");
            finish();
            return;
        }
        screenHeight = prefs.getInt("height", 0);
        returnButton = findViewById(R.id.iv_meal_return);
        mealTypeGrid = findViewById(R.id.gv_meals_type);
        bandWidthList = findViewById(R.id.lv_meals_bandwidth);
        popupView = LayoutInflater.from(this).inflate(R.layout.tandialog, null);
        popupDialog = new AlertDialog.Builder(this).create();
        // The popup layout is inflated once with no parent and reused each time the marketing
        // image is shown; the dialog ignores back presses and outside touches, so only the close
        // button or a tap on the popup closes it.
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.setCancelable(false);
        popupImage = popupView.findViewById(R.id.tanimg);
        popupCloseButton = popupView.findViewById(R.id.dialog_pre_entry_close);
        // setListener needs the views found above, so it runs after them; loadMarketing then
        // starts the request chain.
        setListener();
        loadMarketing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 100, the same number used as the request code when starting
        // PayOrderActivity, closes this screen as well; the request code itself is not checked and
        // other results leave the screen open.
        if (resultCode == 100) {
            finish();
        }
    }

    /**
     * 设置视图
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up its views.
        setContentView(R.layout.select_meals);
        init();
    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListener() {
        super.setListener();

        // Tapping the discount image repeats the marketing request, which can show the popup again
        // and, with isPay "1", reload the packages.
        discountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMarketing();
            }
        });

        mealTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each child of the grid is a Button made by BanTypeAdapter; the one whose child
                // index equals the clicked position turns orange with white text and the rest go
                // back to bg_ec with black text.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    Button button = (Button) parent.getChildAt(i);
                    if (position == i) {
                        button.setBackgroundResource(R.drawable.bg_orange);
                        button.setTextColor(Color.WHITE);
                    } else {
                        button.setBackgroundResource(R.drawable.bg_ec);
                        button.setTextColor(Color.BLACK);
                    }
                }
                String tripContent = banTypes.get(position).getTripContent();
                if (!TextUtils.isEmpty(tripContent)) {
                    payExplanationView.setVisibility(View.VISIBLE);
                    payExplanationView.setText(tripContent);
                } else {
                    payExplanationView.setVisibility(View.GONE);
                }
                // The bandwidth list is rebuilt from allWidths by comparing type codes; clicking a
                // type with code "3" keeps only rows whose type is "3".
                selectedWidths = new ArrayList<>();
                for (BanWidthBean widthBean : allWidths) {
                    if (widthBean.getBanType().equals(banTypes.get(position).getBanType())) selectedWidths
                            .add(widthBean);
                }
                bandWidthList.setAdapter(new BanWidthAdapter(NewMealsActivity.this, selectedWidths));
            }
        });


        bandWidthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(NewMealsActivity.this, "pay_detail");
                Intent intent = new Intent(NewMealsActivity.this, PayOrderActivity.class);
                BanWidthBean banWidthBean = selectedWidths.get(position);
                // Type "0" derives its duration from dates; every other type uses its template
                // name as the duration text.
                if ("0".equals(banWidthBean.getBanType())) {
                    // The date part before "T" has its dashes turned into dots so it matches the
                    // yyyy.MM.dd pattern of serverDate.
                    String nextBillingTimeStr = nextBillingTime.substring(0, nextBillingTime.indexOf("T")).replace("-", "" +
                            ".");
                    // Both dates become epoch seconds; if the billing date is already before the
                    // server date the range starts from the server date, otherwise from the next
                    // billing date.
                    if (Long.parseLong(DateUtils.parseToEpochSeconds(nextBillingTimeStr, "yyyy.MM" +
                            ".dd")) - Long.parseLong(DateUtils.parseToEpochSeconds(serverDate, "yyyy.MM" +
                            ".dd")) < 0) {
                        selectedDuration = DateUtils.formatMonthRange(serverDate);

                    } else
                        selectedDuration = DateUtils.formatMonthRange(nextBillingTimeStr);
                } else {
                    selectedDuration = banWidthBean.getBanTypeName();
                }
                LogUtils.logError("套餐时长", selectedDuration);
                // The bean, duration and phone travel under the keys banWidthgBean, tlength and
                // phoneNum, with request code 100.
                intent.putExtra("banWidthgBean", banWidthBean);
                intent.putExtra("tlength", selectedDuration);
                intent.putExtra("phoneNum",phoneNum);
                startActivityForResult(intent, 100);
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
     * 套餐类型适配器
     */
    private class BanTypeAdapter extends BaseAdapter {
        /**
         * Backs the type grid with plain Buttons built in code; the list is the one getData
         * filled, held by reference.
         */
        private List<BanWidthTypeBean> types;
        /**
         * True until the first getView call; that first call alone can set the default selection,
         * and only if it is for position 0.
         */
        private boolean isFirst = true;

        public BanTypeAdapter(List<BanWidthTypeBean> banTypes) {
            this.types = banTypes;
        }

        /**
         * 获取视图中项目个数
         *
         * @return types个数
         */
        @Override
        public int getCount() {
            return types.size();
        }

        /**
         * 获取具体项目
         *
         * @param position 索引
         * @return null
         */
        @Override
        public Object getItem(int position) {
            // Items and ids are not used; the click handlers read banTypes by position instead.
            return null;
        }

        /**
         * 获取项目索引
         *
         * @param position 索引
         * @return 0
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * 获取视图
         *
         * @param position    索引
         * @param convertView 具体视图
         * @param parent      父容器
         * @return 提供给GridView的视图
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Button button;
            if (convertView == null) {
                button = new Button(NewMealsActivity.this);
                // Button height is screenHeight / 17 pixels, so a stored height of 1700 gives 100;
                // a stored height of 0 gives zero-height buttons.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (screenHeight
                                / 17));
                button.setLayoutParams(lp);
                button.setPadding(4, 4, 4, 4);
                button.setTextSize(14);
                button.setBackgroundResource(R.drawable.bg_ec);
                // Buttons are made non-clickable and non-focusable so touches reach the GridView's
                // item click listener instead of being consumed by the button.
                button.setClickable(false);
                button.setFocusable(false);
                button.setFocusableInTouchMode(false);
            } else {
                // Recycled buttons keep their previous colours; only the text is reset below.
                button = (Button) convertView;
            }

            button.setText(types.get(position).getName());

            // On the first view, position 0 is highlighted and the bandwidth list is filled with
            // its type's rows, matching the tip getData showed for that type.
            if (isFirst) {
                if (position == 0) {
                    button.setBackgroundResource(R.drawable.bg_orange);
                    button.setTextColor(Color.WHITE);
                    selectedWidths = new ArrayList<>();
                    for (BanWidthBean widthBean : allWidths) {
                        if (types.get(position).getBanType().equals(widthBean.getBanType())) selectedWidths
                                .add(widthBean);
                    }
                    bandWidthList.setAdapter(new BanWidthAdapter(NewMealsActivity.this, selectedWidths));
                } else {
                    button.setBackgroundResource(R.drawable.bg_ec);
                    button.setTextColor(Color.BLACK);
                }
                isFirst = false;
            }


            return button;
        }
    }

    /**
     * 加载营销信息
     */
    private void loadMarketing() {
        // Posts getMarketingBySchoolCode with the stored mobile phone; the reply is kept whole in
        // marketingInfo and also provides packageTemplate and the mobileTrip flags that getData
        // and the dialogs depend on.
        ServerRequestParams params = new ServerRequestParams("getMarketingBySchoolCode");
        params.put("phone", prefs.getString("mobilePhone", ""));
        String url = AppConfig.secondaryApiUrl;
        httpClient.post(url, params, new BaseJsonHandler(this, false, params) {

            @Override
            public void handleData(String response) {

                try {
                    marketingInfo = new JSONObject(response);
                    // A missing marketInfo key throws and leads to the retry dialog; an empty
                    // value skips the popup.
                    String marketInfo = marketingInfo.getString("marketInfo");
                    if (!TextUtils.isEmpty(marketInfo)) {
                        JSONObject marketInfoObj = new JSONObject(marketInfo);
                        String marketContent = marketInfoObj.getString("marketContent");
                        if (!TextUtils.isEmpty(marketContent)) {
                            // marketContent is loaded by Glide as the image shown in the popup.
                            RequestBuilder<Drawable> builder = Glide.with(context).load(marketContent);
                            builder.listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model,
                                                               Target<Drawable> target, DataSource dataSource,
                                                               boolean isFirstResource) {
                                    // Once the image is ready the popup is sized to four fifths of
                                    // the screen width, so 1080 px gives 864, and centred
                                    // horizontally; returning false lets Glide still put the image
                                    // into the view.
                                    int width = ScreenUtils.getScreenWidth(NewMealsActivity.this);
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popupView
                                            .getLayoutParams();
                                    // 设置对话框宽度为屏幕的4/5
                                    layoutParams.width = (width * 4) / 5;
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                    popupView.setLayoutParams(layoutParams);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false keeps Glide's default failure handling; the
                                    // dialog shown below stays up without its image.
                                    return false;
                                }
                            });
                            builder.into(popupImage);
                            // The dialog is shown first and its window content is then replaced by
                            // the popup layout.
                            popupDialog.show();
                            popupDialog.getWindow().setContentView(((RelativeLayout) popupView));
                        }
                    }

                    // packageTemplate and mobileTrip are required: a missing or malformed one
                    // throws and shows the retry dialog, leaving isPay at its earlier value.
                    packageTemplate = marketingInfo.getJSONObject("packageTemplate");
                    String json = Function.getInstance().getString(marketingInfo, "mobileTrip");
                    JSONObject jsonObj = new JSONObject(json);
                    isPay = Function.getInstance().getString(jsonObj, "isPay");
                    isShowTrip = Function.getInstance().getString(jsonObj, "isShowTrip");
                    trip = Function.getInstance().getString(jsonObj, "trip");
                    // With the popup up, closing it either way shows the tip when isShowTrip is
                    // "1", so the tip waits until the popup is gone.
                    if (popupDialog.isShowing()) {
                        popupCloseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupDialog.dismiss();
                                if ("1".equals(isShowTrip)) {
                                    showTip(trip);
                                }
                            }
                        });

                        popupView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupDialog.dismiss();
                                if ("1".equals(isShowTrip)) {
                                    showTip(trip);
                                }
                            }
                        });
                    } else {
                        // Without a popup, isShowTrip "1" shows the tip at once, isPay "1" alone
                        // shows nothing here and lets onFinish load the packages, and any other
                        // combination reports the service unavailable and closes on confirm.
                        if ("1".equals(isShowTrip)) {
                            showTip(trip);
                        } else if ("1".equals(isShowTrip) || "1".equals(isPay)) {

                        } else {
                            final CommDialog dialog = new CommDialog(NewMealsActivity.this);
                            dialog.showSignDialogSimple("系统提示", "确定", "缴费服务暂不可用", new CommDialog
                                    .ConfirmListener() {
                                @Override
                                public void onResult(boolean isTrue) {
                                    dialog.dismissDialog();
                                    finish();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRetryDialog();
                }
            }

            @Override
            public void showToast(String errorMessage) {
                // An error message from the base handler also offers a retry after it is shown.
                super.showToast(errorMessage);
                showRetryDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                showRetryDialog();
            }

            @Override
            public void onFinish() {
                // The package request starts here, after the marketing reply has been handled, and
                // only while isPay is "1"; a failed marketing reply keeps whatever isPay held
                // before, initially empty.
                super.onFinish();
                if ("1".equals(isPay)) {
                    getData();
                }
            }
        });
    }

    /**
     * 显示重试对话框
     */
    private void showRetryDialog() {
        // Confirming reloads the marketing data, which restarts the whole chain including the
        // package request when isPay becomes "1".
        final CommDialog dialog = new CommDialog(NewMealsActivity.this);
        dialog.showSignDialogSimple("系统提示", "确定", "加载失败，点击确定重新加载试试?", new CommDialog
                .ConfirmListener() {
            @Override
            public void onResult(boolean isTrue) {
                dialog.dismissDialog();
                loadMarketing();
            }
        });

    }

    /**
     * 显示提示
     *
     * @param message 提示消息
     */
    private void showTip(String message) {
        // Shows the mobileTrip text in a dialog built by showSignDialogWithKeyExit; confirming
        // closes it and, when isPay is "0", the screen as well, so a tip shown with payments off
        // ends the visit.
        final CommDialog dialog = new CommDialog(NewMealsActivity.this);
        dialog.showSignDialogWithKeyExit("友情提示", "确定", message, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean isTrue) {
                dialog.dismissDialog();
                if ("0".equals(isPay)) {
                    finish();
                }
            }
        });
    }
}
