/*
 * Passes each page title to WebChromeClient unchanged, so on its own it adds nothing to the
 * platform's default handling.
 */
package com.valnorix.cplusschool.Utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client of the in-app web pages; screens override onReceivedTitle to show the page's
 * title.
 */
public class MyWebChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
