/*
 * Follows the SOS flow from the widget to the server and back. The test grants permissions and
 * registers two cameras, lets MyRemoteService make the widget's SOS view visible, then sends the
 * widget's sos broadcast, which starts PoliceStartActivity. The services that activity starts are
 * built by hand from their queued intents, and AppState collects the photos, the location and the
 * alarm's access token. Main looper time is advanced past the countdown and past a recording
 * segment, and the alarm list and detail screens are then checked against what was uploaded.
 */
package com.valnorix.cplusschool.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.yanzhenjie.permission.Permission;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.appwidget.bean.PoliceBeen;
import com.valnorix.cplusschool.appwidget.bean.PoliceDetailInfoBeen;
import com.valnorix.cplusschool.appwidget.capture.AppState;
import com.valnorix.cplusschool.appwidget.service.AudioService;
import com.valnorix.cplusschool.appwidget.service.GaoDeDingWeiService;
import com.valnorix.cplusschool.appwidget.service.MyRemoteService;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdcetCSchool.R;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** The widget's SOS button (code 73 lists the alarms): photos, location, recording, the alarm on the server, list and detail. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSosTest {
    /**
     * A class rule. The upload URL set below points at this server.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Pops started-service intents until one names cls. Every intent passed over is consumed, so
     * looking up AudioService first drops anything queued ahead of it. If none matches, the test
     * fails with the service's simple name.
     */
    private static Intent nextService(Application app, Class<?> cls) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    @Test
    public void sosRecordsLocatesUploadsAndIsListed() throws Exception {
        AppSession.storeLogin("20230001", 2);
        // Set by hand because NewMainActivity, which would store this address, is never opened in
        // this test.
        AppConfig.uploadUrl = CampusServerRule.baseUrl() + "/upload_image.php"; // as NewMainActivity stores it
        Application app = RuntimeEnvironment.getApplication();
        // what PoliceStartActivity asks for: camera, location, contacts
        shadowOf(app).grantPermissions(Permission.Group.CAMERA);
        shadowOf(app).grantPermissions(Permission.Group.LOCATION);
        shadowOf(app).grantPermissions(Permission.Group.CONTACTS);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Index 0 is the back camera and index 1 is the front one, and the record needs a photo
        // from each.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        // the school turned the SOS button on for this student: the widget's list service brings it and shows it
        AppState.uploadIndex = 0;
        // createWidget inflates appwidget_view under a new widget id, and the test reads that
        // widget's views through the shadow.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(OneKeyAppWidget.class, R.layout.appwidget_view);
        assertEquals(View.GONE, shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.tv_sos).getVisibility());
        // Creating the service is enough to start it. The SOS view changes only after its request
        // answers, hence the wait.
        Robolectric.buildService(MyRemoteService.class).create();
        AppSession.waitFor(() -> shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.tv_sos).getVisibility() == View.VISIBLE);

        // the widget's SOS button
        new OneKeyAppWidget().onReceive(app, new Intent("com.valnorix.cplusschool.appwidget.action.sos"));
        // The broadcast starts the alarm screen from the application context, so the intent is
        // read from the application's shadow.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(PoliceStartActivity.class.getName(), start.getComponent().getClassName());
        PoliceStartActivity police = Robolectric.buildActivity(PoliceStartActivity.class, start).setup().get();
        assertEquals("5秒", ((TextView) police.findViewById(R.id.police_tishi)).getText().toString());

        // startCommand(0, 1) passes flags 0 and start id 1, so the audio service runs its start
        // path and not only its creation.
        Robolectric.buildService(AudioService.class, nextService(app, AudioService.class)).create().startCommand(0, 1);
        Robolectric.buildService(GaoDeDingWeiService.class, nextService(app, GaoDeDingWeiService.class)).create();
        final PoliceBeen record = AppState.policeRecords.get(0);
        // The two photos and the location arrive separately, so all three are waited for in one
        // condition.
        AppSession.waitFor(() -> record.isFontPhoto() && record.isBackPhoto() && AppState.sessionData.get("longitude") != null);
        assertTrue(record.getFont_photo_url().startsWith(CampusServerRule.baseUrl() + "/files/"));
        // The longitude is compared as a double within 1e-6.
        assertEquals(117.120095, (Double) AppState.sessionData.get("longitude"), 1e-6);

        // the countdown runs out: the alarm goes to the server and recording starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds of looper time passes the five-second countdown, so the label has switched
        // to the alarm text.
        assertEquals("正在报警...", ((TextView) police.findViewById(R.id.police_tishi)).getText().toString());
        // The access token is the alarm's id from the server, and the detail intent later carries
        // it as ari_id.
        AppSession.waitFor(() -> AppState.accessToken != null);
        // a recorded segment later the alarm gets another upload with the location
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        // code 73: the user's alarms (the new one first, then the seed's), then the detail
        PoliceDetailListActivity list = AppSession.open(PoliceDetailListActivity.class, new Intent().putExtra("functionName", "校警入住"));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.policelist);
        // Two alarms: the one just raised at row 0 and an older one behind it.
        AppSession.waitFor(() -> rows.getAdapter().getItemCount() > 0
                && ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 2);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // The item click listener is called directly with a null view, and position 0 is the new
        // alarm.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AppState.accessToken, detailIntent.getStringExtra("ari_id"));
        PoliceDetailActivity detail = Robolectric.buildActivity(PoliceDetailActivity.class, detailIntent).setup().get();
        final TextView person = (TextView) detail.findViewById(R.id.police_person);
        AppSession.waitFor(() -> person.getText().length() > 0);
        assertEquals("张同学", person.getText().toString());
        final RecyclerView uploads = (RecyclerView) detail.findViewById(R.id.hostorylist);
        // the call for help and the recorded segment's upload, each with the photos and the location
        AppSession.waitFor(() -> ((BaseQuickAdapter) uploads.getAdapter()).getData().size() == 2);
        // Row 0 is the first upload, the call for help.
        PoliceDetailInfoBeen.DataBeanX.DataBean first = (PoliceDetailInfoBeen.DataBeanX.DataBean)
                ((BaseQuickAdapter) uploads.getAdapter()).getData().get(0);
        // The coordinate is the longitude and then the latitude, joined by a comma, and the
        // longitude matches the one asserted earlier.
        assertEquals("117.120095,36.651216", first.getAdr_coordinate());
        assertEquals(record.getFont_photo_url(), first.getAdr_qimage());
    }
}
