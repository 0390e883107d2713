/*
 * Checks ComWebView end to end under Robolectric: the intent's title and url reach the title view
 * and the WebView, and then the WebViewClient decides what to do with each link. A link on the
 * page's own site stays in the WebView. A tel: link is held in pendingData behind a confirmation
 * dialog. The steps must run in this order, because each one depends on the pendingData and dialog
 * state left by the step before it.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The web tile screen (ids above 999 open ComWebView with the tile's title and address). */
@RunWith(RobolectricTestRunner.class)
public class ComWebViewTest {

    /** The page loads; a link for another app waits for the user's yes, then later ones open directly. */
    @Test
    public void webTileAsksBeforeLeavingForAnotherApp() {
        Intent intent = new Intent().putExtra("title", "教务系统").putExtra("url", "https://jw.campus.example/");
        ComWebView screen = Robolectric.buildActivity(ComWebView.class, intent).setup().get();
        WebView webView = (WebView) screen.findViewById(R.id.wv_common);
        assertEquals("教务系统", ((TextView) screen.findViewById(R.id.tv_web_title)).getText().toString());
        assertEquals("https://jw.campus.example/", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false means the WebView loads this same-host page itself, with no dialog.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://jw.campus.example/score"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:053180000021"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The intercepted link waits here until the dialog is answered, and no activity has been
        // started yet.
        assertEquals("tel:053180000021", screen.pendingData);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // After b runs on the dialog, the test expects pendingData to be emptied and still no
        // activity to be started.
        new WebViewDialogListener(screen).b(ask);
        assertNull(screen.pendingData);
        assertNull(shadowOf(screen).getNextStartedActivity());

        client.shouldOverrideUrlLoading(webView, "tel:053180000021");
        // Asking for the same link again raises a new dialog, so the test takes a fresh
        // getLatestDialog. After a runs, the started intent carries the link as its data.
        new WebViewDialogListener(screen).a(ShadowDialog.getLatestDialog());
        assertEquals("tel:053180000021", shadowOf(screen).getNextStartedActivity().getDataString());

        // A different tel number now starts at once with no dialog, so one acceptance covers later
        // links too.
        client.shouldOverrideUrlLoading(webView, "tel:053180000022");
        assertEquals("tel:053180000022", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
