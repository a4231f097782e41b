/*
 * Shows the prize record page in a pull-to-refresh web view, or an unbound page when the session
 * is not bound. Every refresh goes through onRefresh, whether it comes from a pull, onResume or
 * the reload broadcast. onRefresh rebuilds the authorized URL, hands it to the custom
 * WebViewClient and loads it, and onPageLoadFinish then hides the indicator. onActivityCreated
 * must run before the first refresh, because onRefresh uses the client it creates.
 */
package net.oblatro.jncloud.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.model.Constants;
import net.oblatro.jncloud.utils.SessionUtil;
import net.oblatro.jncloud.webkit.WebViewClient;

public class PrizeRecordFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<WebView>,
        WebViewClient.OnPageLoadListener, Runnable {

    private static final String ACTION_RELOAD = "net.jncloud.RELOAD_RECORD";

    /**
     * Other code can send this through LocalBroadcastManager to make the page reload after a 300
     * ms delay.
     */
    public static final Intent RELOAD_BROADCAST = new Intent(ACTION_RELOAD);

    private static final IntentFilter RELOAD_FILTER = new IntentFilter(ACTION_RELOAD);

    /**
     * Registered in onActivityCreated and unregistered in onDestroy. It posts run() on the web
     * view instead of refreshing directly, so the indicator is shown as well.
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWebView.postDelayed(PrizeRecordFragment.this, 300L);
        }
    };
    private View mErrorIndicator;
    private View mRoot;
    private PullToRefreshWebView mWebView;
    private WebViewClient mWebViewClient;
    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRoot = inflater.inflate(R.layout.fragment_prize_record, container, false);
        this.mErrorIndicator = this.mRoot.findViewById(R.id.errorIndicator);
        this.mWebView = (PullToRefreshWebView)this.mRoot.findViewById(R.id.webView);
        this.mWebView.setOnRefreshListener(this);

        return this.mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WebView webView = this.mWebView.getRefreshableView();

        // On the first creation mUrl is still null; onRefresh supplies the real URL through setUrl
        // before loading.
        this.mWebViewClient = new WebViewClient(this, this.mErrorIndicator, this.mUrl);
        webView.setWebViewClient(this.mWebViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReloadReceiver, RELOAD_FILTER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page refreshes on every resume, with the indicator shown by run(), so it reflects
        // changes made on other screens.
        this.mWebView.postDelayed(this, 300L);
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> pullToRefreshBase) {
        pullToRefreshBase.getRefreshableView().reload();

        Activity activity = this.getActivity();

        // Binding status is read again on each refresh, so binding or unbinding takes effect on
        // the next resume or reload broadcast.
        this.mUrl = SessionUtil.isBinded(activity)
            ? SessionUtil.authorizeUrl(activity, Constants.RECORD_PAGE)
            : SessionUtil.authorizeUrl(activity, Constants.UNBINDED_PAGE);
        this.mWebViewClient.setUrl(this.mUrl);
        pullToRefreshBase.getRefreshableView().loadUrl(this.mUrl);
    }

    @Override
    public void onPageLoadFinish(String url) {
        this.mWebView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.mReloadReceiver);
    }

    @Override
    public void run() {
        this.mWebView.setRefreshing();
        // The served PullToRefresh 2.1.1 calls the listener only on a touch release.
        if (this.isAdded()) {
            this.onRefresh(this.mWebView);
        }
    }
}
