package com.elvevan.klutchengine;

import android.webkit.WebView;

/**
 * Posted to the UI thread: makes a WebView that loads the url and shows it in place of the game.
 */
class WebViewLoader implements Runnable {
    private String url;

    WebViewLoader(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        WebView view = new WebView(KEActivity.getInstance());
        view.loadUrl(this.url);
        KEActivity.getInstance().showWebView(view);
    }
}
