/*
 * Lets the user move news channels between their own grid (a DragGrid) and a grid of the remaining
 * channels, then hands the new list back to the caller. onCreate binds the views, and loadChannels
 * reads the user list and selected channel id from the intent, fetches every tag from the server,
 * drops those the user already has, and only then builds both adapters. A tap adds the item,
 * hidden, to the other adapter, waits 50 ms, then animates a bitmap copy across an overlay; when
 * the animation ends the new item is shown and the old one removed. Back or close saves and sets a
 * result only if the user adapter reports a change. Edit mode, the two text views and userAdapter
 * are static fields, which the static setShowIconDel also uses.
 */
package com.valnorix.cplusschool.TianXiaShi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.TianXiaShi.adapter.MyChannelAdapter;
import com.valnorix.cplusschool.TianXiaShi.adapter.ChannelAdapter;
import com.valnorix.cplusschool.TianXiaShi.bean.ChannelItem;
import com.valnorix.cplusschool.TianXiaShi.view.DragGrid;
import com.valnorix.cplusschool.widget.GridViewInScrollView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道管理
 *
 */
public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static String TAG = "ChannelActivity";
    /**
     * 用户栏目的GRIDVIEW
     */
    private DragGrid userGridView;

    /**
     * 其它栏目的GRIDVIEW
     */
    private GridViewInScrollView otherGridView;
    /**
     * 其它栏目
     */
    ChannelAdapter otherAdapter;
    /**
     * 可添加栏目
     */
    ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
    /**
     * 用户所使用的栏目
     */
    ArrayList<ChannelItem> userChannels = new ArrayList<ChannelItem>();
    /**
     * 用户频道列表
     */
    static MyChannelAdapter userAdapter;


    /**
     * 是否在移动，由于这边是动画结束后才进行的数据更替，设置这个判断动画是否执行完毕
     */
    boolean isAnimating = false;
    /**
     * 编辑模式
     */
    private static boolean isEditMode = false;
    /**
     * 要点击编辑,或者完成的时候应该要提示的文本
     */
    private static TextView editToggleText,categoryTipView;

    /**
     * Id of the channel selected in the caller, read from the intent extra columnSelectId with 0
     * as default; saveUserChannels turns it into columnSelectIndex, which stays 0 if no channel in
     * the list has this id.
     */
    private int columnSelectId = 0;

    private int columnSelectIndex = 0; // 记录当前选中的栏目索引，关闭当前窗口后返回给上个界面让其跳转到对应的栏目上去


    @Override
    protected void onDestroy() {
        // isEditMode is static, so it outlives this instance; resetting it here makes the next
        // opening of the screen start out of edit mode.
        isEditMode = false;
        super.onDestroy();
    }

    /**
     * 点击返回数据到主界面
     */
    private void saveUserChannels() {
        // Builds the id list with a trailing comma, e.g. channels with ids 3 and 7 give "3,7,",
        // and in the same pass records the position of columnSelectId in the user's current order.
        StringBuffer tagIds = new StringBuffer();
        List<ChannelItem> tps = userAdapter.getChannelList();
        for (int i = 0; i < tps.size(); i++) {
            tagIds.append(tps.get(i).getId()).append(",");
            if (columnSelectId == tps.get(i).getId()) {
                columnSelectIndex = i;
            }
        }
        // An empty user list sends nothing; otherwise the tags go to addMyNewsTag with function 2,
        // the modify case.
        if (tagIds.length() > 0) {
            String url = AppConfig.secondaryApiUrl;
            ServerRequestParams params = new ServerRequestParams("addMyNewsTag");
            SharePreferenceUtils sp = new SharePreferenceUtils(this);
            // The user id comes from the ROLE_ID preference, an empty string if it was never
            // stored.
            String userid = sp.getString("ROLE_ID", "");
            params.put("userid", userid);
            params.put("function", "2");//1添加 2修改
            params.put("tags", tagIds.toString());
            // The request is asynchronous and its response is only logged: callers set their
            // result and finish right after this returns, without waiting for the save.
            e.a(getApplicationContext()).a(url, params, new BaseJsonHandler(this, true, params) {
                @Override
                public void handleData(String responseValue) {
                    LogUtils.logError(TAG, "数据保存成功");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (userAdapter != null && userAdapter.isListChanged()) { //数据发生改变，更新界面，数据变动表头处理
            // saveUserChannels must run before the extras are filled, because it is what computes
            // columnSelectIndex from columnSelectId.
            saveUserChannels();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("userChannelList", (Serializable) userAdapter.getChannelList());
            intent.putExtra("columnSelectIndex", columnSelectIndex);
            // The result code CHANNELRESULT is what the caller must check to pick up
            // userChannelList and columnSelectIndex.
            setResult(MainActivity.CHANNELRESULT, intent);
            LogUtils.logDebug(TAG, "数据发生改变");
        }
        // finish runs on every path, so an unchanged list leaves no result set for the caller.
        finish();
    }

    /**
     * Must run only after userChannels and otherChannels are filled, since the adapters are built
     * over those lists; the user adapter also receives columnSelectId.
     */
    private void initData() {
        //获取数据
        userAdapter = new MyChannelAdapter(this, userChannels, columnSelectId);
        userGridView.setAdapter(userAdapter);
        otherAdapter = new ChannelAdapter(this, otherChannels);
        otherGridView.setAdapter(otherAdapter);
        //设置GRIDVIEW的ITEM的点击监听
        otherGridView.setOnItemClickListener(this);
        // One listener serves both grids; onItemClick tells them apart by the parent's view id.
        userGridView.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initView() {
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (GridViewInScrollView) findViewById(R.id.otherGridView);
        editToggleText = (TextView) findViewById(R.id.tv_pd_edit);
        categoryTipView = (TextView) findViewById(R.id.my_category_tip_text);
        // setListener runs here because it needs editToggleText, assigned just above, and the
        // close icon from the layout already set.
        setListener();
    }

    /**
     * 展示爱好图标 完成 编辑
     */
    public static void setShowIconDel() {
        // Static, so it can be called without an instance, but it reads static fields that are set
        // only after initView and, for userAdapter, after the tag response; unlike the toggle in
        // setListener it only turns edit mode on.
        editToggleText.setText("完成");
        isEditMode = true;
        categoryTipView.setVisibility(View.VISIBLE);
        userAdapter.setEditMode(isEditMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel);
        //初始化GRIDVIEW的数据
        initView();
        // Channel loading starts only after initView, since the response handler passes the lists
        // to the grids bound there.
        loadChannels();
    }

    private void loadChannels() {
        // userChannels is replaced by the list the caller put in the intent; its ids decide which
        // server tags are left out of the other grid.
        userChannels = (ArrayList<ChannelItem>) getIntent().getSerializableExtra("userChannelList");
        columnSelectId = getIntent().getIntExtra("columnSelectId", 0);
        e httpClient = e.a(this);
        String url = AppConfig.secondaryApiUrl;
        final ServerRequestParams params = new ServerRequestParams("getNewsTag");
        // Asks the server for all tags; the handler runs once the response arrives and fills
        // otherChannels from its data array.
        httpClient.a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String responseValue) {
                try {
                    JSONObject jsonObject = new JSONObject(responseValue);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        ChannelItem channelItem = new ChannelItem();
                        // ID and ELITE are read as strings and parsed to int; ELITE becomes the
                        // order id.
                        channelItem.setId(Integer.parseInt(jsonItem.getString("ID")));
                        channelItem.setName(jsonItem.getString("NAME"));
                        channelItem.setOrderId(Integer.parseInt(jsonItem.getString("ELITE")));
                        // Every fetched tag starts unselected.
                        channelItem.setSelected(0);
                        otherChannels.add(channelItem);
                    }
                    // Removes from the other list each tag the user already has, compared by id;
                    // e.g. user ids 1 and 4 against tags 1, 2, 3, 4 leave 2 and 3.
                    for (int i = 0; i < userChannels.size(); i++) {
                        for (int j = 0; j < otherChannels.size(); j++) {
                            if (userChannels.get(i).getId() == otherChannels.get(j).getId()) {
                                otherChannels.remove(j);
                            }
                        }
                    }
                    // The adapters are created only after the response arrives. Until then
                    // userAdapter is null, so back or close before the response just finishes.
                    initData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * GRIDVIEW对应的ITEM点击监听接口
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        //如果点击的时候，之前动画还没结束，那么就让点击事件无效
        if (isAnimating)
            return;

        // Dispatches on the grid that was tapped; both cases follow the same steps with the roles
        // of the two adapters swapped.
        switch (parent.getId()) {
            case R.id.userGridView:
                //position为 0 的不可以进行任何操作
                if (isEditMode) {
                    // In the user grid a tap moves a channel out only while edit mode is on;
                    // outside it the tap does nothing here.
                    if (position != 0) {//移除操作

                        final ImageView moveImageView = createSnapshot(view); //镜像图标
                        if (moveImageView != null) {
                            TextView newTextView = (TextView) view.findViewById(R.id.text_item);

                            // The start point is the item's text view in window coordinates, read
                            // now while the tapped cell is still in place.
                            final int[] startLocation = new int[2];
                            newTextView.getLocationInWindow(startLocation);
                            final MyChannelAdapter channelAdapter = (MyChannelAdapter) parent.getAdapter();
                            final ChannelItem item = channelAdapter.getItem(position);//获取点击的频道实体
                            // The item is appended to the other grid but kept hidden, so its cell
                            // exists as the animation's end point and appears only when the
                            // animation ends.
                            otherAdapter.setLastItemVisible(false);
                            otherAdapter.addItem(item);
                            // The 50 ms delay gives the other grid time to lay out the appended
                            // item, whose cell is then taken as the last visible child.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        int[] endLocation = new int[2];
                                        // 获取终点的坐标
                                        otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                        animateChannelMove(moveImageView, startLocation, endLocation, item, userGridView);
                                        // Marks the tapped position so removeSelectedItem can take
                                        // it out of the user list when the animation ends.
                                        userAdapter.setSelectedPosition(position);
                                    } catch (Exception e) {
                                    }
                                }
                            }, 50L);
                        }
                    }
                }
                break;
            // Taps in the other grid move the channel into the user grid whether or not edit mode
            // is on.
            case R.id.otherGridView:
                final ImageView moveImageView = createSnapshot(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final Object gridAdapter = parent.getAdapter();
                    final ChannelItem item = ((ChannelAdapter) gridAdapter).getItem(position);
                    userAdapter.setLastItemVisible(false);
                    userAdapter.addItem(item);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(
                                        endLocation);
                                animateChannelMove(moveImageView, startLocation, endLocation, item, otherGridView);
                                // The source position is recorded for removal at the end of the
                                // animation, as in the user grid case.
                                otherAdapter.setSelectedPosition(position);
                            } catch (Exception e) {
                            }
                        }
                    }, 50L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListener() {
        editToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips edit mode; the label and the tip view follow the new state, and
                // the user adapter is given the same flag.
                isEditMode = !isEditMode;
                if (isEditMode) {
                    editToggleText.setText("完成");

                    categoryTipView.setVisibility(View.VISIBLE);
                }
                else {
                    editToggleText.setText("编辑");
                    categoryTipView.setVisibility(View.GONE);
                }
                userAdapter.setEditMode(isEditMode);
            }
        });

        ImageView close = (ImageView) findViewById(R.id.iv_pd_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as onBackPressed: save, return the list and the selected index only
                // when changed, and finish in every case.
                if (userAdapter != null && userAdapter.isListChanged()) { //数据发生改变，更新界面，数据变动表头处理
                    saveUserChannels();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("userChannelList", (Serializable) userAdapter.getChannelList());
                    intent.putExtra("columnSelectIndex", columnSelectIndex);
                    setResult(MainActivity.CHANNELRESULT, intent);
                    LogUtils.logDebug(TAG, "数据发生改变");
                }
                finish();
            }
        });
    }


    /**
     * 将点击的频道镜像从起点移动到终点的动画
     *
     * @param view
     * @param startLocation
     * @param endLocation
     * @param moveChannel
     * @param clickGridView
     */
    private void animateChannelMove(View view, int[] startLocation, int[] endLocation,
                                    final ChannelItem moveChannel, final GridView clickGridView) {
        int[] startLoc = new int[2];
        view.getLocationInWindow(startLoc);
        // Each move adds a fresh full-size layer to the window's decor view so the copy can be
        // drawn above both grids.
        final ViewGroup moveViewGroup = addOverlayLayer();
        final View moveView = addViewAt(moveViewGroup, view, startLoc); //复制添加到一个浮层上去
        // Arguments are fromX, toX, fromY, toY, so the copy slides from the tapped cell's start
        // point to the target cell's point taken earlier.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0],
                startLocation[1], endLocation[1]); //这步就是移动动画
        // Each move lasts 300 ms.
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        moveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // isAnimating is set when the animation starts and cleared at its end, and
                // onItemClick checks it before handling a tap.
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //添加到最后一个
                moveViewGroup.removeView(moveView);
                // instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
                if (clickGridView instanceof DragGrid) {
                    // The hidden target cell becomes visible before the source item is removed, so
                    // the lists change only after the copy arrives.
                    otherAdapter.setLastItemVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.removeSelectedItem();
                }
                else {
                    userAdapter.setLastItemVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelectedItem();
                }
                isAnimating = false;
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     *
     * @param viewGroup
     * @param view
     * @param initLocation
     * @return
     */
    private View addViewAt(ViewGroup viewGroup, final View view, int[] initLocation) {
        // The view is placed in the LinearLayout layer by left and top margins equal to the given
        // window coordinates.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    // 用来保存要操作动画的层
    private ViewGroup addOverlayLayer(){
        // The layer is a match_parent LinearLayout added to the decor view, so it covers the whole
        // window.
        ViewGroup decorview = (ViewGroup) getWindow().getDecorView();
        LinearLayout overlayLayout = new LinearLayout(this);
        overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        decorview.addView(overlayLayout);
        return overlayLayout;
    }

    /**
     * 创建移动的ITEM对应的ViewBitmap
     *
     * @param view
     * @return
     */
    private ImageView createSnapshot(View view) {
        // Any old cache is cleared first so the snapshot shows the view as it is now; the bitmap
        // is made from the cache before caching is turned off again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(bitmap);
        return iv;
    }


}
