package com.valnorix.cplusschool.xmail;

import static com.valnorix.cplusschool.campuslife.CampusLife.idleUntil;
import static com.valnorix.cplusschool.campuslife.CampusLife.tile;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import campus.CampusServerRule;
import campus.server.rids.CampusLifeRids;

import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.campuslife.CampusLife;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Code 57: campus mail sign-on through the mail gateway, then the mailbox page in the web view. */
@RunWith(RobolectricTestRunner.class)
public class XmailTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void signOnLoadsTheUsersMailbox() throws Exception {
        CampusLife.signIn("T1001", "teach456");
        // the stand-in gateway holds its own key pair (the school's private key can't be had)
        RsaKeys.publicKey = CampusLifeRids.mailPublicKey();
        XmailActivity a = Robolectric.buildActivity(XmailActivity.class, tile(XmailActivity.class, "校园邮箱"))
                .setup().get();
        X5WebView web = a.findViewById(R.id.webview);
        final WebView inner = (WebView) web.getView();
        idleUntil(() -> shadowOf(inner).getLastLoadedUrl() != null);
        String url = shadowOf(inner).getLastLoadedUrl();
        assertTrue(url, url.startsWith(CampusServerRule.baseUrl() + "/coremail/main?sid="));
        assertTrue(CampusLife.get(url).contains("期末教学检查通知"));
    }
}
