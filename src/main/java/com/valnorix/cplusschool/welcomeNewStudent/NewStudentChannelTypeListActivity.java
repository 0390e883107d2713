/*
 * Lets a user pick exactly the server-defined number of profile labels and save them. loadLabels
 * fetches the label list and the required count into allTypes and maxCount. Tapping a label moves
 * it between the all-labels list and the chosen list, with the chosen list capped at maxCount.
 * Confirm sends the chosen label IDs joined by commas, may then open the phone-binding screen, and
 * closes this one. maxCount is 0 until the label response arrives, so no label can be chosen
 * before then.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.decoration.SpaceItemDecoration;
import com.valnorix.cplusschool.welcomeNewStudent.adapter.NewStudentChannelTypeListAdapter;
import com.valnorix.cplusschool.welcomeNewStudent.bean.ChannleTypeBean;
import com.valnorix.cplusschool.widget.FlowLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.a_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStudentChannelTypeListActivity extends ImmersiveBaseActivity {

    private TextView titleView, confirmButton, tipView;
    private ImageView returnButton;
    private RecyclerView myTypesList, allTypesList;
    private NewStudentChannelTypeListAdapter myTypesAdapter, allTypesAdapter;
    /**
     * Labels the user has chosen; together with allTypes it splits the loaded labels, since each
     * tap moves an item from one list to the other.
     */
    private List<ChannleTypeBean> myTypes;
    private List<ChannleTypeBean> allTypes;
    /**
     * Required label count from the server response; it is 0 until loadLabels completes.
     */
    private int maxCount = 0;
    private SharePreferenceUtils preferences;


    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("选择您的标签");
        myTypesList = findViewById(R.id.rlv_my_types);
        allTypesList = findViewById(R.id.rlv_all_types);
        confirmButton = findViewById(R.id.tv_confirm);
        tipView = findViewById(R.id.tv_tip);

        myTypesList.setItemAnimator(new a_2());
        allTypesList.setItemAnimator(new a_2());

        myTypes = new ArrayList<>();
        allTypes = new ArrayList<>();

        myTypesAdapter = new NewStudentChannelTypeListAdapter(myTypes);
        myTypesList.setLayoutManager(new FlowLayoutManager());
        myTypesList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(NewStudentChannelTypeListActivity.this, 12)));
        myTypesList.setAdapter(myTypesAdapter);

        allTypesAdapter = new NewStudentChannelTypeListAdapter(allTypes);
        allTypesList.setLayoutManager(new FlowLayoutManager());
        allTypesList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(NewStudentChannelTypeListActivity.this, 12)));
        allTypesList.setAdapter(allTypesAdapter);

        loadLabels();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_channel_type_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLabels();
            }
        });
        myTypesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The label is read at position before removeItem runs, because removal shifts
                // what that index points to; a tapped label goes back to the top of the full list.
                allTypesAdapter.addItemAtTop(myTypes.get(position));
                myTypesAdapter.removeItem(position);
                // Confirm is disabled once nothing is chosen; saveLabels still checks the count
                // separately.
                if (myTypes.size() == 0) {
                    confirmButton.setEnabled(false);
                }
            }
        });
        allTypesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Moves the label only while fewer than maxCount are chosen; with maxCount 3 and
                // three already chosen, a fourth tap shows the limit toast and changes nothing.
                if (myTypes.size() < maxCount) {
                    myTypesAdapter.addItemAtTop(allTypes.get(position));
                    allTypesAdapter.removeItem(position);
                } else {
                    MessageUtils.getInstance().showToast("最多选择" + maxCount + "个标签");
                }
                // Enables confirm as soon as one label is chosen, even below maxCount; saveLabels
                // then rejects the save with a toast.
                if (myTypes.size() > 0) {
                    confirmButton.setEnabled(true);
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

    private void saveLabels() {
        // Because choosing stops at maxCount, passing this check means exactly maxCount labels are
        // chosen.
        if (myTypes.size() < maxCount) {
            MessageUtils.getInstance().showToast("请选择" + maxCount + "个标签");
        }else {
            // Joins the td_id values with commas and no trailing comma, so IDs 3, 7 and 9 give
            // "3,7,9".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < myTypes.size(); i++) {
                sb.append(myTypes.get(i).getTd_id());
                if (i < myTypes.size() - 1) {
                    sb.append(",");
                }
            }
            ServerRequestParams params = new ServerRequestParams("addLabelInfo");
            params.put("labelid", sb.toString());
            e httpClient2 = e.a(this);
            httpClient2.a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
                @Override
                public void handleData(String data) {
                    MessageUtils.getInstance().showToast("保存成功");
                    // Opens the phone-binding screen while fewer phones are validated than
                    // countStuBinding. For example, a count of 2 and "138..." gives 2 - 1 = 1, so
                    // the screen opens. An empty string counts as zero validated phones.
                    String validatePhone = preferences.getString("validatePhone", "");
                    if(preferences.getInt("countStuBinding", 0) - (validatePhone.isEmpty() ? 0 : validatePhone.split(",").length) > 0){
                        Intent intent;
                        intent = new Intent(NewStudentChannelTypeListActivity.this, NewStudentWelBindPhoneActivity.class);
                        startActivity(intent);
                    }
                    // finish runs whether or not the binding screen was opened, so this screen
                    // closes after every successful save.
                    finish();
                }
            });
        }
    }

    /**
     * 获取频道标签
     */
    private void loadLabels() {
        ServerRequestParams params = new ServerRequestParams("getLabelBaseInfo");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    // The response nests an object under "data" that holds "count" and a second
                    // "data" array of labels with td_id and td_name; each level is read as text
                    // and parsed again.
                    JSONObject jsonObj = new JSONObject(data);
                    String dataText = Function.getInstance().getString(jsonObj, "data");
                    JSONObject dataObj = new JSONObject(dataText);
                    maxCount = Function.getInstance().getInteger(dataObj, "count");
                    tipView.setText("请在下面标签中选择出最符合你自己的" + maxCount + "个标签");
                    String labelsText = Function.getInstance().getString(dataObj, "data");
                    JSONArray jsonArray = new JSONArray(labelsText);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        int td_id = Function.getInstance().getInteger(obj, "td_id");
                        String td_name = Function.getInstance().getString(obj, "td_name");
                        ChannleTypeBean bean = new ChannleTypeBean(td_id, td_name);

                        // Labels are appended as they are parsed, so a JSONException partway
                        // through keeps the labels read before it.
                        allTypes.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The full list is refreshed here in onFinish, after handleData's parsing loop has
                // added its labels, rather than inside handleData itself.
                allTypesAdapter.notifyDataSetChanged();
            }
        });
    }
}
