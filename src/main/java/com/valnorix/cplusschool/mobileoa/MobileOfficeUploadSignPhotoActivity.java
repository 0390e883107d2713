/*
 * Lets the user photograph a signature, rotate, crop and grayscale it, and upload it, and also
 * fetches any signature already stored on the server to show in a dialog. onCreate sets the
 * layout, then init builds the views, the dialog and the preference and http helpers and
 * immediately calls getSignPhotoUrl(1). setListener runs after init because its listeners need
 * those objects. The take-picture button switches between capture and retake according to its own
 * label text. The capture callback fills photoData, which uploadSignPhoto later sends as a file,
 * and an upload answered with status OK closes the activity.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.faceDetection.face.CameraPreview;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.OverlayerView;

import org.json.JSONException;
import org.json.JSONObject;

import edu.cn.sdcetCSchool.R;

/**
 * 拍照
 */
public class MobileOfficeUploadSignPhotoActivity extends ImmersiveBaseActivity {

    private ImageView backImage;
    private TextView titleText;

    private CameraPreview cameraPreview;  //拍照页
    private Button takePicButton;          //拍照按钮
    private Button uploadButton;
    private OverlayerView overlayView;    //照片展示页
    /**
     * Screen size, filled once in init and handed to cropBitmapRect together with centerRect.
     */
    private Point screenPoint;           //获取屏幕的宽和高
    /**
     * Set once in init; the same object is given to overlayView and used to crop each rotated
     * capture, so what the overlay shows and what is cropped come from one rectangle. If it were
     * null, the whole rotated bitmap would be kept.
     */
    private Rect centerRect;              //拍照照片需要截取的位置
    /**
     * Null until a capture returns data; each later capture overwrites it, and uploadSignPhoto
     * sends whatever it holds at click time.
     */
    private byte[] photoData;             //签名照片数据，上传服务器用到的

    private Dialog dialog;
    private View dialogView;         //dialog容器
    private ImageView dialogImage;
    private ImageButton dialogCloseButton;

    /**
     * Last URL returned by the server; empty means no stored signature was reported.
     */
    private String signPhotoUrl="";

    private TextView nextText;

    private SharePreferenceUtils prefUtils;
    /**
     * Created in init with e.a(this) and used only by getSignPhotoUrl; uploadSignPhoto makes the
     * same call itself.
     */
    private e httpClient;

    /**
     * 获取拍照信息
     * @param index 1直接打开固定信息，2点击查看信息的显示
     */
    public void getSignPhotoUrl(final int index){
        // The index argument only changes user feedback: 1 (from init) stays silent when nothing
        // is stored or parsing fails, while 2 (the 查看签名 text) shows a toast in those cases. When a
        // non-empty URL comes back, the image is loaded and the dialog opens in both modes.
        String url = AppConfig.oaServiceUrl + ApiPaths.signPhotoPath;
        f requestParams = new f();
        // Both values come from shared preferences; a missing key is sent as an empty string.
        requestParams.a("login_yhbh", prefUtils.getString("ROLE_ID",""));
        requestParams.a("scode", prefUtils.getString("schoolCode",""));
        // Signing runs after both parameters are added, and the key list it receives names exactly
        // those two keys.
        RequestSigner.sign(requestParams, "scode,login_yhbh");
        httpClient.a(url, false, requestParams, new ResponseCallback(this, false) {
            @Override
            public void onSuccess(String msg) {
                try{
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = Function.getInstance().getString(jsonObject,"status");
                    // Only the literal status "OK" counts as success; any other value, including a
                    // missing status, takes the else branch.
                    if("OK".equals(status)){
                        signPhotoUrl=Function.getInstance().getString(jsonObject,"content");
                        if(!TextUtils.isEmpty(signPhotoUrl)){
                            //显示弹框
                            GlideManager.getInstance().loadImageWithListener(MobileOfficeUploadSignPhotoActivity.this, signPhotoUrl, dialogImage, new RequestListener<Drawable>() {

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    // The image view is sized once the drawable is ready: width is
                                    // 4/5 of the screen width and height is half of it, so a 1080
                                    // px wide screen gives 864 × 540. Returning false lets Glide
                                    // still put the drawable into dialogImage.
                                    int width = ScreenUtils.getScreenWidth(MobileOfficeUploadSignPhotoActivity.this);
                                    ViewGroup.LayoutParams params = dialogImage.getLayoutParams();
                                    params.width = width * 4 / 5;
                                    params.height = width / 2;
                                    dialogImage.setLayoutParams(params);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                    // Returning false keeps Glide's own failure handling; the
                                    // dialog is shown below whatever the load outcome.
                                    return false;
                                }
                            });
                            // show() runs before the image load completes. The content view is set
                            // afterwards because an AlertDialog installs its own layout when first
                            // shown, which would replace a view set before show().
                            dialog.show();
                            dialog.getWindow().setContentView((RelativeLayout) dialogView);
                        }else{
                            if(index==2){
                                MessageUtils.getInstance().showToastWithContext(MobileOfficeUploadSignPhotoActivity.this,"暂无签名拍照，请先拍照上传");
                            }
                        }
                    }else{
                        if(index==2){
                            MessageUtils.getInstance().showToastWithContext(MobileOfficeUploadSignPhotoActivity.this,"暂无签名拍照，请先拍照上传");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(index==2){
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeUploadSignPhotoActivity.this,"获取签名拍照失败，请稍后重试");
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        backImage = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        nextText = (TextView)findViewById(R.id.tv_next);

        nextText.setText("查看签名");
        nextText.setVisibility(View.VISIBLE);

        titleText.setText("上传签名");

        //拍照照片相关信息；
        cameraPreview = (CameraPreview) findViewById(R.id.cameraSurfaceView);
        takePicButton = (Button) findViewById(R.id.btn_takePic);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        overlayView = (OverlayerView) findViewById(R.id.z_base_camera_over_img);
        screenPoint = ScreenUtils.getScreenSize(this);
        // The converted rectangle is passed to the overlay here and reused for cropping in
        // takePhoto.
        centerRect = ScreenUtils.toPixelInsetRect(this, new Rect(30, 200, 30, 300));
        overlayView.setmCenterRect(centerRect);

        //dialog弹框类；
        dialog = new AlertDialog.Builder(this).create();
        // Together with setCancelable(false), this keeps the dialog open on outside taps and the
        // back key; only the close button or a tap on the dialog view (see setListener) dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Inflated without a parent, because it is placed directly into the dialog window in
        // getSignPhotoUrl.
        dialogView = LayoutInflater.from(MobileOfficeUploadSignPhotoActivity.this).inflate(R.layout.tandialog_sign, null);
        dialogImage = (ImageView) dialogView.findViewById(R.id.tanimg);
        dialogCloseButton = (ImageButton) dialogView.findViewById(R.id.dialog_pre_entry_close);

        // Both helpers must exist before getSignPhotoUrl(1) below, which reads preferences and
        // sends the request.
        prefUtils = new SharePreferenceUtils(this);
        httpClient = e.a(this);

        //请求签名照片地址；
        getSignPhotoUrl(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.mobile_office_upload_sign_photo);
        init();
        // Runs after init because every listener is attached to a view or the dialog created
        // there.
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tapping anywhere on the dialog content, including the image, also closes it.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSignPhotoUrl(2);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload is asynchronous, so the button is re-enabled before any response
                // arrives, whatever the result.
                uploadSignPhoto();
                takePicButton.setEnabled(true);
            }
        });

        takePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the only state kept: after a capture with data it reads
                // reset_picture, so a click here means retake, and any other label means capture.
                if (takePicButton.getText().equals(getString(R.string.reset_picture))) {
                    takePicButton.setEnabled(true);
                    takePicButton.setText(getString(R.string.click_pciture));
                    uploadButton.setVisibility(View.GONE);
                    Glide.with(MobileOfficeUploadSignPhotoActivity.this).load("").into(overlayView);
                    // The capture released the camera: open it and start the preview again.
                    cameraPreview.surfaceCreated(cameraPreview.getHolder());
                } else {
                    // Stays disabled until onPictureTaken re-enables it, so a second tap cannot
                    // call takePicture while one is pending.
                    takePicButton.setEnabled(false);
                    takePhoto();
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 调用拍照功能
     */
    private void takePhoto() {
        cameraPreview.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The preview is stopped and the camera released on every callback; only the
                // retake branch of the click handler opens it again.
                cameraPreview.stopPreview();
                cameraPreview.releaseCamera();
                takePicButton.setEnabled(true);
                // With null data, the button is re-enabled but keeps its capture label, so the
                // next tap captures again, and the upload button stays hidden.
                if (null != data) {
                    uploadButton.setVisibility(View.VISIBLE);
                    takePicButton.setText(getString(R.string.reset_picture));
                    //此处对data进行了处理
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                    //旋转照片，处理成正常位置
                    Matrix m = new Matrix();
                    m.setRotate(90);
                    // Rotating by 90 degrees swaps the dimensions, e.g. a 1920×1080 frame becomes
                    // 1080×1920 before cropping.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), m, false);
                    Bitmap bitmapRect;
                    if (null != centerRect) {
                        // Receives both centerRect and the screen size, so the crop follows the
                        // same rectangle given to the overlay in init.
                        bitmapRect = BitmapUtils.cropBitmapRect(centerRect, bitmap,screenPoint);
                    } else {
                        bitmapRect = bitmap;
                    }
                    BitmapUtils.toGrayscale(bitmapRect, 0.0F, 2.0F);
                    // These bytes are what uploadSignPhoto sends; the same bitmap is shown in
                    // overlayView below.
                    photoData = BitmapUtils.bitmapToByteArray(bitmapRect);
                    LogUtils.logError("imgData", photoData.length + "");
                    Glide.with(MobileOfficeUploadSignPhotoActivity.this).load(bitmapRect).into(overlayView);
                }
            }
        });
    }

    /**上传签名
     */
    private void uploadSignPhoto() {
        // Reads the same preference keys as getSignPhotoUrl, through a helper created for this
        // call; missing values become empty strings.
        final SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(this);
        String url = AppConfig.ydbgFileUrl;
        f requestParams = new f();
        requestParams.a("in_zgh", preferenceUtils.getString("ROLE_ID",""));
        requestParams.a("picflag", 1);
        // The file name is the current time in milliseconds plus ".png", for example 1234567.png.
        // The bytes are photoData from the last capture.
        requestParams.a("file", String.valueOf(System.currentTimeMillis() + ".png"), photoData);
        requestParams.a("scode", preferenceUtils.getString("schoolCode",""));
        e.a(this).a(url, false, requestParams, new ResponseCallback(this,true) {
            @Override
            public void onSuccess(String msg) {

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = Function.getInstance().getString(jsonObject, "status");
                    String content = Function.getInstance().getString(jsonObject, "content");
                    // Only status "OK" shows the server's content text and closes the activity;
                    // other statuses and JSON parse errors leave the screen unchanged.
                    if("OK".equals(status)){
                        MessageUtils.getInstance().showToastWithContext(MobileOfficeUploadSignPhotoActivity.this, content);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
