/*
 * Shows the attachments passed in through the "uploadFileList" extra, lets the user swipe a row to
 * delete it or tap it to preview it, and hands the remaining list back as "previewFileList" with
 * RESULT_OK on leaving. onCreate sets the layout, init copies the extra into fileList and finds
 * the views, and setListener then attaches handlers that use those views. fileList is given to the
 * adapter, shrunk by the delete handler and returned to the caller. Tapping a PDF opens
 * PDFPreViewActivity with its URL; other previewable files open from a local path when one is set,
 * otherwise they are downloaded, saved to external storage and opened.
 */
package com.valnorix.cplusschool.mobileoa;

import app.common.util.DateUtil;
import app.base.util.LoadingDialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.a_2;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenu;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuCreator;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuItem;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuListView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.mobileoa.adapter.UploadFileAdapter;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//上传的附件预览
public class MobileOfficeUploadFilePreviewActivity extends ImmersiveBaseActivity {
    private ImageView returnView;
    private TextView titleView;
    private LinearLayout listLayout;
    private SwipeMenuListView listView;
    private RelativeLayout noDataLayout;
    private TextView emptyView;   //空视图
    private UploadFileAdapter adapter;
    /**
     * Holds this screen's own copy of the incoming items; deletions change it, and it is what goes
     * back to the caller.
     */
    private List<UploadFileBean> fileList; //文件列表


    /**
     * 初始化方法
     */
    @Override
    protected void init() {
        super.init();
        fileList = new ArrayList<>();
        // The cast is unchecked, so the caller must put a serializable List of UploadFileBean; if
        // the extra is absent the list stays empty.
        List<UploadFileBean> list = (List<UploadFileBean>) getIntent().getSerializableExtra("uploadFileList");
        if (list != null) {
            fileList.addAll(list);
        }
        returnView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("已上传的附件");

        listLayout = (LinearLayout) findViewById(R.id.ll_list);
        listView = (SwipeMenuListView) findViewById(R.id.lv_preview_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyView = (TextView) findViewById(R.id.tv_disa);
        emptyView.setText("暂无附件");

        initSwipeMenu(); //初始化滑动菜单
        adapter = new UploadFileAdapter(this, fileList);
        listView.setAdapter(adapter);
        // Visibility is chosen once from the starting count, e.g. zero files hides ll_list and
        // shows rl_nodata with "暂无附件".
        if (fileList.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back returns the current list exactly as the return button does, so deletions reach the
     * caller either way; the cast holds because fileList is an ArrayList.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("previewFileList", (Serializable) fileList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 初始化方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init finds its views with findViewById;
        // setListener comes after init because it uses listView and returnView.
        setContentView(R.layout.mobile_office_upload_file_preview);
        init();
        setListener();
    }

    /**
     * 加载监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filePath = fileList.get(position).getFilePath();
                String url = fileList.get(position).getUrl();
                // Checks run in order: unsupported type, then PDF by suffix (only ".pdf" or ".PDF"
                // match, so "a.Pdf" falls through), then local path, then download.
                if (FileTypeUtils.isNotPreviewable(url)) {
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeUploadFilePreviewActivity.this, "该文件不支持预览!");
                } else {
                    if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
                        Intent intent = new Intent();
                        intent.setClass(MobileOfficeUploadFilePreviewActivity.this, PDFPreViewActivity.class);
                        intent.putExtra("fileUrl", fileList.get(position).getUrl());
                        intent.putExtra("title", fileList.get(position).getFileName());
                        startActivity(intent);
                    } else {
                        // A non-empty local path means the file is already on the device, so it is
                        // opened with no download.
                        if (!TextUtils.isEmpty(filePath)) {
                            FileUtils.openFile(MobileOfficeUploadFilePreviewActivity.this, filePath);
                        } else {
                            String fileName = fileList.get(position).getFileName();
                            downloadFile(url, fileName);
                        }
                    }
                }
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0 can occur, since initSwipeMenu adds one item, the delete button.
                switch (index) {
                    case 0:
                        // Closes the open swipe menu on the touched row, then removes that entry
                        // and refreshes the list.
                        listView.getTouchView().smoothCloseMenu();
                        fileList.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("previewFileList", (Serializable) fileList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 初始化滑动菜单
     */
    private void initSwipeMenu() {
        // Every row gets the same single red "删除" item, 70dp wide and converted to pixels for the
        // screen density.
        SwipeMenuCreator mCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MobileOfficeUploadFilePreviewActivity.this);
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.red)));
                deleteItem.setWidth(DensityUtils.dip2px(
                        MobileOfficeUploadFilePreviewActivity.this, 70));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(mCreator);
    }
    /**
     * 附件下载,并打开文件
     */
    private void downloadFile(String url, final String fileName) {
        // The dialog opened here is dismissed in the callback's no-argument a() override.
        LoadingDialog.show(activity, 0, "正在加载附件");
        e client2 = e.a(this);
        // The URL is trimmed so leading or trailing spaces are not sent with the request.
        client2.a(url.trim(), new a_2() {

            @Override
            public void a() {
                LoadingDialog.dismiss(activity);
            }

            @Override
            public void a(int i, byte[] bytes) {
                // The name may include a path, so only the last segment is kept and the file is
                // saved directly in the external storage root.
                String namePart = fileNamePart(fileName);
                String saveName = namePart;
                // Example: a 60-character name ending "report.tar.gz" becomes a yyyyMMddHHmmss
                // timestamp plus ".tar.gz", because the suffix is taken from the first dot rather
                // than the last.
                if (saveName.length() >= 50 || saveName.isEmpty() || saveName.equals(".") || saveName.equals("..")) {
                    // overly long or empty names are replaced by a timestamp, keeping the extension
                    int dotIndex = namePart.indexOf(".");
                    saveName = DateUtil.getCurrentDate("yyyyMMddHHmmss") + (dotIndex >= 0 ? namePart.substring(dotIndex) : "");
                }
                // The file is saved and then opened under the same saveName.
                FileUtils.saveDownloadedFile(bytes, Environment.getExternalStorageDirectory(), saveName);
                FileUtils.openDownloadedFile(activity, saveName);
            }

            @Override
            public void c() {

            }

            @Override
            public void a(int i, String s, Throwable throwable) {
                // The failure override shows the message string as a toast.
                MessageUtils.getInstance().showToast(s);
            }
        });
    }

    /**
     * 取文件名中最后一个路径分隔符之后的部分
     */
    private static String fileNamePart(String name) {
        // A null name gives "", which the caller treats as empty and replaces with a timestamp.
        if (name == null) {
            return "";
        }
        // Uses the later of the last '/' and the last '\\', so both separator styles work; with
        // neither, cut is -1 and the whole name is returned, e.g. "dir\\a.txt" gives "a.txt".
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(cut + 1);
    }
}
