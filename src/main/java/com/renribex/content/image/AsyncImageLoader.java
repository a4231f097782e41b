/*
 * Loads images on a two-thread pool. Each request looks for a cache file named after the URL,
 * downloads it through HttpConnectionHelper when absent, decodes it and reports back. onPreLoad
 * runs on the caller's thread and can stop the request before it is queued. The other callbacks
 * are posted to the main looper.
 */
package com.renribex.content.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.renribex.net.HttpConnectionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台下载图片，保存在应用的缓存目录中，解码后在UI线程回调。
 */
public class AsyncImageLoader {

    private static AsyncImageLoader sInstance;

    private final File mCacheDir;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Two threads cap how many images download or decode at once; further requests wait in the
     * queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    public interface OnImageLoadListener {
        /**
         * @return true时不再加载
         */
        boolean onPreLoad(String url);

        void onLoading(String url, long currentSize, long totalSize);

        /**
         * @param isNewCache true: 新下载的图片; false: 来自缓存目录
         */
        void onLoadSuccess(Bitmap bitmap, String url, boolean isNewCache);

        void onLoadError(String cause);
    }

    public static synchronized AsyncImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AsyncImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    private AsyncImageLoader(Context context) {
        mCacheDir = new File(context.getCacheDir(), "images");
    }

    public void loadImage(final String url, final OnImageLoadListener listener) {
        if (listener.onPreLoad(url)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The name is the hex form of url.hashCode(), so the same URL always maps to the
                // same file, and an existing file counts as cached.
                File file = new File(mCacheDir, Integer.toHexString(url.hashCode()));
                boolean isNewCache = !file.exists();
                String error = null;
                Bitmap bitmap = null;
                try {
                    if (isNewCache) {
                        download(url, file, listener);
                    }
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                    if (bitmap == null) {
                        // Deleting the undecodable file makes the next request for this URL
                        // download it again instead of failing from cache.
                        file.delete();
                        error = "Can't decode " + url;
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                // Final copies let the main-thread Runnable capture them; exactly one of result
                // and cause ends up non-null.
                final Bitmap result = bitmap;
                final boolean newCache = isNewCache;
                final String cause = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onLoadSuccess(result, url, newCache);
                        } else {
                            listener.onLoadError(cause);
                        }
                    }
                });
            }
        });
    }

    private void download(final String url, File file, final OnImageLoadListener listener) throws Exception {
        mCacheDir.mkdirs();
        // Bytes go to a ".tmp" sibling and are renamed only after the copy finishes, so an
        // interrupted download leaves nothing under the cached name.
        File temp = new File(file.getPath() + ".tmp");
        InputStream in = HttpConnectionHelper.getInstance().obtainHttpGetRequest(url, null).get();
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            for (int count; (count = in.read(buffer)) > 0;) {
                out.write(buffer, 0, count);
                current += count;
                // A fresh final copy per chunk is needed because the posted Runnable runs later,
                // after current has moved on.
                final long size = current;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The total is passed as -1 because the length is never read from the
                        // response.
                        listener.onLoading(url, size, -1);
                    }
                });
            }
        } finally {
            out.close();
            in.close();
        }
        temp.renameTo(file);
    }
}
