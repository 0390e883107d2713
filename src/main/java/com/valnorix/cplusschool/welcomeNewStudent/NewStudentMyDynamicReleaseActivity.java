/*
 * Lets the user compose a post from text and up to nine images, then sends it to the server.
 * Images picked on a selection screen come back through onActivityResult; they are compressed
 * (except GIFs) and uploaded in a background task. Each upload that succeeds becomes an ImageBean,
 * and addImageThumbnail then shows it and records its URL in imagePaths. Thumbnails are inserted
 * before the add button, so imagePaths and the container's children are added and removed
 * together, with the add button kept as the last child. Submitting joins the URLs with commas, and
 * both back paths go through confirmExit so a draft is not lost silently.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.d;
import com.ab.http.e;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.FileUploader;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.convenientrepair.bean.ImageBean;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.util.LoadingDialog;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStudentMyDynamicReleaseActivity extends ImmersiveBaseActivity {
    private EditText contentEdit;
    private WarpLinearLayout imageContainer;
    private ImageView addImageView;
    private ImageView backButton;
    private TextView titleView;
    private TextView confirmView;
    private SharePreferenceUtils prefs;
    /**
     * Server URLs of uploaded images, kept in the same order as the thumbnails in imageContainer;
     * its size counts against maxImageCount.
     */
    private List<String> imagePaths;  //图片路径--提交服务器url
    /**
     * Side length in pixels of every square thumbnail and of the add button, computed once in
     * init.
     */
    private int imageWidth = 0;
    private int maxImageCount = 9;   //最大图片数
    /**
     * Written by the background upload pass and cleared at the start of each pass, then read in
     * onFinished to build thumbnails.
     */
    private List<ImageBean> uploadedImages = new ArrayList<>();

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("发表动态");
        contentEdit = findViewById(R.id.et_content);
        imageContainer = findViewById(R.id.ll_release_imgleft);
        addImageView = findViewById(R.id.iv_addimg);
        confirmView = findViewById(R.id.tv_release_confirm);
        // Fits three squares per row with room for margins, e.g. a 1080 px wide screen gives 1080
        // / 3 - 80 = 280 px per side.
        imageWidth = (ScreenUtils.getScreenWidth(this) / 3) - 80;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        layoutParams.topMargin = 15;
        layoutParams.bottomMargin = 5;
        // The add button gets the same square size and margins as a thumbnail so it lines up with
        // them in the row.
        addImageView.setLayoutParams(layoutParams);
        imagePaths = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code used when the add button opens SelectPhotoActivity.
        if (resultCode == RESULT_OK && requestCode == 17) {
            List<String> imgLists=data.getStringArrayListExtra("imgList");
            // When no list comes back, the single "imgPath" extra is wrapped in a one-element list
            // so both result shapes go through the same upload path.
            if(imgLists==null||imgLists.size()<=0){
                imgLists=new ArrayList<>();
                imgLists.add(data.getStringExtra("imgPath"));
            }
            uploadImages(imgLists);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_student_dynamic_release);
        // init must follow setContentView because it looks up views, and setListener must follow
        // init because it attaches to those views.
        init();
        setListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the system does not close the screen itself;
        // confirmExit decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewStudentMyDynamicReleaseActivity.this, SelectPhotoActivity.class);
                // Offers only the remaining slots, e.g. with three images already uploaded the
                // picker allows 9 - 3 = 6.
                intent.putExtra("maxImgCount", maxImageCount - imagePaths.size());
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(intent, 17);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
    }

    //提交上传的内容和图片
    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // A post needs at least some text or one image; whitespace-only text counts as empty
        // because of trim.
        if (imagePaths.size() < 1 && TextUtils.isEmpty(content)) {
            MessageUtils.getInstance().showToastWithContext(NewStudentMyDynamicReleaseActivity.this, "请填写您要分享的内容或图片");
            return;
        }
        StringBuffer imageUrls = new StringBuffer();
        // Joins the URLs with commas and drops the trailing one, e.g. URLs a and b become "a,b".
        if (imagePaths.size() > 0) {
            for (String url : imagePaths) {
                imageUrls.append(url);
                imageUrls.append(",");
            }
            if (imageUrls.length() > 0) {
                imageUrls.deleteCharAt(imageUrls.length() - 1);
            }
        }

        // 动态唯一标识
        String did = prefs.getString("schoolCode", "") + prefs.getString("ROLE_ID", "") + "_" +
                System.currentTimeMillis();
        ServerRequestParams params = new ServerRequestParams("addDynamicReplay");
        params.a("did", did);   // 动态唯一标识
        params.a("userid", prefs.getString("ROLE_ID", ""));
        params.a("content", content);
        params.a("url", imageUrls.toString());
        e.a(NewStudentMyDynamicReleaseActivity.this)
                .a(AppConfig.secondaryApiUrl, params,
                        new BaseJsonHandler(NewStudentMyDynamicReleaseActivity.this, true, params) {
                            // When handleData runs, the keyboard is hidden, RESULT_OK goes back to
                            // the caller and the screen closes.
                            @Override
                            public void handleData(String message) {
                                SystemUtils.hideSoftInputForView(contentEdit);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });

    }


    //退出确认
    private void confirmExit() {
        // With no text and no images there is nothing to lose, so the screen closes without
        // asking.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())
                && imagePaths.size() < 1) {
            SystemUtils.hideSoftInputForView(contentEdit);
            finish();
            return;
        }

        final CustomDialog dialog = new CustomDialog(this);
        dialog.applyLineStyle();
        dialog.setTitle("提示");
        dialog.setDetailVisible(true);
        dialog.setDetailText("是否放弃编辑?");
        // The cancel-side button carries the confirm text and discards the draft, while the
        // ensure-side button carries the cancel text and only closes the dialog.
        dialog.setCancelText("确认");
        dialog.setEnsureText("取消");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                finish();
                dialog.dismiss();
            }
        });
        dialog.setEnsureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //上传图片并收集图片路径
    private void uploadImages(final List<String> paths) {
        LoadingDialog.showLoading(NewStudentMyDynamicReleaseActivity.this, 0, "图片正在上传...");
        AsyncTask task = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void runInBackground() {
                super.runInBackground();
                // Built from the stored "uploadUrl" prefix, the fixed upload script path and
                // AppConfig.extraH.
                String uploadUrl = prefs.getString("uploadUrl", "") + "upload_image.php?person=repair"
                        + AppConfig.extraH;
                // Clearing first keeps images from an earlier batch from being added again when
                // onFinished walks the list.
                uploadedImages.clear();
                for (String path : paths) {
                    File f = null;
                    // GIFs are sent unchanged and other images are compressed first; the check
                    // matches only the ".gif" and ".GIF" spellings.
                    if (path.endsWith(".gif") || path.endsWith(".GIF")) {
                        f = new File(path);
                    } else {
                        f = BitmapUtils.compressImageToFile(path);
                    }
                    // A null or non-file result skips this path with a log line, and onFinished
                    // later counts it as a failure.
                    if (f != null && f.isFile()) {
                        String result = FileUploader.upload(uploadUrl, f);
                        LogUtils.logError("result", result);
                        try {
                            JSONObject jb = new JSONObject(result);
                            String code = jb.getString("code");
                            String message = Function.getInstance().getString(jb, "msg");
                            // Either "0" or "0x000000" means success; the "data" field holds a
                            // JSON string that is parsed a second time.
                            if (code.equals("0") || code.equals("0x000000")) {
                                JSONObject data = new JSONObject(jb.getString("data"));
                                int IRIID = data.getInt("IRIID");
                                String IRIURL = data.getString("IRIURL");
                                // replace removes every "/thumb" occurrence in the URL, not just
                                // the first.
                                IRIURL = IRIURL.replace("/thumb", "");  //去掉地址中多出的 /thumb

                                ImageBean imageBean = new ImageBean();
                                imageBean.setIRIID(IRIID);
                                imageBean.setIRIURL(IRIURL);
                                uploadedImages.add(imageBean);

                            } else {
                                LogUtils.logError("上传图片:", message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.logError("上传图片:", "上传失败,请重试");
                        }
                    } else {
                        LogUtils.logError("上传图片:", "上传失败,换张图片试试");

                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                LoadingDialog.hideLoading(NewStudentMyDynamicReleaseActivity.this);
                // On partial success the images that worked are still shown, and a toast appears
                // when fewer came back than were sent.
                if (uploadedImages.size() > 0) {
                    for (int i = 0; i < uploadedImages.size(); i++) {
                        addImageThumbnail(uploadedImages.get(i));
                    }
                    if (uploadedImages.size() != paths.size()) {
                        MessageUtils.getInstance().showToastWithContext(NewStudentMyDynamicReleaseActivity.this, "有图片已损坏,请换一张试试!");
                    }
                } else {
                    MessageUtils.getInstance().showToastWithContext(NewStudentMyDynamicReleaseActivity.this, "上传失败请重试!");
                }
            }
        });
        // The task executes backgroundTask, whose callback shares uploadedImages and paths between
        // runInBackground and onFinished.
        task.execute(new BackgroundTask[]{backgroundTask});

    }

    //添加图片的缩略视图
    private void addImageThumbnail(final ImageBean imageBean) {
        if (uploadedImages != null) {
            FrameLayout frameLayout = new FrameLayout(this);
            // The frame, the thumbnail and the delete icon all take the image's IRIID as their
            // view id.
            frameLayout.setId(imageBean.getIRIID());
            final ImageView thumbnail = new ImageView(this);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            params.topMargin = 15;
            params.rightMargin = 25;
            params.bottomMargin = 5;
            params.gravity = Gravity.CENTER_VERTICAL;
            thumbnail.setLayoutParams(params);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setId(imageBean.getIRIID());
            // The content description holds the image URL, and both click handlers use it to find
            // the image's index in imagePaths.
            thumbnail.setContentDescription(imageBean.getIRIURL());
            GlideManager.getInstance().loadImageWithDefaults(this, imageBean.getIRIURL(), thumbnail);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Opens the pager at this image's position, e.g. the third uploaded image is
                    // sent as image_index 2 together with the full URL list.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(clickedView.getContentDescription())) {
                            Intent intent = new Intent(NewStudentMyDynamicReleaseActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", (Serializable) imagePaths);
                            intent.putExtra("image_index", i);
                            intent.putExtra("isShowSave", "0");
                            startActivity(intent);
                            break;
                        }
                    }
                }
            });
            frameLayout.addView(thumbnail);
            ImageView delImageView = new ImageView(this);
            delImageView.setId(imageBean.getIRIID());
            delImageView.setImageResource(R.mipmap.release_del);
            FrameLayout.LayoutParams delParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 15));
            delParams.gravity = Gravity.RIGHT | Gravity.TOP;
            delImageView.setLayoutParams(delParams);
            delImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the matching URL and the container child at the same index, relying
                    // on the children being in the same order as imagePaths.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(thumbnail.getContentDescription())) {
                            imagePaths.remove(i);
                            imageContainer.removeViewAt(i);
                        }
                    }
                    // Child count minus the add button is the thumbnail count, so the button
                    // returns once fewer than nine images remain.
                    if (imageContainer.getChildCount() - 1 < maxImageCount) {
                        addImageView.setVisibility(View.VISIBLE);
                    }
                }
            });
            frameLayout.addView(delImageView);
            frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageWidth + 20));
            // 插入到添加按钮之前
            imageContainer.addView(frameLayout, imageContainer.getChildCount() - 1);

            imagePaths.add(imageBean.getIRIURL());
            // Hides the add button once nine thumbnails are shown, e.g. ten children including the
            // button.
            if (imageContainer.getChildCount() - 1 >= maxImageCount) {
                addImageView.setVisibility(View.GONE);
            }
        }
    }
}
