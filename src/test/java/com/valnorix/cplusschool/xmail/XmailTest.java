/*
 * Checks the campus-mail screen against the local server. The app signs on through the mail
 * gateway with the signed-in teacher's account, then loads the mailbox address it gets back into
 * its X5 web view. Each test sets RsaKeys.publicKey to the server's mail key before the screen
 * opens. One test follows the sign-on through to a mailbox page; the other changes the school code
 * and expects the gateway's refusal in a dialog.
 */
package com.valnorix.cplusschool.xmail;

import static campus.AppSession.waitFor;
import static campus.AppSession.open;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;
import campus.server.rids.CampusLifeRids;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Code 57: campus mail sign-on through the mail gateway, then the mailbox page in the web view. */
@RunWith(RobolectricTestRunner.class)
public class XmailTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void signOnLoadsTheUsersMailbox() throws Exception {
        AppSession.signIn("T1001", "teach456");
        // the stand-in gateway holds its own key pair (the school's private key can't be had)
        RsaKeys.publicKey = CampusLifeRids.mailPublicKey();
        XmailActivity a = open(XmailActivity.class, tile(XmailActivity.class, "校园邮箱"));
        X5WebView web = a.findViewById(R.id.webview);
        // getView gives the platform WebView inside X5WebView, whose shadow records the last url
        // loaded.
        final WebView inner = (WebView) web.getView();
        // Loading starts only after the sign-on answers, so the test waits for any url.
        waitFor(() -> shadowOf(inner).getLastLoadedUrl() != null);
        String url = shadowOf(inner).getLastLoadedUrl();
        // The url must be the server's mailbox page carrying a sid.
        assertTrue(url, url.startsWith(CampusServerRule.baseUrl() + "/coremail/main?sid="));
        // Fetches that page directly and looks for a seeded mail subject, showing that the sid
        // leads to this user's mailbox.
        assertTrue(AppSession.get(url).contains("期末教学检查通知"));
    }

    @Test
    public void anotherSchoolsCodeIsRefusedWithTheGatewaysMessage() throws Exception {
        AppSession.signIn("T1001", "teach456");
        // Changed after signIn so it is the value the sign-on sends; the gateway has no mailbox
        // for that school.
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).put("schoolCode", "otherschool");
        // Set again here so that neither test depends on the other having run first.
        RsaKeys.publicKey = CampusLifeRids.mailPublicKey();
        Robolectric.buildActivity(XmailActivity.class, tile(XmailActivity.class, "校园邮箱")).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The gateway's message is shown in the sign dialog's tv_dialog_sign_message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sign_message);
        assertEquals("该用户没有开通邮箱", message.getText().toString());
    }
}
