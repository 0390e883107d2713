/*
 * Lets the user browse external storage, tick files, and hand the ticked ones to
 * FileListTransferActivity for upload. The current location is a stack of path segments: getData
 * pushes the storage root, tapping a directory pushes "/name", and a back press pops one level.
 * getCurrentPath joins the stack into a path, and loadDirectory then refills fileItems, sorted
 * with directories first and then by name, and clears the selection. The commit button uploads to
 * the caller's "uploadUrl". The package layout first asks SelectDirectoryActivity for a
 * destination, and onActivityResult uploads there. init must run before setListener, because the
 * listeners use the views it assigns.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.LruCache;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.adapter.BaseListAdapter;
import com.valnorix.cplusschool.adapter.CommonViewHolder;
import com.valnorix.cplusschool.mobileclouddisk.FileListTransferActivity;
import com.valnorix.cplusschool.mobileclouddisk.SelectDirectoryActivity;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.upload.info.SelectedFile;
import com.valnorix.cplusschool.mobileclouddisk.upload.sort.FileComparatorFactory;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

public class CloudUploadAllFilesActivity extends BaseActivity {

    private LinearLayout    packageLayout;
    private ListView    listView;
    private TextView    selectAllButton;
    private TextView    cancelButton;
    private TextView    commitButton;
    private TextView    titleText;

    /**
     * Backing list for fileAdapter. It is always changed in place and then followed by
     * notifyDataSetChanged, never reassigned.
     */
    private List<SelectedFile> fileItems = new ArrayList<>();
    /**
     * Entries the user has toggled. After "全不选" it can also hold unchecked files, which is why
     * getSelectedFileInfos filters on isChecked.
     */
    private List<SelectedFile> selectedItems = new ArrayList<>();
    private BaseListAdapter<SelectedFile> fileAdapter;
    /**
     * The bottom entry is rootPath and each entry above it is "/" plus a directory name. Joined
     * from bottom to top, they give the directory on screen.
     */
    private Stack<String> pathStack;
    private File[] currentFiles;
    private String rootPath;
        private final int maxMemory = (int)Runtime.getRuntime().maxMemory();
        /**
         * Limit for bitmapCache, set to one fifth of the runtime's maximum memory. For example,
         * 268435456 / 5 = 53687091.
         */
        private final int cacheSize = maxMemory / 5;
        private LruCache<String,Bitmap> bitmapCache = new LruCache<String,Bitmap>(cacheSize){
    };
        /**
         * Looks up a bitmap in bitmapCache by key.
         */
        public Bitmap getBitmapFromMemoryCache(String key){
             return bitmapCache.get(key);
              }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_upload_allfiles);
        init();
        setListener();
    }

    /*************************************************************
     * 数据获取区域
     ************************************************************/
    @Override
    protected void getData() {
        super.getData();

        // Without mounted external storage the method returns early, leaving pathStack and
        // fileAdapter null, so later clicks will throw; a back press simply closes the screen.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(context,"暂无外部存储",Toast.LENGTH_SHORT).show();
            return;
        }
        pathStack = new Stack<>();
        // This String object is pushed onto pathStack below, and onBackPressed compares stack
        // entries against this exact reference.
        rootPath = Environment.getExternalStorageDirectory().toString();
        currentFiles = Environment.getExternalStorageDirectory().listFiles();
        if (currentFiles == null) {
            currentFiles = new File[0];
        }
        // Arrays.asList gives a view over currentFiles, so sorting this list also reorders the
        // array.
        List<File> files = Arrays.asList(currentFiles);
        sortFiles(files);
        for (File file:files
                ) {
            SelectedFile selectedFile = new SelectedFile();
            selectedFile.setFile(file);
            fileItems.add(selectedFile);
        }

        // The root is pushed only after its entries are loaded, so getCurrentPath yields rootPath
        // from the start.
        pathStack.push(rootPath);

        initAdapter();

    }



    @Override
    protected void init() {
        super.init();

        listView = (ListView) findViewById(R.id.lv_cloud_upload_allfiles);
        selectAllButton = (TextView) findViewById(R.id.base_cloud_upload_selectall);
        cancelButton = (TextView) findViewById(R.id.base_cloud_upload_cancel);
        commitButton = (TextView) findViewById(R.id.cloud_upload_file_text_commit);
        titleText = (TextView) findViewById(R.id.init_text_title);
        packageLayout = (LinearLayout) findViewById(R.id.cloud_upload_mine_package_file);
        titleText.setText(this.getString(R.string.cloud_upload_allfile_title));
        getData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 12126 matches the request started from packageLayout, so only a result from that
        // directory picker is handled here.
        if(resultCode == RESULT_OK && requestCode == 12126){
            // The picker's chosen path is sent as "uploadUrl" in place of the caller's, which is
            // the only difference from the commit button.
            String selectedPath = data.getStringExtra("nowPath");
            List<FileInfoBean> fileInfoBeens = getSelectedFileInfos();
            Intent intent = new Intent(CloudUploadAllFilesActivity.this,FileListTransferActivity.class);
            intent.putExtra("selectedTag",1);
            intent.putExtra("selectedList", (Serializable) fileInfoBeens);
            intent.putExtra("uploadUrl",selectedPath);
            startActivity(intent);
        }
    }

    /***
     * 监听区域
     */
    @Override
    protected void setListener() {
        super.setListener();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectedFile selectedFile = fileItems.get(position);
                if(selectedFile.getFile().isFile()){
                    // The item is removed and then re-inserted at the same index, so the list
                    // order does not change; only the checked flag and selectedItems are updated.
                    fileItems.remove(position);
                    if(selectedFile.isChecked()){
                        selectedFile.setChecked(false);
                        selectedItems.remove(selectedFile);
                    }else{
                        selectedFile.setChecked(true);
                        selectedItems.add(selectedFile);
                    }
                    fileItems.add(position,selectedFile);
                    fileAdapter.notifyDataSetChanged();
                }else {
                    // For example, on rootPath "/storage/emulated/0", tapping DCIM pushes "/DCIM",
                    // and getCurrentPath then returns "/storage/emulated/0/DCIM".
                    pathStack.push("/"+selectedFile.getFile().getName());
                    loadDirectory(getCurrentPath());
                }
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label decides the direction. The selection is rebuilt from scratch
                // each time, so earlier single taps do not add duplicates.
                selectedItems.clear();
                List<SelectedFile> selectedFiles = new ArrayList<>();
                if("全选".equals(selectAllButton.getText())){
                    selectAllButton.setText("全不选");
                    for (SelectedFile file:fileItems
                            ) {
                        if(file.getFile().isFile()){
                            file.setChecked(true);
                            selectedItems.add(file);
                        }
                        // Directories are kept in the list but never checked. Every entry goes
                        // into selectedFiles, so the list is rebuilt in its original order.
                        selectedFiles.add(file);
                    }
                }else{
                    selectAllButton.setText("全选");
                    for (SelectedFile file:fileItems
                            ) {
                        if(file.getFile().isFile()){
                            file.setChecked(false);
                            // Cleared files are still added to selectedItems. This is harmless
                            // because getSelectedFileInfos skips entries that are not checked.
                            selectedItems.add(file);
                        }
                        selectedFiles.add(file);
                    }
                }
                fileItems.clear();
                fileItems.addAll(selectedFiles);
                fileAdapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileInfoBean> fileInfoBeens = getSelectedFileInfos();
                // Uploading needs at least one checked file; otherwise the user gets a prompt and
                // nothing is started.
                if(fileInfoBeens.size()>0){
                    Intent intent = new Intent(CloudUploadAllFilesActivity.this,FileListTransferActivity.class);
                    intent.putExtra("selectedTag",1);
                    intent.putExtra("selectedList", (Serializable) fileInfoBeens);
                    intent.putExtra("uploadUrl",getIntent().getStringExtra("uploadUrl"));
                    startActivity(intent);
                }else{
                    MessageUtils.getInstance().showToastWithContext(CloudUploadAllFilesActivity.this,"请选择要上传的文件");
                }
            }
        });

        packageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileInfoBean> fileInfoBeens = getSelectedFileInfos();
                // The same check as commit runs before asking for a destination, so
                // onActivityResult can assume there is something to send.
                if(fileInfoBeens.size()>0){
                    Intent intent = new Intent(CloudUploadAllFilesActivity.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, 12126);

                }else{
                    MessageUtils.getInstance().showToastWithContext(CloudUploadAllFilesActivity.this,"请选择要上传的文件");
                }
            }
        });

    }



    /**
     * Builds one FileInfoBean per checked entry in selectedItems, in toggle order, with its name,
     * path, decoded URI and size. getFileSize is called for each file, so this touches the disk.
     */
    private List<FileInfoBean> getSelectedFileInfos(){
        List<FileInfoBean> fileInfoBeens = new ArrayList<>();
        for (SelectedFile file: selectedItems
                ) {
            if (file.isChecked()) {
                FileInfoBean fileInfoBean = new FileInfoBean();
                fileInfoBean.setFilename(file.getFile().getName());
                fileInfoBean.setFilePath(file.getFile().getPath());
                fileInfoBean.setFileUri(Uri.decode(file.getFile().getPath()));
                fileInfoBean.setContentLength(getFileSize(file.getFile()));
                fileInfoBeens.add(fileInfoBean);
            }
        }
        return fileInfoBeens;
    }

    /**
     * The checkbox state is reapplied on every bind because rows are reused. Directories get a
     * folder icon and a hidden checkbox, so they cannot be ticked.
     */
    private void initAdapter(){
        fileAdapter = new BaseListAdapter<SelectedFile>(context,fileItems,R.layout.item_cloud_upload_document_list) {
            @Override
            public void convert(CommonViewHolder viewHolder, SelectedFile item) {
                viewHolder.setText(R.id.item_cloud_upload_document_texttitle,item.getFile().getName());
                ImageView icon = (ImageView) viewHolder.findView(R.id.item_cloud_upload_image);
                CheckBox checkBox = (CheckBox) viewHolder.findView(R.id.item_cloud_upload_document_check);
                checkBox.setChecked(item.isChecked());
                File file = item.getFile();
                if(file.isDirectory()){
                    checkBox.setVisibility(View.INVISIBLE);
                    icon.setImageResource(R.mipmap.cloud_file_package);
                }else {
                    checkBox.setVisibility(View.VISIBLE);
                    // The checks run in order and the first match wins. Because they use contains,
                    // "notes.txt.zip" gets the text icon before the archive check is reached.
                    if(file.getName().contains(".txt")){
                        //icon设置txt图标
                        icon.setImageResource(R.mipmap.cloud_upload_txt_image);
                    }else if(file.getName().contains(".doc") || file.getName().contains(".docx")){
                        //icon设置doc图标
                        icon.setImageResource(R.mipmap.webdav_wendang);
                    }else if(file.getName().contains(".pdf")){
                        //icon设置pdf图标
                        icon.setImageResource(R.mipmap.cloud_upload_pdf_image);
                    }else if(file.getName().contains(".xls")){
                        icon.setImageResource(R.mipmap.cloud_upload_excel_image);
                    }else if(FileTypeUtils.isArchive(file.getPath())){
                        //icon设置压缩包图标
                        icon.setImageResource(R.mipmap.cloud_upload_yasuo_image);
                    }else if(FileTypeUtils.isImage(file.getPath())){
                        //icon显示图片缩略图
                        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(file.getPath());
                        requestBuilder.apply(new RequestOptions().error(R.mipmap.zhanwei));
                        requestBuilder.into(icon);
                    }else if(FileTypeUtils.isAudio(file.getPath())){
                        //icon设置音乐图标
                        icon.setImageResource(R.mipmap.cloud_upload_music_item_image);
                    }else if(FileTypeUtils.isVideo(file.getPath())){
                        //icon显示视频缩略图
                        Glide.with(context).load(Uri.fromFile(file)).into(icon);
                    }else {
                        icon.setImageResource(R.mipmap.cloud_upload_other_image);
                    }
                }
            }
        };
        listView.setAdapter(fileAdapter);
    }

    /**
     * Returns 0 when the file is missing or cannot be read.
     */
    private static long getFileSize(File file)
    {
        FileInputStream fis = null;
        long size = 0 ;
        try {
            if (file.exists()) {
                // The stream is opened before length() is read. If the file cannot be opened, the
                // exception skips the assignment and size stays 0.
                fis = new FileInputStream(file);
                size = file.length();
            }
            else {
                // A missing file is created empty and an error is logged; size stays 0.
                file.createNewFile();
                LogUtils.logError("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    @Override
    public void onBackPressed() {
        // The comparison is by reference, which works because getData pushed the rootPath object
        // itself. At the root, or when storage was absent, the screen closes; otherwise it goes up
        // one level.
        if(pathStack == null || pathStack.peek() == rootPath){
            super.onBackPressed();
        }else{
            pathStack.pop();
            loadDirectory(getCurrentPath());
        }
    }

    /**
     * If listFiles returns null, because the path is unreadable or not a directory, an empty
     * listing is shown.
     */
    private void loadDirectory(String path){
        File directory = new File(path);
        currentFiles = directory.listFiles();
        if (currentFiles == null) {
            currentFiles = new File[0];
        }
        fileItems.clear();
        // The selection is reset on every directory change, so ticks never carry over from one
        // folder to another.
        selectedItems.clear();
        List<File> files = Arrays.asList(currentFiles);
        sortFiles(files);
        for (File file:files
                ) {
            SelectedFile selectedFile = new SelectedFile();
            selectedFile.setFile(file);
            fileItems.add(selectedFile);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * The stack is copied so pathStack is not emptied. Each popped segment is prepended, which
     * puts the bottom entry first; for example, ["/storage/emulated/0", "/DCIM", "/Camera"] gives
     * "/storage/emulated/0/DCIM/Camera".
     */
    private String getCurrentPath(){
        Stack<String> stack = new Stack<>();
        stack.addAll(pathStack);
        String path = "";
        while (stack.size() != 0){
            path = stack.pop() + path;
        }
        return path;
    }

    private void sortFiles(List<File> files) {
        // Comparator 1 is NameComparator(true, true): directories before files, then names in
        // ascending order.
        int which = 1;
        Comparator<File> comparator = FileComparatorFactory.getComparator(which);
        Collections.sort(files, comparator);
    }
}
