/*
 * Downloads one URL into the activity's directory on the AsyncTask background thread. Then, on the
 * UI thread, it posts MESSAGE_DOWNLOAD_COMPLETED carrying the file path to the activity's Handler.
 */
package net.oblatro.jncloud.components;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.renribex.net.HttpConnectionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.oblatro.jncloud.ui.activity.HomeActivity;

/**
 * 把数据集的压缩包下载到{@link HomeActivity#getDir()}，完成后把压缩包的路径("dir")发给
 * {@link HomeActivity#getHandler()}。失败时什么也不发。
 */
public class DownLoaderTask extends AsyncTask<Void, Void, String> {

    private static final String LOGTAG = "DownLoaderTask";

    private final String mUrl;
    private final HomeActivity mActivity;

    public DownLoaderTask(String url, HomeActivity activity) {
        mUrl = url;
        mActivity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        File dir = new File(mActivity.getDir());
        // The file takes the URL's last path segment, e.g. ".../sets/demo.zip" becomes "demo.zip"
        // inside dir, overwriting any earlier file of that name.
        File archive = new File(dir, new File(mUrl).getName());
        try {
            dir.mkdirs();
            InputStream in = HttpConnectionHelper.getInstance().obtainHttpGetRequest(mUrl, null).get();
            OutputStream out = new FileOutputStream(archive);
            try {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            // The archive file's own absolute path is returned, and onPostExecute sends it under
            // the key "dir".
            return archive.getAbsolutePath();
        } catch (Exception e) {
            Log.e(LOGTAG, "Download failed: " + mUrl, e);
            // Any failure, including an HTTP error status raised through the Future, yields null,
            // so no message is sent.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String archivePath) {
        if (archivePath != null) {
            Message message = mActivity.getHandler().obtainMessage(HomeActivity.MESSAGE_DOWNLOAD_COMPLETED);
            message.getData().putString("dir", archivePath);
            message.sendToTarget();
        }
    }
}
