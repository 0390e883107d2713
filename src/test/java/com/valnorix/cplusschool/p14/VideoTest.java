package com.valnorix.cplusschool.p14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valnorix.cplusschool.video.DirectVideoManagerActivity;
import com.valnorix.cplusschool.video.VideoAllListActivity;
import com.valnorix.cplusschool.video.VideoBeen;
import com.valnorix.cplusschool.video.VideoManagerActivity;
import com.valnorix.cplusschool.video.VideoPlayerAcitivity;
import com.valnorix.cplusschool.video.frament.VideoCollectManagerFragment;
import com.valnorix.cplusschool.video.frament.VideoTypeListFragment;
import com.valnorix.cplusschool.video.frament.VideoViewedManagerFragment;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Video (codes 70, 71): categories, a category's videos, playing one, favourites and history; live videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void playAVideoThenFindItInFavouritesAndHistory() {
        P14Support.signIn("20230001", 2, "小张");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoManagerActivity.class).putExtra("functionName", "点播");
        VideoManagerActivity main = Robolectric.buildActivity(VideoManagerActivity.class, intent).setup().get();
        final BaseQuickAdapter types = listIn(main, VideoTypeListFragment.class, R.id.rlv_video_type);
        AppSession.waitFor(() -> types.getData().size() == 2);
        types.getOnItemClickListener().onItemClick(types, null, 0);
        Intent category = shadowOf(main).getNextStartedActivity();

        VideoAllListActivity all = Robolectric.buildActivity(VideoAllListActivity.class, category).setup().get();
        final BaseQuickAdapter videos = (BaseQuickAdapter) ((RecyclerView) all.findViewById(R.id.videorecyview)).getAdapter();
        AppSession.waitFor(() -> videos.getData().size() == 2);
        assertEquals("高等数学 第一讲", ((VideoBeen) videos.getData().get(0)).getVi_name());
        videos.getOnItemClickListener().onItemClick(videos, null, 0);
        Intent play = shadowOf(all).getNextStartedActivity();

        VideoPlayerAcitivity player = Robolectric.buildActivity(VideoPlayerAcitivity.class, play).setup().get();
        StandardGSYVideoPlayer view = (StandardGSYVideoPlayer) player.findViewById(R.id.detail_player);
        assertTrue(view.getPlayUrl(), view.getPlayUrl().endsWith("/files/video/math1.mp4"));
        player.findViewById(R.id.iv_collect).performClick();
        AppSession.waitFor(() -> player.findViewById(R.id.iv_collect).isSelected());

        main.findViewById(R.id.tv_tab2).performClick();
        final BaseQuickAdapter favourites = listIn(main, VideoCollectManagerFragment.class, R.id.videorecyview);
        AppSession.waitFor(() -> favourites.getData().size() == 1);
        assertEquals("1001", ((VideoBeen) favourites.getData().get(0)).getVi_id());
        main.findViewById(R.id.tv_tab3).performClick();
        final BaseQuickAdapter history = listIn(main, VideoViewedManagerFragment.class, R.id.videorecyview);
        AppSession.waitFor(() -> history.getData().size() == 1);
        assertEquals("1001", ((VideoBeen) history.getData().get(0)).getVi_id());
    }

    @Test
    public void liveVideosAreListed() {
        P14Support.signIn("20230001", 2, "小张");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectVideoManagerActivity.class).putExtra("functionName", "直播");
        DirectVideoManagerActivity live = Robolectric.buildActivity(DirectVideoManagerActivity.class, intent).setup().get();
        final BaseQuickAdapter videos = (BaseQuickAdapter) ((RecyclerView) live.findViewById(R.id.videorecyview)).getAdapter();
        AppSession.waitFor(() -> videos.getData().size() == 1);
        assertEquals("运动会开幕式直播", ((VideoBeen) videos.getData().get(0)).getVi_name());
    }

    private static BaseQuickAdapter listIn(VideoManagerActivity main, Class<? extends Fragment> type, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (BaseQuickAdapter) ((RecyclerView) f.getView().findViewById(id)).getAdapter();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
