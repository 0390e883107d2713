/*
 * Lets the user pick a replacement participant for a meeting sign-in. init reads the SignBean from
 * the intent, builds the list and requests the department's users for that ca_id. The chosen row
 * is kept in selectedIndex; confirming shows a dialog with the person's name, and accepting it
 * posts replaceUser. On a reply that parses as JSON the screen returns RESULT_OK and closes.
 * onCreate must set the layout and run init before setListener, because the listeners attach to
 * views and an adapter that init creates.
 */
package com.valnorix.cplusschool.meetingSign;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.meetingSign.adapter.SignChangeListAdapter;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.bean.SignPersonBean;
import com.valnorix.cplusschool.meetingSign.bean.SignPersonListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择要更换的参会人员
 */

public class SignChangePersonListActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;
    private TextView titleText;

    private RelativeLayout noDataLayout;
    private RelativeLayout listLayout;
    private RecyclerView changeList;
    private TextView confirmButton;

    private SignChangeListAdapter adapter;
    private SharePreferenceUtils preferences;
    private List<SignPersonBean> persons;
    private SignBean signBean;
    private CommDialog dialog;

    /**
     * -1 means nothing is chosen; the confirm button ignores clicks until a row sets it.
     */
    private int selectedIndex = -1;
    private ImageView emptyImage;


    @Override
    protected void init() {
        super.init();
        dialog = new CommDialog(this);
        // The intent must carry "signBean", because both requests read its ca_id.
        signBean = (SignBean) getIntent().getSerializableExtra("signBean");
        preferences = new SharePreferenceUtils(this);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("选择要换的人员");

        noDataLayout = (RelativeLayout)findViewById(R.id.rl_nodata);
        emptyImage = (ImageView) findViewById(R.id.iv_dis);
        listLayout = (RelativeLayout) findViewById(R.id.rl_list);

        changeList = (RecyclerView)findViewById(R.id.rlv_change_list);
        confirmButton = (TextView) findViewById(R.id.tv_release_confirm);
        // Starts empty; loadPersonList may replace this reference with the server's list, and the
        // adapter gets the current one through setNewData.
        persons = new ArrayList<>();
        changeList.addItemDecoration(new DividerItemDecoration(this,1,1,getResources().getColor(R.color.gray)));
        changeList.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new SignChangeListAdapter(persons);
        changeList.setAdapter(adapter);

        loadPersonList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_change_person_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records the position and redraws the list so the adapter's new selected position
                // is shown.
                selectedIndex = position;
                SignChangePersonListActivity.this.adapter.setSelectedPosition(position);
                SignChangePersonListActivity.this.adapter.notifyDataSetChanged();
                confirmButton.setEnabled(true);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedIndex != -1)confirmReplace();
            }
        });

        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state image retries the load.
                loadPersonList();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitReplace() {
        ServerRequestParams params = new ServerRequestParams("replaceUser");
        params.put("ca_id", signBean.getCa_id());
        // selectedIndex indexes persons as loaded; the chosen person's getZgh value identifies the
        // new participant.
        params.put("newuser", persons.get(selectedIndex).getZgh());
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this,true,params) {

                    @Override
                    public void handleData(String data) {
                        try {
                            // Success is decided only by whether the body parses as a JSON object;
                            // its fields are not read. A body that is not JSON is shown as a toast
                            // and the screen stays open.
                            JSONObject result = new JSONObject(data);
                            setResult(RESULT_OK);
                            finish();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            MessageUtils.getInstance().showToast(data);
                        }
                    }
                });
    }

    /**
     * 加载人员列表
     */
    private void loadPersonList() {
        ServerRequestParams params = new ServerRequestParams("getUserListByDepart");
        // The department comes from the SSEJDWM preference, empty if missing.
        params.put("depart", preferences.getString("SSEJDWM", ""));
        params.put("ca_id", signBean.getCa_id());

        e.a(this).a(AppConfig.secondaryApiUrl,params,
                new BaseJsonHandler(this,true,params) {
                    @Override
                    public void handleData(String data) {
                        SignPersonListBean bean = JsonParser.parse(data, SignPersonListBean.class);
                        // If the bean or its data is null, persons keeps its previous contents.
                        if(bean != null && bean.getData() != null){
                            persons = bean.getData();
                        }
                    }

                    @Override
                    public void a() {
                        super.a();
                        // The list and the empty-state view are refreshed here from whatever
                        // persons holds after handleData.
                        adapter.setNewData(persons);
                        if(persons.size() > 0){
                            noDataLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                        }else{
                            noDataLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void a(int statusCode, String responseString, Throwable throwable) {
                        super.a(statusCode, responseString, throwable);
                        // A failed request shows the empty state, whose image can be tapped to
                        // retry.
                        noDataLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 确认更换参会人员
     */
    private void confirmReplace() {
        // Any dialog still showing is closed before the confirmation opens; declining does nothing
        // and keeps the selection.
        dialog.dismissDialog();
        String content = persons.get(selectedIndex).getXm();
        dialog.showInfoDialogNoCancel("取消", "确定", "提示", "确定将参会人员更换为'" + content + "'吗?", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    submitReplace();
                }
            }
        });
    }
}
