/*
 * Lets the user browse cloud-disk folders from the root, create a folder, and return the chosen
 * folder to the calling screen. The "flag" extra picks the confirm label (move for 1, copy for 2,
 * upload for 3) and is sent back unchanged with the path. loadDirectory lists a folder on a
 * background task and swaps the list into the adapter on completion; item clicks, back presses and
 * folder creation all call it with currentPath. Because currentPath is static, it is shared by
 * every instance and keeps its value after the screen closes, so a later opening starts in the
 * last folder browsed.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.mobileclouddisk.adapter.FileListAdapter2;
import com.valnorix.cplusschool.mobileclouddisk.config.CloudConfig;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.repository.FileRepository;
import com.valnorix.cplusschool.mobileclouddisk.repository.FileRepositoryManager;
import com.valnorix.cplusschool.mobileclouddisk.widget.EditTextDialog;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class SelectDirectoryActivity extends BaseActivity {

    /**
     * Static field, so it survives finish() and is not reset on the next launch.
     */
    private static String currentPath = CloudConfig.webdavRootUrl;

    private TextView cancelView, titleView, createFolderView, confirmView;
    private ListView listView;

    private FileRepository fileRepository;
    private List<FileInfoBean> fileList;
    private FileListAdapter2 adapter;

    /**
     * Read once from the intent; any value other than 1, 2 or 3 leaves the confirm label as the
     * layout sets it.
     */
    private int flag;
    /**
     * Built lazily on the first create-folder click and then reused.
     */
    private EditTextDialog folderNameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdav_select_directory);

        init();
    }

    @Override
    protected void init() {
        super.init();

        flag = getIntent().getIntExtra("flag", 0);
        fileRepository = FileRepositoryManager.getInstance().getRepository();

        cancelView = findViewById(R.id.iv_cancle);
        titleView = findViewById(R.id.tv_select_directory);
        listView = findViewById(R.id.lv_list);
        createFolderView = findViewById(R.id.tv_create_directory);
        confirmView = findViewById(R.id.tv_selected);
        if (flag == 1) {
            confirmView.setText("移动");
        } else if (flag == 2) {
            confirmView.setText("复制");
        } else if (flag == 3) {
            confirmView.setText("上传");
        }

        setListener();

        loadDirectory(currentPath);
    }

    @Override
    public void onBackPressed() {
        // Back moves up one folder instead of closing; it closes only at the root.
        navigateUp();
    }

    @Override
    protected void setListener() {
        super.setListener();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the list from the last finished load, so positions match what the adapter
                // shows.
                final FileInfoBean fileInfoBean = fileList.get(position);
                // Clicks on files are ignored; only folders are opened, and each one extends the
                // breadcrumb title with ">" and its name.
                if (fileInfoBean.isDirectory()) {
                    titleView.append(">" + fileInfoBean.getFilename());
                    currentPath = fileInfoBean.getFileUri();
                    loadDirectory(currentPath);
                }
            }
        });

        createFolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderNameDialog == null) {
                    folderNameDialog = new EditTextDialog(SelectDirectoryActivity.this);
                    folderNameDialog.setTitleText("新建文件夹");
                }

                // Set again on each click, replacing the earlier listener on the reused dialog.
                folderNameDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String folderName = folderNameDialog.getInputText();
                        // An empty name shows a toast and leaves the dialog open.
                        if (TextUtils.isEmpty(folderName)) {
                            MessageUtils.getInstance().showToastWithContext(SelectDirectoryActivity.this,
                                    "请填写文件夹名称");
                            return;
                        }
                        SystemUtils.hideSoftInputForView(view);
                        // Cleared before dismissing, so the reused dialog opens empty next time.
                        folderNameDialog.clearInputText();
                        folderNameDialog.dismiss();
                        createFolder(folderName);
                    }
                });
                folderNameDialog.show();

            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("nowPath", currentPath);
                intent.putExtra("flag", flag);
                // The caller reads "nowPath" and "flag".
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Finishes without setResult, so the caller receives Android's default canceled result.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * The listing runs in doInBackground and its result is held in the callback, so the shared
     * fields are written only in onPostExecute.
     */
    private void loadDirectory(final String path) {
        final AsyncTask task = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        TaskCallback callback = new TaskCallback() {
            private List<FileInfoBean> result;

            @Override
            public void doInBackground() {
                super.doInBackground();
                // Runs off the main thread; the result is applied to the shared field in onPostExecute.
                result = fileRepository.listFiles(path);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // A null listing leaves the current list and adapter untouched.
                if (result == null) return;
                fileList = result;
                // The adapter is created once with the first listing; later loads pass the new
                // list through setFileList.
                if (adapter == null) {
                    adapter = new FileListAdapter2(fileList, SelectDirectoryActivity.this);
                    listView.setAdapter(adapter);
                }
                adapter.setFileList(fileList);
                adapter.notifyDataSetChanged();
            }
        };
        backgroundTask.setCallback(callback);
        task.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * Reset to false before each create, written in doInBackground, and read in onPostExecute.
     */
    private boolean folderCreated;

    private void createFolder(final String folderName) {
        folderCreated = false;
        final AsyncTask task = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        TaskCallback callback = new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // The name is encoded as the other paths encode names. The result is true when the
                // repository reports success; only then is the folder list reloaded.
                folderCreated = fileRepository.createDirectory(currentPath, Uri.encode(folderName));
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                if (folderCreated) {
                    // The toast shows the unencoded name appended to the current path.
                    String path = currentPath + folderName;
                    MessageUtils.getInstance().showToastWithContext(SelectDirectoryActivity.this, path);
                    loadDirectory(currentPath);
                }
            }
        };
        backgroundTask.setCallback(callback);
        task.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * String.split drops trailing empty strings, so for a path ending in "/" the last element is
     * the last folder name; the root gets the fixed label "选择文件".
     */
    private String getDisplayName(String path) {
        String displayName;
        if (!isRootPath(path)) {
            String[] fileNameArray = path.split("/");
            displayName = fileNameArray[fileNameArray.length - 1];
        } else {
            displayName = "选择文件";
        }
        return displayName;

    }

    private boolean isRootPath(String path) {
        return CloudConfig.webdavRootUrl.equals(path);
    }

    private void navigateUp() {
        if (isRootPath(currentPath)) {
            finish();
        } else {
            // Cuts at the last occurrence of the last segment's name. For "…/a/b/", it yields
            // "…/a/".
            String upPath = currentPath.substring(0, currentPath.lastIndexOf(getDisplayName(currentPath)));
            currentPath = upPath;
            loadDirectory(currentPath);

            // Replaces the whole breadcrumb with just the parent's name, or with the root label
            // once at the root.
            String title = getDisplayName(currentPath);
            titleView.setText(title);
        }

    }


}
