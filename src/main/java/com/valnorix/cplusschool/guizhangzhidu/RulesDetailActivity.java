/*
 * Shows one regulation, fetched by the id passed in the launching intent, with its attachments
 * listed under the text. onCreate sets the layout, binds the views in init and then calls getData,
 * whose response handler fills the text views and appends attachments to fujianList, the list the
 * adapter was built over. Tapping an attachment reports the tap to the server and raises its local
 * count by one. It then either opens a PDF preview, or downloads the file, saves it under a name
 * from attachmentFileName and opens it.
 */
package com.valnorix.cplusschool.guizhangzhidu;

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
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.bean.FujianBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import app.common.util.DateUtil;
import app.base.util.LoadingDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RulesDetailActivity extends ImmersiveBaseActivity {

    /**
     * Read from the "documentId" intent extra in init and sent as the "id" of the detail request,
     * so init has to run before getData.
     */
    private String documentId;
    private TextView timeText, titleText, authorText;
    private TextView readCountText;
    private ListViewInScrollView fujianListView;
    /**
     * Backs fujianAdapter; getData appends to it and the click handler reads beans by row
     * position, so each list index matches its row.
     */
    private ArrayList<FujianBean> fujianList;
    private TextView contentText;
    private FujianAdapter fujianAdapter;
    private TextView headerTitleText;

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getRegulationInfoById");
        params.put("id", documentId);
        String url = AppConfig.secondaryApiUrl;
        e client = e.a(this);
        client.a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The "data" value is read as a string and parsed a second time into the
                    // detail object; if that parse fails, the JSONException branch is taken before
                    // any view is set.
                    String data = Function.getInstance().getString(object, "data");
                    JSONObject detailsObject = new JSONObject(data);
                    String title = Function.getInstance().getString(detailsObject, "title");
                    String author = Function
                            .getInstance().getString(detailsObject, "releaseDepart");
                    String time = Function.getInstance().getString(detailsObject, "releaseTime");
                    String content = Function.getInstance().getString(detailsObject, "content");
                    String fujian = Function.getInstance().getString(detailsObject, "attchment");
                    String readCount = Function.getInstance().getString(detailsObject, "readCount");
                    contentText.setText(content);
                    titleText.setText(title);
                    authorText.setText(author);
                    timeText.setText("发布时间:" + time);
                    readCountText.setText("阅读人数:" + readCount);
                    // An empty array "[]" skips parsing and the adapter refresh, so a regulation
                    // without attachments shows an empty list.
                    if (!"[]".equals(fujian)) {
                        JSONArray array = new JSONArray(fujian);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object2 = (JSONObject) array.get(i);
                            FujianBean bean = new FujianBean();
                            String id = Function.getInstance().getString(object2, "attachId");
                            String name = Function.getInstance().getString(object2, "attachName");
                            String path = Function.getInstance()
                                    .getString(object2, "attachAddress");
                            int downCount = Function
                                    .getInstance().getInteger(object2, "readCount");
                            bean.setFujianid(id);
                            bean.setFujianname(name);
                            bean.setFujianurl(path);
                            bean.setDownCount(downCount);
                            // Rows whose name is blank after trimming are dropped, so fujianList
                            // can be shorter than the array: three entries with one name made only
                            // of spaces give two rows.
                            if (!"".equals(bean.getFujianname().trim())) {
                                fujianList.add(bean);
                            }
                        }
                        fujianAdapter.setFujians(fujianList);
                        fujianAdapter.notifyDataSetChanged();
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
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read here because getData, called after init in onCreate, sends it as the request id.
        documentId = getIntent().getStringExtra("documentId");
        headerTitleText = (TextView) findViewById(R.id.tv_title);
        headerTitleText.setText("规章制度详情");
        contentText = (TextView) findViewById(R.id.tv_comment);
        authorText = (TextView) findViewById(R.id.editzuozhe);
        readCountText = (TextView) findViewById(R.id.tv_read_count);
        fujianListView = (ListViewInScrollView) findViewById(R.id.fujianlist);
        timeText = (TextView) findViewById(R.id.time);
        titleText = (TextView) findViewById(R.id.newtitle);
        fujianList = new ArrayList<>();
        fujianAdapter = new FujianAdapter(this, fujianList);
        fujianListView.setAdapter(fujianAdapter);
        fujianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String agreeFilePath = fujianList.get(position).getFujianurl();
                String fujianid = fujianList.get(position).getFujianid();
                // The row position is sent as the "type" of the read-count request. Its response
                // is ignored, and the local count below goes up by one at once without waiting for
                // it.
                recordReadCount(fujianid, position);
                int downCount = fujianList.get(position).getDownCount();
                fujianList.get(position).setDownCount(downCount + 1);
                fujianAdapter.notifyDataSetChanged();
                String fileName = fujianList.get(position).getFujianname();
                // The suffix test is case-sensitive: "rules.pdf" opens in PDFPreViewActivity with
                // the path in both "url" and "fileUrl", while "rules.PDF" or any other name goes
                // to downloadAttachment.
                if (agreeFilePath.endsWith(".pdf")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, PDFPreViewActivity.class);
                    intent.putExtra("title", fileName);
                    intent.putExtra("url", agreeFilePath);
                    intent.putExtra("fileUrl", agreeFilePath);
                    startActivity(intent);
                } else {
                    downloadAttachment(agreeFilePath, fileName);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views, and init must finish before getData,
        // whose handler writes to those views and to fujianList.
        setContentView(R.layout.document_detail);
        init();
        getData();
    }

    private void downloadAttachment(String filePath, final String fileName) {
        // Stays up until the callback below that dismisses it runs.
        LoadingDialog.show(this, 0, "正在加载附件");
        e.a(this).a(filePath.trim(), new a_2() {

            @Override
            public void c() {

            }

            @Override
            public void a() {
                LoadingDialog.dismiss(RulesDetailActivity.this);
            }

            @Override
            public void a(int statusCode, String result, Throwable t) {
                // The failure text is shown to the user as it came; nothing is saved or opened.
                MessageUtils.getInstance().showMessage(result);
            }

            @Override
            public void a(int statusCode, byte[] result) {
                // The displayed attachment name, not the download path, decides the local file
                // name.
                String localName = attachmentFileName(fileName);
                String tempName = localName;
                // Long names are replaced by a timestamp that keeps the extension
                if (localName.length() >= 50) {
                    // A name of 50 or more characters becomes the current time in yyyyMMddHHmmss
                    // form plus everything from its first dot, so a long "x.y.docx" keeps
                    // ".y.docx".
                    String date = DateUtil.getCurrentDate("yyyyMMddHHmmss");
                    tempName = date + localName.substring(localName.indexOf("."));
                }
                // Saved in the external storage root; openFile receives only the bare name, the
                // same one used for saving.
                FileUtils.saveDownloadedFile(result, Environment.getExternalStorageDirectory(), tempName);
                FileUtils.openFile(RulesDetailActivity.this, tempName);
            }
        });
    }

    /**
     * Keeps only the part after the last '/' or '\\', so "docs\\sub/plan.doc" gives "plan.doc" and
     * a name with neither sign comes back whole. An empty result, "." or ".." is replaced by the
     * current time in yyyyMMddHHmmss form.
     */
    private static String attachmentFileName(String name) {
        String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
            return DateUtil.getCurrentDate("yyyyMMddHHmmss");
        }
        return baseName;
    }

    /**
     * Posts "addRuleReadCount" for one attachment; the handler gets false as its flag and its
     * handleData does nothing, so the reply never reaches the screen.
     */
    private void recordReadCount(String id, int type) {
        ServerRequestParams params = new ServerRequestParams("addRuleReadCount");
        params.put("id", id);
        params.put("type", type);
        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
            }
        });
    }

}
