/*
 * Shows a message that is being forwarded: its HTML body in an X5 web view, its attachments in a
 * three-column grid, and a box where the user adds their own note. The title, content, attachment
 * list and send flag arrive in the launching intent. "Next" packs them, together with the note,
 * into a new intent for StationNewsShareSendActivity, and when that screen returns RESULT_OK this
 * one closes as well. Two RecyclerViews share one adapter over the same attachment list, and
 * scroll and focus changes decide whether the second, lower copy is visible.
 */
package com.valnorix.cplusschool.stationnews;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.smtt.sdk.WebSettings;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.stationnews.adapter.StationNewsFileListAdapter;
import com.valnorix.cplusschool.stationnews.bean.AttchmentBean;
import com.valnorix.cplusschool.widget.GridSpacingItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 短消息转发
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class StationNewsDetailShareActivity extends ImmersiveBaseActivity {
    /**
     * StationNewsDetailShareActivity_ViewBinding assigns these, so they are package-visible and
     * hold views only between ButterKnife.bind and unbind.
     */
    TextView tvTitle;
    TextView tvNext;
    RecyclerView rlvFileList;
    LinearLayout llContent;
    NestedScrollView nslvCenter;
    /**
     * A second grid over the same adapter, shown only while the first grid reaches past the bottom
     * of the screen.
     */
    RecyclerView rlvFileList2;
    EditText etShareContent;

    private StationNewsFileListAdapter fileAdapter;
    /**
     * This is never null after init, which replaces a missing "fileList" extra with an empty list.
     * The adapter, the item click handler and the forward intent all read this same list.
     */
    private List<AttchmentBean> attachments;
    private String content;

    /**
     * 附件列表滚出屏幕底部时显示底部的附件列表
     */
    private void updateFileList2Visibility() {
        // The y value from getLocationOnScreen plus the height gives the grid's bottom edge in
        // screen pixels, which is compared with the display height. For example, a grid whose top
        // is at 1500 with a height of 600 ends at 2100; on a display 1920 tall it is cut off, so
        // the lower copy is shown if there are attachments.
        int[] location = new int[2];
        rlvFileList.getLocationOnScreen(location);
        int fileHeight = location[1] + rlvFileList.getHeight();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Rect outRect = new Rect();
        defaultDisplay.getRectSize(outRect);
        int bottom = outRect.bottom;
        // The comparison is strict, so a grid that ends exactly at the display bottom still counts
        // as cut off.
        if (fileHeight < bottom) {
            rlvFileList2.setVisibility(View.GONE);
        } else if (attachments != null && attachments.size() > 0) {
            rlvFileList2.setVisibility(View.VISIBLE);
        } else {
            rlvFileList2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("转发");
        tvNext.setText("下一步");
        tvNext.setVisibility(View.VISIBLE);
        // Both grids get the same three-column layout and 5dp gaps converted to pixels, so the
        // lower copy matches the upper one.
        rlvFileList.setLayoutManager(new GridLayoutManager(this, 3));
        rlvFileList.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(this, 5), false));

        rlvFileList2.setLayoutManager(new GridLayoutManager(this, 3));
        rlvFileList2.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(this, 5), false));

        // This is an unchecked cast: the "fileList" extra has to hold a serializable List of
        // AttchmentBean, as onViewClicked here also puts it.
        attachments = (List<AttchmentBean>) getIntent().getSerializableExtra("fileList");
        content = getIntent().getStringExtra("content");
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        fileAdapter = new StationNewsFileListAdapter(attachments);
        rlvFileList.setAdapter(fileAdapter);
        // Because both grids share one adapter they always show the same items, and a click
        // position from either grid indexes the same attachments list.
        rlvFileList2.setAdapter(fileAdapter);
        loadContent(content);
        if (attachments != null && attachments.size() > 0) {
            rlvFileList.setVisibility(View.VISIBLE);
        } else {
            rlvFileList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1001 is the request code used for the send screen in onViewClicked. Finishing on
            // success means the user does not come back to this screen once the forward has been
            // sent.
            if (requestCode == 1001) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_news_detail_share);
        // Binding has to come before init, which uses the bound views, and init has to come before
        // setListener, which registers on the fileAdapter created in init.
        ButterKnife.bind(this);
        init();
        setListener();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_next:
                Intent intent = new Intent();
                // The outgoing title is the incoming one with "转发:" in front. The original HTML
                // content goes through unchanged, while the typed note travels separately as
                // resendContent.
                intent.putExtra("title", "转发:" + getIntent().getStringExtra("title"));
                intent.putExtra("content", content);
                intent.putExtra("isShowSendMsg", getIntent().getBooleanExtra("isShowSendMsg", false));
                intent.putExtra("resendContent", etShareContent.getText().toString());
                intent.putExtra("fileList", (Serializable) attachments);
                startActivityForResult(intent, StationNewsShareSendActivity.class, 1001);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The grid has been laid out by the time the window gains focus, so its measured height
        // and screen position can be used before any scrolling happens.
        updateFileList2Visibility();
    }

    @Override
    protected void setListener() {
        super.setListener();
        fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The file URL is the configured base URL plus the attachment's relative path, and
                // the name passed to FileUtils comes from the same list entry.
                String fileUrl = AppConfig.fileBaseUrl + attachments.get(position).getPath();
                String fileName = attachments.get(position).getFjname();
                FileUtils.downloadAndOpen(activity, fileUrl, fileName, true);
            }
        });
        // View.setOnScrollChangeListener needs API 23, which the class-level RequiresApi for M
        // covers. Every scroll step re-runs the bottom-edge check.
        nslvCenter.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateFileList2Visibility();
            }
        });
    }

    /**
     * 加载正文
     */
    private void loadContent(String src) {
        // A new web view is built on each call with caching turned off, and it is inserted at
        // index 0 of llContent, so it sits above anything the layout already places there.
        X5WebView webView = new X5WebView(this);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadHtmlContent(src);
        llContent.addView(webView, 0);
    }
}
