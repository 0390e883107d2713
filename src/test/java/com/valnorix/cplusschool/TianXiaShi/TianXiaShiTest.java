/*
 * Drives the news screens under Robolectric against the rule's server: the main screen's channel
 * tabs and the first page's news, the follow screen opened on a first visit, the search screen's
 * hot words and load-more row, and the moments before the channel requests answer. Each test signs
 * in, builds an activity, then hands waitFor a condition on the view tree, because the screens
 * fill from server answers after they are built. Tests that call only create() instead of setup()
 * catch a screen while its request is still out. The follow test reads its result back through a
 * direct server query.
 */
package com.valnorix.cplusschool.TianXiaShi;

import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.TianXiaShi.bean.ChannelItem;
import com.valnorix.cplusschool.TianXiaShi.fragment.TianXiaShiFragment;
import com.valnorix.cplusschool.widget.FlowLayout;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Code 40: news by the channels the user follows, following channels the first time, hot-word search. */
@RunWith(RobolectricTestRunner.class)
public class TianXiaShiTest {
    /**
     * JUnit applies a static class rule once around all tests of the class rather than once per
     * test.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void followedChannelsShowTheirNews() throws Exception {
        AppSession.signIn("20230001", "campus123");
        // tile(...) builds the intent the home tile sends for this screen; setup() runs the whole
        // create-to-resume sequence, so the screen's own requests have started before the waits
        // below.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, tile(MainActivity.class, "天下事")).setup().get();
        final LinearLayout tabs = a.findViewById(R.id.mRadioGroup_content);
        // The tab row fills only once the user's channels arrive; this account's answer gives two,
        // and the first is checked by its title.
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("校园", ((TextView) tabs.getChildAt(0)).getText().toString());
        ViewPager pager = a.findViewById(R.id.mViewPager);
        // The casts assume the pager's adapter is a FragmentPagerAdapter and that page 0 is a
        // TianXiaShiFragment whose view already exists.
        TianXiaShiFragment first = (TianXiaShiFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(0);
        final ListView news = first.getView().findViewById(R.id.lv_txs_news);
        // The news list fills in a later step than the tabs, so it gets its own wait; two rows are
        // this channel's items.
        waitFor(() -> news.getAdapter().getCount() == 2);
        // newest first
        assertEquals("图书馆延长开放时间", text(news.getAdapter().getView(0, null, news), R.id.tv_txs_title));
    }

    @Test
    public void aFirstVisitFollowsChannelsAndTheyAreSaved() throws Exception {
        AppSession.signIn("T1001", "teach456");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, tile(MainActivity.class, "天下事")).setup().get();
        // This account follows no channels yet, so the main screen finishes itself and starts the
        // follow screen, read back here as the next started activity.
        waitFor(() -> a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        GuanZhuChannelActivity follow = Robolectric.buildActivity(GuanZhuChannelActivity.class, next).setup().get();
        final LinearLayout rows = follow.findViewById(R.id.ll_gzpd_list);
        // tap 体育 (the third channel, first row), once getNewsTag's channels are there
        View[] sport = new View[1];
        // The one-element array lets the lambda hand the found view out, since a lambda captures
        // only effectively final locals; findText gives null until the channel rows exist.
        waitFor(() -> (sport[0] = AppSession.findText(rows, "体育")) != null);
        sport[0].performClick();
        // After a change, the back icon brings up the save dialog instead of closing at once.
        follow.findViewById(R.id.iv_gzpd_back).performClick();
        // the save dialog: confirm
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.custom_dialog_ensure).performClick();
        waitFor(() -> follow.isFinishing());
        // Queried directly, the server now lists channel ID 3 first for this user, which ties the
        // tap above to the saved record.
        assertEquals("3", AppSession.ask("getMyNewsTags", "userid", "T1001")
                .getJSONArray("data").getJSONObject(0).getString("ID"));
    }

    @Test
    public void hotWordSearchFindsNews() throws Exception {
        AppSession.signIn("20230001", "campus123");
        SearchNewsActivity a = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        final FlowLayout hot = a.findViewById(R.id.fl_txs_search_hot);
        // Two hot words come back; tapping the first both fills the search box and runs the
        // search.
        waitFor(() -> hot.getChildCount() == 2);
        hot.getChildAt(0).performClick();
        final ListView news = a.findViewById(R.id.lv_txs_news);
        // the list shows one row before the search answer too: wait for the news row
        waitFor(() -> news.getAdapter().getCount() == 1
                && news.getAdapter().getView(0, null, news).findViewById(R.id.tv_txs_title) != null);
        assertEquals("运动会", ((EditText) a.findViewById(R.id.et_txs_search_content)).getText().toString());
        assertEquals("我校第十届运动会开幕", text(news.getAdapter().getView(0, null, news), R.id.tv_txs_title));
    }

    @Test
    public void tappingTheLoadMoreRowBeforeASearchOpensNothing() throws Exception {
        AppSession.signIn("20230001", "campus123");
        SearchNewsActivity a = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        final FlowLayout hot = a.findViewById(R.id.fl_txs_search_hot);
        waitFor(() -> hot.getChildCount() == 2);
        // before any search the list holds only its load-more row
        final ListView news = a.findViewById(R.id.lv_txs_news);
        assertEquals(1, news.getAdapter().getCount());
        // With no search yet, a tap at position 0 lands on the load-more row and must start no
        // screen, so the next started activity stays null.
        news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void moreColumnsBeforeTheChannelsArriveOpensNothingThenTheChannelEditor() throws Exception {
        AppSession.signIn("20230001", "campus123");
        // create() only, without start or resume, so the channel request sent during creation has
        // no answer yet.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, tile(MainActivity.class, "天下事")).create().get();
        final LinearLayout tabs = a.findViewById(R.id.mRadioGroup_content);
        // created only, so the request for the user's channels is still out
        assertEquals(0, tabs.getChildCount());
        // With the tab row still empty the more-columns tap starts nothing; after the two tabs
        // arrive the same tap opens ChannelActivity.
        a.findViewById(R.id.button_more_columns).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        waitFor(() -> tabs.getChildCount() == 2);
        a.findViewById(R.id.button_more_columns).performClick();
        assertEquals(ChannelActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheChannelEditorBeforeItsChannelsArriveJustCloses() throws Exception {
        AppSession.signIn("20230001", "campus123");
        // An empty userChannelList extra, so the editor starts with no followed channels.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("userChannelList", new ArrayList<ChannelItem>());
        ChannelActivity a = Robolectric.buildActivity(ChannelActivity.class, edit).create().get();
        // created only, so the channel request is still out (back closes the loading dialog first)
        final GridView channels = a.findViewById(R.id.userGridView);
        // A null adapter shows the grid has not been filled, so the channel answer has not come.
        assertNull(channels.getAdapter());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // the late answer still fills the closed screen's grids, without harm
        waitFor(() -> channels.getAdapter() != null);
    }
}
