/*
 * Shadows WebView under Robolectric. After recording the URL as loaded, it calls the
 * WebViewClient's onPageStarted and then onPageFinished at once, in that order.
 */
package com.example.hello;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView never finishes a page, so the framework would report each page as failed
 * once its 20 s load timeout ran out. This one tells the page's client that the page started and
 * finished, as a device's WebView does once the page is in.
 */
@Implements(WebView.class)
public class LoadingWebView extends ShadowWebView {
    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        WebViewClient client = getWebViewClient();
        // A WebView with no client set gets no page callbacks.
        if (client != null) {
            client.onPageStarted(view, url, null);
            client.onPageFinished(view, url);
        }
    }
}
