/*
 * Loads every gallery image path once in onCreate into photos and shows them in a grid whose
 * adapter can put a camera tile at position 0. The picked paths are kept in selected in the order
 * they were tapped. toggle is the only place the selection changes, and it refreshes the grid and
 * the done label together. The screen closes in three ways: back cancels, done returns a copy of
 * the list, and a successful camera shot returns its single path without touching the list. When
 * the camera tile is shown, a grid position is one more than its photos index.
 */
package com.valnorix.cplusschool.PhotoWall.SelectPhoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import edu.cn.sdcetCSchool.R;

/**
 * Picks photos from the phone's gallery (newest first), up to "maxImgCount" (default 9); with
 * ISSHOWCARA the first tile takes a new photo with the camera. The result (RESULT_OK) carries the
 * picked file paths as the string list "imgList", or a photo just taken as "imgPath".
 */
public class SelectPhotoActivity extends Activity {
    public static final String ISSHOWCARA = "isShowCamera";
    private static final String MAX_IMG_COUNT = "maxImgCount";
    private static final String IMG_LIST = "imgList";
    private static final String IMG_PATH = "imgPath";
    private static final int REQUEST_CAMERA = 101;

    private final List<String> photos = new ArrayList<String>();
    /**
     * Picking order is kept, and done sends a copy, so later changes to this list cannot reach the
     * result.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;
    private boolean showCamera;
    private File cameraFile;
    private TextView doneView;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_photo_activity);
        // Values below 1 become 1, so a caller passing 0 still gets one pick.
        maxCount = Math.max(1, getIntent().getIntExtra(MAX_IMG_COUNT, 9));
        showCamera = getIntent().getBooleanExtra(ISSHOWCARA, false);
        doneView = (TextView) findViewById(R.id.tv_select_photo_done);
        GridView grid = (GridView) findViewById(R.id.gv_select_photo);
        findViewById(R.id.tv_select_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, done does nothing and the screen stays open.
                if (selected.isEmpty()) {
                    return;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra(IMG_LIST, new ArrayList<String>(selected));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadPhotos();
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    takePhoto();
                    return;
                }
                // With the camera tile shown, grid position 5 is photos index 4.
                toggle(photos.get(showCamera ? position - 1 : position));
            }
        });
        updateDone();
    }

    /** The gallery's images, newest first, as file paths. */
    private void loadPhotos() {
        // Only the file path column is requested. Rows with no path, or whose file is gone, are
        // skipped, so the list holds only files that existed at load time.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
        } finally {
            // Closed in finally so that an exception in the loop still releases the cursor.
            cursor.close();
        }
    }

    void toggle(String path) {
        // Deselecting is checked first, so a full selection can still be reduced; only adding is
        // refused at maxCount.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private void takePhoto() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // A time-stamped name in the app's external cache, or in the internal cache when there is
        // none, gives each shot its own file.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", cameraFile);
        } catch (RuntimeException e) {
            // no file provider declared: a plain file address
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content address it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file must exist; a cancelled or failed shot leaves the grid open with the selection
        // unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            Intent result = new Intent();
            result.putExtra(IMG_PATH, cameraFile.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // There is one extra tile when the camera is shown. getItem returns null for it, and
            // getView uses that null to draw the camera icon.
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera ? (position == 0 ? null : photos.get(position - 1)) : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_photo_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_select_photo);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_select_photo);
            String path = (String) getItem(position);
            if (path == null) {
                image.setImageResource(android.R.drawable.ic_menu_camera);
                // Both branches set the check box visibility because a recycled view may come from
                // the other kind of tile.
                check.setVisibility(View.GONE);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding at a quarter of each side, so a 4000x3000 photo becomes 1000x750, keeps
                // each thumbnail at about a sixteenth of the memory.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(path, options));
                check.setVisibility(View.VISIBLE);
                check.setChecked(selected.contains(path));
            }
            return convertView;
        }
    }
}
