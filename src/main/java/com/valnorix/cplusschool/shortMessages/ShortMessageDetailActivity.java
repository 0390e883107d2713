/*
 * Shows one sent short message from the bean passed in the intent: its content, formatted send
 * time and delivery counts, with the visible panels chosen by its type and audit status. After
 * filling the views, init starts two chained server requests: the reissue list yields yhbhStr and
 * sjStr, and the ids in yhbhStr are then turned into selectedList. These three fields are shared
 * with the click handlers, which pass them on to the list screen and to the edit-and-resend
 * screen. onCreate must set the layout before init looks up views, and init must run before
 * setListener, which uses those views.
 */
package com.valnorix.cplusschool.shortMessages;

import app.common.util.DateUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送的短信详情界面
 */

public class ShortMessageDetailActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;
    private TextView nextButton;

    private TextView sendTimeText;
    private TextView contentText;
    private TextView unreplyCountText;
    private TextView replyCountText;
    private TextView failCountText;
    private TextView successCountText;

    private RelativeLayout unreplyLayout;
    private RelativeLayout replyLayout;
    private RelativeLayout failLayout;
    private RelativeLayout successLayout;
    private LinearLayout replayLayout;
    private LinearLayout noReplayLayout;
    private LinearLayout findLayout;

    /**
     * Bean read from the "shortMsgBean" extra; when it is null, init leaves the views at their
     * layout defaults and sends no request.
     */
    private ShortMessageBean shortMsgBean;
    /**
     * yhbhStr and sjStr stay null until the reissue response arrives holding at least one entry;
     * the click handlers forward them as extras.
     */
    private String yhbhStr;
    private String sjStr;
    /**
     * Rebuilt from the user-info response after two requests, so the resend screen receives only
     * the entries loaded before the tap.
     */
    private List<ShortMessageSelDepBean> selectedList;

    @Override
    protected void init() {
        super.init();
        shortMsgBean = (ShortMessageBean) getIntent().getSerializableExtra("shortMsgBean");
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("短信详情");
        returnButton = (ImageView) findViewById(R.id.iv_return);

        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText("编辑重发");


        sendTimeText = (TextView) findViewById(R.id.tv_msg_send_time);
        contentText = (TextView) findViewById(R.id.tv_msg_content);
        unreplyCountText = (TextView) findViewById(R.id.tv_msg_unreply_count);
        replyCountText = (TextView) findViewById(R.id.tv_msg_reply_count);
        failCountText = (TextView) findViewById(R.id.tv_msg_fail_count);
        successCountText = (TextView) findViewById(R.id.tv_msg_success_count);

        unreplyLayout = (RelativeLayout) findViewById(R.id.rl_unreply_count);
        replyLayout = (RelativeLayout) findViewById(R.id.rl_reply_count);
        failLayout = (RelativeLayout) findViewById(R.id.rl_fail_count);
        successLayout = (RelativeLayout) findViewById(R.id.rl_success_count);
        replayLayout = (LinearLayout) findViewById(R.id.ll_replay);
        noReplayLayout = (LinearLayout) findViewById(R.id.ll_no_replay);
        findLayout = (LinearLayout) findViewById(R.id.ll_find);

        selectedList = new ArrayList<ShortMessageSelDepBean>();
        if (shortMsgBean != null) {
            contentText.setText(shortMsgBean.getContent());
            sendTimeText.setText(DateUtil.formatDate(shortMsgBean.getSendtime(), "yyyy-MM-dd HH:mm"));
            failCountText.setText(String.valueOf(shortMsgBean.getCount_no()));
            // Type 3 shows the reply panel with reply and unreplied counts; any other type shows
            // the panel with the success count instead.
            if (shortMsgBean.getType() == 3) {
                replayLayout.setVisibility(View.VISIBLE);
                noReplayLayout.setVisibility(View.GONE);
                replyCountText.setText(String.valueOf(shortMsgBean.getCount()));
                // Unreplied is everything sent, successful or failed, minus the replies: count_ok
                // 8, count_no 2 and count 3 give 10 - 3 = 7.
                int sendCount = shortMsgBean.getCount_ok() + shortMsgBean.getCount_no();
                unreplyCountText.setText(sendCount - shortMsgBean.getCount() + "");
            } else {
                replayLayout.setVisibility(View.GONE);
                noReplayLayout.setVisibility(View.VISIBLE);
                successCountText.setText(String.valueOf(shortMsgBean.getCount_ok()));
            }
            // This check runs after the type check, so for audit status 0 or 2 it overrides that
            // choice: both count panels and the fail row are hidden and only findLayout shows. Any
            // other status hides findLayout and keeps the type's panel.
            if (shortMsgBean.getAuditstatus() == 0) {
                findLayout.setVisibility(View.VISIBLE);
                replayLayout.setVisibility(View.GONE);
                noReplayLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
            } else if (shortMsgBean.getAuditstatus() == 2) {
                findLayout.setVisibility(View.VISIBLE);
                replayLayout.setVisibility(View.GONE);
                noReplayLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
            } else {
                findLayout.setVisibility(View.GONE);
            }
            // Called only when a bean is present, since the request needs its id.
            loadReissueList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_detail);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Opens the list screen with isType 4. It is the only row that also passes yhbh_str and
        // sj_str, which are still null if the reissue request has not returned yet.
        findLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShortMessageDetailActivity.this, ShortMessageUnReplayListActivity.class);
                intent.putExtra("shortMsgId", shortMsgBean.getId());
                intent.putExtra("title", "发送人列表");
                intent.putExtra("isType", 4);
                intent.putExtra("sendContent", shortMsgBean.getContent());
                intent.putExtra("yhbh_str", yhbhStr);
                intent.putExtra("sj_str", sjStr);
                startActivity(intent);
            }
        });
        //有回复的短信
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply list needs only the message id, because it loads its own pages.
                Intent intent = new Intent(ShortMessageDetailActivity.this, ShortMessageReplayListActivity.class);
                intent.putExtra("shortMsgId", shortMsgBean.getId());
                startActivity(intent);
            }
        });
        //未回复
        unreplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unreplied, sent and failed rows all open the same list screen. They differ
                // only in title and in isType 1, 3 and 2.
                Intent intent = new Intent(ShortMessageDetailActivity.this, ShortMessageUnReplayListActivity.class);
                intent.putExtra("shortMsgId", shortMsgBean.getId());
                intent.putExtra("title", "未回复列表");
                intent.putExtra("isType", 1);
                intent.putExtra("sendContent", shortMsgBean.getContent());
                startActivity(intent);
            }
        });
        //已发送
        successLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShortMessageDetailActivity.this, ShortMessageUnReplayListActivity.class);
                intent.putExtra("shortMsgId", shortMsgBean.getId());
                intent.putExtra("title", "已发送列表");
                intent.putExtra("isType", 3);
                intent.putExtra("sendContent", shortMsgBean.getContent());
                startActivity(intent);
            }
        });
        //发送失败短信
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShortMessageDetailActivity.this, ShortMessageUnReplayListActivity.class);
                intent.putExtra("shortMsgId", shortMsgBean.getId());
                intent.putExtra("title", "发送失败列表");
                intent.putExtra("isType", 2);
                intent.putExtra("sendContent", shortMsgBean.getContent());
                startActivity(intent);
            }
        });

        // Edit and resend hands over the content, the recipients in selectedList and sjStr as the
        // typed phones. The Serializable cast relies on selectedList being an ArrayList.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShortMessageDetailActivity.this, ShortMessageSendActivity.class);
                intent.putExtra("sendContent", shortMsgBean.getContent());
                intent.putExtra("selectedList", (Serializable) selectedList);
                intent.putExtra("inputPhones", sjStr);
                startActivity(intent);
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
     * 获取重发收件人列表
     */
    private void loadReissueList() {
        // Asks for this message's reissue record by id. Only the first element of the data array
        // is read; an empty array leaves yhbhStr and sjStr null and skips the second request.
        ServerRequestParams params = new ServerRequestParams("getSmsMessageReissueList");
        params.put("msgId", shortMsgBean.getId());
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String data = Function.getInstance().getString(obj, "data");
                    JSONArray array = new JSONArray(data);
                    if (array.length() > 0) {
                        JSONObject jsonObject = array.getJSONObject(0);
                        yhbhStr = Function.getInstance().getString(jsonObject, "yhbh_str");
                        sjStr = Function.getInstance().getString(jsonObject, "sj_str");
                        // The user lookup is chained here so that it starts only once yhbhStr is
                        // known.
                        loadRecipientsByIds(yhbhStr);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the fields keep their previous
                    // values.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 根据用户id查询出用户名
     */
    private void loadRecipientsByIds(String yhbhStr) {
        // Looks up the users whose ids are in yhbhStr and appends one ShortMessageSelDepBean per
        // entry to selectedList, with xm as the name.
        ServerRequestParams params = new ServerRequestParams("getSmsMessageUsersInfoByIds");
        params.put("ids", yhbhStr);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String data = Function.getInstance().getString(obj, "data");
                    // An empty array string ends the handler and leaves selectedList unchanged.
                    if ("[]".equals(data)) {
                        return;
                    }
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String dm = Function.getInstance().getString(jsonObject, "dm");
                        String xm = Function.getInstance().getString(jsonObject, "xm");
                        ShortMessageSelDepBean sd = new ShortMessageSelDepBean();
                        sd.setName(xm);
                        // A dm containing a colon is split into a numeric state and an id, so
                        // "1:1024" gives state 1 and id "1024"; "5:" splits into one part, so only
                        // the state is set. A dm without a colon becomes the id, and the state is
                        // not set.
                        if (dm.contains(":")) {
                            String[] split = dm.split(":");
                            sd.setState(Integer.parseInt(split[0]));
                            if (split.length >= 2) {
                                sd.setId(split[1]);
                            }
                        } else {
                            sd.setId(dm);
                        }
                        // Entries are appended without clearing the list first.
                        selectedList.add(sd);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }
}
