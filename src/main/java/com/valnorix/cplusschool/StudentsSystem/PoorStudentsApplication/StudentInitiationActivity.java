/*
 * Runs the needy-student application form. init fills read-only profile fields from stored
 * preferences and fetches an exam paper id. The user attaches images through uploadImages and
 * addImageView, which keep imagePaths and the image tiles in the same order, and fills in a
 * questionnaire whose result sets answerId and tpiId. Confirm checks the form, then a chain of
 * requests runs strictly in order: getNoApplayCount, then startApplyFor, cconformExam and
 * addAppayAttach. Each step starts only when the previous one succeeds, and the last step closes
 * the screen with RESULT_OK.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import app.base.util.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.IdCardValidator;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.convenientrepair.bean.ImageBean;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//贫困申请
public class StudentInitiationActivity extends ImmersiveBaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the image picker's result apart from the
     * questionnaire's result.
     */
    private static int REQUEST_SELECT_IMAGE = 529;
    private static int REQUEST_QUESTIONS = 785;
    private WarpLinearLayout imageContainer;
    private TextView titleText;
    private ImageView returnButton;
    private ImageView addImageButton;
    private TextView confirmButton;
    private TextView collegeNameText;
    private TextView nameText;
    private TextView classText;
    private TextView genderText;
    private EditText nativePlaceEdit;
    private EditText cardNoEdit;
    private EditText familyCountEdit;
    private EditText phoneEdit;
    private TextView birthText;
    /**
     * Paths of the images attached so far, in the same order as their tiles in imageContainer. It
     * is created in init, read by addAppayAttach to build attachUrl, and used by the tile click
     * handlers to find a tile's index.
     */
    private List<String> imagePaths;
    private RelativeLayout questionLayout;


    /**
     * init creates this and prefs as two separate instances; the profile fields and the class and
     * college codes are read from this one, while gender, upload URL and school code are read from
     * prefs.
     */
    private SharePreferenceUtils userPrefs;


    /**
     * Side length in pixels of each image tile and of the add button; it stays 0 until init
     * computes it.
     */
    private int imageSize = 0;
    /**
     * Results of the current upload batch only; uploadImages clears it, and its size is compared
     * with the batch size to decide when to dismiss the loading dialog.
     */
    private List<ImageBean> uploadedImages = new ArrayList();
    private SharePreferenceUtils prefs;

    /**
     * Set from the startApplyFor response and read by addAppayAttach, so it is only meaningful
     * after startApplyFor succeeds.
     */
    private String declareId = ""; //申请书id
    /**
     * answerId and tpiId stay empty until the questionnaire returns RESULT_OK; confirm refuses to
     * go on while answerId is empty.
     */
    private String answerId = ""; //答案id
    private String tpiId = "";
    private String examId = ""; //试卷id

    /**
     * Upper limit on attached images, shared by the picker request and the add button's visibility
     * checks.
     */
    private int maxImageCount = 9;

    /**
     * Last step of the submit chain, called only from cconformExam after it succeeds. The loading
     * dialog opened in getNoApplayCount is still showing at this point, and the overridden a()
     * dismisses it.
     */
    public void addAppayAttach() {// 申请提交成功，提交申请书证明材料信息(多个)
        String imags = "";
        for (int i = 0; i < imagePaths.size(); i++) {
            String path = imagePaths.get(i);
            if (path.indexOf("/personinfo") != -1) {
                path = path.substring(path.indexOf("/personinfo"));
            }
            imags += "1," + path+";";//typeid+"，"+附件路径+";"
        }
        // Drops the trailing ";". Two images give "1,/personinfo/a.jpg;1,/personinfo/b.jpg". This
        // needs at least one image, because with an empty list lastIndexOf returns -1 and
        // substring throws; the confirm check guarantees the list is not empty.
        String attachUrl = imags.substring(0, imags.lastIndexOf(";"));
        String userUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams requestParams = new ServerRequestParams("needyStudentApplyAttach");
        requestParams.a("declareID", declareId);
        requestParams.a("typeID", 1);
        requestParams.a("attachUrl", attachUrl);
        com.ab.http.e.a(this).a(userUrl, requestParams, new BaseJsonHandler(this, false, requestParams) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // A negative value in "data" means the attachments were rejected. Zero or
                    // above is success, which sets RESULT_OK for the caller and closes the screen.
                    int flag = Function.getInstance().getInteger(json, "data");
                    if (flag < 0) {
                        MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u63d0\u4ea4\u6750\u6599\u5931\u8d25");
                    } else {
                        MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u63d0\u4ea4\u7533\u8bf7\u6210\u529f,\u8bf7\u7b49\u5f85\u5ba1\u6838");
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The override calls the base behaviour first and then dismisses the loading dialog.
            @Override
            public void a() {
                super.a();
                LoadingDialog.dismiss(StudentInitiationActivity.this);
            }
        });
    }

    //提交点亮考试状态
    public void cconformExam() {
        // Called only after startApplyFor gets a usable declareId. It sends tpiId, the value the
        // questionnaire returned, under the examID key.
        ServerRequestParams requestParams = new ServerRequestParams("oleOnlineExamResultScore");
        requestParams.a("examID", tpiId);
        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl, requestParams, new BaseJsonHandler(this, false, requestParams) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // A "data" value of 0 or more moves on to uploading the attachment list. A
                    // negative value stops the chain and dismisses the dialog here, because no
                    // later step will run to do it.
                    if (json.getInt("data") >= 0) {
                        addAppayAttach();
                    } else {
                        MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u63d0\u4ea4\u4e2a\u4eba\u8bc4\u8bae\u51fa\u9519\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        LoadingDialog.dismiss(StudentInitiationActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * init calls this with role 0. The stored examId is later passed to the questionnaire, so if
     * the user opens the questionnaire before this returns, the questionnaire receives an empty
     * id.
     */
    public void getExamPaperIdByRole(int roleid) {
        String productUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams requestParams = new ServerRequestParams("getExamPaperIdByRole");
        requestParams.a("roleid", roleid);
        com.ab.http.e.a(this).a(productUrl, requestParams, new BaseJsonHandler(this, true, requestParams) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // Any parse error leaves examId at its previous value.
                    examId = json.getString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First step after confirm passes validation. It shows the loading dialog that stays open
     * through the whole chain until a failure branch or addAppayAttach dismisses it.
     */
    public void getNoApplayCount() {
        LoadingDialog.show(this, 0, getString(R.string.loading));
        String userUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams requestParams = new ServerRequestParams("getNoAnswersCount");
        requestParams.a("answerID", answerId);
        com.ab.http.e.a(this).a(userUrl, requestParams, new BaseJsonHandler(this, false, requestParams) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    int flag = Function.getInstance().getInteger(json, "data");
                    // A "data" value of exactly 0 is the only case that continues to
                    // startApplyFor; any other count shows a toast and dismisses the dialog.
                    if (flag == 0) {
                        startApplyFor();
                    } else {
                        MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u60a8\u7684\u4e2a\u4eba\u8bc4\u8bae\u672a\u5b8c\u6210\uff0c\u8bf7\u5148\u5b8c\u6210\u5728\u63d0\u4ea4");
                        LoadingDialog.dismiss(StudentInitiationActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                super.a();
            }
        });
    }

    /**
     * Looks up every view and sizes the add button. It fills the name, class, college, ID number,
     * birth date and phone fields from stored preferences, falling back to an empty string, then
     * requests the exam paper id.
     */
    @Override
    public void init() {
        userPrefs = new SharePreferenceUtils(this);
        imagePaths = new ArrayList<String>();
        imageContainer = findViewById(R.id.ll_release_imgleft);
        prefs = new SharePreferenceUtils(this);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("\u8d2b\u56f0\u7533\u8bf7");
        returnButton = findViewById(R.id.iv_return);
        addImageButton = findViewById(R.id.iv_repair_addimg);
        // One third of the screen width minus 80 px, so a 1080 px wide screen gives 360 - 80 = 280
        // px tiles.
        imageSize = ScreenUtils.getScreenWidth(this) / 3 - 80;
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
        imageLayoutParams.topMargin = 15;
        imageLayoutParams.bottomMargin = 5;
        addImageButton.setLayoutParams(imageLayoutParams);

        confirmButton = findViewById(R.id.tv_release_confirm);

        collegeNameText = findViewById(R.id.sxyname);
        nameText = findViewById(R.id.sname);
        classText = findViewById(R.id.sclass);
        genderText = findViewById(R.id.xingbie);
        birthText = findViewById(R.id.birth);
        nativePlaceEdit = findViewById(R.id.jiguan);
        cardNoEdit = findViewById(R.id.cardno);
        phoneEdit = findViewById(R.id.phone);
        familyCountEdit = findViewById(R.id.personcount);


        cardNoEdit.setText(userPrefs.getString("SFZ", ""));
        nameText.setText(userPrefs.getString("ROLE_USERNAME", ""));
        collegeNameText.setText(userPrefs.getString("XYMC", ""));
        classText.setText(userPrefs.getString("BJMC", ""));
        // The stored XB code picks the gender label: "1" gives one label, "2" the other, and
        // anything else, including a missing value (default "0"), leaves the field blank.
        String sex = "";
        if ("1".equals(prefs.getString("XB", "0")))
            sex = "\u7537";
        else if ("2".equals(prefs.getString("XB", "0")))
            sex = "\u5973";
        genderText.setText(sex);
        birthText.setText(userPrefs.getString("CSRQ", ""));
        phoneEdit.setText(userPrefs.getString("SJH", ""));

        questionLayout = findViewById(R.id.question_repley);

        //获取试卷id
        getExamPaperIdByRole(0);

    }


    /**
     * Only RESULT_OK results are handled, so a cancelled picker or questionnaire changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGE) {
                List<String> list = intent.getStringArrayListExtra("imgList");
                // If the picker returns no list, or an empty one, this falls back to the single
                // "imgPath" extra wrapped in a one-element list.
                if (list == null || list.size() <= 0) {
                    list = new ArrayList<String>();
                    String imagePath = intent.getStringExtra("imgPath");
                    list.add(imagePath);
                }
                uploadImages(list);
            } else if (requestCode == REQUEST_QUESTIONS) {
                // Both values come from the questionnaire. answerId unlocks the confirm check and
                // is sent as cardID and answerID, and tpiId is sent by cconformExam.
                answerId = intent.getStringExtra("acb_id");
                tpiId = intent.getStringExtra("tpiId");
            }
        }
    }

    /**
     * init must run before setLisener, because the listeners are attached to the views that init
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poor_student_initiation);
        init();
        setLisener();
    }

    /**
     * Wires the return, add-image, confirm and questionnaire views.
     */
    public void setLisener() {

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudentInitiationActivity.this, SelectPhotoActivity.class);
                // Asks the picker only for the remaining capacity, e.g. with 3 images attached it
                // allows 9 - 3 = 6 more.
                intent.putExtra("maxImgCount", maxImageCount - imagePaths.size());
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(intent, REQUEST_SELECT_IMAGE);

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and only the first failing one shows its toast, so just
                // one problem is reported per tap.
                String cardNo = cardNoEdit.getText().toString().trim();
                String phonenum = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nativePlaceEdit.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u8bf7\u8f93\u5165\u7c4d\u8d2f");
                } else if (TextUtils.isEmpty(cardNo)) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7");
                } else if (!IdCardValidator.isValid(cardNo)) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u8eab\u4efd\u8bc1\u53f7\u8f93\u5165\u6709\u8bef");
                } else if (TextUtils.isEmpty(familyCountEdit.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u8bf7\u8f93\u5165\u5bb6\u5ead\u4eba\u53e3\u6570");
                } else if (TextUtils.isEmpty(phonenum)) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                } else if(phonenum.length()<11){
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u624b\u673a\u53f7\u7801\u8f93\u5165\u6709\u8bef");
                }else if (imagePaths.size() == 0) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u8bf7\u4e0a\u4f20\u8d44\u6599");
                } else if (answerId.isEmpty()) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u8bf7\u5148\u586b\u5199\u4e2a\u4eba\u8bc4\u8bae");
                } else if ("".equals(userPrefs.getString("BJDM", ""))) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u73ed\u7ea7\u672a\u83b7\u53d6\u5230\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458");
                } else if ("".equals(userPrefs.getString("YXDM", ""))) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u5b66\u9662\u672a\u83b7\u53d6\u5230\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458");
                } else {
                    getNoApplayCount();// 先查询是否做完试题
                }
            }
        });

        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onActivityResult under REQUEST_QUESTIONS.
                Intent questionIntent = new Intent(StudentInitiationActivity.this, PoorStudentQuestionActivity.class);
                questionIntent.putExtra("examID", examId);
                startActivityForResult(questionIntent, REQUEST_QUESTIONS);
            }
        });

    }

    //贫困生申请
    public void startApplyFor() {
        // Second step of the chain, reached only when getNoApplayCount sees a count of 0. It reads
        // the form fields again, trimmed, at the moment of sending rather than using the values
        // checked on confirm.
        String userUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams requestParams = new ServerRequestParams("needyStudentApply");
        requestParams.a("yhbh", userPrefs.getString("ROLE_ID", ""));
        requestParams.a("bjdm", userPrefs.getString("BJDM", ""));
        requestParams.a("xydm", userPrefs.getString("YXDM", ""));
        // The questionnaire's answerId is sent under the cardID key, and the typed ID number goes
        // separately as cardno.
        requestParams.a("cardID", answerId);
        requestParams.a("nativepalce", nativePlaceEdit.getText().toString().trim());
        requestParams.a("cardno", cardNoEdit.getText().toString().trim());
        requestParams.a("familycount", familyCountEdit.getText().toString().trim());
        requestParams.a("phone", phoneEdit.getText().toString().trim());
        com.ab.http.e.a(this).a(userUrl, requestParams, new BaseJsonHandler(this, false, requestParams) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // Stored in the field so that addAppayAttach can send it later as declareID.
                    declareId = Function.getInstance().getString(json, "data");//申请书id
                    // Both an empty string and the literal text "null" count as failure, so a JSON
                    // null in "data" does not go forward as an id.
                    if ("".equals(declareId) || "null".equals(declareId)) {
                        MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, "\u63d0\u4ea4\u7533\u8bf7\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        LoadingDialog.dismiss(StudentInitiationActivity.this);
                    } else {
                        cconformExam();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                super.a();
            }
        });

    }

    /**
     * 添加图片
     *
     * @param image
     */
    private void addImageView(final ImageBean image) {
        // Builds one tile for an uploaded image: a FrameLayout holding the image and a small
        // delete icon in its corner. The tile is inserted into imageContainer just before the add
        // button, and the image URL is appended to imagePaths so that tile order and list order
        // match.
        if (uploadedImages != null) {
            FrameLayout imageContainer = new FrameLayout(this);
            imageContainer.setId(image.getIRIID());
            final ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
            layoutParams.topMargin = 15;
            layoutParams.rightMargin = 25;
            layoutParams.bottomMargin = 5;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(image.getIRIID());
            // The URL is stored as the content description, and both click handlers use it as the
            // key to find this image's index in imagePaths.
            imageView.setContentDescription(image.getIRIURL());
            GlideManager.getInstance().loadImageWithDefaults(this, image.getIRIURL(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full-size viewer on the full list, starting at the index of the
                    // first path equal to this tile's URL.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(view.getContentDescription())) {
                            Intent intent = new Intent(StudentInitiationActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", (Serializable) imagePaths);
                            intent.putExtra("image_index", i);
                            intent.putExtra("isShowSave", "0");
                            startActivity(intent);
                            return;
                        }
                    }
                }
            });
            imageContainer.addView(imageView);

            ImageView iv = new ImageView(this);
            iv.setId(image.getIRIID());
            iv.setImageResource(R.mipmap.release_del);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(this, 15), DensityUtils.dpToPx(this, 15));
            // Pins the delete icon to the tile's top-right corner.
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            iv.setLayoutParams(params);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the matching path and the container child at the same index; this
                    // relies on tiles and paths being in the same order.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(imageView.getContentDescription())) {
                            imagePaths.remove(i);
                            StudentInitiationActivity.this.imageContainer.removeViewAt(i);
                        }
                    }
                    // The child count minus one (the add button) is the number of tiles, so the
                    // add button comes back once there is room below maxImageCount.
                    if (StudentInitiationActivity.this.imageContainer.getChildCount() - 1 < maxImageCount) {
                        addImageButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            imageContainer.addView(iv);

            // Ten pixels of extra height over the tile size leave room for the top and bottom
            // margins of the image.
            imageContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageSize + 20));
            // insert before the trailing add-image button
            this.imageContainer.addView(imageContainer, this.imageContainer.getChildCount() - 1);

            // The path is recorded only after the view is inserted, so the check below sees the
            // new tile count.
            imagePaths.add(image.getIRIURL());

            // Hides the add button once the tile count reaches the limit, e.g. 9 tiles plus the
            // button give 10 - 1 = 9 >= 9. The button stays a child of the container, so the minus
            // one still holds.
            if (this.imageContainer.getChildCount() - 1 >= maxImageCount) {
                addImageButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Compresses each chosen file and builds one request per path with the upload URL from prefs,
     * the fixed person value and the school code. The shared loading dialog is closed when the
     * batch completes or at the first failure.
     */
    private void uploadImages(final List<String> list) {
        LoadingDialog.show(this, 0, "\u56fe\u7247\u6b63\u5728\u4e0a\u4f20...");
        // Resets the batch counter; images from earlier batches stay in imagePaths and on screen.
        uploadedImages.clear();
        for (final String path : list) {
            String url = prefs.getString("uploadUrl", "") + "upload_image.php";
            File file = BitmapUtils.compressImageToFile(path);
            ServerRequestParams requestParams = new ServerRequestParams("");
            requestParams.a("image", file);
            requestParams.a("person", "StudentControlSystem");
            requestParams.a("schoolCode", prefs.getString("schoolCode", ""));
            com.ab.http.e.a(this).a(url, requestParams, new BaseJsonHandler(this, false, requestParams) {
                @Override
                public void handleData(String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        String data = Function.getInstance().getString(json, "data");
                        // "data" holds a JSON object encoded as a string, so it is parsed a second
                        // time to read IRIID and IRIURL.
                        JSONObject dataJson = new JSONObject(data);
                        int iriId = dataJson.getInt("IRIID");
                        // Removes "/thumb" from the URL, e.g. ".../thumb/a.jpg" becomes
                        // ".../a.jpg".
                        String iriUrl = dataJson.getString("IRIURL").replace("/thumb", "");
                        ImageBean imageBean = new ImageBean();
                        imageBean.setIRIID(iriId);
                        imageBean.setIRIURL(iriUrl);
                        uploadedImages.add(imageBean);
                        addImageView(imageBean);
                        // The dialog is dismissed only when every path in this batch has
                        // succeeded; if one fails, its own handler dismisses it instead.
                        if (uploadedImages.size() == list.size()) {
                            LoadingDialog.dismiss(StudentInitiationActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure of this image's response is reported with the local path
                        // prepended to the message, and the dialog is dismissed even if other
                        // uploads are still pending.
                        MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, path + "\u56fe\u7247\u8fc7\u5927,\u6362\u5f20\u56fe\u7247\u8bd5\u8bd5");
                        LoadingDialog.dismiss(StudentInitiationActivity.this);
                    }
                }

                @Override
                public void b(String s) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, path + "\u4e0a\u4f20\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                    LoadingDialog.dismiss(StudentInitiationActivity.this);
                }

                @Override
                public void a(int statusCode, String content, Throwable error) {
                    MessageUtils.getInstance().showToastWithContext(StudentInitiationActivity.this, path + "\u4e0a\u4f20\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                    LoadingDialog.dismiss(StudentInitiationActivity.this);
                }
            });
        }
    }

}
