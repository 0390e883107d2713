/*
 * Covers the video module reached from home tiles 70 and 71. The first test opens the category
 * grid, a category's list and the player. It then favourites the video and finds it on the
 * favourites and history tabs. The second test recreates the manager screen after switching tabs
 * and counts the fragments left in the tab container. The third lists live videos. listIn idles
 * the main looper before searching the fragment manager, so pending fragment transactions are
 * applied before a tab's list is looked up.
 */
package com.valnorix.cplusschool.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import campus.AppSession;
import campus.CampusServerRule;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valnorix.cplusschool.video.frament.VideoCollectManagerFragment;
import com.valnorix.cplusschool.video.frament.VideoTypeListFragment;
import com.valnorix.cplusschool.video.frament.VideoViewedManagerFragment;
import com.valnorix.cplusschool.Pedometer.LeisureTestSupport;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Video (home tiles 70, 71): categories, a category's videos, playing one, favourites and history; live videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void playAVideoThenFindItInFavouritesAndHistory() throws Exception {
        LeisureTestSupport.signIn("20230002", 2, "小李");
        // A plain Activity is passed to AppSession.route as the screen the tile is opened from,
        // together with the tile's code and title.
        Intent intent = AppSession.route(Robolectric.setupActivity(Activity.class), 70, "点播");
        VideoManagerActivity main = AppSession.open(VideoManagerActivity.class, intent);
        final RecyclerView grid = listIn(main, VideoTypeListFragment.class, R.id.rlv_video_type);
        // the grid lays out a tile per category (it had no height under the tab lines)
        AppSession.waitFor(() -> grid.getChildCount() == 2 && AppSession.findText(grid, "校园活动") != null);
        // findContainingItemView turns the matching text view into its whole row, so the click
        // reaches the row's listener.
        grid.findContainingItemView(AppSession.findText(grid, "校园活动")).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();

        // The category screen is opened from the intent the grid's click started, and its title
        // must be the clicked category's name.
        VideoAllListActivity all = AppSession.open(VideoAllListActivity.class, category);
        assertEquals("校园活动", AppSession.text(all, R.id.tv_title));
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.videorecyview);
        AppSession.waitFor(() -> AppSession.findText(list, "迎新晚会") != null);
        list.findContainingItemView(AppSession.findText(list, "迎新晚会")).performClick();
        Intent play = shadowOf(all).getNextStartedActivity();

        VideoPlayerAcitivity player = AppSession.open(VideoPlayerAcitivity.class, play);
        StandardGSYVideoPlayer view = (StandardGSYVideoPlayer) player.findViewById(R.id.detail_player);
        // a whole address of the server, whose file downloads
        assertEquals(CampusServerRule.baseUrl() + "/files/party.mp4", view.getPlayUrl());
        // Requests the play address, so the test also covers the server actually serving the file
        // behind it.
        AppSession.get(view.getPlayUrl());
        player.findViewById(R.id.iv_collect).performClick();
        // The icon becomes selected only after the favourite has been saved, so waiting for it
        // keeps the tab checks below from running too early.
        AppSession.waitFor(() -> player.findViewById(R.id.iv_collect).isSelected());

        // Tab 2 shows the favourites fragment and tab 3 the history fragment. Each list is found
        // by fragment type after listIn idles the looper.
        main.findViewById(R.id.tv_tab2).performClick();
        final RecyclerView favourites = listIn(main, VideoCollectManagerFragment.class, R.id.videorecyview);
        AppSession.waitFor(() -> AppSession.findText(favourites, "迎新晚会") != null);
        main.findViewById(R.id.tv_tab3).performClick();
        final RecyclerView history = listIn(main, VideoViewedManagerFragment.class, R.id.videorecyview);
        AppSession.waitFor(() -> AppSession.findText(history, "迎新晚会") != null);
    }

    @Test
    public void turningTheScreenKeepsOneFragmentATab() throws Exception {
        LeisureTestSupport.signIn("20230002", 2, "小李");
        Intent intent = AppSession.route(Robolectric.setupActivity(Activity.class), 70, "点播");
        // setup() brings the manager screen to resumed. Tab 2 is then clicked and the looper
        // idled, so the tab switch is applied before recreate() rebuilds the activity as a
        // rotation would.
        ActivityController<VideoManagerActivity> screen = Robolectric.buildActivity(VideoManagerActivity.class, intent).setup();
        screen.get().findViewById(R.id.tv_tab2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        VideoManagerActivity turned = screen.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counts only the fragments placed in the tab container.
        int tabs = 0;
        for (Fragment f : turned.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_my_mobile_office_tab) {
                tabs++;
                // The fragment in the container is hidden exactly when it is the favourites one.
                assertEquals(f instanceof VideoCollectManagerFragment, f.isHidden());
            }
        }
        // Exactly two tab fragments must be present after recreation, so none is added a second
        // time.
        assertEquals(2, tabs);
    }

    @Test
    public void liveVideosAreListed() {
        LeisureTestSupport.signIn("20230002", 2, "小李");
        Intent intent = AppSession.route(Robolectric.setupActivity(Activity.class), 71, "直播");
        DirectVideoManagerActivity live = AppSession.open(DirectVideoManagerActivity.class, intent);
        final RecyclerView videos = (RecyclerView) live.findViewById(R.id.videorecyview);
        AppSession.waitFor(() -> AppSession.findText(videos, "运动会开幕式直播") != null);
    }

    /**
     * Returns the view with the given id from the first fragment of the given type. It throws an
     * AssertionError naming the type if none is attached. The fragment must already have its view,
     * since getView() is used directly.
     */
    private static RecyclerView listIn(VideoManagerActivity main, Class<? extends Fragment> type, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
