/*
 * Checks several home tiles under Robolectric against the campus test server: two WebView link
 * screens, flower giving on the photo wall through its popup panel, and the update dialog that
 * UpdateVersion shows. The photo wall test makes two gifts in sequence, so the second depends on
 * the flowers the first left. The update test sets AppConfig fields and a stored version before
 * building the dialog.
 */
package com.valnorix.cplusschool.PhotoWall;

import static com.valnorix.cplusschool.activity.TileListTestSupport.rowText;
import static campus.AppSession.waitFor;
import static com.valnorix.cplusschool.activity.TileListTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.Update.UpdateVersion;
import com.valnorix.cplusschool.Wangyi.KaoLaActivity;
import com.valnorix.cplusschool.Wangyi.MukeActivity;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The NetEase link tiles (19-21, 32), the photo wall (34) and the home screen's update notice. */
@RunWith(RobolectricTestRunner.class)
public class MoreTilesTest {
    /**
     * Server state lasts for the whole class.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** Codes 19 and 32: the link tile opens its address; MOOC opens NetEase's MOOC site. */
    @Test
    public void netEaseLinkTiles() {
        KaoLaActivity kaola = AppSession.open(KaoLaActivity.class, new Intent().putExtra("url", "http://m.kaola.com/"));
        // KaoLaActivity loads the url extra exactly as it was passed.
        assertEquals("http://m.kaola.com/", shadowOf((WebView) kaola.findViewById(R.id.wv_common)).getLastLoadedUrl());
        MukeActivity muke = AppSession.open(MukeActivity.class, new Intent().putExtra("functionName", "慕课"));
        // MukeActivity loads its own fixed address whatever extras it gets, and its title comes
        // from functionName.
        assertEquals("https://www.icourse163.org/",
                shadowOf((WebView) muke.findViewById(R.id.wv_common)).getLastLoadedUrl());
        assertEquals("慕课", ((TextView) muke.findViewById(R.id.tv_web_title)).getText().toString());
    }

    /** Code 34: flowers given to a photo move from the user's flowers to the photo; more than left is refused. */
    @Test
    public void photoWallGivesFlowers() {
        AppSession.storeLogin("20230001", 2);
        PhotoMainActivity wall = Robolectric.buildActivity(PhotoMainActivity.class, new Intent()).setup().get();
        ListView list = (ListView) wall.findViewById(R.id.lv_list);
        TextView mine = (TextView) wall.findViewById(R.id.tv_info);
        waitForRows(list, 2);
        // The user starts with 5 flowers and the first photo with 3.
        assertEquals("我的鲜花: 5", mine.getText().toString());
        assertEquals("鲜花 3", rowText(list, 0, android.R.id.text2));

        // Tapping a photo row opens a PopupWindow, which is read back through the application's
        // shadow.
        list.performItemClick(null, 0, 0);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("X 5", ((TextView) panel.getContentView().findViewById(R.id.tv_now_number)).getText().toString());
        ListView counts = (ListView) panel.getContentView().findViewById(R.id.title_list);
        // Count row 1 gives 3 flowers: the user goes from 5 to 2 and the photo from 3 to 6.
        counts.performItemClick(null, 1, 1);
        panel.getContentView().findViewById(R.id.tv_flower_give).performClick();
        waitFor(() -> "我的鲜花: 2".equals(mine.getText().toString()));
        // A successful gift also closes the panel.
        assertFalse(panel.isShowing());
        assertEquals("鲜花 6", rowText(list, 0, android.R.id.text2));

        // On the second photo, count row 2 asks for more than the 2 flowers left, so the gift is
        // refused and the user's count stays 2.
        list.performItemClick(null, 1, 1);
        panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) panel.getContentView().findViewById(R.id.title_list)).performItemClick(null, 2, 2);
        panel.getContentView().findViewById(R.id.tv_flower_give).performClick();
        waitFor(() -> "鲜花数量不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我的鲜花: 2", mine.getText().toString());
    }

    /** The home screen's notice of a newer version: its note and address, forced when the server said so. */
    @Test
    public void updateNoticeForcedByServer() {
        // A bare Activity is enough to host the dialog and to record the intent the button starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored version supplies the v9.9.9 in the dialog title.
        AppSession.storeLogin("20230001", 2).put("version", "9.9.9");
        // As the assertions below show, extraB is the address the positive button opens, extraC is
        // the dialog message, and sessionId set to "true" makes the dialog not cancelable.
        AppConfig.extraB = "http://127.0.0.1/files/app.apk";
        AppConfig.extraC = "修复了若干问题";
        AppConfig.sessionId = "true";
        new UpdateVersion(home).showUpdateDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了若干问题", shadowOf(dialog).getMessage().toString());
        assertEquals("发现新版本 v9.9.9", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that any work the button posted has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The download address is handed on as the started intent's data.
        assertEquals("http://127.0.0.1/files/app.apk", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
