package com.valnorix.cplusschool.p11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.CampusServerRule;

import com.valnorix.cplusschool.SendMessage.MessageActivity;
import com.valnorix.cplusschool.SendMessage.manager.MessageAddActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessageApproveDetailActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessageApproveListActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessagesListActivity;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;
import com.valnorix.cplusschool.stationnews.StationNewsAddActivity;
import com.valnorix.cplusschool.stationnews.StationNewsListActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The part's jobs, each from its entry as the home router starts it (codes 55, 80, 24, 99). */
@RunWith(RobolectricTestRunner.class)
public class P11JobsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void login() throws Exception {
        P11Session.login("T1001", "teach456");
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void code55ShowsTheSentMessages() throws Exception {
        Intent intent = new Intent().putExtra("functionName", "短信通");
        ShortMessagesListActivity screen = Robolectric.buildActivity(ShortMessagesListActivity.class, intent).setup().get();
        P11Session.settle();
        ListView list = screen.findViewById(R.id.lv_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("明天下午三点在A101开会,收到请回复", textOf(row, R.id.tv_msg_title));
        assertEquals("共2人", textOf(row, R.id.tv_msg_total_count));
    }

    @Test
    public void code80RejectNeedsANoteAndApprovalSends() throws Exception {
        Intent intent = new Intent().putExtra("functionName", "短信审核");
        ShortMessageApproveListActivity list = Robolectric.buildActivity(ShortMessageApproveListActivity.class, intent).setup().get();
        P11Session.settle();
        RecyclerView rows = list.findViewById(R.id.rlv_approve_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        ShortMessageBean bean = new ShortMessageBean();
        bean.setId("2");
        bean.setContent("请各位老师周五前提交成绩");
        ShortMessageApproveDetailActivity screen = Robolectric.buildActivity(ShortMessageApproveDetailActivity.class,
                new Intent().putExtra("shortMsgBean", bean)).setup().get();
        P11Session.settle();
        screen.findViewById(R.id.btn_disagree).performClick();
        assertEquals("请填写审核意见", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_agree).performClick();
        P11Session.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void code24ListsNoticesAndPublishesForApproval() throws Exception {
        Intent intent = new Intent().putExtra("functionName", "信息发布").putExtra("style", 1);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        P11Session.settle();
        RecyclerView rows = screen.findViewById(R.id.rlv_message_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_next).getVisibility());

        MessageAddActivity add = Robolectric.buildActivity(MessageAddActivity.class,
                new Intent().putExtra("canOA", 0)).setup().get();
        add.findViewById(R.id.tv_release_confirm).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_title)).setText("运动会通知");
        ((EditText) add.findViewById(R.id.et_content)).setText("周六举行运动会");
        add.findViewById(R.id.tv_release_confirm).performClick();
        P11Session.settle();
        assertTrue(add.isFinishing());

        screen.findViewById(R.id.iv_dis).performClick();
        P11Session.settle();
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void code99InboxAndComposeNeedsRecipients() throws Exception {
        Intent intent = new Intent().putExtra("functionName", "站内消息");
        StationNewsListActivity screen = Robolectric.buildActivity(StationNewsListActivity.class, intent).setup().get();
        P11Session.settle();
        RecyclerView rows = screen.findViewById(R.id.rlv_station_news);
        assertEquals(1, rows.getAdapter().getItemCount());

        StationNewsAddActivity add = Robolectric.buildActivity(StationNewsAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_title)).setText("周会");
        ((EditText) add.findViewById(R.id.et_content)).setText("周五开会");
        add.findViewById(R.id.tv_release_confirm).performClick();
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
    }
}
