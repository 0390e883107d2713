/*
 * Robolectric tests that build the document, regulation and meeting-notice screens straight from
 * intents and check them against CampusServerRule. Each test first stores a login with
 * AppSession.storeLogin, then waits for the server-backed lists to fill. Read states, read counts
 * and search results are checked again in freshly built activities, so each check sees what the
 * server kept rather than what the old screen holds in memory. The helper rows unwraps list
 * adapters, and routed builds the intent the list screens are started with.
 */
package com.valnorix.cplusschool.gongwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.github.barteksc.pdfviewer.PDFView;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.bean.NewBean;
import com.valnorix.cplusschool.guizhangzhidu.RulesDetailActivity;
import com.valnorix.cplusschool.guizhangzhidu.RulesListActivity;
import com.valnorix.cplusschool.guizhangzhidu.RulesSearchActivity;
import com.valnorix.cplusschool.meetingsnotice.MeetingListActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Documents (code 25), regulations (code 33) and meeting notices (code 90) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Being a ClassRule, the server is set up once for the whole class, so reads recorded in one
     * test stay on the server for the tests that follow.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** The rows the list's adapter holds, without the load-more footer. */
    private static ListAdapter rows(ListView list) {
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter.
        // Unwrapping it leaves only data rows: 3 documents plus the load-more footer count 4 on
        // the wrapper and 3 once unwrapped.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static Intent routed(String name) {
        return new Intent().putExtra("functionName", name)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }

    /** Code 25: the list, opening a document (read by the server), then its detail with the attachment. */
    @Test
    public void documentListOpensDetailAndServerCountsTheReader() {
        // The login is stored before the activity is built, so the list's first request runs under
        // account T1001.
        AppSession.storeLogin("T1001", 1);
        DocumentListActivity list = Robolectric.buildActivity(DocumentListActivity.class, routed("公文交换")).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.lv_document_list);
        AppSession.waitFor(() -> rows(listView).getCount() == 3);
        assertEquals("公文交换", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // The read-state filter row shows only after loading, so the test waits for it instead of
        // asserting at once.
        AppSession.waitFor(() -> list.findViewById(R.id.rl_select_state).getVisibility() == View.VISIBLE);
        NewBean first = (NewBean) rows(listView).getItem(0);
        assertEquals("0", first.getState());

        // A click at position 0 with id 0; the null view is enough for the list's item listener
        // here.
        listView.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(DocumentDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("D1", detailIntent.getStringExtra("documentId"));
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, detailIntent).setup().get();
        final TextView readCount = (TextView) detail.findViewById(R.id.tv_read_count);
        AppSession.waitFor(() -> readCount.getText().length() > 0);
        assertEquals("关于2024年寒假放假安排的通知", ((TextView) detail.findViewById(R.id.newtitle)).getText().toString());
        String readers = readCount.getText().toString();
        assertTrue(readers.startsWith("阅读人数:"));
        assertEquals(1, ((ListView) detail.findViewById(R.id.fujianlist)).getAdapter().getCount());
        // the attachment comes from the server and is kept on the device's storage
        ((ListView) detail.findViewById(R.id.fujianlist)).performItemClick(null, 0, 0);
        // The attachment is downloaded into external storage under its own name, and the wait ends
        // once that file is non-empty.
        AppSession.waitFor(() -> new java.io.File(android.os.Environment.getExternalStorageDirectory(), "放假安排.doc").length() > 0);
        // the same reader opening it again is not counted twice
        DocumentDetailActivity reopened = Robolectric.buildActivity(DocumentDetailActivity.class, detailIntent).setup().get();
        final TextView readCount2 = (TextView) reopened.findViewById(R.id.tv_read_count);
        AppSession.waitFor(() -> readCount2.getText().length() > 0);
        assertEquals(readers, readCount2.getText().toString());

        DocumentListActivity again = Robolectric.buildActivity(DocumentListActivity.class, routed("公文交换")).setup().get();
        final ListView againList = (ListView) again.findViewById(R.id.lv_document_list);
        AppSession.waitFor(() -> rows(againList).getCount() == 3);
        assertEquals("1", ((NewBean) rows(againList).getItem(0)).getState());
    }

    /** "一键已读" marks every document read for this user on the server. */
    @Test
    public void markAllReadIsStoredByTheServer() {
        // A different account (20230001, 2) is used, so the unread states are not affected by the
        // reads in the previous test.
        AppSession.storeLogin("20230001", 2);
        DocumentListActivity list = Robolectric.buildActivity(DocumentListActivity.class, routed("公文交换")).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.lv_document_list);
        AppSession.waitFor(() -> rows(listView).getCount() == 3);
        list.findViewById(R.id.tv_read_all).performClick();
        // Waits on the last of the 3 rows, which turns read only after "一键已读" has gone through.
        AppSession.waitFor(() -> "1".equals(((NewBean) rows(listView).getItem(2)).getState()));

        DocumentListActivity again = Robolectric.buildActivity(DocumentListActivity.class, routed("公文交换")).setup().get();
        final ListView againList = (ListView) again.findViewById(R.id.lv_document_list);
        AppSession.waitFor(() -> rows(againList).getCount() == 3);
        // A new list screen must show all three documents as read, so the marks are stored on the
        // server.
        for (int i = 0; i < 3; i++) {
            assertEquals("1", ((NewBean) rows(againList).getItem(i)).getState());
        }
    }

    /** The document search: a department tag, then words of the title. */
    @Test
    public void documentSearchByTagAndByWords() {
        AppSession.storeLogin("T1001", 1);
        // Built without an intent; the department tags load on their own and are found by their
        // text.
        DocumentSearchActivity search = Robolectric.setupActivity(DocumentSearchActivity.class);
        final View tags = search.findViewById(R.id.ll_key_words);
        AppSession.waitFor(() -> AppSession.findText(tags, "教务处") != null);
        AppSession.findText(tags, "教务处").performClick();
        final ListView listView = (ListView) search.findViewById(R.id.lv_document_list);
        // Tapping the tag "教务处" fills the search field with it and lists its 2 documents.
        AppSession.waitFor(() -> rows(listView).getCount() == 2);
        assertEquals("教务处", ((EditText) search.findViewById(R.id.et_search_content)).getText().toString());

        search.findViewById(R.id.tv_search).performClick();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("寒假");
        // Searching "寒假" narrows the list to 1 document, D1.
        search.findViewById(R.id.tv_search).performClick();
        AppSession.waitFor(() -> rows(listView).getCount() == 1);
        assertEquals("D1", ((NewBean) rows(listView).getItem(0)).getNewsID());
    }

    /** Code 33: the regulations list, a regulation's detail and attachment, and the search screen. */
    @Test
    public void regulationsListDetailAndSearch() {
        AppSession.storeLogin("T1001", 1);
        // This list is started with an extra "type" of 2 and no flags, unlike routed; its type
        // label must settle on "全部".
        Intent intent = new Intent().putExtra("functionName", "规章制度").putExtra("type", 2);
        RulesListActivity list = Robolectric.buildActivity(RulesListActivity.class, intent).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.lv_document_list);
        AppSession.waitFor(() -> rows(listView).getCount() == 2);
        final TextView type = (TextView) list.findViewById(R.id.tv_type);
        AppSession.waitFor(() -> "全部".equals(type.getText().toString()));

        listView.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        RulesDetailActivity detail = Robolectric.buildActivity(RulesDetailActivity.class, detailIntent).setup().get();
        final TextView readCount = (TextView) detail.findViewById(R.id.tv_read_count);
        AppSession.waitFor(() -> readCount.getText().length() > 0);
        assertEquals("学生考勤管理办法", ((TextView) detail.findViewById(R.id.newtitle)).getText().toString());
        // On this first open the read count is exactly "阅读人数:1".
        assertEquals("阅读人数:1", readCount.getText().toString());
        ListView attachments = (ListView) detail.findViewById(R.id.fujianlist);
        assertEquals(1, attachments.getAdapter().getCount());
        attachments.performItemClick(null, 0, 0);
        // Tapping the attachment starts a PDF preview whose "title" extra is the file name.
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals("考勤管理办法.pdf", pdf.getStringExtra("title"));
        // the preview fetches the file from the server and shows its page
        PDFPreViewActivity preview = Robolectric.buildActivity(PDFPreViewActivity.class, pdf).setup().get();
        // The preview is done once PDFView reports 1 page for the downloaded file.
        AppSession.waitFor(() -> ((PDFView) preview.findViewById(R.id.pdf_preview)).getPageCount() == 1);

        list.findViewById(R.id.tv_search).performClick();
        Intent searchIntent = shadowOf(list).getNextStartedActivity();
        RulesSearchActivity search = Robolectric.buildActivity(RulesSearchActivity.class, searchIntent).setup().get();
        search.findViewById(R.id.tv_search).performClick();
        // An empty search only shows the toast "请输入搜索内容".
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search_content)).setText("考核");
        search.findViewById(R.id.tv_search).performClick();
        final ListView results = (ListView) search.findViewById(R.id.lv_document_list);
        AppSession.waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("G2", ((NewBean) results.getAdapter().getItem(0)).getNewsID());
        // Back hands the word to the caller: RESULT_OK with the "searchContent" extra.
        search.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("考核", shadowOf(search).getResultIntent().getStringExtra("searchContent"));
    }

    /** Back from the regulations search with a word: the list then shows only the regulations that match it. */
    @Test
    public void regulationsListShowsTheSearchedWord() {
        AppSession.storeLogin("T1001", 1);
        RulesListActivity list = Robolectric.buildActivity(RulesListActivity.class, routed("规章制度")).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.lv_document_list);
        AppSession.waitFor(() -> rows(listView).getCount() == 2);
        list.findViewById(R.id.tv_search).performClick();
        // Feeds the search screen's result back to the list without building that screen; "考核"
        // filters the list to G2.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("searchContent", "考核"));
        AppSession.waitFor(() -> rows(listView).getCount() == 1);
        assertEquals("G2", ((NewBean) rows(listView).getItem(0)).getNewsID());
    }

    /** Code 90: meeting notices; opening one shows its text and the server records the reader. */
    @Test
    public void meetingNoticeOpenedIsRecordedRead() {
        AppSession.storeLogin("T1001", 1);
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class, routed("会议通知")).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.lv_meeting_list);
        AppSession.waitFor(() -> listView.getAdapter().getCount() == 2);
        // getView with a null convertView inflates a fresh row for position 1, so it shows the
        // adapter's current data and not a reused child.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("安全工作部署会", ((TextView) row.findViewById(R.id.tv_meeting_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_is_read).getVisibility());

        // Opening the second notice shows an AlertDialog, and that row's read marker tv_is_read
        // becomes GONE.
        listView.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        AppSession.waitFor(() -> listView.getAdapter().getView(1, null, listView)
                .findViewById(R.id.tv_is_read).getVisibility() == View.GONE);

        MeetingListActivity again = Robolectric.buildActivity(MeetingListActivity.class, routed("会议通知")).setup().get();
        final ListView againList = (ListView) again.findViewById(R.id.lv_meeting_list);
        AppSession.waitFor(() -> againList.getAdapter().getCount() == 2);
        // After a reload only the opened notice is read: row 1 stays GONE while row 0 still shows
        // its marker.
        assertTrue(againList.getAdapter().getView(1, null, againList).findViewById(R.id.tv_is_read).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, againList.getAdapter().getView(0, null, againList).findViewById(R.id.tv_is_read).getVisibility());
    }
}
