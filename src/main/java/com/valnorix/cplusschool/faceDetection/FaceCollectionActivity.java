/*
 * Lets a user view and upload two kinds of face photo, shown in the zipai and zheng image views.
 * init binds views and calls loadFaceConfig, whose handler fills the upload flags, tip text,
 * policy URLs, state labels and images. Tapping an image sets photoMode, shows a policy dialog
 * and, on confirm, opens the photo picker or SelectPicUtil.takePhoto. onActivityResult sends the
 * file through startCrop, then compresses the crop result and calls uploadImage. photoMode is
 * shared across that whole chain and is sent as the upload's direction, and a successful upload
 * reloads the config to refresh the screen.
 */
package com.valnorix.cplusschool.faceDetection;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.hjq.dialog.MessageDialog;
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
import com.valnorix.cplusschool.widget.dialog.PolicyDialogListener;
import com.valnorix.cplusschool.widget.dialog.PrivacyPolicyDialog;

import edu.cn.sdcetCSchool.R;

import app.base.util.LoadingDialog;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceCollectionActivity extends ImmersiveBaseActivity {

    /**
     * Each code picks a branch in onActivityResult: this one crops the returned photo, the crop
     * code compresses and uploads, and the picker code crops the first chosen path.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO_HEADER = 803;
    private static final int REQUEST_CODE_CROP = 805;
    private static final int REQUEST_CODE_SELECT_PHOTO = 4353;

    private ImageView backButton;
    private TextView titleView;
    private ImageView zipaiImageView, zhengImageView;
    private TextView headerTripView, zipaiStateView, zhengStateView;
    private RelativeLayout zipaiLayout, zhengLayout;

    private String noTitleTip, zhengUrl, zipaiUrl;
    /**
     * Set by each image's click before the policy dialog and read again to choose the policy URL,
     * the picker or takePhoto, and the upload's direction, so it must still hold the tapped mode
     * when the crop result returns.
     */
    private int photoMode = 0; // 0自拍照 1证件照
    /**
     * Both stay false until a config reply sets them; the no-argument config callback shows only
     * the layouts whose flag is true.
     */
    private boolean canUploadZipai, canUploadZheng;


    @Override
    protected void init() {
        super.init();
        // Created here because uploadImage reads ROLE_ID and schoolCode from it for the upload
        // fields.
        preferenceUtils = new SharePreferenceUtils(this);
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));

        zhengImageView = findViewById(R.id.iv_face_collect_zheng);
        zipaiImageView = findViewById(R.id.iv_face_collect_zipai);

        zipaiStateView = findViewById(R.id.tv_face_zp_state);
        zhengStateView = findViewById(R.id.tv_face_zheng_state);
        headerTripView = findViewById(R.id.tv_head_trip);
        zipaiLayout = findViewById(R.id.rlv_zp);
        zhengLayout = findViewById(R.id.rl_zjz);

        // Runs on every screen open and again after each successful upload.
        loadFaceConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled photo or crop, are ignored, so nothing
        // is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO_HEADER:
                    Uri uri = SelectPicUtil.getResultUri(requestCode, resultCode);
                    if (uri != null && uri.getPath() != null) {
                        startCrop(uri.getPath(), REQUEST_CODE_CROP);
                    }
                    break;
                case REQUEST_CODE_CROP:
                    Uri cropUri = SelectPicUtil.getResultUri(requestCode, resultCode);
                    if (cropUri != null && cropUri.getPath() != null) {
                        // The cropped file is compressed with the limit 2000 passed to
                        // BitmapUtils, and the path it returns is what uploadImage sends.
                        String imgPath = BitmapUtils.compressImageFileToSize(cropUri.getPath(), 2000);
                        uploadImage(imgPath);
                    } else {
                        MessageUtils.getInstance().showToastMessage("上传失败,请重试");
                    }
                    break;
                case REQUEST_CODE_SELECT_PHOTO:
                    // The picker's imgList wins when it has entries, and only its first path is
                    // used since the picker was opened with maxImgCount 1; otherwise the single
                    // imgPath extra is cropped.
                    List<String> picPathList = data.getStringArrayListExtra("imgList");
                    if (picPathList != null && picPathList.size() > 0 ) {
                        String path = picPathList.get(0);
                        startCrop(path, REQUEST_CODE_CROP);
                    } else {
                        String pic = data.getStringExtra("imgPath");
                        startCrop(pic, REQUEST_CODE_CROP);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_collection);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        zipaiImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMode = 0;
                showPolicyAndPick();
            }
        });
        zhengImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMode = 1;
                showPolicyAndPick();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Fetches getAIFaceConfig with no extra parameters; handleData parses the reply and the
     * no-argument callback decides which layouts to show from the flags handleData stored.
     */
    private void loadFaceConfig() {
        String url = AppConfig.secondaryApiUrl;
        final ServerRequestParams params = new ServerRequestParams("getAIFaceConfig");
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {

            @Override
            public void a() {
                super.a();
                // When neither upload is allowed and noTitleTip has text, only the tip dialog
                // appears; otherwise each layout whose flag is true becomes visible, so canUpzjz
                // true and canUpzp false reveals just the zheng layout. With both flags false and
                // no tip text, neither layout is made visible here.
                if (!canUploadZheng && !canUploadZipai && !TextUtils.isEmpty(noTitleTip)) {
                    showTripDialog();
                } else {
                    if (canUploadZheng) {
                        zhengLayout.setVisibility(View.VISIBLE);
                    }
                    if (canUploadZipai) {
                        zipaiLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void handleData(String content) {

                try {
                    JSONObject object = new JSONObject(content);
                    String data = Function.getInstance().getString(object, "data");
                    // data holds an object, not an array; its aifaceUrl and stateDic entries are
                    // themselves JSON text and are parsed again below.
                    JSONObject faceObj = new JSONObject(data);
                    String aifaceUrl = Function.getInstance().getString(faceObj, "aifaceUrl");
                    canUploadZheng = Function.getInstance().getBoolean(faceObj, "canUpzjz");
                    canUploadZipai = Function.getInstance().getBoolean(faceObj, "canUpzp");
                    noTitleTip = Function.getInstance().getString(faceObj, "showNoTitle");
                    String title = Function.getInstance().getString(faceObj, "showHeaderTitle");
                    headerTripView.setText(title);

                    zhengUrl = Function.getInstance().getString(faceObj, "zjzUrl");
                    zipaiUrl = Function.getInstance().getString(faceObj, "zpUrl");
                    String preUrl = Function.getInstance().getString(faceObj, "preUrl");
                    String stateDic = Function.getInstance().getString(faceObj, "stateDic");
                    JSONObject stateObj = new JSONObject(stateDic);
                    JSONArray array = new JSONArray(aifaceUrl);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // Each record's ri_state is looked up as a string key in stateDic, so
                        // state 2 reads the object under key 2, whose name labels the photo and
                        // whose canEdit enables or disables tapping that image.
                        int stateKey = Function.getInstance().getInteger(o, "ri_state");
                        int angle = Function.getInstance().getInteger(o, "ri_imagesangle");
                        String imgUrl = Function.getInstance().getString(o, "ri_imagesurl");
                        // The stored path is joined to preUrl with a slash, so preUrl P and path
                        // x.jpg load P/x.jpg.
                        imgUrl = preUrl + "/" + imgUrl;
                        String values = Function.getInstance().getString(stateObj, stateKey + "");
                        JSONObject valueObj = new JSONObject(values);
                        String state = Function.getInstance().getString(valueObj, "name");
                        boolean enable = Function.getInstance().getBoolean(valueObj, "canEdit");
                        // ri_imagesangle picks the target: 0 updates the zipai views, 1 the zheng
                        // views, and any other value is skipped.
                        if (angle == 0) {
                            zipaiStateView.setText(state);
                            zipaiImageView.setEnabled(enable);
                            GlideManager.getInstance().loadImage(FaceCollectionActivity.this, imgUrl, R.mipmap.face_collect_zipaizhao, R.mipmap.face_collect_zipaizhao, zipaiImageView);
                        } else if (angle == 1) {
                            zhengStateView.setText(state);
                            zhengImageView.setEnabled(enable);
                            GlideManager.getInstance().loadImage(activity, imgUrl, R.mipmap.face_collect_zheng, R.mipmap.face_collect_zheng, zhengImageView);
                        }
                    }
                } catch (JSONException e) {
                    // Any parse failure stops the loop and shows a toast; values assigned before
                    // the failure, such as the upload flags, keep their new values.
                    e.printStackTrace();
                    showToast("数据异常");
                }
            }

        });
    }

    /**
     * Shows noTitleTip in a MessageDialog; both listener callbacks are empty, so closing it
     * triggers nothing further on this screen.
     */
    private void showTripDialog() {
        new MessageDialog.Builder(this)
                .l(R.string.trip)
                .c(noTitleTip)
                .j(R.string.gotIt)
                .a((CharSequence) null)
                .a(false)
                .a(new com.hjq.dialog.e() {
                    @Override
                    public void a(Dialog dialog) {

                    }

                    @Override
                    public void b(Dialog dialog) {

                    }
                })
                .i();
    }

    /**
     * photoMode 1 shows zhengUrl and any other value shows zipaiUrl in the policy dialog.
     */
    private void showPolicyAndPick() {
        String url = photoMode == 1 ? zhengUrl : zipaiUrl;
        new PrivacyPolicyDialog.Builder(this)
                .a((CharSequence) null)
                .j(R.string.dialog_confirm)
                .a(false)
                .setUrl(url)
                .setListener(new PolicyDialogListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        // Declining the policy closes the whole activity, not only the dialog.
                        finish();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        // Mode 1 opens SelectPhotoActivity for one image with ISSHOWCARA false,
                        // answered under REQUEST_CODE_SELECT_PHOTO; any other mode hands off to
                        // SelectPicUtil.takePhoto.
                        if (photoMode == 1) {
                            Intent intent = new Intent(FaceCollectionActivity.this, SelectPhotoActivity.class);
                            intent.putExtra("maxImgCount", 1);
                            intent.putExtra(SelectPhotoActivity.ISSHOWCARA, false);
                            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
                        } else
                            SelectPicUtil.takePhoto(activity, false);
                    }
                })
                .i();
    }


    /**
     * 上传证件照/自拍照
     */
    private void uploadImage(String imgPath) {
        // The loading dialog is dismissed by the no-argument callback and again by the
        // three-argument one, so both callback paths clear it.
        LoadingDialog.show(this, 0, "正在上传...");
        // Posts to AppConfig.pushAlias plus register, a different base than the config request,
        // with photoMode as direction, ROLE_ID as userid and the saved schoolCode.
        String url = AppConfig.pushAlias + "register";
        f params = new f();
        params.a("direction", photoMode);
        params.a("imagefile", new File(imgPath));
        params.a("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.a("schoolCode", preferenceUtils.getString("schoolCode", ""));
        e.a(this).a(url, params, new g() {

            @Override
            public void a() {
                LoadingDialog.dismiss(FaceCollectionActivity.this);
            }

            @Override
            public void a(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String code = Function.getInstance().getString(object, "code");
                    // Only a code of success counts; it reloads the config so the new state label
                    // and image appear, while any other code shows the reply's content message.
                    if ("success".equals(code)) {
                        MessageUtils.getInstance().showToastMessage("上传成功");
                        loadFaceConfig();
                    } else {
                        String msg = Function.getInstance().getString(object, "content");
                        MessageUtils.getInstance().showToast(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is shown raw as a toast.
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastMessage(content);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // This three-argument callback shows the status code and body joined by a colon,
                // such as 500:body text.
                MessageUtils.getInstance().showToastWithContext(FaceCollectionActivity.this, statusCode + ":" + content);
                LoadingDialog.dismiss(FaceCollectionActivity.this);
            }

            @Override
            public void c() {

            }
        });
    }

    /**
     * Wraps the path in a FileProvider uri with authority package name plus .FileProvider on API
     * 24 and later, or a file uri before that, then starts the aspect crop with 238 and 330 under
     * the given request code.
     */
    private void startCrop(String path, int requestCode) {

        File file = new File(path);
        Uri cropImageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配7.0及以上
            cropImageUri = FileProvider.getUriForFile(FaceCollectionActivity.this, getPackageName() + ".FileProvider",
                    file);
        } else {
            cropImageUri = Uri.fromFile(file);
        }
        if (cropImageUri != null && cropImageUri.getPath() != null) {
            Intent intent = SelectPicUtil.getAspectCropIntent(cropImageUri, 238, 330);
            startActivityForResult(intent, requestCode);
        } else {
            MessageUtils.getInstance().showToast("换张图片试试" + cropImageUri.getPath());
        }
    }
}
