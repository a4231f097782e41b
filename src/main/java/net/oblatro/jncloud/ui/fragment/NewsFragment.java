/*
 * Shows a pull-to-refresh list of news items, loaded page by page through a loader, and opens a
 * detail screen when an item is tapped. One NewsListFetch is shared: onRefresh edits its page
 * number and maxId, onCreateLoader hands it to a new loader, and onLoadFinished writes the
 * returned maxId back into it. Pulling from the top resets paging and replaces the list, while
 * pulling from the bottom appends the next page.
 */
package net.oblatro.jncloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.adapter.NewsListAdapter;
import net.oblatro.jncloud.fetch.NewsListFetch;
import net.oblatro.jncloud.parser.NewsListParser;
import net.oblatro.jncloud.response.NewsListResponse;
import net.oblatro.jncloud.response.NewsResponse;
import net.oblatro.jncloud.ui.activity.DetailActivity;

public class NewsFragment extends Fragment implements LoaderManager.LoaderCallbacks<NewsListResponse>,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private NewsListAdapter mAdapter;
    private NewsListFetch mFetch;
    private PullToRefreshListView mListView;
    private View mRoot;
    /**
     * Set in the first onResume. After that, onActivityCreated skips setup, so the adapter and its
     * items survive view recreation.
     */
    private boolean mIsCreated;
    /**
     * True from a top pull until the next load finishes; it tells onLoadFinished to clear the list
     * before adding.
     */
    private boolean mIsRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = this.mRoot;

        // The same root is returned after the first inflation, and onDestroyView detaches it from
        // its old parent so it can be added again.
        if (root == null) {
            this.mRoot = root = inflater.inflate(R.layout.fragment_home, container, false);
            this.mListView = (PullToRefreshListView)root.findViewById(R.id.list);
            this.mListView.setOnRefreshListener(this);
            this.mListView.setOnItemClickListener(this);
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!this.mIsCreated) {
            this.mAdapter = new NewsListAdapter(this.getActivity());
            this.mFetch = this.getNewsListFetch();
            this.mListView.setAdapter(this.mAdapter);
            // The first load starts from this posted runnable 300 ms after the adapter is set. The
            // runnable shows the refresh indicator first.
            this.mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setRefreshing();
                    // The served PullToRefresh 2.1.1 calls the listener only on a touch release.
                    if (isAdded()) {
                        onRefresh(mListView);
                    }
                }
            }, 300L);
        }
    }

    private NewsListFetch getNewsListFetch() {
        if (this.mFetch == null) {
            this.mFetch = new NewsListFetch(this.getActivity());
        }
        return this.mFetch;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mIsCreated = true;
    }

    @Override
    public Loader<NewsListResponse> onCreateLoader(int id, Bundle loaderArgs) {
        return new RemoteAsyncTaskLoader<NewsListResponse>(this.getActivity(), this.mFetch, new NewsListParser());
    }

    @Override
    public void onLoadFinished(Loader<NewsListResponse> loader, NewsListResponse response) {
        this.mListView.onRefreshComplete();
        // The loader is destroyed on every result, so the next restartLoader builds a fresh one
        // from the updated fetch.
        this.getLoaderManager().destroyLoader(loader.getId());
        if (response == null) {
            Toast.makeText(this.getActivity(), R.string.notification_connection_error, Toast.LENGTH_LONG).show();
        } else {
            if (response.code == 0) {
                this.mListView.setMode(199 == response.code ? PullToRefreshBase.Mode.PULL_FROM_START
                        : PullToRefreshBase.Mode.BOTH);
                if (this.mIsRefresh) {
                    this.mAdapter.getData().clear();
                }
                this.mAdapter.getData().addAll(response.normalNewsList);
                this.mAdapter.notifyDataSetChanged();
                this.mFetch.maxId = response.maxId;
            } else {
                Toast.makeText(this.getActivity(), response.errorMessage, Toast.LENGTH_LONG).show();
            }
        }
        // Cleared on every outcome, including errors, so after a failed top pull the old items
        // stay and the next bottom pull appends.
        this.mIsRefresh = false;
    }

    @Override
    public void onLoaderReset(Loader<NewsListResponse> loader) {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Example: after a top pull the page is 1 and maxId is 0. Two bottom pulls then request
        // pages 2 and 3, each with the maxId stored from the latest response.
        if (pullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            this.mIsRefresh = true;
            this.mFetch.maxId = 0L;
            this.mFetch.mCurrentPageNum = 1;
        } else {
            this.mFetch.mCurrentPageNum++;
        }

        // The fragment's hashCode is used as the loader id, and restartLoader replaces any loader
        // already running under that id.
        this.getLoaderManager().restartLoader(this.hashCode(), null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NewsResponse news = (NewsResponse)adapterView.getItemAtPosition(position);

        this.startActivity(DetailActivity.getJumpIntent(this.getActivity(), news));
    }

    /**
     * Because onCreateView reuses one root, the root must leave its parent here; a view that still
     * has a parent cannot be added to a new container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((ViewGroup)this.mRoot.getParent()).removeView(this.mRoot);
    }
}
