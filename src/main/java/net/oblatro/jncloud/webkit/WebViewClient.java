/*
 * Replaces the WebView's blank error page with a separate error view when the tracked URL fails to
 * load, and reloads when that view is tapped. Links open inside the same WebView, and an optional
 * listener is told when each page finishes. The callbacks keep the last WebView they saw so that a
 * tap on the error view can reload it. The mIsLoadError flag links three steps: the error callback
 * sets it, page-finish reads it, and the click clears it.
 */
package net.oblatro.jncloud.webkit;

import android.view.View;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient
        implements View.OnClickListener {

    private OnPageLoadListener mListener;
    private WebView mWebView;
    /** 加载失败错误界面 */
    private View mErrorIndicator;
    /**
     * Once set, this keeps the WebView hidden even after onPageFinished fires for the failed load.
     */
    private boolean mIsLoadError;
    /**
     * Only errors whose failing URL equals this string switch to the error view.
     */
    private String mUrl;

    public WebViewClient(View error, String url) {
        this(null, error, url);
    }

    public WebViewClient(OnPageLoadListener listener, View error, String url) {
        mListener = listener;
        mErrorIndicator = error;
        mUrl = url;
        if (error != null) {
            error.setOnClickListener(this);
        }
    }

    /**
     * Loads the link here and returns true so the system does not hand it elsewhere.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        mWebView = webView;
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mWebView = view;
        if (failingUrl.equals(mUrl)) {
            mIsLoadError = true;
            view.setVisibility(View.INVISIBLE);
            if (mErrorIndicator != null) {
                mErrorIndicator.setVisibility(View.VISIBLE);
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView = view;
        // onPageFinished still fires after a failed load, so this check keeps the error page
        // hidden.
        view.setVisibility(mIsLoadError ? View.INVISIBLE : View.VISIBLE);
        // 页面加载完毕后的操作回调
        if (mListener != null) mListener.onPageLoadFinish(url);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared before reload so that the next onPageFinished shows the page.
        // Without a recorded WebView, the tap only hides the error view.
        mIsLoadError = false;
        v.setVisibility(View.GONE);
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
            mWebView.reload();
        }
    }

    public interface OnPageLoadListener {
        /**
         * WebView页面加载完毕回调
         */
        void onPageLoadFinish(String url);
    }
}
