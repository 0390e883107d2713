/*
 * Shows one station message from the newsBean extra, then fills its body, read count and
 * attachments from a getWebMessageInfo request that init starts. The attachment grid is bound to
 * an empty list first, and loadDetail clears and refills that same list and then notifies the
 * adapter. content and attachments are kept as fields so the forward button can pass them on; the
 * read count view opens the addressee list for the message id.
 */
package com.valnorix.cplusschool.stationnews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.util.json.JsonParser;

import com.ab.http.e;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.stationnews.adapter.StationNewsFileListAdapter;
import com.valnorix.cplusschool.stationnews.bean.AttchmentBean;
import com.valnorix.cplusschool.stationnews.bean.StationNewsBean;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内信详情: the message of the "newsBean" extra with its content and attachments (opening it marks
 * it read); forward opens StationNewsDetailShareActivity, the read count the addressee list.
 */
public class StationNewDetatilActivity extends ImmersiveBaseActivity {
    /**
     * Must be in the launching Intent: init reads its title, sender, time and id with no null
     * check.
     */
    private StationNewsBean newsBean;
    private TextView contentView;
    private TextView readCountView;
    private List<AttchmentBean> attachments;
    private StationNewsFileListAdapter fileAdapter;
    /**
     * Raw HTML body from the response; it stays null until a request succeeds, and null is what
     * forward passes if tapped before then.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_news_detail);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        newsBean = (StationNewsBean) getIntent().getSerializableExtra("newsBean");
        ((TextView) findViewById(R.id.tv_title)).setText("邮件详情");
        TextView forward = (TextView) findViewById(R.id.tv_next);
        forward.setText("转发");
        forward.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_news_title)).setText(newsBean.getTitle());
        ((TextView) findViewById(R.id.tv_release_name)).setText(newsBean.getOptUsr());
        ((TextView) findViewById(R.id.tv_release_time)).setText(newsBean.getReleaseTime());
        contentView = (TextView) findViewById(R.id.tv_news_content);
        readCountView = (TextView) findViewById(R.id.tv_read_count);
        RecyclerView fileList = (RecyclerView) findViewById(R.id.rlv_file_list);
        // Attachments are laid out three per row.
        fileList.setLayoutManager(new GridLayoutManager(this, 3));
        attachments = new ArrayList<>();
        fileAdapter = new StationNewsFileListAdapter(attachments);
        fileList.setAdapter(fileAdapter);
        // Called last, once every view and the adapter exist, because the response handler writes
        // into all of them.
        loadDetail();
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", newsBean.getTitle());
                intent.putExtra("content", content);
                // The share screen gets the flag this activity was started with, not a value from
                // the detail response.
                intent.putExtra("isShowSendMsg", getIntent().getBooleanExtra("isShowSendMsg", false));
                // The live attachment list is passed; it is an ArrayList, so the Serializable cast
                // holds, and it is empty until the detail loads.
                intent.putExtra("fileList", (Serializable) attachments);
                startActivity(intent, StationNewsDetailShareActivity.class);
            }
        });
        readCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("newsId", newsBean.getId());
                startActivity(intent, StationNewsAddresseeListActivity.class);
            }
        });
    }

    private void loadDetail() {
        ServerRequestParams params = new ServerRequestParams("getWebMessageInfo");
        params.put("infoID", newsBean.getId());
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                try {
                    // The data field arrives as a string and is parsed a second time into its own
                    // object before content, readCount and fileList are read from it.
                    JSONObject data = new JSONObject(Function.getInstance().getString(new JSONObject(result), "data"));
                    content = Function.getInstance().getString(data, "content");
                    // Html.fromHtml renders the stored markup, so tags in content show as
                    // formatting rather than as text.
                    contentView.setText(Html.fromHtml(content));
                    readCountView.setText("已读 " + Function.getInstance().getInteger(data, "readCount") + " 人");
                    List<AttchmentBean> files = JsonParser.fromJson(Function.getInstance().getString(data, "fileList"),
                            new TypeToken<List<AttchmentBean>>() {
                            });
                    // Cleared before adding so a repeated load does not duplicate files; a null
                    // fileList result leaves the grid empty.
                    attachments.clear();
                    if (files != null) {
                        attachments.addAll(files);
                    }
                    fileAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // On malformed JSON the error is only logged; anything set before the failure
                    // keeps its new value and the grid is not refreshed.
                    e.printStackTrace();
                }
            }
        });
    }
}
