/*
 * Builds an audit group from chosen members and one uploaded material image, then sends it to the
 * server. init finds the views and sizes the add-image button, and setLisener wires the buttons.
 * The member picker returns a list that becomes a comma-joined id string. The photo picker returns
 * local paths, which uploadImages posts one by one; each success adds a thumbnail through
 * addImageView and appends its URL to imagePaths. The confirm button checks that members and an
 * image are present and then calls addGroupInfo. A successful submit sets submitted, which
 * onKeyDown reads when the back key is pressed.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.global.a_2;
import com.ab.http.e;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.convenientrepair.bean.ImageBean;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.Utils.ScreenUtils;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加审核小组页面
 */

public class ClassGroupManagerActivity extends ImmersiveBaseActivity {
    /**
     * Request codes are matched in onActivityResult to tell a photo-picker result from a
     * member-picker result.
     */
    private static int REQUEST_SELECT_PHOTO = 0x211; //选择图片
    private static int REQUEST_SELECT_PERSON = 0x222; //选择
    private ImageView backView;
    private TextView titleView; //标题
    private LinearLayout imageContainer; //图片容器
    /**
     * URLs of uploaded images, kept in the same order as the children of imageContainer so that a
     * deletion can remove both at one index.
     */
    private List<String> imagePaths; //单独保存显示的图片路径
    private ImageView addImageView;//添加图片
    private int imageSize = 0; // 单张图片大小
    /**
     * Cleared at the start of each uploadImages call; its size is compared with the number of
     * paths sent to tell when all uploads have returned.
     */
    private List<ImageBean> uploadedImages = new ArrayList<>(); // 保存新上传结构
    /**
     * With a limit of 1, the add button is hidden once one thumbnail is in the container, and the
     * picker is asked for 1 minus the current count.
     */
    private int maxImageCount = 1; //最多添加图片数目
    /**
     * Read for yr_type, yr_sfzz, uploadUrl and schoolCode; schoolPrefs below is built the same way
     * and is read for BJDM, YXDM and schoolCode.
     */
    private SharePreferenceUtils uploadPrefs; // 保存图片上传路径等数据
    private SharePreferenceUtils schoolPrefs;
    private RelativeLayout selectPersonLayout; // 选择组内成员
    private int selectedCount = 0; //已选择人数
    /**
     * Stays null until the member picker first returns; it is passed back to the picker as it is
     * so earlier choices reappear.
     */
    private List<GroupPersonBean> selectedPersons = null; // 已选中人员
    /**
     * Always ends in a comma after a selection, for example "101,102,", until addGroupInfo trims
     * it.
     */
    private String selectedPersonIds = ""; // 已选中人员id组成的字符串
    private TextView selectedCountText; //选中人数文本
    /**
     * Set only after a successful addGroupInfo response and read by onKeyDown to choose the
     * back-key path.
     */
    private boolean submitted = false; //是否提交
    private TextView confirmButton;//提交

    /**
     * Sends the group to the server. It relies on the confirm check having put at least one entry
     * in imagePaths, because only imagePaths.get(0) is sent.
     */
    public void addGroupInfo() {
        // Only the final comma goes, so "101,102," becomes "101,102".
        if (selectedPersonIds.endsWith(",")) { //去掉末尾的逗号
            selectedPersonIds = selectedPersonIds.substring(0, selectedPersonIds.lastIndexOf(","));
        }
        // Both flags default to -1 when the key is missing.
        int yrType = uploadPrefs.getInt("yr_type", -1);
        int sfzz = uploadPrefs.getInt("yr_sfzz", -1);
        String dm = "";
        // yrType 1 with sfzz 1 sends the class code and yrType 2 with sfzz 1 sends the department
        // code; any other pair leaves dm as an empty string.
        if (yrType==1&&sfzz==1){ //是班主任管,添加班级代码
            dm = schoolPrefs.getString("BJDM", "");
        }else if (yrType==2&&sfzz==1){ //是年级管,添加院系代码
            dm = schoolPrefs.getString("YXDM", "");
        }
        // Any value other than 0 passes this check, including the -1 default.
        if (yrType!=0){ //有添加小组成员权限
            String url = imagePaths.get(0); //只有一张图片
            // Keeps the text from "/personinfo" onward, so ".../personinfo/a.jpg" becomes
            // "/personinfo/a.jpg"; a URL without that segment is sent whole.
            if (url.indexOf("/personinfo")!=-1){
                url = url.substring(url.indexOf("/personinfo")); //具体的地址
            }
            String path = AppConfig.secondaryApiUrl;
            ServerRequestParams params = new ServerRequestParams("addGroupInfo");
            params.a("schoolCode", schoolPrefs.getString("schoolCode", ""));
            params.a("addType", yrType);
            params.a("yrdm", dm);
            params.a("yhbhs", selectedPersonIds);
            params.a("attachUrl", url);
            e.a(this).a(path, params, new BaseJsonHandler(this, true, params) {
                @Override
                public void handleData(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A data value of zero or more counts as success and a negative value as
                        // failure; a response that cannot be parsed only prints the stack trace
                        // and shows no toast.
                        if (Function.getInstance().getInteger(json, "data") >= 0){
                            MessageUtils.getInstance().showToastWithContext(ClassGroupManagerActivity.this, "添加审核小组成功");
                            // Reports RESULT_OK to the activity that started this one before
                            // closing.
                            setResult(RESULT_OK);
                            finish();
                            submitted = true;
                        }else {
                            MessageUtils.getInstance().showToastWithContext(ClassGroupManagerActivity.this, "添加审核小组失败，请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void a() {
                    super.a();
                }

                @Override
                public void a(int backCode, String errorMsg, Throwable error) {
                    super.a(backCode, errorMsg, error);
                }
            });
        }else { // 不是管理员没有添加小组权限
            MessageUtils.getInstance().showToastWithContext(this, "不是管理员没有权限操作");
        }
    }

    /**
     * Must run after setContentView, because every field here comes from findViewById on that
     * layout.
     */
    @Override
    public void init() {
        backView = findViewById(R.id.iv_return);
        // A state extra of "1" shows a one-button notice that no audit group exists yet;
        // confirming it only dismisses the dialog.
        if ("1".equals(getIntent().getStringExtra("state"))){
            final CommDialog dialog = new CommDialog(this);
            dialog.showSignDialogSimple("系统提示", "确定", "暂无审核小组信息，请先创建审核小组", new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean isCommit) {
                    dialog.dismissDialog();
                }
            });
        }
        schoolPrefs = new SharePreferenceUtils(this);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("添加小组成员");
        imagePaths = new ArrayList<>();
        imageContainer = findViewById(R.id.ll_release_imgleft);
        uploadPrefs = new SharePreferenceUtils(this);
        selectPersonLayout = findViewById(R.id.selgroupperson);
        addImageView = findViewById(R.id.iv_repair_addimg);

        int imgWidth = ScreenUtils.getScreenWidth(this); //屏幕宽度
        // Thumbnail side length: on a screen 1080 px wide this gives 1080/3 - 45 = 315 px. It is
        // used for the add button here and for each thumbnail in addImageView.
        imageSize = (imgWidth / 3)  - 45;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.topMargin = 15;
        layoutParams.bottomMargin = 5;
        addImageView.setLayoutParams(layoutParams);
        selectedCountText = findViewById(R.id.selsize);
        confirmButton = findViewById(R.id.tv_confirm_tijiao);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the current selections and images unchanged.
        if (resultCode == RESULT_OK){ // 成功
            if (requestCode == REQUEST_SELECT_PHOTO){
                // The picker may return several paths under imgList or a single one under imgPath;
                // the single path is wrapped in a one-element list so uploadImages takes both
                // forms.
                List<String> list = data.getStringArrayListExtra("imgList");
                if (list==null||list.size()<=0){
                    list = new ArrayList<>();
                    list.add(data.getStringExtra("imgPath"));
                }
                uploadImages(list); //上传图片
            }else if (requestCode == REQUEST_SELECT_PERSON){ // 选择成员结束后
                // The id string is rebuilt from scratch, so the returned list replaces the earlier
                // selection rather than adding to it.
                selectedPersonIds = "";
                selectedPersons = (List<GroupPersonBean>) data.getSerializableExtra("showlist");
                selectedCount = selectedPersons.size();
                for(GroupPersonBean gp : selectedPersons){ // 遍历一遍拿到编号组成一个字符串
                    selectedPersonIds += gp.getSutno()+",";
                }
                LogUtils.logError("TAG", selectedPersonIds);
                selectedCountText.setText("已选择（"+selectedCount+")");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init looks up its views, and init runs before setLisener
        // because the listeners attach to the fields that init fills.
        setContentView(R.layout.class_group_manager);
        init();
        setLisener();  //设置监听

    }

    /**
     * 键盘返回，处理不同返回逻辑
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If nothing was submitted, the back key calls a_2.c().b with the review-list class and
        // finishes without a result; after a submit it returns RESULT_OK. Either way the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (!submitted){
                a_2.c().b(PoorStudentReviewListActivity.class);
                finish();
            }else {
                setResult(RESULT_OK);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setLisener() {
        //返回键监听
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back-key path in onKeyDown, the back icon also clears
                // AppConfig.groupPersons.
                finish();
                a_2.c().b(PoorStudentReviewListActivity.class);
                AppConfig.groupPersons.clear(); //清空保存的小组成员信息
            }
        });
        //选择组成员监听
        selectPersonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClassGroupManagerActivity.this, ReviewCroupActivity.class);
                // selectedPersons can still be null here if no selection has been made yet.
                intent.putExtra("showlist", (Serializable) selectedPersons);
                startActivityForResult(intent, REQUEST_SELECT_PERSON);
            }
        });
        //添加图片布局
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开相机页面，或者直接打开相册
                Intent intent = new Intent(ClassGroupManagerActivity.this, SelectPhotoActivity.class);
                // Asks only for the remaining slots, for example 1 - 0 = 1 when no image has been
                // uploaded.
                intent.putExtra("maxImgCount", maxImageCount - imagePaths.size());
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Members are checked first and images second; addGroupInfo is called only when
                // both are present.
                if (selectedCount ==0||selectedPersonIds=="") { // 没有选中成员
                    MessageUtils.getInstance().showToastWithContext(ClassGroupManagerActivity.this, "请选择小组成员");
                }else if (imagePaths.size()==0){ //没有图片
                    MessageUtils.getInstance().showToastWithContext(ClassGroupManagerActivity.this, "请上传材料图片");
                }else { // 提交添加
                    addGroupInfo();
                }
            }
        });
    }

    /**
     *  每次上传一张图片会 调用
     *  添加一张图片,判断是否达到限制数
     *
     */
    private void addImageView(ImageBean bean) {
        // A null bean adds nothing. Otherwise it builds a frame holding the thumbnail and a delete
        // icon, and all three views take the bean's IRIID as their id.
        if (bean != null) {
            final String imageUrl = bean.getIRIURL();
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setId(bean.getIRIID());
            //添加图片
            final ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
            layoutParams.topMargin = 15;
            layoutParams.rightMargin = 25;
            layoutParams.bottomMargin = 5;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); //填充模式
            imageView.setId(bean.getIRIID());
            // The URL is stored as the content description, and the thumbnail's click handler
            // compares against it.
            imageView.setContentDescription(imageUrl);
            LogUtils.logError("url", imageUrl);
            GlideManager.getInstance().loadImageWithDefaults(ClassGroupManagerActivity.this, imageUrl, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imageUrl.equals(view.getContentDescription())) {
                        Intent intent = new Intent(ClassGroupManagerActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", (Serializable) imagePaths);
                        // The viewer always opens at the first image in imagePaths.
                        intent.putExtra("image_index", 0);
                        intent.putExtra("isShowSave","0");//不显示保存图片的按钮
                        ClassGroupManagerActivity.this.startActivity(intent);
                    }
                }
            });
            frameLayout.addView(imageView);
            //添加删除按钮可以删除图片
            final ImageView removeImageView = new ImageView(this);
            removeImageView.setId(bean.getIRIID());
            removeImageView.setImageResource(R.mipmap.release_del);
            FrameLayout.LayoutParams removeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            removeParams.gravity = Gravity.RIGHT | Gravity.TOP;
            removeImageView.setLayoutParams(removeParams);
            removeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path and the container child are removed at the same index, which relies
                    // on imagePaths and imageContainer listing images in the same order.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imageUrl.equals(imageView.getContentDescription())) {
                            imagePaths.remove(i); //删除图片路径path
                            imageContainer.removeViewAt(i); //删除添加图片到布局
                        }
                    }
                    // Once the count falls below the limit, the add button shows again so a
                    // replacement can be picked.
                    if (imageContainer.getChildCount() < maxImageCount) {
                        addImageView.setVisibility(View.VISIBLE);
                    }
                }
            });
            frameLayout.addView(removeImageView);
            // Frame height is imageSize + 30, for example 315 + 30 = 345, which leaves room for
            // the 15 px top and 5 px bottom margins of the thumbnail.
            frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, imageSize + 30));
            imageContainer.addView(frameLayout); //添加图片
            // The path is appended after its view, which keeps both sequences in step.
            imagePaths.add(imageUrl); //添加完成之后得到的路径
            if (imageContainer.getChildCount() >= maxImageCount) {
                addImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 拍照上传图片
     * 只能上传一张
     *
     */
    private void uploadImages(final List<String> list) {
        // Shows the upload message, then posts each path on its own to uploadUrl +
        // "upload_image.php". Each response is handled separately, and the one-argument a.a.e.e.a
        // call follows either the last success or any failure.
        a.a.e.e.a(this, 0, "图片正在上传...");
        uploadedImages.clear();
        for (final String imagePath : list) {
            String path = uploadPrefs.getString("uploadUrl", "") + "upload_image.php";
            // Each image is compressed to a file before it is attached as the image field.
            File file = BitmapUtils.compressImageToFile(imagePath);
            ServerRequestParams params = new ServerRequestParams("");
            params.a("image", file);
            params.a("person", "StudentControlSystem");
            params.a("schoolCode", uploadPrefs.getString("schoolCode", ""));
            e.a(ClassGroupManagerActivity.this).a(path, params, new BaseJsonHandler(ClassGroupManagerActivity.this, false, params) {
                @Override
                public void handleData(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String data = Function.getInstance().getString(object, "data");
                        // The data field holds a JSON string that is parsed again to read IRIID
                        // and IRIURL.
                        JSONObject image = new JSONObject(data);

                        int IRIID = image.getInt("IRIID");
                        String IRIURL = image.getString("IRIURL");
                        // Every "/thumb" is removed, so ".../thumb/a.jpg" becomes ".../a.jpg".
                        IRIURL = IRIURL.replace("/thumb", "");

                        ImageBean bean = new ImageBean();
                        bean.setIRIID(IRIID);
                        bean.setIRIURL(IRIURL);
                        uploadedImages.add(bean);
                        addImageView(bean); // 上传之后需要将图片加入到布局之中

                        // With one path sent, the first success reaches this count and makes the
                        // closing call.
                        if (uploadedImages.size() == list.size()) {
                            a.a.e.e.a(ClassGroupManagerActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageUtils.getInstance().showToastWithContext(ClassGroupManagerActivity.this, imagePath + "图片过大,换张图片试试");
                        a.a.e.e.a(ClassGroupManagerActivity.this);
                    }
                }

                @Override
                public void showToast(String prompt) {
                    MessageUtils.getInstance().showToastWithContext(ClassGroupManagerActivity.this, imagePath + "上传失败,请重试");
                    a.a.e.e.a(ClassGroupManagerActivity.this);
                }

                @Override
                public void a(int errorNo, String strMsg, Throwable e) {
                    MessageUtils.getInstance().showToastWithContext(ClassGroupManagerActivity.this, imagePath + "上传失败,请重试");
                    a.a.e.e.a(ClassGroupManagerActivity.this);
                }
            });
        }
    }
}
