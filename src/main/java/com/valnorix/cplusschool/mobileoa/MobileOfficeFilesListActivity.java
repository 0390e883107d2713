/*
 * Lists the attachments of an item and opens the one tapped. The intent "flag" picks the source: 1
 * loads the list from the server by "oi_id" (the disView button reloads it), any other value takes
 * a ready list from the "fileList" extra, and 2 also prefixes each file path with "fjUrl". A tap
 * on a PDF opens the PDF preview screen; other files go to FileUtils.openInWebView first and, when
 * that declines, are downloaded, saved to external storage and opened. AccessoryAdapter draws the
 * name, upload time and uploader for each row.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;
import app.base.util.LoadingDialog;
import app.common.util.DateUtil;
import app.chat.DateFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.FilesListBean;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.util.List;

public class MobileOfficeFilesListActivity extends ImmersiveBaseActivity {
    private ImageView ivReturn;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView disView;
    private List<AccessoryBean> accessoryList;
    private String oiId;
    private String fjUrl;
    /**
     * Source mode read in init: 1 means server load, 2 means intent list plus fjUrl prefix, and
     * anything else, including the default 0, means the intent list as is.
     */
    private int flag;
    /**
     * Read from the intent only in mode 1; in other modes it stays false and the uploader row is
     * shown.
     */
    private boolean hideUploadPerson;

    @Override
    protected void getData() {
        // Each call replaces accessoryList and sets a new adapter; a null reply, a missing list,
        // an empty list or a failed request all hide the list and show the no-data layout instead.
        super.getData();
        SharePreferenceUtils spUtils = new SharePreferenceUtils(this);
        String accessoryUrl = AppConfig.oaServiceUrl + ApiPaths.attachmentsPath;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiId);
        params.a("scode", spUtils.getString("schoolCode", ""));
        RequestSigner.sign(params, "in_oi_id,scode");
        com.ab.http.e.a(this).a(accessoryUrl, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String result) {
                FilesListBean filesListBean = JsonParser.fromJson(result, FilesListBean.class);
                if (filesListBean != null && filesListBean.getContent() != null) {
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    accessoryList = filesListBean.getContent();
                    if (accessoryList.size() > 0) {
                        listView.setAdapter(new AccessoryAdapter(accessoryList));
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        listView = (ListView) findViewById(R.id.lv_files_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        disView = (ImageView) findViewById(R.id.iv_dis);
        // Defaults to 0 when the extra is absent, which takes the intent-list path.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            oiId = getIntent().getStringExtra("oi_id");
            hideUploadPerson = getIntent().getBooleanExtra("isHideUploadPerson", false);
            getData();
        } else {
            accessoryList = (List<AccessoryBean>) getIntent().getSerializableExtra("fileList");
            fjUrl = getIntent().getStringExtra("fjUrl");
            listView.setAdapter(new AccessoryAdapter(accessoryList));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_files_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String urlPath;
                // In mode 2 the stored path is relative, e.g. fjUrl "/base/" plus "a.pdf" gives
                // "/base/a.pdf"; other modes use na_url as the full path.
                if (flag == 2) {
                    urlPath = fjUrl + accessoryList.get(i).getNa_url();
                } else {
                    urlPath = accessoryList.get(i).getNa_url();
                }
                final String urlName = accessoryList.get(i).getNa_name();
                // The extension test is case-sensitive for these two forms only, so "x.Pdf" goes
                // to the non-PDF path.
                if (urlPath.endsWith(".pdf") || urlPath.endsWith(".PDF")) {
                    Intent intent = new Intent();
                    intent.setClass(MobileOfficeFilesListActivity.this, PDFPreViewActivity.class);
                    intent.putExtra("fileUrl", urlPath);
                    intent.putExtra("title", urlName);
                    startActivity(intent);
                } else {
                    String fileId = accessoryList.get(i).getNa_id();
                    // A false return means the file was not opened in the web view, so it is
                    // fetched and opened locally instead.
                    boolean isopen = FileUtils.openInWebView(MobileOfficeFilesListActivity.this, urlName, urlPath, fileId, 1);
                    if (!isopen) {
                        downloadFile(urlPath, urlName);
                    }
                }
            }
        });
        disView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag == 1) {
                    getData();
                }
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*下载附件*/
    private void downloadFile(String fileUrl, final String fileName) {
        // Stays visible until the no-argument callback below dismisses it.
        LoadingDialog.show(this, 0, "正在加载附件");
        com.ab.http.e httpClient = com.ab.http.e.a(this);
        httpClient.a(fileUrl.trim(), new com.ab.http.a_2() {
            @Override
            public void a() {
                LoadingDialog.dismiss(MobileOfficeFilesListActivity.this);
            }

            @Override
            public void a(int code, String message, Throwable e) {
                // Shows the error message as a toast.
                MessageUtils.getInstance().showToastWithContext(MobileOfficeFilesListActivity.this, message);
            }

            @Override
            public void a(int i, byte[] bytes) {
                // getName keeps only the part after the last path separator, so any folder part of
                // the attachment name is dropped.
                String title = new File(fileName).getName();
                // Names of 50 or more characters become a timestamp plus the extension; a name
                // without a dot becomes the timestamp alone.
                if (title.length() >= 50) {
                    String dateStr = DateUtil.format("yyyyMMddHHmmss");
                    // The extension is taken from the first dot, so a long name such as
                    // "v1.2.report.pdf" keeps ".2.report.pdf" after the 14-digit yyyyMMddHHmmss
                    // stamp.
                    int dotIndex = title.indexOf(".");
                    title = dateStr + (dotIndex >= 0 ? title.substring(dotIndex) : "");
                }
                //指定在根目录下
                // The file is saved under its bare name in the external storage root, so a file
                // with the same name there is overwritten.
                FileUtils.saveDownloadedFile(bytes, Environment.getExternalStorageDirectory(), title);
                // Opens the file by the same title it was just saved under.
                FileUtils.openDownloadedFile(MobileOfficeFilesListActivity.this, title);
            }

            @Override
            public void c() {

            }
        });
    }

    /**
     * Row clicks are handled in setListener by indexing accessoryList directly, not through
     * getItem or getItemId.
     */
    private class AccessoryAdapter extends BaseAdapter {
        private List<AccessoryBean> accessories;

        public AccessoryAdapter(List<AccessoryBean> accessorys) {
            this.accessories = accessorys;
        }

        @Override
        public int getCount() {
            return accessories.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Views are recycled: the holder and the uploader-row visibility are set once when a
            // row is inflated, which holds because hideUploadPerson is fixed after init.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(MobileOfficeFilesListActivity.this, R.layout.mobile_office_files_list_item, null);
                viewHolder.uploadPersonLayout = (LinearLayout) view.findViewById(R.id.ll_upload_person);
                viewHolder.fileNameView = (TextView) view.findViewById(R.id.tv_file_name);
                viewHolder.uploadTimeView = (TextView) view.findViewById(R.id.tv_upfile_time);
                viewHolder.uploadNameView = (TextView) view.findViewById(R.id.tv_upfile_name);
                if (hideUploadPerson) {
                    viewHolder.uploadPersonLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.uploadPersonLayout.setVisibility(View.VISIBLE);
                }
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Upload time is formatted with the pattern "yyyy-MM-dd HH:mm:ss" before display.
            String createTime = DateFormatter.formatTime(accessories.get(i).getCreate_time(), "yyyy-MM-dd HH:mm:ss");
            viewHolder.uploadTimeView.setText(createTime);
            viewHolder.fileNameView.setText(accessories.get(i).getNa_name());
            viewHolder.uploadNameView.setText(accessories.get(i).getScyh());
            return view;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        class ViewHolder {
            private LinearLayout uploadPersonLayout;
            private TextView fileNameView;
            private TextView uploadTimeView;
            private TextView uploadNameView;
        }
    }
}
