/*
 * Shows a list of NewsResponse items, each row with a title and a thumbnail. A thumbnail is first
 * looked up in the shared CacheManager by its URL. On a miss it is loaded through
 * AsyncImageLoader, with the row's ViewHolder as the listener. A loaded bitmap is wrapped in a
 * drawable and cached under its URL. It is drawn only if the holder still shows the news item with
 * that URL.
 */
package net.oblatro.jncloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renribex.content.CacheManager;
import com.renribex.content.image.AsyncImageLoader;

import java.util.ArrayList;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.response.NewsResponse;

public class NewsListAdapter extends BaseAdapter {

    /**
     * getData hands out this list itself. Callers who change it must call notifyDataSetChanged for
     * the list to redraw.
     */
    private ArrayList<NewsResponse> mData = new ArrayList<NewsResponse>();

    private AsyncImageLoader mLoader;
    private CacheManager mCache;
    private LayoutInflater mInflater;

    public NewsListAdapter(Context context) {
        mLoader = AsyncImageLoader.getInstance(context);
        mCache = CacheManager.getInstance();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public NewsResponse getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the news ids, so each row id depends on the item at that position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The constructor keeps no Context, so the inflater is created on first use from the
        // parent's context.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_news_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsResponse news = getItem(position);
        holder.newsResponse = news;
        holder.title.setText(news.title);

        // Clearing first keeps a recycled row from showing the previous item's picture while its
        // own loads.
        holder.thumbnail.setImageDrawable(null);
        String thumb = news.thumbnailUrl;
        Drawable cache = (Drawable) mCache.getData(thumb);
        if (cache != null) {
            holder.thumbnail.setImageDrawable(cache);
        } else if (thumb != null) {
            mLoader.loadImage(thumb, holder);
        }
        return convertView;
    }

    public ArrayList<NewsResponse> getData() {
        return mData;
    }

    class ViewHolder implements AsyncImageLoader.OnImageLoadListener {

        public NewsResponse newsResponse;
        public ImageView thumbnail;
        public TextView title;

        @Override
        public boolean onPreLoad(String url) {
            return false;
        }

        @Override
        public void onLoading(String url, long currentSize, long totalSize) {
        }

        @Override
        public void onLoadSuccess(Bitmap result, String url, boolean cache) {
            BitmapDrawable drawable = new BitmapDrawable(result);
            // The drawable is cached even if the row has moved on, so the next getView for this
            // URL finds it at once.
            mCache.addData(drawable, url);
            // only show it if the recycled view still displays this item
            if (url.equals(newsResponse.thumbnailUrl)) {
                thumbnail.setImageDrawable(drawable);
            }
        }

        @Override
        public void onLoadError(String error) {
        }

    }
}
