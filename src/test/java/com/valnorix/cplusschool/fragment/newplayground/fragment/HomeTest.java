/*
 * Robolectric tests that sign in through LoginTest, look up the home fragment in NewMainActivity
 * and drive it. They load and click the banner and tiles, feed scan results straight into
 * onActivityResult, edit favourites on the third tab and use the campus-network button. Every
 * started screen is read with AppSession.nextStarted, so each assertion has to follow the click or
 * result that produced it. One CampusServerRule serves the whole class. The public static helpers
 * home, serviceChoice and awaitSignDialog let other tests reach the same fragment, popup and
 * dialog.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.valnorix.cplusschool.activity.PhoneBooksActivity;
import com.valnorix.cplusschool.activity.QRCodeLoginActivity;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.meetingSign.SignResultActivity;
import com.valnorix.cplusschool.mobileoa.SelfHelpPrintListActivity;
import com.valnorix.cplusschool.stationnews.StationNewsListActivity;
import com.valnorix.cplusschool.activity.LoginTest;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: banners, function tiles with their unread counts opening their screens, the scan dispatcher, favourites. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Being a ClassRule, the server is set up once for all tests in this class rather than once
     * per test.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Finds the home fragment by the tag equal to its simple class name and returns it only once
     * its view exists, so callers can call findViewById right away.
     */
    public static PlayGroundFragmentShouye home(NewMainActivity main) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must hand the found fragment back out.
        final PlayGroundFragmentShouye[] home = new PlayGroundFragmentShouye[1];
        AppSession.waitFor(() -> (home[0] = (PlayGroundFragmentShouye) main.getFragmentManager()
                .findFragmentByTag(PlayGroundFragmentShouye.class.getSimpleName())) != null && home[0].getView() != null);
        return home[0];
    }

    @Test
    public void bannersAndTilesWithUnreadCountsOpenTheirScreens() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        View root = home(main).getView();
        final ConvenientBanner banner = (ConvenientBanner) root.findViewById(R.id.convenientBanner);
        // Waits for the banner pager to have an adapter holding exactly 2 pages.
        AppSession.waitFor(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() == 2);

        final RecyclerView tiles = (RecyclerView) root.findViewById(R.id.gv_pgf_function);
        AppSession.waitFor(() -> {
            // Measure and layout are run by hand inside the condition so the RecyclerView creates
            // child views for its items: the width is exactly 1080 and the height is at most 1920.
            // Repeating them on every check lets items that arrive later get bound too.
            tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            tiles.layout(0, 0, 1080, tiles.getMeasuredHeight());
            // Two tiles are expected, and the second one's unread badge must read "3" before the
            // test goes on.
            return tiles.getChildCount() == 2
                    && "3".equals(((TextView) tiles.getChildAt(1).findViewById(R.id.tv_unread_num)).getText().toString());
        });
        assertEquals(View.VISIBLE, tiles.getChildAt(1).findViewById(R.id.tv_unread_num).getVisibility());

        // The first tile opens the phone book with its function name as an extra, and the second
        // opens the station news list; the order matches the intents taken from nextStarted.
        tiles.getChildAt(0).performClick();
        Intent phoneBook = AppSession.nextStarted(main);
        assertEquals(PhoneBooksActivity.class.getName(), phoneBook.getComponent().getClassName());
        assertEquals("拨打电话", phoneBook.getStringExtra("functionName"));
        tiles.getChildAt(1).performClick();
        Intent stationNews = AppSession.nextStarted(main);
        assertEquals(StationNewsListActivity.class.getName(), stationNews.getComponent().getClassName());
    }

    @Test
    public void scannedCodesGoToWebLoginPrintingOrTheBrowser() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        PlayGroundFragmentShouye home = home(main);
        // The scanner is skipped: the result is delivered with IntentIntegrator.REQUEST_CODE,
        // RESULT_OK and the scanned text in the "SCAN_RESULT" extra.
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://login.school.example/index.php?rid=checkQRUUID&uuid=a1b2c3d4"));
        Intent qr = AppSession.nextStarted(main);
        assertEquals(QRCodeLoginActivity.class.getName(), qr.getComponent().getClassName());
        // The "uuid" extra is the whole query after '?', for example
        // "...index.php?rid=checkQRUUID&uuid=a1b2c3d4" gives "rid=checkQRUUID&uuid=a1b2c3d4".
        assertEquals("rid=checkQRUUID&uuid=a1b2c3d4", qr.getStringExtra("uuid"));

        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://print.campus.example/print.html?type=2"));
        Intent print = AppSession.nextStarted(main);
        assertEquals(SelfHelpPrintListActivity.class.getName(), print.getComponent().getClassName());
        // The print page's query "type=2" arrives as the string extra printType "2".
        assertEquals("2", print.getStringExtra("printType"));

        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://www.campus.example/news/1"));
        Intent browser = AppSession.nextStarted(main);
        // Any other link is opened as ACTION_VIEW with the scanned URL unchanged as its data.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.campus.example/news/1", browser.getDataString());
    }

    /** Until the user info names the school's own QR address, a scanned web link still opens the browser. */
    @Test
    public void webLinkScannedWithoutTheSchoolsQrAddressOpensTheBrowser() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        PlayGroundFragmentShouye home = home(main);
        SharePreferenceUtils prefs = new SharePreferenceUtils(main);
        // Waits until sign-in has stored a non-empty "qrCodeUrl" before clearing it, so a later
        // store from sign-in cannot undo the clearing.
        AppSession.waitFor(() -> !prefs.getString("qrCodeUrl", "").isEmpty());
        prefs.put("qrCodeUrl", ""); // not named (yet)
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://www.campus.example/news/2"));
        Intent browser = AppSession.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.campus.example/news/2", browser.getDataString());
    }

    /** A meeting code that asks for the room's beacon, Bluetooth off and its prompt declined: signed in without one. */
    @Test
    public void meetingCodeIsSentWithoutABeaconWhenBluetoothIsDeclined() throws Exception {
        NewMainActivity main = LoginTest.signIn("T1001", "teach456");
        PlayGroundFragmentShouye home = home(main);
        // Bluetooth is turned off through the shadow before the scan, so the meeting code's beacon
        // request has to prompt to switch it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "caId=7001&kqmd=true&sign=meetSign&v=1&uuid=M7001"));
        // Waits for a dialog whose view contains the text "开启蓝牙", which is the Bluetooth prompt.
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppSession.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启蓝牙") != null);
        // Declining with "取消" still goes on to SignResultActivity, and its content text must be
        // "签到成功".
        AppSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        SignResultActivity shown = AppSession.open(SignResultActivity.class, AppSession.nextStarted(main));
        assertEquals("签到成功", AppSession.text(shown, R.id.tv_scan_sign_content));
    }

    @Test
    public void favouriteTilesAreEditedAndStoredByTheServer() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        TabLayout tabs = LoginTest.tabs(main);
        // Tab index 2 holds the function editor, reached through its static getInstance once its
        // view exists.
        tabs.getTabAt(2).select();
        final PlayGroudFunctionEditFragment[] apps = new PlayGroudFunctionEditFragment[1];
        AppSession.waitFor(() -> (apps[0] = PlayGroudFunctionEditFragment.getInstance()) != null && apps[0].getView() != null);
        View root = apps[0].getView();
        final RecyclerView all = (RecyclerView) root.findViewById(R.id.rlv_all_list);
        final RecyclerView common = (RecyclerView) root.findViewById(R.id.rlv_common_list);
        // all apps: the group's title row, then its 63 apps (account.json)
        assertEquals(64, all.getAdapter().getItemCount());
        // The first tap on tv_next enters edit mode and relabels the button "完成"; the second tap
        // further down saves.
        root.findViewById(R.id.tv_next).performClick();
        assertEquals("完成", ((TextView) root.findViewById(R.id.tv_next)).getText().toString());
        AppSession.waitFor(() -> {
            // The height limit of 4000 leaves room for at least five rows to be laid out, so child
            // 4 exists.
            all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            all.layout(0, 0, 1080, all.getMeasuredHeight());
            return all.getChildCount() >= 5;
        });
        // the favourites so far (新闻, 拨打电话); add 站内消息 (the fifth row) and finish editing
        assertEquals(2, common.getAdapter().getItemCount());
        // Tapping rl_center in the fifth row adds that app, which takes the favourites from 2 to
        // 3.
        all.getChildAt(4).findViewById(R.id.rl_center).performClick();
        assertEquals(3, common.getAdapter().getItemCount());
        root.findViewById(R.id.tv_next).performClick();
        // Waits for the success toast "编辑成功", which shows that the save request has finished.
        AppSession.waitFor(() -> "编辑成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // the stored app list holds them too, for the next time the apps screen is built from it
        assertEquals(3, new com.valnorix.cplusschool.fragment.newplayground.FunctionRepository().getDefaultFunctions().size());

        // the next sign-in gets the favourites from the server
        NewMainActivity again = LoginTest.signIn("20230001", "campus123");
        // The stored "menujson" is parsed twice: the outer object's "newAppInfo" is itself a JSON
        // string. From it the test takes the first "zdy" group's "sds_coded" array and waits for 3
        // entries; the added app is the third one, with ai_id 99.
        final org.json.JSONArray[] favourites = new org.json.JSONArray[1];
        AppSession.waitFor(() -> (favourites[0] = new org.json.JSONObject(new org.json.JSONObject(
                new com.valnorix.cplusschool.Utils.SharePreferenceUtils(again).getString("menujson", "")).getString("newAppInfo"))
                .getJSONArray("zdy").getJSONObject(0).getJSONArray("sds_coded")).length() == 3);
        assertEquals(99, favourites[0].getJSONObject(2).getInt("ai_id"));
    }

    /**
     * Returns the newest popup that is showing and differs from `before`. Passing the previous
     * popup stops a second click from being satisfied by the old one; pass null the first time.
     */
    public static PopupWindow serviceChoice(PopupWindow before) throws Exception {
        final PopupWindow[] choice = new PopupWindow[1];
        AppSession.waitFor(() -> (choice[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && choice[0] != before && choice[0].isShowing());
        return choice[0];
    }

    /**
     * Waits for a showing dialog whose sign message equals `message`, then returns its button so
     * the caller can dismiss it.
     */
    public static TextView awaitSignDialog(final String message) throws Exception {
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sign_message) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sign_message)).getText().toString()));
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sign_btn);
    }

    /** The home tab's campus network button: the portal's services, the account's password checked, then off again. */
    @Test
    public void campusNetworkLoginAndLogoutFromTheHomeTab() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230002", "campus789");
        View net = home(main).getView().findViewById(R.id.iv_pgf_net);
        assertEquals(View.VISIBLE, net.getVisibility());
        SharePreferenceUtils prefs = new SharePreferenceUtils(main);
        String kept = prefs.getString("pwd", "");
        // A wrong password is stored encrypted in the same way as the real one, so the first login
        // attempt fails with "用户名或密码错误".
        prefs.put("pwd", EncryptUtils.encrypt("campus000")); // a saved password the account no longer has
        net.performClick();
        PopupWindow choice = serviceChoice(null);
        // The top choice is "互联网", and it is the one that gets the error toast.
        assertEquals("互联网", ((TextView) choice.getContentView().findViewById(R.id.bt_dialog_top)).getText().toString());
        choice.getContentView().findViewById(R.id.bt_dialog_top).performClick();
        AppSession.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        prefs.put("pwd", kept);
        net.performClick();
        // Passing `choice` makes the helper wait for the new popup; the bottom service succeeds
        // with the restored password.
        serviceChoice(choice).getContentView().findViewById(R.id.bt_dialog_bottom).performClick();
        awaitSignDialog("网络已连接").performClick();
        // A successful connection leaves a non-empty "userIndex" in the preferences.
        assertTrue(!prefs.getString("userIndex", "").isEmpty());

        // Tapping the button while connected disconnects, and the dialog reads "网络已断开".
        net.performClick();
        awaitSignDialog("网络已断开").performClick();
    }
}
