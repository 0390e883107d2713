/*
 * Lets the user gather local photos and documents, shows them in a swipe-to-delete list, uploads
 * each one and hands the server's file records back to the caller. onCreate runs init, which reads
 * the intent's limit and file types and binds views, then setListener, which wires buttons to a
 * photo picker and a document picker (both behind a storage permission check) and to a path-based
 * file picker. Picker results arrive in onActivityResult, which updates selectedPhotos and
 * selectedDocs and rebuilds selectedPaths, the list the adapter shows. Submitting uploads every
 * listed path on a background task and, if any record came back, finishes with them as the
 * "uploadFileList" extra.
 */
package com.valnorix.cplusschool.mobileoa;

import app.base.util.LoadingDialog;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.task.BackgroundTask;
import lib.picker.file.LocalFilePicker;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.dialog.MessageDialog;
import com.leon.lfilepickerlibrary.utils.a_2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenu;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuCreator;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuItem;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuListView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.filespicker.FilePickerBuilder;
import com.valnorix.cplusschool.mobileoa.adapter.LocalFileAdapter;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeUploadFilesActivity extends ImmersiveBaseActivity {
    /**
     * Photo and document selections are kept apart because each picker is handed only its own list
     * as the preselection; onActivityResult may replace either list with a new object.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private ArrayList<String> selectedDocs = new ArrayList<>();
    /**
     * Same list object the adapter was built with, so it is only cleared and refilled, never
     * reassigned; it holds documents first, then photos.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ImageView imageSelectorButton;
    private ImageView filesSelectorButton;
    private ImageView returnButton;
    private SwipeMenuListView listView;
    private TextView tipView;
    private TextView submitView;
    private TextView filePathView;
    private TextView titleView;
    private RxPermissions rxPermissions;
    private LocalFileAdapter adapter;
    /**
     * Filled by upload success callbacks and returned as the activity result.
     */
    private List<UploadFileBean> uploadedFiles;
    /**
     * Used only by the document picker; the path picker applies its own fixed extension list.
     */
    private String[] allowedFileTypes;
    /**
     * Upper bound on photos plus documents together, 10 unless the intent supplies a positive
     * "maxSelectCount".
     */
    private int maxSelectCount = 10;

    @Override
    protected void init() {
        super.init();
        rxPermissions = new RxPermissions(this);
        // A missing or non-positive extra reads as 0 here and keeps the default of 10.
        int maxCount = getIntent().getIntExtra("maxSelectCount", 0);
        if (maxCount > 0) {
            maxSelectCount = maxCount;
        }
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择附件上传");
        imageSelectorButton = (ImageView) findViewById(R.id.iv_image_selector);
        filesSelectorButton = (ImageView) findViewById(R.id.iv_files_selector);
        listView = (SwipeMenuListView) findViewById(R.id.lv_list);
        tipView = (TextView) findViewById(R.id.tv_tishi);
        submitView = (TextView) findViewById(R.id.tv_file_upload_submit);
        filePathView = (TextView) findViewById(R.id.tv_file_path);
        uploadedFiles = new ArrayList<>();
        adapter = new LocalFileAdapter(this, selectedPaths);
        listView.setAdapter(adapter);
        setupSwipeMenu();
        // 处理文件类型配置
        String fileTypesString = getIntent().getStringExtra("fileTypes");
        if (!TextUtils.isEmpty(fileTypesString)) {
            String[] fileTypes = fileTypesString.split(",");
            if (fileTypesString.contains("image")) {
                imageSelectorButton.setVisibility(View.VISIBLE);
                // 从数组中移除 "image" 类型
                List<String> fileTypeList = Arrays.asList(fileTypes);
                List<String> modifiableList = new ArrayList<>(fileTypeList);
                // Only the exact element "image" is removed; a value of just "image" leaves an
                // empty type array.
                modifiableList.remove("image");
                // 更新 allowedFileTypes 数组
                allowedFileTypes = modifiableList.toArray(new String[modifiableList.size()]);
            } else {
                imageSelectorButton.setVisibility(View.GONE);
                allowedFileTypes = fileTypes;
            }
        } else {
            // 如果 fileTypesString 为空，则使用默认的文件类型
            imageSelectorButton.setVisibility(View.VISIBLE);
            allowedFileTypes = new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "zip", "rar"};
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The photo and document pickers were given the current selection, so their result is
            // the full new selection and replaces the old list.
            case FilePickerBuilder.REQUEST_CODE_PHOTO: // 图片选择器
                if (resultCode == RESULT_OK && data != null) {
                    selectedPhotos = new ArrayList<>();
                    selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                }
                break;
            case FilePickerBuilder.REQUEST_CODE_DOC: // 文档选择器
                if (resultCode == RESULT_OK && data != null) {
                    selectedDocs = new ArrayList<>();
                    selectedDocs.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                }
                break;
            // Request code set by openFilePicker; these results are appended to selectedDocs
            // rather than replacing it.
            case 245: // 按文件路径选择的附件
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> addFiles = data.getStringArrayListExtra(a_2.a);
                    selectedDocs.addAll(addFiles);
                }
                break;
        }

        // Runs for every request code and result, including cancellations, so the shown list is
        // always rebuilt from the two source lists.
        refreshFileList(selectedPhotos, selectedDocs); // 更新列表
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_upload_files);
        // init must run first, since setListener attaches listeners to views that init looks up.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 点击事件处理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the adapter because the adapter reads this same list.
                String filePath = selectedPaths.get(position);
                FileUtils.openFile(MobileOfficeUploadFilesActivity.this, filePath);
            }
        });
        // 列表多条目右滑删除。
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    // Index 0 is the only item setupSwipeMenu adds, the delete item.
                    case 0:
                        //设置右滑删除ListView会自动恢复原来的状态
                        listView.getTouchView().closeMenu();
                        // The path is removed by value from whichever source list matches its
                        // type, so later refreshes do not bring it back; with duplicate paths only
                        // the first match goes.
                        if (FileTypeUtils.isImage(selectedPaths.get(position))) { // 图片
                            selectedPhotos.remove(selectedPaths.get(position));
                        } else {  // 文档
                            selectedDocs.remove(selectedPaths.get(position));
                        }
                        selectedPaths.remove(selectedPaths.get(position));
                        submitView.setText("确定上传(" + selectedPaths.size() + ")");
                        if (selectedPaths.size() > 0) {
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setVisibility(View.INVISIBLE);
                        }
                        // 刷新列表
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Returning false lets the list view handle the menu as it normally does after the
                // click.
                return false;
            }
        });
        // 选择图片，文件
        imageSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 leads to the photo picker; any type other than 1 does.
                checkPermissionThenPick(2);
            }
        });
        filesSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionThenPick(1);
            }
        });
        // 确定上传
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list only shows a toast, so no upload task or loading dialog is
                // started.
                if (selectedPaths.size() > 0) {
                    uploadSelectedFiles();
                } else {
                    MessageUtils.getInstance().showToastWithContext(MobileOfficeUploadFilesActivity.this, "请选择要上传的附件");
                }
            }
        });
        filePathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker();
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
     * 获取特定功能的权限
     */
    private void checkPermissionThenPick(int type) {
        // RxPermissions emits true only when both storage permissions are granted, so one denial
        // leads to the rationale dialog.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe((Consumer<Boolean>) granted -> {
                    if (granted) {
                        if (type == 1) {
                            onPickDoc();
                        } else {
                            onPickPhoto();
                        }
                    } else {
                        showPermissionRationale(type); // 显示权限说明
                    }
                });
    }

    /**
     * 文件列表刷新更新
     */
    private void refreshFileList(ArrayList<String> photos, ArrayList<String> docs) {
        // Documents are added before photos, which sets the order rows appear in and that item
        // clicks and deletes index into.
        selectedPaths.clear();
        if (docs != null) {
            selectedPaths.addAll(docs);
        }
        if (photos != null) {
            selectedPaths.addAll(photos);
        }
        adapter.notifyDataSetChanged();
        if (selectedPaths.size() > 0) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
        submitView.setText("确定上传(" + selectedPaths.size() + ")");
    }

    /**
     * 显示权限拒绝提示
     */
    private void showPermissionRationale(int type) {
        // The message resource is filled with the joined lines that the permission call returns
        // for the two storage permissions.
        String permissionMessage = getString(R.string.message_permission_rationale,
                TextUtils.join("\n", com.yanzhenjie.permission.d.a(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        new MessageDialog.Builder(this)
                .l(R.string.trip)
                .c(permissionMessage)
                .j(R.string.go_setting)
                .i(R.string.cancle)
                .a(false)
                .a(new com.hjq.dialog.e() {
                    // This callback closes the whole screen, so declining the rationale leaves the
                    // upload page.
                    @Override
                    public void a(Dialog dialog) {
                        finish();
                    }

                    @Override
                    public void b(Dialog dialog) {
                        // This callback keeps the chosen picker type, so a retry opens the same
                        // picker the user first asked for.
                        retryPermissionRequest(type);
                    }
                }).i();
    }

    /**
     * 跳转到系统设置页面获取权限。
     */
    private void retryPermissionRequest(int type) {
        // The lambda runs the same type branch as checkPermissionThenPick once this permission
        // chain calls it back.
        com.yanzhenjie.permission.b_2.a(this).a().a().a(() -> {
            if (type == 1) {
                onPickDoc();
            } else {
                onPickPhoto();
            }
        }).start();
    }

    private void setupSwipeMenu() {
        // 创建一个菜单创建器
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建一个删除项
                SwipeMenuItem deleteItem = new SwipeMenuItem(MobileOfficeUploadFilesActivity.this);
                // 设置背景
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                // 设置宽度
                deleteItem.setWidth(DensityUtils.dip2px(MobileOfficeUploadFilesActivity.this, 70));
                // 添加文本
                deleteItem.setTitle("删除");
                // 设置文本大小
                deleteItem.setTitleSize(15);
                // 设置字体颜色
                deleteItem.setTitleColor(Color.WHITE);
                // 添加到菜单中
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator); // 设置右滑菜单
    }

    /**
     * 打开文件选择器
     */
    private void openFilePicker() {
        // Path-picked files are appended, so the limit is the maximum minus photos and documents.
        int selectedSize = maxSelectCount - selectedPhotos.size() - selectedDocs.size();
        // With a limit of 10, 3 photos and 2 documents, this is 5 and selectedSize is also 5.
        int totalCount = selectedDocs.size() + selectedPhotos.size();
        if (totalCount == maxSelectCount) {
            MessageUtils.getInstance().showToastWithContext(this, "一次最多上传" + maxSelectCount + "个附件");
            return;
        }
        LocalFilePicker picker = new LocalFilePicker();
        picker.withActivity(this);
        // The limit passed here subtracts photos and already-picked documents, since the picker's
        // results are appended to selectedDocs without replacing it.
        picker.withMaxCount(selectedSize);
        // This fixed list ignores the intent's "fileTypes", so the path picker offers these types
        // even when the caller narrowed them.
        picker.withFileFilter(new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rar", "zip"});
        picker.withRequestCode(245);
        picker.withTitle("文件选择");
        picker.start();
    }

    /**
     * 上传选中的文件
     */
    private void uploadSelectedFiles() {
        // Dismissed in onComplete whether or not any upload succeeded.
        LoadingDialog.show(MobileOfficeUploadFilesActivity.this, 0, "正在上传,请稍等......");
        AsyncTask task = TaskExecutor.create();
        BackgroundTask taskItem = new BackgroundTask();
        taskItem.setListener(new TaskCallback() {
            @Override
            public void runInBackground() {
                super.runInBackground();
                // Files upload one after another in list order; a file whose upload fails adds
                // nothing to uploadedFiles.
                for (String path : selectedPaths) {
                    uploadFile(path); // 上传文件
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingDialog.dismiss(MobileOfficeUploadFilesActivity.this);
                // With no records the dialog closes but the screen stays open and no result is
                // set.
                if (uploadedFiles.size() > 0) { // 上传成功
                    Intent intent = new Intent();
                    // Cast to Serializable because it is passed as an intent extra.
                    intent.putExtra("uploadFileList", (Serializable) uploadedFiles);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        task.execute(new BackgroundTask[]{taskItem});
    }

    /**
     * 上传文件
     */
    private void uploadFile(String filePath) {
        String url = AppConfig.ydbgFileUrl;
        com.ab.http.f params = new com.ab.http.f();
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(MobileOfficeUploadFilesActivity.this);
        // The user id comes from the "ROLE_ID" preference and the school code from "schoolCode",
        // each defaulting to an empty string.
        params.a("in_zgh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.a("picflag", 0);
        // Images are sent as a compressed copy with a size argument of 400; other files are sent
        // as they are.
        if (FileUtils.isImageFile(filePath)) { // 压缩图片传图
            params.a("file", BitmapUtils.compressImageToFileWithSize(filePath, 400));
        } else {
            params.a("file", new File(filePath));
        }
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        com.ab.http.e.a(this).a(url, params, new ResponseCallback(this, false) {
            @Override
            public void onFailure(String jsonString) {

            }

            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject response = new JSONObject(jsonString);
                    // Only a response whose "status" is "OK" yields a record; "content" is itself
                    // a JSON string and is parsed a second time.
                    if ("OK".equals(Function.getInstance().getString(response, "status"))) {
                        String content = Function.getInstance().getString(response, "content");
                        JSONObject jsonObject = new JSONObject(content);
                        String name = Function.getInstance().getString(jsonObject, "name");
                        try {
                            // The server name is URL-encoded, e.g. "a%20b.pdf" becomes "a b.pdf".
                            name = URLDecoder.decode(name, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String zhuanurl = Function.getInstance().getString(jsonObject, "zhuanurl");
                        String url = Function.getInstance().getString(jsonObject, "url");

                        UploadFileBean uploadFileBean = new UploadFileBean();
                        uploadFileBean.setFileName(name);
                        uploadFileBean.setUrl(url);
                        uploadFileBean.setZhuanurl(zhuanurl);
                        // Keeps the local path so the caller can match each record to the file it
                        // came from.
                        uploadFileBean.setFilePath(filePath);

                        uploadedFiles.add(uploadFileBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onPickDoc() {
        // Only photos are subtracted because the picker receives selectedDocs as its preselection
        // and returns them again; with limit 10, 3 photos and 2 documents, the picker allows 7 in
        // total.
        int selectedSize = maxSelectCount - selectedPhotos.size();
        int totalCount = selectedDocs.size() + selectedPhotos.size();
        // Stops before opening when the combined count has reached the limit.
        if (totalCount == maxSelectCount) {
            MessageUtils.getInstance().showToastWithContext(this, "一次最多上传" + maxSelectCount + "个附件");
            return;
        }
        FilePickerBuilder builder = FilePickerBuilder.getInstance();
        builder.setMaxCount(selectedSize);
        builder.setActivityTitle("请选择文件");
        builder.setSelectedFiles(selectedDocs);
        builder.setFileTypes(allowedFileTypes); // 传入自定义允许的文件类型数组
        builder.setActivityTheme(R.style.FilePickerTheme);
        builder.pickFile(MobileOfficeUploadFilesActivity.this);
    }


    public void onPickPhoto() {
        // Mirrors onPickDoc with the roles swapped: 2 documents out of a limit of 10 lets the
        // photo picker return up to 8.
        int selectedSize = maxSelectCount - selectedDocs.size();
        int totalCount = selectedDocs.size() + selectedPhotos.size();
        if (totalCount == maxSelectCount) {
            MessageUtils.getInstance().showToastWithContext(this, "一次最多上传" + maxSelectCount + "个附件");
            return;
        }
        FilePickerBuilder builder = FilePickerBuilder.getInstance();
        builder.setMaxCount(selectedSize);
        builder.setActivityTitle("请选择图片");
        // No type filter is set here, unlike onPickDoc.
        builder.setSelectedFiles(selectedPhotos);
        builder.setActivityTheme(R.style.FilePickerTheme);
        builder.pickPhoto(MobileOfficeUploadFilesActivity.this);
    }
}
