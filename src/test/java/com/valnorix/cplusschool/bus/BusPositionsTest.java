/*
 * Drives the bus screens against the stub server. The lines list opens NewBusActivity, which adds
 * one SurViewTrack, and the track draws station names and vehicle trip numbers onto its surface.
 * Robolectric's SurfaceView hands out no canvas, so ShadowDrawnSurfaceView supplies a holder whose
 * lockCanvas always returns one recording Canvas, and the tests read that canvas's text history to
 * learn what was drawn and at which y. Nothing fires surface callbacks in this environment, so the
 * tests call each registered callback's surfaceCreated and surfaceDestroyed themselves. Legacy
 * graphics mode is what provides ShadowLegacyCanvas and its drawn-text events.
 */
package com.valnorix.cplusschool.bus;

import static campus.AppSession.open;
import static campus.AppSession.text;
import static campus.AppSession.tile;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ListView;

import campus.AppSession;
import campus.CampusServerRule;


import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

/** Code 35: the lines; a line opens its track, where the vehicles the server places on the line are drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = BusPositionsTest.ShadowDrawnSurfaceView.class)
public class BusPositionsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** A surface whose holder hands out one canvas that keeps what is drawn on it (Robolectric's gives none). */
    @Implements(SurfaceView.class)
    public static class ShadowDrawnSurfaceView extends ShadowSurfaceView {
        /**
         * There is one canvas per shadowed view, so every frame a track draws lands in the same
         * history, and later frames append to earlier ones.
         */
        final Canvas canvas = new Canvas();
        /**
         * FakeSurfaceHolder keeps the callbacks the view registers. Only lockCanvas is replaced,
         * so the track's draw calls reach the recording canvas.
         */
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return canvas;
            }
        };

        /**
         * The override makes the view's own getHolder return this holder, so the track registers
         * its callbacks where the test can reach them.
         */
        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        /**
         * Returns every text drawn so far, in draw order and with repeats, across all frames since
         * the canvas was made.
         */
        List<String> drawnTexts() {
            ShadowLegacyCanvas c = Shadow.extract(canvas);
            List<String> out = new ArrayList<>();
            for (int i = 0; i < c.getTextHistoryCount(); i++) {
                out.add(c.getDrawnTextEvent(i).text);
            }
            return out;
        }
    }

    @Test
    public void linesOpenTheTrackWhereTheLinesVehiclesAreDrawn() throws Exception {
        AppSession.signIn("20230001", "campus123");
        // Starts the list from the tile intent for "宿舍区路线图", the way the home screen would.
        BusListActivity a = open(BusListActivity.class, tile(BusListActivity.class, "宿舍区路线图"));
        final ListView lines = a.findViewById(R.id.mylist);
        // Three lines are seeded, and the adapter fills only after the server replies.
        waitFor(() -> lines.getAdapter().getCount() == 3);
        assertEquals("1路 东校区-西校区", text(lines.getAdapter().getView(0, null, lines), R.id.busname));
        // The click only records a started intent. The test builds NewBusActivity from that intent
        // itself, so the extras are the ones the list put there.
        lines.performItemClick(null, 0, 0);
        ActivityController<NewBusActivity> bus = Robolectric.buildActivity(NewBusActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        final LinearLayout parent = bus.get().findViewById(R.id.ll_parentview);
        // A single child appears once the line has loaded. It is the track view checked below.
        waitFor(() -> parent.getChildCount() == 1);
        assertEquals("1路 东校区-西校区", text(bus.get(), R.id.tv_title));

        SurViewTrack track = (SurViewTrack) parent.getChildAt(0);
        // Shadow.extract returns the shadow installed through @Config, which holds the holder the
        // track registered on.
        ShadowDrawnSurfaceView surface = Shadow.extract(track);
        // the surface comes up: the track draws its stations and starts asking for vehicle positions
        for (SurfaceHolder.Callback c : surface.holder.getCallbacks()) {
            c.surfaceCreated(surface.holder);
        }
        // line 1's vehicles carry trips 3 and 4; line 2's (trip 1) is not on this track
        waitFor(() -> surface.drawnTexts().contains("3") && surface.drawnTexts().contains("4"));
        assertFalse(surface.drawnTexts().contains("1"));
        // Destroying the activity tears it down, so it does not linger into the next test.
        bus.destroy();
    }

    @Test
    public void stopsAndVehiclesAreDrawnDownTheTrackInRouteOrder() throws Exception {
        AppSession.signIn("20230001", "campus123");
        ActivityController<NewBusActivity> bus = openLineOneTrack();
        ShadowDrawnSurfaceView surface = Shadow.extract(((LinearLayout) bus.get().findViewById(R.id.ll_parentview)).getChildAt(0));
        // Waiting for a trip number ensures a frame with vehicles exists, so stations and vehicles
        // are both in the history.
        waitFor(() -> surface.drawnTexts().contains("3"));
        // line 1 is 2600 long: 图书馆 at 800, 第一教学楼 at 1400 and vehicle 3 at 1100; the track zigzags from its top
        // row down, so on this screen (not 1080 wide) they are drawn lower the farther along they are
        float library = lastY(surface, "图书馆");
        assertTrue(library < lastY(surface, "第一教学楼"));
        assertTrue(library < lastY(surface, "3"));
        // The surface is stopped before the activity is destroyed, in the same order the system
        // would follow.
        stop(surface);
        bus.destroy();
    }

    @Test
    public void vehiclesAreAskedForAgainWhenTheTrackComesBack() throws Exception {
        AppSession.signIn("20230001", "campus123");
        ActivityController<NewBusActivity> bus = openLineOneTrack();
        ShadowDrawnSurfaceView surface = Shadow.extract(((LinearLayout) bus.get().findViewById(R.id.ll_parentview)).getChildAt(0));
        waitFor(() -> surface.drawnTexts().contains("3"));
        // the user leaves the screen and comes back: the same view's surface goes and comes again
        stop(surface);
        for (SurfaceHolder.Callback c : surface.holder.getCallbacks()) {
            c.surfaceCreated(surface.holder);
        }
        // the surface's first frame shows the positions last read; the vehicles are asked for again and drawn anew
        final int drawn = Collections.frequency(surface.drawnTexts(), "3");
        waitFor(() -> Collections.frequency(surface.drawnTexts(), "3") > drawn);
        stop(surface);
        bus.destroy();
    }

    /** Line 1's track from the lines list, with its surface come up. */
    private static ActivityController<NewBusActivity> openLineOneTrack() throws Exception {
        // These are the same steps as the first test, without its assertions.
        BusListActivity a = open(BusListActivity.class, tile(BusListActivity.class, "宿舍区路线图"));
        final ListView lines = a.findViewById(R.id.mylist);
        waitFor(() -> lines.getAdapter().getCount() == 3);
        lines.performItemClick(null, 0, 0);
        ActivityController<NewBusActivity> bus = Robolectric.buildActivity(NewBusActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        final LinearLayout parent = bus.get().findViewById(R.id.ll_parentview);
        waitFor(() -> parent.getChildCount() == 1);
        ShadowDrawnSurfaceView surface = Shadow.extract(parent.getChildAt(0));
        // Firing surfaceCreated here means callers get a track that is already drawing.
        for (SurfaceHolder.Callback c : surface.holder.getCallbacks()) {
            c.surfaceCreated(surface.holder);
        }
        return bus;
    }

    private static void stop(ShadowDrawnSurfaceView surface) {
        // Calls surfaceDestroyed on every registered callback, as the system does when the screen
        // goes away.
        for (SurfaceHolder.Callback c : surface.holder.getCallbacks()) {
            c.surfaceDestroyed(surface.holder);
        }
    }

    /** Where the text was last drawn, top down. */
    private static float lastY(ShadowDrawnSurfaceView surface, String text) {
        ShadowLegacyCanvas c = Shadow.extract(surface.canvas);
        // Walking backwards makes the newest drawing win. Older positions from earlier frames, for
        // example of a vehicle that has since moved, are skipped.
        for (int i = c.getTextHistoryCount() - 1; i >= 0; i--) {
            if (text.equals(c.getDrawnTextEvent(i).text)) {
                return c.getDrawnTextEvent(i).y;
            }
        }
        // A missing text fails the test instead of yielding a default y that could pass a
        // comparison.
        throw new AssertionError(text + " not drawn");
    }
}
