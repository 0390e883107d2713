/*
 * Lets the user compose a message with a title, body, recipients and attachments, then submit it
 * as one sendWebMessage request. Recipients and uploads are picked in other screens started for a
 * result. onActivityResult turns their answers into the shared state readUserIds, selectedBean and
 * uploadFiles, and adds item views to llReleaseImg. publishNews checks the fields, flattens
 * recipients and attachments into comma- and semicolon-separated strings and hands them to the
 * request; a reply that parses as JSON finishes the screen with RESULT_OK. The optional
 * text-message switch is shown only when the launching intent sets isShowSendMsg.
 */
package com.valnorix.cplusschool.stationnews;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.e;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.commonselectperson.CommonUploadFilesActivity;
import com.valnorix.cplusschool.commonselectperson.SelectPersonListActivity;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceBean;
import com.valnorix.cplusschool.commonselectperson.bean.SelectedBean;
import com.valnorix.cplusschool.commonselectperson.bean.UploadBean;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.WarpLinearLayout;
import com.valnorix.cplusschool.Utils.ScreenUtils;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StationNewsAddActivity extends ImmersiveBaseActivity {
    TextView tvTitle;
    EditText etTitle;
    EditText etContent;
    WarpLinearLayout llReleaseImg;
    ImageView ivFileAdd;
    TextView tvAddressee;
    SwitchButton switchButton;
    RelativeLayout rlSendMsg;
    /**
     * Attachments in the same order as their item views at the start of llReleaseImg; addFileView
     * appends to both and the delete listener removes from both at one index, so the two must stay
     * aligned.
     */
    private List<UploadBean> uploadFiles;
    /**
     * Edge length in pixels of each attachment thumbnail and of the add button, computed in init.
     */
    private int imageSize = 0;//单张图片大小
    private SelectedBean selectedBean;
    private boolean showSendMsg;
    /**
     * Recipients as gtype:id pairs joined by commas; it stays null until a selection comes back,
     * which publishNews treats as no recipients.
     */
    private StringBuffer readUserIds;
    private LinkedHashMap<String, ChoiceBean> selectedChoices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_news_add);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("新建邮件");
        // The send-message row is visible only when the caller passes isShowSendMsg=true;
        // publishNews checks this flag too, so the hidden switch's state is ignored.
        showSendMsg = getIntent().getBooleanExtra("isShowSendMsg", false);
        if (showSendMsg) {
            rlSendMsg.setVisibility(View.VISIBLE);
        } else {
            rlSendMsg.setVisibility(View.GONE);
        }
        // Four thumbnails per row, each 30 px narrower than a quarter of the screen: a 1080 px
        // wide screen gives 1080 / 4 - 30 = 240.
        imageSize = ScreenUtils.getScreenWidth(this) / 4 - 30;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
        layoutParams.topMargin = 15;
        layoutParams.bottomMargin = 5;
        ivFileAdd.setLayoutParams(layoutParams);
        // Created here so addFileView and publishNews never see null; init runs from onCreate
        // before any result can arrive.
        uploadFiles = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored, so earlier recipients and
        // attachments are left as they were.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Result of the person picker, started with code 16 in onViewClicked.
                case 16: {
                    selectedBean = (SelectedBean) data.getSerializableExtra("selected_data_bean");
                    if (selectedBean != null) {
                        // If the picker returns no bean, selectedChoices keeps whatever an earlier
                        // pick stored, and the recipients below are rebuilt from that.
                        selectedChoices = selectedBean.getSelectedMap();
                    }
                    if (selectedChoices!= null){
                        // A fresh buffer replaces the previous recipients instead of adding to
                        // them.
                        readUserIds = new StringBuffer();
                        StringBuffer sb = new StringBuffer();
                        // Builds the display names and the id list in the map's insertion order;
                        // choices (gtype 1, id 5, text "A") and (gtype 2, id 9, text "B") give ids
                        // "1:5,2:9" and text "A,B" once the trailing commas are trimmed.
                        for (Map.Entry<String, ChoiceBean> entry : selectedChoices.entrySet()){
                            ChoiceBean choiceBean = entry.getValue();
                            sb.append(choiceBean.getText());
                            sb.append(",");
                            readUserIds.append(choiceBean.getGtype()+":" + choiceBean.getId());
                            readUserIds.append(",");
                        }
                        // Both buffers got one trailing comma per entry, so one length check is
                        // enough to trim both; an empty map leaves readUserIds empty, which
                        // publishNews rejects.
                        if (readUserIds.length()>0){
                            readUserIds.deleteCharAt(readUserIds.length()-1);
                            sb.deleteCharAt(sb.length()-1);
                        }
                        tvAddressee.setText(sb.toString());
                        LogUtils.logInfo("sbfId",readUserIds.toString());
                    }
                    break;
                }
                // Result of the upload screen, started with code 17; each returned file gets an
                // item view and is appended to uploadFiles.
                case 17: {
                    List<UploadBean> beanList = (List<UploadBean>) data.getSerializableExtra("upload_file_key");
                    if (beanList != null) {
                        for (UploadBean bean : beanList) {
                            addFileView(bean);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Click handler that the view binding wires to four views: back, add attachment, choose
     * recipients and publish.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_img_add: {
                //附件上传
                startActivityForResult(new Intent(), CommonUploadFilesActivity.class, 17);
                break;
            }
            case R.id.tv_addressee: {
                Intent intent = new Intent();
                // The current selection (null before the first pick) is sent under the same key
                // that the picker's result is read from.
                intent.putExtra("asdId", 1);
                intent.putExtra("selected_data_bean",selectedBean);
                startActivityForResult(intent, SelectPersonListActivity.class,16);
                break;
            }
            case R.id.tv_release_confirm: {
                //发布
                publishNews();
                break;
            }
        }
    }

    /**
     * 发布通知信息
     */
    private void publishNews() {
        final ServerRequestParams params = new ServerRequestParams("sendWebMessage");
        // Each check shows a toast and returns before anything is sent; title and content are
        // trimmed, so input made only of spaces counts as empty.
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }

        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入信息发布内容");
            return;
        }

        // TextUtils.isEmpty takes the StringBuffer as a CharSequence and is true both while
        // readUserIds is null and after an empty selection.
        if (TextUtils.isEmpty(readUserIds)){
            showToast("请选择收件人");
            return;
        }

        StringBuffer sbf = new StringBuffer();

        params.put("readUser",readUserIds.toString());
        params.put("title",title);
        params.put("content",content);
        // The flag is 1 only when the row was shown and the switch is on.
        params.put("isSendMsg",showSendMsg && switchButton.isChecked() ? 1 : 0);

        // Attachments are optional; the fj parameter is left out when none were added.
        if (uploadFiles.size() > 0) {
            for (UploadBean uploadBean : uploadFiles) {
                String extFile = FileUtils.getFileExtension(uploadBean.getOldFileName());
                int fileType;//文件类型，1为文件，2为图片
                // The file type is decided from the original file name, while addFileView picks
                // image or icon from the full name.
                if (BitmapUtils.isImageFile(uploadBean.getOldFileName())) {
                    //图片
                    fileType = 2;
                } else {
                    fileType = 1;
                }
                // Every occurrence of AppConfig.fileBaseUrl is removed, so the server receives the
                // path after the base URL.
                String fileUrl = uploadBean.getFileFullName().replace(AppConfig.fileBaseUrl, "");
                String fileName = uploadBean.getOldFileName();//原文件名
                // Each file becomes type,url,name,extension followed by a semicolon; an image and
                // a document yield "2,url1,name1,ext1;1,url2,name2,ext2" once the last semicolon
                // is dropped below.
                sbf.append(fileType).append(",");//文件类型，
                sbf.append(fileUrl).append(",");//文件有效地址
                sbf.append(fileName).append(",");//文件名
                sbf.append(extFile);//文件扩展名
                sbf.append(";");//分隔符
            }
            if (sbf.length() > 0) {
                sbf.deleteCharAt(sbf.length() - 1);
            }
            params.put("fj", sbf.toString());
        }
        // The handler's second argument sits in the position the list screen fills from its
        // isShowDialog flag; here it is always true.
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                // Success only needs the reply to parse as a JSON object; a reply that does not
                // parse just prints the exception, shows no toast and keeps the screen open.
                try {
                    new JSONObject(result);
                    showToast("发布成功");
                    finishResult(RESULT_OK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加图片到层
     *
     * @param uploadBean
     */
    private void addFileView(final UploadBean uploadBean) {
        // A null bean adds nothing.
        if (uploadBean != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.common_add_img_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_file);
            TextView textView = (TextView) view.findViewById(R.id.tv_file_name);
            // The thumbnail is a square of imageSize, and the name under it is as wide as the
            // thumbnail.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            textView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(uploadBean.getOldFileName());
            ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);
            // The full file name stored as content description is the key the preview and delete
            // listeners use to find this file in uploadFiles.
            imageView.setContentDescription(uploadBean.getFileFullName());
            // Images are loaded from their full name; other files show an icon resource that
            // FileUtils picks from the name.
            if (BitmapUtils.isImageFile(uploadBean.getFileFullName())) {
                GlideManager.getInstance().loadImageWithDefaults(this, uploadBean.getFileFullName(), imageView);
            } else {
                int iconRes = FileUtils.getFileIconRes(uploadBean.getFileFullName());
                GlideManager.getInstance().loadResourceImage(this, iconRes, imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a file that is not an image does nothing.
                    if (!BitmapUtils.isImageFile(v.getContentDescription().toString())) {
                        return;
                    }
                    ArrayList<String> imageList = new ArrayList<String>();
                    // curIndex becomes the number of images listed before the clicked file, which
                    // is its position in imageList; for uploads [a.pdf, b.jpg, c.png], tapping
                    // c.png gives 1, because the match is checked before c.png itself is added.
                    int curIndex = 0;
                    for (int i = 0; i < uploadFiles.size(); i++) {
                        if (uploadFiles.get(i).getFileFullName().equals(v.getContentDescription().toString())) {
                            curIndex = imageList.size();
                        }
                        if (BitmapUtils.isImageFile(uploadFiles.get(i).getFileFullName())) {
                            imageList.add(uploadFiles.get(i).getFileFullName());
                        }
                    }
                    Intent intent = new Intent(activity, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageList);
                    intent.putExtra("image_index", curIndex);
                    intent.putExtra("isShowSave", "0");
                    startActivity(intent);
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index i is used for both uploadFiles and llReleaseImg, which relies on child
                    // i of llReleaseImg being the view for element i.
                    for (int i = 0; i < uploadFiles.size(); i++) {
                        if (uploadFiles.get(i).getFileFullName().equals(imageView.getContentDescription())) {
                            uploadFiles.remove(i);
                            llReleaseImg.removeViewAt(i);
                        }
                    }

                }
            });
            // Inserting at childCount - 1 puts the new item just before the current last child, so
            // that child stays at the end and items keep upload order.
            llReleaseImg.addView(view, llReleaseImg.getChildCount() - 1);
            uploadFiles.add(uploadBean);
        }
    }
}
