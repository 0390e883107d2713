/*
 * Starts the application named in the manifest and checks that it registers itself as the shared
 * instance and creates its cache and audio folders. It then launches the web page screen with a
 * title and an address. The test checks the title text, that the web view is visible and the
 * address the web view loaded.
 */
package com.valnorix.cplusschool.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdcetCSchool.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The application of the manifest starts, and a core screen shows its views through the aapt R. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void applicationStartsAndMakesItsFolders() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // getInstance returns the very object that Robolectric created.
        assertSame(app, BaseApplication.getInstance());
        // start() points the image cache at the app's external cache folder and creates it
        assertTrue(AppConfig.extraE.startsWith(((BaseApplication) app).getDownLoadLocalParentPath()));
        // The folder exists on disk after startup, not only as a path string.
        assertTrue(new File(AppConfig.extraE).isDirectory());
        assertTrue(new File(((BaseApplication) app).getOnlineTestAudioPath()).isDirectory());
    }

    @Test
    public void webPageScreenShowsTitleAndPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("title", "校园新闻")
                .putExtra("url", "http://127.0.0.1/news.html");
        // setup drives the screen through create, start and resume, so it has read its extras and
        // asked the web view to load the page.
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv_web_title);
        assertEquals("校园新闻", title.getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.wv_common);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The shadow records the last address passed to the web view, which must equal the url
        // extra unchanged.
        assertEquals("http://127.0.0.1/news.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
