/*
 * Loads the URL from the starting intent's EXTRA_URL into a JavaScript-enabled WebView once the
 * layout is set; subclasses supply only their own intent with a different URL.
 */
package net.oblatro.jncloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.response.NewsResponse;
import net.oblatro.jncloud.webkit.WebViewClient;

/**
 * Shows a web page; LinkActivity and FeedbackActivity open their pages through it.
 */
public class DetailActivity extends BackableActivity {

    protected static final String EXTRA_URL = "Url";

    /**
     * Opens the news item's link.
     */
    public static Intent getJumpIntent(Context context, NewsResponse news) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(EXTRA_URL, news.link);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }

    /**
     * This runs after setContentView, so the WebView and the error indicator can be found here;
     * the client receives both the indicator and the URL.
     */
    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        String url = getIntent().getStringExtra(EXTRA_URL);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient(findViewById(R.id.errorIndicator), url));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
