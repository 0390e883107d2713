/*
 * Shows the photo and notice held by the server and lets the student replace the photo by picking,
 * cropping, uploading and submitting it. Tapping the photo opens SelectPhotoActivity for one
 * image; its result goes to startCrop, and the crop result is compressed and sent by
 * uploadPhotoFile. A successful upload stores the returned address in photoUrl and shows it, and
 * only then will the upload button call submitPhotoUrl, which closes the screen on a JSON reply.
 * photoUrl is the state shared by the upload handler and the submit button.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SelectPicUtil;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description:照片采集
 */

public class NewStudentPhotoCollectionActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private TextView photoMsgView;
    private TextView uploadButton;
    private SharePreferenceUtils preferences;
    private ImageView photoView;
    /**
     * Request code for the picker; onActivityResult tells it apart from the crop request code 805.
     */
    private static int REQUEST_PICK_PHOTO = 0x1101;
    /**
     * Address returned by the last successful upload; until one succeeds it stays null and
     * submitting is refused.
     */
    private String photoUrl;

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        photoMsgView = (TextView) findViewById(R.id.tv_photo_msg);
        String name = getIntent().getStringExtra("functionName");
        // There is no default title here; the text comes straight from the functionName extra.
        titleView.setText(name);
        photoView = (ImageView) findViewById(R.id.iv_photo_collection);
        uploadButton = (TextView) findViewById(R.id.tv_upload_photo);
        loadPhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        } else {
            if (requestCode == REQUEST_PICK_PHOTO) {
                // The picker may return a list or a single path; a missing or empty list is
                // replaced by a one-item list holding imgPath, and only the first path is cropped.
                List<String> imgPathLists = data.getStringArrayListExtra("imgList");
                String imgPath = data.getStringExtra("imgPath");
                if (imgPathLists == null || imgPathLists.size() <= 0) {
                    imgPathLists = new ArrayList<String>();
                    imgPathLists.add(imgPath);
                }
                if (imgPathLists.size() > 0) {
                    startCrop(imgPathLists.get(0), 805);
                }
            } else if (requestCode == 805) {
                // The crop output is taken from SelectPicUtil, not from data; a null Uri or path
                // means nothing is uploaded.
                Uri resultUri = SelectPicUtil.getResultUri(requestCode, resultCode);
                String outputFile = null;
                if (resultUri != null && resultUri.getPath() != null) {
                    outputFile = resultUri.getPath();
                    // The path returned by compressImageFileToSize, called with 800, is the file
                    // that gets uploaded.
                    outputFile = BitmapUtils.compressImageFileToSize(outputFile, 800);
                    uploadPhotoFile(outputFile);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_photo_collection);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentPhotoCollectionActivity.this, SelectPhotoActivity.class);
                // One image is enough, because only the first returned path is ever cropped.
                intent.putExtra("maxImgCount", 1);
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoUrl is set only by a successful upload, so a photo that has not been
                // uploaded cannot be submitted.
                if (!TextUtils.isEmpty(photoUrl)) {
                    submitPhotoUrl();
                } else {
                    MessageUtils.getInstance().showToast("请选择照片");
                }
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
     * 加载头像
     */
    private void loadPhoto() {
        ServerRequestParams params = new ServerRequestParams("getNewStudentPhoto");
        // Sent with only the method name; the reply's "data" is used as the image address and
        // "notice" as the hint text.
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String data = Function.getInstance().getString(object, "data");
                    String notice = Function.getInstance().getString(object, "notice");
                    photoMsgView.setText(notice);
                    GlideManager.getInstance().loadImageWithOptions(NewStudentPhotoCollectionActivity.this, data, true, R.mipmap.face_collect_zheng, R.mipmap.face_collect_zheng, photoView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitPhotoUrl() {
        ServerRequestParams params = new ServerRequestParams("setNewStudentPhoto");
        params.put("photo_url", photoUrl);
        // Any reply that parses as JSON counts as success and closes the screen; a reply that does
        // not parse is shown as a toast instead.
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    MessageUtils.getInstance().showToast("上传成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToast(response);
                }
            }
        });
    }

    private void startCrop(String sourcePath, int requestCode) {
        Uri sourceFileUri = null;
        File sourceFile = new File(sourcePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sourceFileUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", sourceFile);
        } else {
            sourceFileUri = Uri.fromFile(sourceFile);
        }
        if (sourceFileUri == null || sourceFileUri.getPath() == null) {
            MessageUtils.getInstance().showToast(this, "换张图片试试" + sourceFileUri.getPath());
            return;
        }
        // The crop result comes back under requestCode, which onActivityResult handles in its 805
        // branch.
        Intent intent = SelectPicUtil.getAspectCropIntent(sourceFileUri, 238, 330);
        startActivityForResult(intent, requestCode);
    }

    private void uploadPhotoFile(final String outputFile) {
        // The upload address is the personUrl preference with upload_image.php appended.
        String url = preferences.getString("personUrl", "") + "upload_image.php";
        ServerRequestParams params = new ServerRequestParams("");
        // The person field is added only when the releaseType string resource equals 9.
        if ("9".equals(getString(R.string.releaseType))) {
            params.put("person", "newStudentPhotoCollection");
        }
        params.put("image", new File(outputFile));
        // The file is named after the username preference and sent with the schoolCode preference.
        params.put("filename", preferences.getString("username", ""));
        params.put("schoolCode", preferences.getString("schoolCode", ""));
        e.a(this).a(url, false, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String imgData = Function.getInstance().getString(object, "data");
                    // "data" holds a nested JSON string, and its IRIURL field is the address of
                    // the uploaded image.
                    JSONObject imgJson = new JSONObject(imgData);
                    photoUrl = imgJson.getString("IRIURL");
                    // replace removes every "/thumb", so a/thumb/b.jpg becomes a/b.jpg; this is
                    // the value that is shown now and submitted later.
                    photoUrl = photoUrl.replace("/thumb", "");
                    GlideManager.getInstance().loadImageWithOptions(NewStudentPhotoCollectionActivity.this, photoUrl, true, R.mipmap.face_collect_zheng, R.mipmap.face_collect_zheng, photoView);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToast(NewStudentPhotoCollectionActivity.this, outputFile + "上传失败,请重试");
                }
            }

            // This override and showToast both replace the handler's message with the file path
            // followed by the retry text.
            @Override
            public void a(int statusCode, String content, Throwable error) {
                MessageUtils.getInstance().showToast(NewStudentPhotoCollectionActivity.this, outputFile + "上传失败,请重试");
            }

            @Override
            public void showToast(String msg) {
                MessageUtils.getInstance().showToast(NewStudentPhotoCollectionActivity.this, outputFile + "上传失败,请重试");
            }
        });
    }
}
