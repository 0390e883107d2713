/*
 * Lists the files of a remote folder and offers per-file actions. Each row shows an icon, the
 * name, the modified time, a checkbox in select mode and an expandable bottom bar. Image files are
 * fetched from their URI with the repository's Authorization header. The bar's actions are:
 * download (queued through the static SelectedFiles list and the transfer screen), delete
 * (confirmed, then run through the repository as a background task), and a more menu. That menu
 * offers rename (a move without overwrite, reported through the Handler), or move and copy (the
 * file goes into pendingFiles and a folder picker is started for a result). selectedFile links the
 * more menu to rename, and operationSucceeded carries each background result to its completion
 * step.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.DateFormatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.mobileclouddisk.FileListTransferActivity;
import com.valnorix.cplusschool.mobileclouddisk.SelectDirectoryActivity;
import com.valnorix.cplusschool.mobileclouddisk.WebDavMainActivity;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.model.SelectedFiles;
import com.valnorix.cplusschool.mobileclouddisk.repository.FileRepository;
import com.valnorix.cplusschool.mobileclouddisk.repository.FileRepositoryManager;
import com.valnorix.cplusschool.mobileclouddisk.widget.DeleteDialog;
import com.valnorix.cplusschool.mobileclouddisk.widget.EditTextDialog;
import com.valnorix.cplusschool.mobileclouddisk.widget.MoreSelectPopWindow;

import edu.cn.sdcetCSchool.R;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description: 网盘文件界面的列表适配器
 */

public class FileListAdapter extends BaseAdapter {
    /**
     * Files picked from the more menu for move or copy. Each move or copy starts it anew with the
     * picked file; the disk screen clears it once the transfers are queued.
     */
    public List<FileInfoBean> pendingFiles = new ArrayList<>(); //待定文件
    private FileRepository fileRepository;
    private List<FileInfoBean> fileList;
    Context context;
    /**
     * setSelectMode does not repaint, so the caller must call notifyDataSetChanged for checkboxes
     * to appear or hide.
     */
    private boolean selectMode;
    /**
     * One Calendar is reused for every row to turn the timestamp into a Date before formatting.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Set each time the more menu opens. The popup and rename listeners are built only once and
     * read this field, so they always act on the most recently opened row.
     */
    private FileInfoBean selectedFile; //点击的文件
    DeleteDialog deleteDialog;
    private EditTextDialog renameDialog;
    /**
     * Shared by delete and rename: the background step writes it and onPostExecute reads it.
     */
    private boolean operationSucceeded;
    private MoreSelectPopWindow morePopWindow;
    /**
     * Holds the Authorization header; build() is called for each image request.
     */
    private LazyHeaders.Builder headers;
    private Handler handler;

    public FileListAdapter(Handler handler, List<FileInfoBean> fileList, Context context) {
        this.fileList = fileList;
        this.context = context;
        this.handler = handler;
        // The authorization value is read once here as a string, so image requests keep using it
        // for the adapter's lifetime.
        fileRepository = FileRepositoryManager.getInstance().getRepository();
        headers = new LazyHeaders.Builder();
        //认证头信息
        String authorization = fileRepository.getAuthorization();
        headers.addHeader("Authorization", authorization);
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        FileViewHolder holder;
        // No parent is passed when inflating; the holder is stored as the tag so reused rows skip
        // the view lookups.
        if (convertView == null) {
            holder = new FileViewHolder();
            //获取view,设置缓存
            view = View.inflate(context, R.layout.webdav_list_item, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_webdav_select);
            holder.icon = (ImageView) view.findViewById(R.id.webdav_list_item_package_imhead);
            holder.nameView = (TextView) view.findViewById(R.id.tv_filename);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.arrowIcon = (ImageView) view.findViewById(R.id.webdav_list_item_main_arrow);
            holder.shareView = (TextView) view.findViewById(R.id.tv_webdav_share);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.webdav_list_item_bottom);
            holder.downloadView = (TextView) view.findViewById(R.id.tv_webdav_download);
            holder.deleteView = (TextView) view.findViewById(R.id.tv_webdav_delete);
            holder.moreView = (TextView) view.findViewById(R.id.tv_webdav_more_menu);
            view.setTag(holder);
        } else {
            //缓存view
            view = convertView;
            holder = (FileViewHolder) view.getTag();
        }
        //绑定数据
        if (fileList.get(position).isDirectory()) {
            Glide.with(context).load(R.mipmap.webdav_directory).into(holder.icon);
        } else {
            //获取文件的路径
            if (FileUtils.isImageFile(fileList.get(position).getFileUri())) {
                String path = fileList.get(position).getFileUri();
                // 拼接认证信息
                GlideUrl url = new GlideUrl(path, headers.build());
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
                requestBuilder.apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei));
                requestBuilder.into(holder.icon);

            } else {
                Glide.with(context).load(R.mipmap.webdav_wendang).into(holder.icon);
            }
        }
        holder.nameView.setText(fileList.get(position).getFilename());
        // The modified timestamp is in milliseconds and is shown as, for example, "2020-05-01
        // 14:03:09".
        calendar.setTimeInMillis(fileList.get(position).getModifiedTimestamp());
        holder.timeView.setText(DateFormatter.format(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"));

        // Select mode swaps the arrow for a checkbox. The checkbox shows the bean's checked flag,
        // and no click handler is set on it here.
        if (selectMode) {
            //选择模式
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.GONE);
            holder.checkBox.setChecked(fileList.get(position).isChecked());
        } else {
            //非选择模式
            holder.checkBox.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }
        //绑定事件
        if (fileList.get(position).isShowBottomMenu()) {
            holder.arrowIcon.setImageResource(R.mipmap.webdav_shang);
            holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setImageResource(R.mipmap.webdav_xia);
            holder.bottomLayout.setVisibility(View.GONE);
        }
        holder.arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening one row closes every other row, so at most one bottom bar is open. For
                // example, with row 1 open, tapping row 3 sets row 3 to true and rows 0, 1 and 2
                // to false. Tapping an open row only closes it.
                if (fileList.get(position).isShowBottomMenu()) {
                    fileList.get(position).setShowBottomMenu(false);
                } else {
                    for (int i = 0; i < fileList.size(); i++) {
                        if (i == position) {
                            fileList.get(i).setShowBottomMenu(true);
                        } else {
                            fileList.get(i).setShowBottomMenu(false);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
        //下载
        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is passed through the static SelectedFiles list, not the intent; only
                // selectedTag 0 goes in the extras.
                SelectedFiles.files.add(fileList.get(position));
                Intent intent = new Intent(context, FileListTransferActivity.class);
                intent.putExtra("selectedTag", 0);
                context.startActivity(intent);
            }
        });
        //删除
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once, but its confirm listener is replaced on every tap so
                // that it deletes the row tapped last.
                if (deleteDialog == null) {
                    deleteDialog = new DeleteDialog(context);
                    deleteDialog.setMessage("删除后的文件将无法恢复,您确定删除吗?");
                    deleteDialog.setMessage("删除文件");
                }
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                        // The dialog closes before the delete starts; the delete reads the row at
                        // this position when its background step runs.
                        deleteFile(position);
                    }
                });
                deleteDialog.show();
            }
        });
        //更多
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list's parent view is the popup's anchor.
                showMoreMenu(parent, position);
            }
        });

        return view;
    }

    /**
     * No repaint happens here; the caller must notify after swapping lists.
     */
    public void setFileList(List<FileInfoBean> fileList) {
        this.fileList = fileList;
    }

    /**
     * 删除文件
     *
     * @param position
     */
    private void deleteFile(final int position) {
        AsyncTask task = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // The repository call happens in doInBackground, and the list changes only in
                // onPostExecute.
                operationSucceeded = fileRepository.delete(fileList.get(position).getFileUri());
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // On failure no message is shown and the row stays in the list.
                if (operationSucceeded) {
                    MessageUtils.getInstance().showToastWithContext(context, "文件删除成功");
                    fileList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        task.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * 文件重命名
     *
     * @param newFileName 新名称
     */
    private void renameFile(final String newFileName) {
        AsyncTask task = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // Reads selectedFile when the background step runs, not when rename was confirmed.
                FileInfoBean info = selectedFile;
                // For a folder, the name and one more character (the trailing slash) are cut from
                // the path before the encoded new name is added. For example, "/disk/docs/" with
                // name "docs" gives 11-4-1=6, so the result is "/disk/" plus the new name.
                if (info.isDirectory()) {
                    String fileUrl = info.getFilePath()
                            .substring(0, info.getFilePath().length() - info.getFilename().length() - 1)
                            + Uri.encode(newFileName);

                    LogUtils.logError("oldFileUrl", info.getFileUri() + "");
                    LogUtils.logError("newFileUrl", fileUrl);
                    // Overwrite is false, so an existing file with the target name makes the move
                    // fail; the failure toast below assumes that cause.
                    operationSucceeded = fileRepository.moveWithOverwrite(info.getFileUri(), fileUrl, false);

                } else {
                    // For a file, only the name is cut. For example, "/disk/a.txt" with name
                    // "a.txt" gives 11-5=6, so "/disk/" plus "b.txt" makes "/disk/b.txt".
                    // Uri.encode percent-encodes the new name, so a space becomes %20.
                    String fileUrl = info.getFilePath()
                            .substring(0, info.getFilePath().length() - info.getFilename().length())
                            + Uri.encode(newFileName);
                    operationSucceeded = fileRepository.moveWithOverwrite(info.getFileUri(), fileUrl, false);
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                LogUtils.logError("isSuccess", operationSucceeded + "");
                if (operationSucceeded) {
                    // fileList is not changed here; success goes out only as empty message 0 on
                    // the Handler.
                    handler.sendEmptyMessage(0);
                } else {
                    MessageUtils.getInstance().showToastWithContext(context, "重命名失败,存在相同名字的文件");
                }
            }
        });
        task.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * 显示更多操作
     */
    private void showMoreMenu(View parent, int position) {
        // Must be set before the popup shows, since its listeners read this field.
        selectedFile = fileList.get(position);
        // The popup and all its listeners are built on first use only.
        if (morePopWindow == null) {
            morePopWindow = new MoreSelectPopWindow(context);
            morePopWindow.setRenameListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopWindow.dismiss();
                    if (renameDialog == null) {
                        renameDialog = new EditTextDialog(context);
                        renameDialog.setTitle("文件重命名");
                        renameDialog.setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SystemUtils.hideSoftInputForView(view);
                                renameDialog.cancel();
                                String newName = renameDialog.getText();
                                // Renames only when the new name is not empty and differs from the
                                // current one; confirming the unchanged name does nothing.
                                if (!TextUtils.isEmpty(newName) && !selectedFile.getFilename().equals(newName)) {
                                    renameFile(newName);
                                }
                            }
                        });
                    }
                    // The field is filled with the current name each time the dialog opens.
                    renameDialog.setText(selectedFile.getFilename());
                    renameDialog.show();
                }
            });
            morePopWindow.setMoveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopWindow.dismiss();
                    // pendingFiles ends up holding only this file. The picker is started for a
                    // result with flag 1 for move, and with flag 2 in the copy listener below.
                    pendingFiles.clear();
                    pendingFiles.add(selectedFile);
                    Intent intent = new Intent(context, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 1);
                    ((Activity) context).startActivityForResult(intent, WebDavMainActivity.SELECTDIRECTORYBACKCODE);
                }
            });
            morePopWindow.setCopyListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopWindow.dismiss();
                    pendingFiles.clear();
                    pendingFiles.add(selectedFile);
                    Intent intent = new Intent(context, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 2);
                    ((Activity) context).startActivityForResult(intent, WebDavMainActivity.SELECTDIRECTORYBACKCODE);
                }
            });
            morePopWindow.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    morePopWindow.dismiss();
                }
            });
        }
        // The popup shows anchored to the list's parent view.
        morePopWindow.show(parent);
    }

    /**
     * The caller must notify the adapter to apply the change.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    // ViewHolder
    class FileViewHolder {
        private CheckBox checkBox;
        private ImageView icon;
        private TextView nameView;
        private TextView timeView;
        private ImageView arrowIcon;
        private TextView shareView;
        private LinearLayout bottomLayout;
        private TextView downloadView;
        private TextView deleteView;
        private TextView moreView;

    }
}
