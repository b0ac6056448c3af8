package org.apache.cymcdv;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/**
 * Stand-in for the renamed WebView-app framework activity. It keeps one WebView (JavaScript on);
 * b holds the current page around it until the subclass drops it, and d(url) loads a URL there.
 */
public class i extends Activity {
    /** The hall page. */
    public String f_2 = "https://localhost/index.html";
    /** The current page holder; null until d() makes one. */
    public Page b;
    private WebView view;

    /**
     * The page holder. Here it is its own engine: g() gives itself, and getView() is the WebView.
     */
    public static class Page {
        private final WebView view;

        Page(WebView view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public Page g() {
            return this;
        }
    }

    /**
     * Without a holder, makes one around the WebView and lets k() place it; then loads the URL.
     */
    public void d(String url) {
        if (b == null) {
            if (view == null) {
                view = new WebView(this);
                view.getSettings().setJavaScriptEnabled(true);
            }
            b = new Page(view);
            k();
        }
        view.loadUrl(url);
    }

    /**
     * Places the page view; subclasses lay it out themselves.
     */
    protected void k() {
        setContentView(b.getView());
    }
}
