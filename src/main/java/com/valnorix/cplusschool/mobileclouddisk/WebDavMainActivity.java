/*
 * Main screen of a WebDAV-backed cloud disk: it lists the current directory from a FileRepository
 * and lets the user browse into folders and back up, search from the root, create folders, start
 * uploads, and, in a multi-select mode, delete, move or copy files. The current directory lives in
 * the static NOWPATH. Each repository call goes through TaskExecutor with a TaskCallback whose
 * runInBackground does the network work and whose onFinished updates the UI, so results pass
 * between the two through fields such as fileInfos and operationSucceeded. Checked items are
 * mirrored into the static SelectedFiles.files, which delete reads and which is emptied on
 * deselect and on destroy. Move and copy finish in onActivityResult after the directory picker
 * returns.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import app.base.util.LoadingDialog;
import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.mobileclouddisk.adapter.FileListAdapter;
import com.valnorix.cplusschool.mobileclouddisk.config.CloudConfig;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.model.SelectedFiles;
import com.valnorix.cplusschool.mobileclouddisk.repository.FileRepository;
import com.valnorix.cplusschool.mobileclouddisk.repository.FileRepositoryManager;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudSelectImageFloderActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadAllFilesActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadDocumentActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadMusicActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadVideoActivtiy;
import com.valnorix.cplusschool.mobileclouddisk.widget.DeleteDialog;
import com.valnorix.cplusschool.mobileclouddisk.widget.EditTextDialog;
import com.valnorix.cplusschool.mobileclouddisk.widget.MoreSelectPopWindow;
import com.valnorix.cplusschool.mobileclouddisk.widget.UploadDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网盘主页，包含下载，上传等操作
 * */

public class WebDavMainActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * The two title bars are switched by select mode: unchooseTitle is shown while browsing,
     * chooseTitle while choosing files.
     */
    private RelativeLayout unchooseTitle,chooseTitle;
    private ListView listView;
    private LinearLayout chooseBottom;
    private EditText searchEdit;
    private TextView downloadText, deleteText;
    private ImageView uploadButton;
    private ImageView newFolderButton, sortButton;
    private DeleteDialog deleteDialog;

    // 多选操作对应的控件
    private ImageView allChooseIcon, backIcon;
    private TextView allChooseText, cancelText;

    /**
     * Static, so it is shared by every instance of this activity in the process and keeps its
     * value after one is destroyed. It starts at the root, is replaced by a folder's URI when that
     * folder is opened, and is cut back one segment by goBack. It is also passed to the upload
     * screens as "uploadUrl".
     */
    public static String NOWPATH = CloudConfig.webdavRootUrl;
    private TextView titleText, moreMenuText;
    private AbPullToRefreshView refreshView;

    /*** 是否处于多选模式 */
    private boolean inSelectMode = false;
    /**
     * Tracks which label the select-all text shows. Unchecking any single item resets it to false,
     * so the next tap on the label selects all again.
     */
    private boolean allSelected = false;

    private FileRepository repository;
    /**
     * Latest list from a load or a search. It is assigned on the background thread and read in
     * onFinished and in item clicks, where the click position indexes into it; setFileList keeps
     * the adapter showing this same list.
     */
    private List<FileInfoBean> fileInfos;
    private FileListAdapter adapter;
    private UploadDialog uploadDialog;
    private EditTextDialog newFolderDialog, renameDialog;
    private MoreSelectPopWindow morePopWindow;


    /**
     * Carries the result from runInBackground to onFinished for createFolder and transferFile. It
     * is set to false before each task, so a task that never assigns it reports failure.
     */
    private boolean operationSucceeded;

    /**
     * Handed to FileListAdapter. Any message it receives, whatever its contents, reloads the
     * current directory.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadFiles(NOWPATH);
        }
    };


    /**
     * 选择目标文件夹的请求码
     */
    public static int SELECTDIRECTORYBACKCODE = 12100;

    /**
     * Only a RESULT_OK reply to the directory picker is handled. The files to act on come from the
     * adapter's pendingFiles, and each one is moved or copied into the chosen directory by its own
     * background task.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECTDIRECTORYBACKCODE) {
                String directoryPath = data.getStringExtra("nowPath");  // 获取目的路径
                List<FileInfoBean> needTransFiles = adapter.pendingFiles; // 获取菜单中需要做操作的文件列表
                // A missing "flag" gives 0; transferFile then performs neither operation and shows
                // no toast, although the loading dialog below still shows its copy text.
                int flag = data.getIntExtra("flag", 0); // 获取操作标签 1移动 2复制

                // Nothing happens when there are no pending files or no destination path, and in
                // that case the loading dialog is not shown.
                if (needTransFiles.size()>0 && directoryPath!=null) {
                    // 开始执行的时候就弹出一个loading的框框
                   if(flag==1) LoadingDialog.show(this, 0, "\u6b63\u5728\u79fb\u52a8...");
                   else LoadingDialog.show(this, 0, "\u6b63\u5728\u590d\u5236...");

                    for (FileInfoBean bean : needTransFiles) {
                        String fileAbsolutePath = bean.getFileUri();   // 获取文件的绝对路径

                        // The destination is joined with no separator added, so nowPath must
                        // already end in one. For example, "…/docs/" plus the name "my file.txt"
                        // gives "…/docs/my%20file.txt", because Uri.encode turns the space into
                        // %20.
                        String targetPath = directoryPath + Uri.encode(bean.getFilename());  // 文件名编码后拼接到目的路径
                        transferFile(fileAbsolutePath, targetPath, flag);
                    }
                    // The pending list is cleared as soon as the tasks are launched, since each
                    // task has already captured its own paths. The reload is started alongside the
                    // transfers rather than after them, and its onFinished dismisses the loading
                    // dialog shown above.
                    adapter.pendingFiles.clear();   // 清空待操作的文件列表
                    loadFiles(NOWPATH);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, then climbs one directory per press, and only closes the
        // screen at the root.
        goBack();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webdav_main);

        unchooseTitle = (RelativeLayout) findViewById(R.id.rl_webdav_unchoose_title);
        chooseTitle = (RelativeLayout) findViewById(R.id.rl_webdav_choose_title);
        chooseBottom = (LinearLayout) findViewById(R.id.ll_webdav_choose_bottom);

        allChooseText = (TextView) findViewById(R.id.tv_webdav_all_choose);
        cancelText = (TextView) findViewById(R.id.tv_webdav_cancle);
        searchEdit = (EditText) findViewById(R.id.et_search);

        uploadButton = (ImageView) findViewById(R.id.iv_webdav_upload);
        allChooseIcon = (ImageView) findViewById(R.id.iv_webdav_all_choose);
        backIcon = (ImageView) findViewById(R.id.iv_webdav_back);
        titleText = (TextView) findViewById(R.id.tv_webdav_title);
        moreMenuText = (TextView) findViewById(R.id.tv_webdav_more_menu);
        listView  = (ListView) findViewById(R.id.lv_list);
        refreshView  = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);

        /**在webdav这里关闭上拉加载，只保留下拉刷新*/
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setLoadMoreEnable(false);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setVisibility(View.GONE);

        downloadText = (TextView) findViewById(R.id.tv_webdav_main_download);
        deleteText = (TextView) findViewById(R.id.tv_webdav_main_delete);
        newFolderButton = (ImageView) findViewById(R.id.iv_webdav_new_directory);
        sortButton = (ImageView) findViewById(R.id.iv_webdav_directory_sort);  // 文件排序,目前属于搜索功能

        setListener();

        // The repository is built from the fixed credentials and base URL in CloudConfig. Every
        // load, search, create, delete and transfer below calls it.
        repository = FileRepositoryManager
                .getInstance().init(CloudConfig.username, CloudConfig.password, CloudConfig.serverBaseUrl);
        // When no repository is returned, no upload dialog is built and nothing is loaded; the
        // upload button's null check covers that case.
        if (repository != null) {
            setupUploadDialog();
            loadFiles(NOWPATH);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SelectedFiles.files is static, so it is cleared here to keep a selection from carrying
        // over into the next instance of this screen.
        SelectedFiles.files.clear();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A pull always reloads NOWPATH, so after a search it brings back the plain directory
        // listing.
        loadFiles(NOWPATH);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // 新建文件夹
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused, but the confirm listener is set again
                // each time it opens.
                if (newFolderDialog == null) {
                    newFolderDialog = new EditTextDialog(WebDavMainActivity.this);
                    newFolderDialog.setTitleText("\u65b0\u5efa\u6587\u4ef6\u5939");
                }
                newFolderDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String folderName = newFolderDialog.getInputText();
                        // Empty names are refused with a toast and the dialog stays open; other
                        // names are sent encoded, as createFolder appends them to the URL.
                        if (TextUtils.isEmpty(folderName)) {
                            MessageUtils.getInstance().showToastWithContext(WebDavMainActivity.this, "\u8bf7\u586b\u5199\u6587\u4ef6\u5939\u540d\u79f0");
                            return;
                        } else {
                            SystemUtils.hideSoftInputForView(v);
                            newFolderDialog.clearInput();
                            newFolderDialog.dismiss();
                            createFolder(folderName);
                        }
                    }
                });
                newFolderDialog.show();
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search runs only for non-empty trimmed text; an empty box leaves the list as
                // it is.
                String name = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    searchByName(name);
                }
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uploadDialog stays null when onCreate got no repository, and this check also
                // prevents showing the dialog a second time.
                if (uploadDialog != null && !uploadDialog.isShowing()) {
                    uploadDialog.show();
                }
            }
        });

        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the transfer list screen; it does not start a download of the
                // selected files.
                Intent intent = new Intent(WebDavMainActivity.this, FileListTransferActivity.class);
                startActivity(intent);
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete dialog is created once and reused. Its confirm button runs
                // deleteSelected on whatever is in SelectedFiles.files at that moment.
                if (deleteDialog == null) {
                    deleteDialog = new DeleteDialog(WebDavMainActivity.this);
                    deleteDialog.setText("\u5220\u9664\u540e\u7684\u6587\u4ef6\u5c06\u65e0\u6cd5\u6062\u590d,\u60a8\u786e\u5b9a\u5220\u9664\u5417?");
                    deleteDialog.setText("\u5220\u9664\u6587\u4ef6");
                }
                deleteDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        deleteSelected();
                    }
                });
                deleteDialog.show();
            }
        });

        allChooseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles select mode. Entering it swaps the title bars and shows the bottom
                // action bar.
                if (inSelectMode) {
                    inSelectMode = false;
                    unchooseTitle.setVisibility(View.VISIBLE);
                    chooseTitle.setVisibility(View.GONE);
                } else {
                    inSelectMode = true;
                    unchooseTitle.setVisibility(View.GONE);
                    chooseTitle.setVisibility(View.VISIBLE);
                    chooseBottom.setVisibility(View.VISIBLE);
                }
                // adapter must already exist, which only happens after a load or search has
                // returned a non-null list.
                adapter.setSelectMode(inSelectMode);
                adapter.notifyDataSetChanged();
            }
        });

        // 全选按钮
        allChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allSelected) {
                    deselectAll();
                } else {
                    selectAll();
                }
            }
        });


        // 更多按钮
        moreMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup(v);
            }
        });

        // 取消按钮
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves select mode; deselectAll then hides the bottom bar, clears every
                // check and the shared selection, and redraws the list.
                inSelectMode = false;
                unchooseTitle.setVisibility(View.VISIBLE);
                chooseTitle.setVisibility(View.GONE);
                chooseBottom.setVisibility(View.GONE);
                adapter.setSelectMode(inSelectMode);

                deselectAll();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside select mode a tap opens a folder or a document; in select mode it
                // toggles that item's check.
                if (!inSelectMode) {
                    FileInfoBean fileInfoBean = fileInfos.get(position);
                    if (fileInfoBean.isDirectory()) {
                        titleText.setText("" + fileInfoBean.getFilename());
                        // The folder's own URI becomes the current path, so goBack can later trim
                        // its last segment to return to the parent.
                        NOWPATH = fileInfoBean.getFileUri();

                        LogUtils.logError("directoryPath===", NOWPATH);
                        loadFiles(NOWPATH);
                    }else if(fileInfoBean.getFileUri().endsWith(".MP4")||fileInfoBean.getFileUri().endsWith(".mp4")||
                            fileInfoBean.getFileUri().endsWith(".mkv")||fileInfoBean.getFileUri().endsWith(".rmvb")){
                        // 视频文件不做处理
                    }else if(fileInfoBean.getFileUri().endsWith(".pdf")||fileInfoBean.getFileUri().endsWith(".doc")||fileInfoBean.getFileUri().endsWith(".docx")){
                        // The document's full URI is passed unchanged as "loadUrl" for the web
                        // view screen to open.
                        Intent intent = new Intent(WebDavMainActivity.this, WebViewOnlineActivity.class);
                        intent.putExtra("loadUrl", fileInfoBean.getFileUri()+"");
                        startActivity(intent);
                    }
                }else {
                    // Each toggle updates both the item's checked flag and SelectedFiles.files, so
                    // delete sees exactly the checked items.
                    if (fileInfos.get(position).isChecked()) {
                        allSelected = false;
                        allChooseText.setText("\u5168\u9009");
                        fileInfos.get(position).setChecked(false);



                        SelectedFiles.files.remove(fileInfos.get(position));
                    } else {
                        fileInfos.get(position).setChecked(true);

                        SelectedFiles.files.add(fileInfos.get(position));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }


    /**
     * 上传类型选择列表的适配器*/
    class UploadTypeAdapter extends BaseAdapter {

        private List<Map<String, Object>> items;

        private Context context;

        public UploadTypeAdapter(List<Map<String, Object>> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a recycled row keeps its holder in the view's tag, so
         * findViewById only runs when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.webdav_upload_select_files_item, null);

                viewHolder.icon = (ImageView) view.findViewById(R.id.iv_webdav_icon);
                viewHolder.description = (TextView) view.findViewById(R.id.tv_webdav_des);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.description.setText((CharSequence) items.get(position).get("functionDes"));

            viewHolder.icon.setImageResource((Integer) items.get(position).get("functionImg"));

            return view;
        }

        class ViewHolder {

            private ImageView icon;
            private TextView description;

        }
    }


    /**
     * Builds the upload type dialog once. A tap closes it and opens the matching picker screen
     * with the current directory as the upload target.
     */
    private void setupUploadDialog() {
        final List<Map<String, Object>> functionTypes = createUploadTypes();

        uploadDialog = new UploadDialog(this);

        uploadDialog.setAdapter(new UploadTypeAdapter(functionTypes, this));
        uploadDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                uploadDialog.dismiss();
                /**图片，文档，音乐和视频上传*/
                int functionId = (Integer) functionTypes.get(position).get("functionId");
                switch (functionId) {
                    case 0:{
                        Intent intent = new Intent(WebDavMainActivity.this, CloudSelectImageFloderActivity.class);
                        intent.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(WebDavMainActivity.this, CloudUploadDocumentActivity.class);
                        intent.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(WebDavMainActivity.this, CloudUploadMusicActivity.class);
                        intent.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(WebDavMainActivity.this, CloudUploadVideoActivtiy.class);
                        intent.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent);
                        break;
                    }
                    case 4: {
                        Intent intent = new Intent(WebDavMainActivity.this, CloudUploadAllFilesActivity.class);
                        intent.putExtra("uploadUrl",NOWPATH);
                        startActivity(intent);
                        break;
                    }
                }

            }
        });
    }

    /**
     * Checks every item in the current list and makes the shared selection equal to that list.
     */
    private void selectAll() {
        allSelected = true;
        allChooseText.setText("\u5168\u4e0d\u9009");

        for (int i = 0; i < fileInfos.size(); i++) {
            fileInfos.get(i).setChecked(allSelected);
        }

        // 将当前列表的文件全部加入待操作的集合
        SelectedFiles.files.clear();
        SelectedFiles.files.addAll(fileInfos);

        adapter.notifyDataSetChanged();
    }

    /**
     * Also hides the bottom action bar, so it serves both the select-all label and leaving select
     * mode.
     */
    private void deselectAll() {
        chooseBottom.setVisibility(View.GONE);
        allSelected = false;
        allChooseText.setText("\u5168\u9009");

        for (int i = 0; i < fileInfos.size(); i++) {
            fileInfos.get(i).setChecked(allSelected);
        }
        // 清空待操作文件的集合
        SelectedFiles.files.clear();
        adapter.notifyDataSetChanged();
    }

    // 根目录显示为"我的云盘"，其余取路径最后一段
    private String getDisplayName(String fileUrl) {
        // Java's split drops trailing empty strings. For example, "…/dav/a/b/" splits to end in
        // "b", so "b" is returned. The root is matched by exact string equality in isRootPath.
        return isRootPath(fileUrl) ? "\u6211\u7684\u4e91\u76d8" : fileUrl.split("/")[fileUrl.split("/").length - 1];
    }

    /**
     * Deletes the shared selection in the background, then clears it, reloads the current
     * directory and closes the loading dialog. Select mode itself is left as it is.
     */
    private void deleteSelected() {

        LoadingDialog.show(this, 0, "\u6b63\u5728\u5220\u9664...");

        AsyncTask taskExecutor = TaskExecutor.newTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {

            @Override
            public void runInBackground() {
                super.runInBackground();
                repository.deleteFiles(SelectedFiles.files);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // 清空已删除文件的集合
                SelectedFiles.files.clear();
                loadFiles(NOWPATH);
                LoadingDialog.dismiss(WebDavMainActivity.this);
            }
        });
        taskExecutor.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * An exact string match with the configured root URL, so a path spelled even slightly
     * differently from webdavRootUrl is not treated as the root.
     */
    private boolean isRootPath(String path) {
        return CloudConfig.webdavRootUrl.equals(path);
    }

    /**
     * Returns five maps in the order picture, document, music, video, all, with ids 0 to 4. The
     * "functionImg" value must be an Integer, because UploadTypeAdapter casts it.
     */
    private List<Map<String, Object>> createUploadTypes() {

        List<Map<String, Object>> functionTypes = new ArrayList<>();
        Map<String, Object> type = new HashMap<>();

        type.put("functionId", 0);
        type.put("functionDes", "\u56fe\u7247");
        type.put("functionImg", R.mipmap.webdav_type_pic);

        functionTypes.add(type);

        type = new HashMap<>();
        type.put("functionId", 1);
        type.put("functionDes", "\u6587\u6863");
        type.put("functionImg", R.mipmap.webdav_type_wendang);

        functionTypes.add(type);

        type = new HashMap<>();
        type.put("functionId", 2);
        type.put("functionDes", "\u97f3\u4e50");
        type.put("functionImg", R.mipmap.webdav_type_misuse);

        functionTypes.add(type);

        type = new HashMap<>();
        type.put("functionId", 3);
        type.put("functionDes", "\u89c6\u9891");
        type.put("functionImg", R.mipmap.webdav_type_movie);

        functionTypes.add(type);

        type = new HashMap<>();
        type.put("functionId", 4);
        type.put("functionDes", "\u5168\u90e8");
        type.put("functionImg", R.mipmap.webdav_type_all);

        functionTypes.add(type);

        return functionTypes;

    }


    /**
     * Creates the folder in the background; only on success does it show a toast and reload the
     * current directory.
     */
    private void createFolder(final String folderName) {
        operationSucceeded = false;
        AsyncTask taskExecutor = TaskExecutor.newTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void runInBackground() {
                super.runInBackground();
                // Folder creation goes through repository.createDirectory with the current
                // directory and the typed name, encoded as the other paths encode names; on
                // failure no message is shown and no reload happens.
                operationSucceeded = repository.createDirectory(NOWPATH, Uri.encode(folderName));
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (operationSucceeded) {
                    MessageUtils.getInstance().showToastWithContext(WebDavMainActivity.this, "\u65b0\u5efa\u6587\u4ef6\u5939\u6210\u529f");
                    loadFiles(NOWPATH);
                }
            }
        });
        taskExecutor.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * Searches from the root, not from NOWPATH. NOWPATH and the title stay unchanged, so a refresh
     * or a handler message returns to the directory listing.
     */
    private void searchByName(final String filename) {
        AsyncTask taskExecutor = TaskExecutor.newTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void runInBackground() {
                super.runInBackground();
                // The result replaces fileInfos outright, so later item clicks index into the
                // search results.
                fileInfos = repository.searchFilesIn(CloudConfig.webdavRootUrl, filename);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (fileInfos != null) {
                    if (adapter == null) {
                        adapter = new FileListAdapter(handler, fileInfos, WebDavMainActivity.this);
                        listView.setAdapter(adapter);
                    }
                    adapter.setFileList(fileInfos);
                    // On a null result the list shown is left as it is.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        taskExecutor.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * Lists path in the background and shows the result. The adapter is created lazily on the
     * first non-null result and updated in place after that.
     */
    private void loadFiles(final String path) {
        AsyncTask taskExecutor = TaskExecutor.newTask();
        BackgroundTask backgroundTask = new BackgroundTask();  // 后台任务
        backgroundTask.setCallback(new TaskCallback() { // 任务回调
            /**
             * 数据处理 and UI无关
             * doInBackground
             */
            @Override
            public void runInBackground() {
                super.runInBackground();
                // The repository result is stored in the shared field, where onFinished reads it
                // on the UI thread.
                fileInfos = repository.searchFiles(path);  //根据路径搜索文件
            }

            /**
             * 完成任务，可以进行UI处理
             * onPostExecute()
             */
            @Override
            public void onFinished() {
                super.onFinished();
                // A null result leaves the previous list on screen. The loading dialog is still
                // dismissed and the refresh view is still called below.
                if (fileInfos != null) {
                    if (adapter == null) {
                        adapter = new FileListAdapter(handler, fileInfos, WebDavMainActivity.this);
                        listView.setAdapter(adapter);
                    }
                    adapter.setFileList(fileInfos);
                    adapter.notifyDataSetChanged();
                }

                // Dismissed on every load, which is also what closes the loading dialog shown for
                // move and copy.
                LoadingDialog.dismiss(WebDavMainActivity.this);
                refreshView.e();
            }
        });
        taskExecutor.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * Runs one move or copy between two full URIs. mode 1 moves and mode 2 copies, and one toast
     * is shown per file when its task finishes.
     */
    private void transferFile(final String filePath, final String directoryPath, final int mode) {  // 执行文件操作

        LogUtils.logError("url", filePath+"\n"+ directoryPath);
        operationSucceeded = false;
        AsyncTask taskExecutor = TaskExecutor.newTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void runInBackground() {
                super.runInBackground();

                if (mode == 1) {  // 移动

                    // A move is done as a rename of the full source URI to the full destination
                    // URI.
                    operationSucceeded = repository.rename(filePath, directoryPath);
                } else if (mode == 2) {
                    operationSucceeded = repository.copy(filePath, directoryPath,true);
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();

                LogUtils.logError("isSuccess", operationSucceeded+"");
                // The toast reflects the shared flag. Each call resets it before starting, and
                // several of these tasks can be launched together from onActivityResult.
                if (mode == 1) {
                    MessageUtils.getInstance().showToastWithContext(WebDavMainActivity.this , operationSucceeded? "\u79fb\u52a8\u6210\u529f" : "\u79fb\u52a8\u5931\u8d25");

                } else if (mode == 2) {
                    MessageUtils.getInstance().showToastWithContext(WebDavMainActivity.this,operationSucceeded? "\u590d\u5236\u6210\u529f" : "\u590d\u5236\u5931\u8d25");
                }
            }
        });
        taskExecutor.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * In select mode, back only leaves select mode and clears the selection. Otherwise it climbs
     * to the parent directory, or closes the screen when already at the root.
     */
    private void goBack() {
        if (inSelectMode) {

            inSelectMode = false;
            unchooseTitle.setVisibility(View.VISIBLE);
            chooseTitle.setVisibility(View.GONE);
            adapter.setSelectMode(inSelectMode);

            deselectAll();
        } else{
            if (!isRootPath(NOWPATH)) {
                String findPath =  NOWPATH;
                // The parent is the path with its last segment cut off. For "…/dav/a/b/" the
                // segment is "b", its last index is found, and everything before it, "…/dav/a/",
                // is kept.
                findPath =  findPath.substring(0, findPath.lastIndexOf(getDisplayName(findPath)));
                NOWPATH = findPath;
                LogUtils.logError("findPath",findPath+"");

                // The new title is the parent's last segment decoded for display, or the root
                // label when the parent is the root.
                String temp = getDisplayName(findPath);
                temp = Uri.decode(temp);
                titleText.setText(temp);

                loadFiles(NOWPATH);
                return;
            }
            // Reached only when NOWPATH equals the root URL exactly.
            finish();
        }
    }

    /**
     * The popup and its listeners are built on first use and reused afterwards. Move and copy both
     * open the directory picker with the same request code.
     */
    private void showMorePopup(View view) {
        if (morePopWindow == null) {
            morePopWindow = new MoreSelectPopWindow(this);
            morePopWindow.setOnRenameClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopWindow.dismiss();

                    if (renameDialog == null) {
                        renameDialog = new EditTextDialog(WebDavMainActivity.this);
                        renameDialog.setTitleText("\u6587\u4ef6\u91cd\u547d\u540d");
                        renameDialog.setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                renameDialog.cancel();
                                renameDialog.getInputText();
                            }
                        });
                    }
                    // The rename dialog's input is emptied each time it opens, since the dialog
                    // itself is reused.
                    renameDialog.setInputText("");
                    renameDialog.show();
                }
            });
            morePopWindow.setOnMoveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopWindow.dismiss();
                    Intent intent = new Intent(WebDavMainActivity.this, SelectDirectoryActivity.class);
                    // onActivityResult reads the operation back from a "flag" extra, where 1 means
                    // move and 2 means copy, matching the values sent here and below.
                    intent.putExtra("flag",1);  // 1表示移动操作
                    startActivityForResult(intent, SELECTDIRECTORYBACKCODE);
                }
            });
            morePopWindow.setOnCopyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopWindow.dismiss();
                    Intent intent = new Intent(WebDavMainActivity.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag",2); // 2表示复制操作
                    startActivityForResult(intent, SELECTDIRECTORYBACKCODE);
                }
            });
            morePopWindow.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopWindow.dismiss();
                }
            });

        }
        morePopWindow.showAt(view);
    }

}
