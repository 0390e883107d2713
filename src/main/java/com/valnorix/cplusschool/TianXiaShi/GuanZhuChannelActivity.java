/*
 * Shows every news tag from the server as a toggle button and, on leaving, offers to save the
 * chosen ones as the user's followed channels. onCreate sets the layout and calls init, which
 * binds the views, creates the item list and client, wires the back icon and starts getData. The
 * response fills channelItems and renderChannelButtons lays them out; each tap flips a button's
 * selected state and its item's flag. Back or the back icon goes through showSaveDialog, which
 * reads those flags and either finishes directly or asks whether to save.
 */
package com.valnorix.cplusschool.TianXiaShi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.TianXiaShi.bean.ChannelItem;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.CustomDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuanZhuChannelActivity extends BaseActivity {
    private ImageView backButton;
    private LinearLayout listLayout;
    private List<ChannelItem> channelItems;
    /**
     * Created in init before getData runs, since both requests go through it.
     */
    private e httpClient;

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        final ServerRequestParams params = new ServerRequestParams("getNewsTag");
        // Fetches all tags; the handler parses the data array into channelItems and only then
        // builds the buttons.
        httpClient.a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String responseValue) {

                try {
                    JSONObject jsonObject = new JSONObject(responseValue);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        ChannelItem channelItem = new ChannelItem();
                        channelItem.setId(Integer.parseInt(jsonItem.getString("ID")));
                        channelItem.setName(jsonItem.getString("NAME"));
                        channelItem.setOrderId(Integer.parseInt(jsonItem.getString("ELITE")));
                        // Every item starts unselected, so showSaveDialog counts only tags the
                        // user tapped on.
                        channelItem.setSelected(0);
                        channelItems.add(channelItem);
                    }
                    renderChannelButtons();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // httpClient and channelItems must be set before getData at the end of init, which uses
        // both.
        httpClient = e.a(this);
        backButton = (ImageView) findViewById(R.id.iv_gzpd_back);
        ListView listView = (ListView) findViewById(R.id.lv_gzpd_list);

        listLayout = (LinearLayout) findViewById(R.id.ll_gzpd_list);
        channelItems = new ArrayList<ChannelItem>();
        setListener();
        getData();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it goes through showSaveDialog, which decides when the
        // activity finishes.
        showSaveDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guanzhu_channel_list);
        init();
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });
    }

    //设置按钮，每 5 个一组，前 3 个放第一行，后 2 个放第二行
    private void renderChannelButtons() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams with 20 px side margins and 15 px top and bottom margins is shared by
        // every button.
        lp.setMargins(20, 15, 20, 15);
        LinearLayout lineLayout1 = null;
        LinearLayout lineLayout2 = null;
        for (int i = 0; i < channelItems.size(); i++) {
            final ChannelItem channelItem = channelItems.get(i);
            final TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColorStateList(R.color.guanzhupindao_text_color));
            textView.setBackgroundResource(R.drawable.guanzhupindao_item_bg);
            // Appending an empty string shows a null name as the text null.
            textView.setText(channelItem.getName() + "");
            textView.setLayoutParams(lp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state drives its color list and background, and the
                    // item's flag mirrors it for showSaveDialog.
                    if (textView.isSelected()) {
                        textView.setSelected(false);

                        channelItem.setSelected(0);
                    }
                    else {
                        textView.setSelected(true);
                        channelItem.setSelected(1);
                    }

                }
            });
            if (lineLayout1 == null) {
                lineLayout1 = new LinearLayout(this);
                lineLayout1.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout1.setGravity(Gravity.CENTER);
                listLayout.addView(lineLayout1);
            }
            if (lineLayout2 == null) {
                lineLayout2 = new LinearLayout(this);
                lineLayout2.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout2.setGravity(Gravity.CENTER);
                listLayout.addView(lineLayout2);
            }
            // A new pair of rows starts at every fifth item; i % 5 then puts positions 0 to 2 of
            // the group in the first row and 3 and 4 in the second, so with seven items, items 5
            // and 6 share the first row of the next pair.
            if (i % 5 == 0) {
                lineLayout1 = new LinearLayout(this);
                lineLayout1.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout1.setGravity(Gravity.CENTER);
                lineLayout2 = new LinearLayout(this);
                lineLayout2.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout2.setGravity(Gravity.CENTER);
                listLayout.addView(lineLayout1);
                listLayout.addView(lineLayout2);
            }
            if (i % 5 < 3) {
                lineLayout1.addView(textView);
            }
            else {
                lineLayout2.addView(textView);
            }
        }
    }

    private void showSaveDialog() {
        //判断是否使用了关注的频道
        final StringBuffer followIds = new StringBuffer();
        // Collects the ids of selected items, e.g. 3 and 7 give "3,7,", and the last comma is then
        // dropped to send "3,7".
        for (ChannelItem channelItem : channelItems) {
            if (channelItem.getSelected() == 1) {
                followIds.append(channelItem.getId()).append(",");
            }
        }
        // With nothing selected the activity finishes with no dialog and no request.
        if (followIds.length() > 0) {
            followIds.deleteCharAt(followIds.length() - 1);
            final CustomDialog dialog = new CustomDialog(GuanZhuChannelActivity.this);
            // CustomDialog builds itself in its constructor and is cancelable by default.
            dialog.setTitle("提示");
            dialog.setDetailText("已设置频道是否保存?");
            dialog.setEnsureText("是");
            dialog.setCancelText("否");
            dialog.setEnsureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity stays open until the save response arrives; saveSelectedTags
                    // opens MainActivity and finishes from its handler.
                    saveSelectedTags(followIds.toString());
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing no opens MainActivity and closes this screen without saving.
                    Intent intent = new Intent(GuanZhuChannelActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else {
            finish();
        }
    }

    /**
     * 保存当前选中的频道，tags 选中频道ID
     */
    private void saveSelectedTags(String tags) {
        String url = AppConfig.secondaryApiUrl;
        // Function 1 is the add case, unlike the modify case ChannelActivity sends; the user id
        // comes from the ROLE_ID preference, empty if never stored.
        ServerRequestParams params = new ServerRequestParams("addMyNewsTag");
        SharePreferenceUtils sp = new SharePreferenceUtils(GuanZhuChannelActivity.this);
        String userid = sp.getString("ROLE_ID", "");
        params.put("userid", userid);
        params.put("function", "1");//1添加 2修改
        params.put("tags", tags);
        httpClient.a(url, params, new BaseJsonHandler(GuanZhuChannelActivity.this, true, params) {
            @Override
            public void handleData(String responseValue) {
                try {
                    // The response is only parsed as JSON: if that fails the exception is caught
                    // and the screen stays open; otherwise MainActivity is started and this
                    // activity finished.
                    JSONObject jsonObject = new JSONObject(responseValue);
                    Intent intent = new Intent(GuanZhuChannelActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
