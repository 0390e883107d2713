/*
 * Shows the detail page of one document whose id arrives in the launching intent's "documentId"
 * extra. onCreate sets the layout, then init binds the views and wires the back button and
 * attachment list, and only after that does getData fetch the document, so documentId and every
 * view are already set. The parsed fields fill the text views, and the attachments go into
 * fujianList, the same list the AttachmentAdapter shows. Tapping an attachment either opens a PDF
 * preview screen or downloads and opens the file, then raises the shown download count and reports
 * a read through addReadCount.
 */
package com.valnorix.cplusschool.gongwen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.a_2;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.adapter.AttachmentAdapter;
import com.valnorix.cplusschool.bean.FujianBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import app.base.util.LoadingDialog;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentDetailActivity extends ImmersiveBaseActivity {

    /**
     * Set in init from the intent extra, then sent as "id" when fetching and as "docid" when
     * reporting a read.
     */
    private String documentId;
    private TextView headerTitleView,contentView,authorView,timeView,titleView,readCountView;
    /**
     * Shared with attachmentAdapter from the moment the adapter is built; getData adds rows and
     * the click handler looks them up by position, so its order must match the list view.
     */
    private ArrayList<FujianBean> fujianList;
    private AttachmentAdapter attachmentAdapter;
    private ListViewInScrollView attachmentListView;
    /**
     * Starts at the server's "downloadcount" value and then rises by one locally per attachment
     * tap; it is pushed to the adapter each time it changes.
     */
    private int downloadCount;

    @Override
    protected void getData() {
        super.getData();

        ServerRequestParams params = new ServerRequestParams("getDocumentInfoById");
        params.put("id", documentId);


        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(final String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    // The "data" member is read as a string and parsed again as a JSON object, so
                    // the document fields sit one level below the outer response.
                    String dataContent = Function.getInstance().getString(data, "data");
                    JSONObject result = new JSONObject(dataContent);
                    String title = Function.getInstance().getString(result, "title");
                    String releaseDepart = Function.getInstance().getString(result, "releaseDepart");
                    String releaseTime = Function.getInstance().getString(result, "releaseTime");
                    String content = Function.getInstance().getString(result, "content");
                    String attchment = Function.getInstance().getString(result, "attchment");
                    String readcount = Function.getInstance().getString(result, "readcount");
                    downloadCount = Function.getInstance().getInteger(result, "downloadcount");

                    contentView.setText(content);
                    titleView.setText(title);
                    authorView.setText(releaseDepart);
                    timeView.setText("发布时间:"+releaseTime);
                    readCountView.setText("阅读人数:"+readcount);

                    // An attachment string of exactly "[]" skips parsing and leaves the adapter
                    // untouched, including its download count.
                    if(!"[]".equals(attchment)){
                        JSONArray attchmentArray = new JSONArray(attchment);
                        for(int i=0;i<attchmentArray.length();i++){
                            JSONObject info = (JSONObject) attchmentArray.get(i);
                            FujianBean fujianBean = new FujianBean();
                            fujianBean.setFujianname(Function.getInstance().getString(info, "attachName"));
                            fujianBean.setFujianurl(Function.getInstance().getString(info, "attachAddress"));
                            // When getString yields null for "downCount", the bean gets -1 instead
                            // of a parsed integer.
                            if (Function.getInstance().getString(info, "downCount") != null) {
                                fujianBean.setDownCount(Function.getInstance().getInteger(info, "downCount"));
                            } else {
                                fujianBean.setDownCount(-1);
                            }
                            // Attachments whose trimmed name is empty are dropped, so a name of "
                            // " never becomes a row.
                            if(!"".equals(fujianBean.getFujianname().trim())){
                                fujianList.add(fujianBean);
                            }
                        }
                        attachmentAdapter.setDownloadCount(downloadCount);
                        attachmentAdapter.setList(fujianList);
                        attachmentAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void init() {
        super.init();

        ImageView backImg = (ImageView)findViewById(R.id.iv_return);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read before getData runs, because onCreate calls init first; a missing extra leaves it
        // null.
        documentId = getIntent().getStringExtra("documentId");

        headerTitleView = (TextView)findViewById(R.id.tv_title);
        headerTitleView.setText("详情");

        contentView = (TextView)findViewById(R.id.tv_comment);
        authorView = (TextView)findViewById(R.id.editzuozhe);
        readCountView = (TextView)findViewById(R.id.tv_read_count);
        attachmentListView = (ListViewInScrollView)findViewById(R.id.fujianlist);
        timeView = (TextView)findViewById(R.id.time);
        titleView = (TextView)findViewById(R.id.newtitle);

        fujianList = new ArrayList<FujianBean>();
        attachmentAdapter = new AttachmentAdapter(this,fujianList,2);
        attachmentListView.setAdapter(attachmentAdapter);

        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String attchmentUrl = fujianList.get(position).getFujianurl();
                // Only the exact suffixes ".pdf" and ".PDF" open the preview, so "notice.Pdf"
                // falls through to downloadAttachment.
                if(attchmentUrl.endsWith(".pdf")|| attchmentUrl.endsWith(".PDF")){
                    Intent intent = new Intent();
                    intent.setClass(DocumentDetailActivity.this, PDFPreViewActivity.class);
                    intent.putExtra("title", fujianList.get(position).getFujianname());
                    intent.putExtra("fileUrl", attchmentUrl);
                    startActivity(intent);
                }else{
                    downloadAttachment(attchmentUrl, fujianList.get(position).getFujianname());
                }

                // The count rises on every tap in either branch, whether or not the file later
                // opens, and each tap also calls addReadCount.
                downloadCount++;
                attachmentAdapter.setDownloadCount(downloadCount);
                attachmentAdapter.notifyDataSetChanged();

                addReadCount();

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, or its findViewById lookups would return null.
        setContentView(R.layout.document_detail);
        init();
        getData();
    }

    /**
     * Sends the document id together with the user and department values stored in shared
     * preferences, each defaulting to "" when absent; the response is ignored because handleData
     * is empty.
     */
    private void addReadCount(){
        final SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(this);
        ServerRequestParams params = new ServerRequestParams("addDocReadCount");
        params.put("docid", documentId);
        params.put("userid", preferenceUtils.getString("ROLE_ID",""));
        params.put("username", preferenceUtils.getString("ROLE_USERNAME",""));
        params.put("departid", preferenceUtils.getString("SSEJDWM",""));
        params.put("departname", preferenceUtils.getString("SENIORNAME", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(final String response) {
            }
        });
    }

    private void downloadAttachment(String attchmentUrl, final String title) {
        // getName keeps only the last path part of the title, so "docs/notice.doc" becomes
        // "notice.doc"; the same name is used both to save the file and to reopen it.
        final String fileName = new File(title).getName();
        // The dialog shown here is dismissed only inside the callback's a() method.
        LoadingDialog.show(this, 0, "正在加载附件...");
        e.a(this).a(attchmentUrl.trim(), new a_2() {
            @Override
            public void a() {
                LoadingDialog.dismiss(DocumentDetailActivity.this);
            }

            @Override
            public void c() {

            }

            @Override
            public void a(int statusCode, byte[] responseBody) {
                // Writes the bytes to the external storage root under fileName, then opens the
                // file by that same name, so the two calls must agree on it.
                FileUtils.saveDownloadedFile(responseBody, Environment.getExternalStorageDirectory(), fileName);
                FileUtils.openDownloadedFile(DocumentDetailActivity.this, fileName);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // The content string handed to this callback is shown as a toast exactly as
                // received.
                MessageUtils.getInstance().showToastWithContext(DocumentDetailActivity.this, content);
            }
        });
    }

}
