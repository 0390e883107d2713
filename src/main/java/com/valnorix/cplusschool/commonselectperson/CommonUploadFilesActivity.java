/*
 * Lets the user collect a limited number of photos and documents, shows them in a swipeable list
 * and uploads them one by one, then returns the server's file records to the calling screen.
 * onCreate runs init, which reads the limit and the allowed types from the intent and binds the
 * list to selectedFiles. It then runs setListener, which attaches the click and swipe handlers.
 * Picks go through one of three pickers, and their results reach onActivityResult, which updates
 * selectedPhotos or selectedDocs and rebuilds selectedFiles from both. Submitting runs uploadFile
 * for every entry on a background task and collects the parsed results in uploadedBeans, which are
 * returned under UPLOAD_FILE_KEY when at least one exists.
 */
package com.valnorix.cplusschool.commonselectperson;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.util.json.JsonParser;
import app.base.util.LoadingDialog;
import lib.picker.file.LocalFilePicker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.hjq.dialog.MessageDialog;
import com.hjq.dialog.e;
import com.leon.lfilepickerlibrary.utils.a_2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.commonselectperson.adapter.CommonUploadFilesAdapter;
import com.valnorix.cplusschool.commonselectperson.bean.UploadBean;
import com.valnorix.cplusschool.commonselectperson.bean.UploadDataBean;
import com.valnorix.cplusschool.commonselectperson.callback.CommonSelectPersonCallback;
import com.valnorix.cplusschool.filespicker.FilePickerBuilder;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.d;

import edu.cn.sdcetCSchool.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonUploadFilesActivity extends ImmersiveBaseActivity {
    /**
     * Key of the result extra; its value is the uploadedBeans list, passed as a Serializable.
     */
    public static final String UPLOAD_FILE_KEY = "upload_file_key";
    private ImageView returnButton;
    private TextView titleView;
    private ImageView imageSelectorView;
    private ImageView filesSelectorView;
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    private ArrayList<String> selectedDocs = new ArrayList<String>();
    /**
     * This is the adapter's own data list, rebuilt as selectedDocs followed by selectedPhotos. It
     * must be changed in place and never reassigned, or the adapter keeps showing the old list.
     */
    private ArrayList<String> selectedFiles = new ArrayList<>();
    /**
     * Combined cap on photos plus documents. The maxSelectCount intent extra replaces it only when
     * that extra is above 0.
     */
    private int maxSelectCount = 5;
    private RecyclerView recyclerView;
    private TextView tipView;
    private TextView submitButton;
    /**
     * Grows by one with each successful upload response and is never cleared in this class.
     */
    private List<UploadBean> uploadedBeans;
    private CommonUploadFilesAdapter uploadAdapter;
    private TextView filePathView;
    private String[] allowedFileTypes;
    private RxPermissions rxPermissions;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The photo and document pickers were handed the current selection, so their result
            // replaces the whole list instead of adding to it.
            case FilePickerBuilder.REQUEST_CODE_PHOTO:
                if (resultCode == RESULT_OK && data != null) {
                    selectedPhotos = new ArrayList<>();
                    selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                }
                break;
            case FilePickerBuilder.REQUEST_CODE_DOC:
                if (resultCode == RESULT_OK && data != null) {
                    selectedDocs = new ArrayList<>();
                    selectedDocs.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                }
                break;
            // Results from pickFiles under request code 245 are merged into selectedDocs, and
            // paths that are already selected are skipped.
            case 245:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> newDocs = data.getStringArrayListExtra(a_2.a);
                    for (String newDoc : newDocs) {
                        if (!selectedDocs.contains(newDoc))
                            selectedDocs.add(newDoc);
                    }
                }
                break;

            default:
                break;
        }
        // Runs for every result, including cancelled ones, so the list and the counter always
        // match the two source lists.
        refreshSelectedFiles(selectedPhotos, selectedDocs);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_upload_files);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        rxPermissions = new RxPermissions(this);
        // A missing extra yields 0, which keeps the default cap of 5.
        int maxCount = getIntent().getIntExtra("maxSelectCount", 0);
        if (maxCount > 0) {
            maxSelectCount = maxCount;
        }
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择附件上传");
        imageSelectorView = (ImageView) findViewById(R.id.iv_image_selector);
        filesSelectorView = (ImageView) findViewById(R.id.iv_files_selector);
        recyclerView = (RecyclerView) findViewById(R.id.lv_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        tipView = (TextView) findViewById(R.id.tv_tishi);
        submitButton = (TextView) findViewById(R.id.tv_file_upload_submit);
        filePathView = (TextView) findViewById(R.id.tv_file_path);
        uploadedBeans = new ArrayList<>();
        uploadAdapter = new CommonUploadFilesAdapter(selectedFiles);
        recyclerView.setAdapter(uploadAdapter);
        String fileTypes = getIntent().getStringExtra("fileTypes");
        if (!TextUtils.isEmpty(fileTypes)) {
            String[] fileTypeList = fileTypes.split(",");
            // A substring test decides whether the photo button is shown, while remove drops only
            // an element exactly equal to image. Example: "image,pdf,doc" shows the photo button
            // and leaves {"pdf","doc"} for the document picker.
            if (fileTypes.contains("image")) {
                imageSelectorView.setVisibility(View.VISIBLE);
                // 图片由单独的入口选择,文件类型中去掉 image
                List<String> typeList = new ArrayList<>(Arrays.asList(fileTypeList));
                typeList.remove("image");
                allowedFileTypes = typeList.toArray(new String[typeList.size()]);
            } else {
                imageSelectorView.setVisibility(View.GONE);
                allowedFileTypes = fileTypeList;
            }

        } else {
            // Without a fileTypes extra, both pickers are offered and documents use a default list
            // of office and archive types.
            imageSelectorView.setVisibility(View.VISIBLE);
            allowedFileTypes = new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt",
                    "pptx", "zip", "rar"};
        }

    }

    public void onPickDoc() {
        // The picker gets selectedDocs as already chosen, so its limit also covers the existing
        // docs. Example: with a cap of 5, 2 photos and 1 doc, the limit is 3 and the picker may
        // return up to 3 docs in total, keeping the overall count at 5.
        int maxDocCount = maxSelectCount - selectedPhotos.size();
        if (selectedDocs.size() + selectedPhotos.size() == maxSelectCount)
            MessageUtils.getInstance().showToastWithContext(CommonUploadFilesActivity.this, "一次最多上传" + maxSelectCount + "个附件");
        else {
            FilePickerBuilder filePickerBuilder = FilePickerBuilder.getInstance();
            filePickerBuilder.setMaxCount(maxDocCount);
            filePickerBuilder.setActivityTitle("请选择文件");
            filePickerBuilder.setSelectedFiles(selectedDocs);
            filePickerBuilder.setFileTypes(allowedFileTypes);
            filePickerBuilder.setActivityTheme(R.style.FilePickerTheme);
            filePickerBuilder.pickFile(CommonUploadFilesActivity.this);
        }
    }

    public void onPickPhoto() {
        // Works like onPickDoc with the roles of photos and docs swapped.
        int maxPhotoCount = maxSelectCount - selectedDocs.size();
        if ((selectedDocs.size() + selectedPhotos.size()) == maxSelectCount)
            MessageUtils.getInstance().showToastWithContext(CommonUploadFilesActivity.this, "一次最多上传" + maxSelectCount + "个附件");
        else {
            FilePickerBuilder filePickerBuilder = FilePickerBuilder.getInstance();
            filePickerBuilder.setMaxCount(maxPhotoCount);
            filePickerBuilder.setActivityTitle("请选择图片");
            filePickerBuilder.setSelectedFiles(selectedPhotos);
            filePickerBuilder.setActivityTheme(R.style.FilePickerTheme);
            filePickerBuilder.pickPhoto(CommonUploadFilesActivity.this);
        }
    }

    /**
     * Path of the row being swiped. It is captured when the swipe starts and read in onItemSwiped
     * to decide which source list loses the file.
     */
    String swipedFilePath = "";

    @Override
    protected void setListener() {
        super.setListener();
        uploadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions map straight into selectedFiles because that list is the adapter's
                // data.
                String filePath = selectedFiles.get(position);
                FileUtils.openFile(activity, filePath);
            }
        });
        uploadAdapter.enableSwipeItem();
        uploadAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int position) {
                swipedFilePath = selectedFiles.get(position);
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int position) {
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int position) {
                Log.e("删除位置", position + String.valueOf(selectedFiles));
                // The file type of the recorded path picks the source list: images leave
                // selectedPhotos and everything else leaves selectedDocs. Because of this, the
                // next refreshSelectedFiles does not bring the row back.
                if (FileTypeUtils.isImage(swipedFilePath))
                    selectedPhotos.remove(swipedFilePath);
                else selectedDocs.remove(swipedFilePath);
                // The counter and hint are read from selectedFiles after the swipe, so they rely
                // on the row having already left that shared list.
                submitButton.setText("确定上传(" + selectedFiles.size() + ")");
                if (selectedFiles.size() > 0)
                    tipView.setVisibility(View.VISIBLE);
                else
                    tipView.setVisibility(View.INVISIBLE);
                uploadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

            }
        });
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(uploadAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Rows can be swiped only to the left.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.LEFT);

        imageSelectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In checkPermissionAndPick and requestPickWithPermission, type 2 means photos and
                // type 1 means documents.
                checkPermissionAndPick(2);
            }
        });
        filesSelectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionAndPick(1);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the list is empty, nothing is sent and a toast asks for a selection.
                if (selectedFiles.size() > 0)
                    uploadSelectedFiles();
                else
                    MessageUtils.getInstance().showToastWithContext(CommonUploadFilesActivity.this,
                            "请选择要上传的附件");
            }
        });
        filePathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This entry skips the storage permission request and opens LocalFilePicker
                // directly.
                pickFiles();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestPickWithPermission(int pickType) {
        b_2.a(this).a().a()
                .a(() -> {
                    // Uses the same type rule as checkPermissionAndPick: 1 opens the document
                    // picker and any other value opens the photo picker.
                    if (pickType == 1) {
                        onPickDoc();
                    } else {
                        onPickPhoto();
                    }
                }).start();
    }

    private void showPermissionDialog(int pickType) {
        String message = getString(R.string.message_permission_rationale,
                TextUtils.join("\n", d.a(CommonUploadFilesActivity.this, "android.permission.READ_EXTERNAL_STORAGE"
                        , "android.permission.WRITE_EXTERNAL_STORAGE")));
        // 消息提示
        new MessageDialog.Builder(this)
                .l(R.string.trip)
                .c(message)
                .j(R.string.go_setting)
                .i(R.string.cancle)
                .a(false)
                .a(new e() {
                    @Override
                    public void a(Dialog dialog) {
                        // Callback a closes the whole screen, not only the dialog.
                        finish();
                    }

                    @Override
                    public void b(Dialog dialog) {
                        // Callback b retries the pick through requestPickWithPermission, keeping
                        // the same pick type.
                        requestPickWithPermission(pickType);
                    }
                })
                .i();
    }

    private void uploadSelectedFiles() {
        LoadingDialog.show(CommonUploadFilesActivity.this, 0, "正在上传,请稍等......");
        AsyncTask task = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void runInBackground() {
                super.runInBackground();
                // Files are uploaded one after another, in list order, on the background task.
                for (String selectedFile : selectedFiles) {
                    uploadFile(selectedFile);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingDialog.dismiss(CommonUploadFilesActivity.this);
                // If no upload produced a result, the dialog closes and the screen stays open with
                // its selection, so the user can submit again.
                if (uploadedBeans.size() > 0) {
                    Intent intent = new Intent();
                    // ArrayList is Serializable, which lets the list travel as an intent extra.
                    intent.putExtra(UPLOAD_FILE_KEY, (Serializable) uploadedBeans);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        task.execute(new BackgroundTask[]{backgroundTask});
    }

    private void checkPermissionAndPick(int type) {
        rxPermissions
                .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe((Consumer<Boolean>) granted -> {
                    if (granted) {
                        if (type == 1)
                            onPickDoc();
                        else
                            onPickPhoto();
                    } else showPermissionDialog(type);
                });
    }

    private void refreshSelectedFiles(ArrayList<String> photos, ArrayList<String> docs) {
        selectedFiles.clear();
        if (docs != null)
            selectedFiles.addAll(docs);
        if (photos != null)
            selectedFiles.addAll(photos);
        uploadAdapter.notifyDataSetChanged();
        if (selectedFiles.size() > 0)
            tipView.setVisibility(View.VISIBLE);
        else
            tipView.setVisibility(View.INVISIBLE);
        submitButton.setText("确定上传(" + selectedFiles.size() + ")");
    }

    private void pickFiles() {
        // Unlike onPickDoc, both current counts are subtracted, because results from this picker
        // are added to selectedDocs instead of replacing it. Example: a cap of 5 with 2 photos and
        // 1 doc allows 2 more.
        int maxDocCount = maxSelectCount - selectedPhotos.size() - selectedDocs.size();
        if (selectedDocs.size() + selectedPhotos.size() == maxSelectCount)
            MessageUtils.getInstance().showToastWithContext(CommonUploadFilesActivity.this, "一次最多上传" + maxSelectCount + "个附件");
        else {
            LocalFilePicker docPickerBuilder = new LocalFilePicker();
            docPickerBuilder.setActivity(CommonUploadFilesActivity.this);
            docPickerBuilder.setMaxCount(maxDocCount);
            // This filter is fixed and ignores the allowedFileTypes read from the intent.
            docPickerBuilder.setFileFilter(new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt",
                    "pptx", "rar", "zip"});
            // The request code 245 routes this picker's result to the merge branch in
            // onActivityResult.
            docPickerBuilder.setRequestCode(245);
            docPickerBuilder.setTitle("文件选择");
            docPickerBuilder.start();
        }
    }

    private void uploadFile(String path) {
        // uploadUrl has no initial value in AppConfig, so it has to be set before an upload
        // starts.
        String url = AppConfig.uploadUrl;
        f params = new f();
        // Each request carries exactly one file, under the form field uploadFile.
        params.a("uploadFile", new File(path));
        com.ab.http.e.a(CommonUploadFilesActivity.this).a(url, params,
                new CommonSelectPersonCallback(CommonUploadFilesActivity.this,
                        false, params) {
                    @Override
                    public void onSuccess(String content) {
                        UploadDataBean uploadResult = JsonParser.fromJson(content, UploadDataBean.class);
                        // A response that fails to parse or has no data adds nothing for that
                        // file, so it is absent from the returned list.
                        if (uploadResult != null && uploadResult.getData() != null) {
                            UploadBean uploadBean = uploadResult.getData();
                            try {
                                // URL-decodes the original name, so a+b%20c.pdf becomes a b c.pdf.
                                // If decoding throws, the encoded name is kept.
                                String oldName = URLDecoder.decode(uploadBean.getOldFileName(), "UTF-8");
                                uploadBean.setOldFileName(oldName);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Prefixes the name with fileBaseUrl; for example, a base ending in
                            // /files/ and a name x.pdf give that base followed by x.pdf.
                            uploadBean.setFileFullName(AppConfig.fileBaseUrl + uploadBean.getFileFullName());
                            uploadedBeans.add(uploadResult.getData());
                        }
                    }
                });
    }
}
