/*
 * Unpacks an archive entry by entry into an output directory on the AsyncTask background thread.
 * Then, on the UI thread, it posts MESSAGE_UNZIP_COMPLETED naming the archive's .xml entry to the
 * activity's Handler. A failure, or an archive without any .xml entry, sends nothing.
 */
package net.oblatro.jncloud.components;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.oblatro.jncloud.ui.activity.HomeActivity;

/**
 * 把压缩包解压到给定目录，完成后把其中数据集文件(.xml)的名字("dataName")发给
 * {@link HomeActivity#getHandler()}。失败时什么也不发。
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, String> {

    private static final String LOGTAG = "ZipExtractorTask";

    private final String mArchive;
    private final String mOutDir;
    private final HomeActivity mActivity;

    public ZipExtractorTask(String archive, String outDir, HomeActivity activity) {
        mArchive = archive;
        mOutDir = outDir;
        mActivity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        String dataName = null;
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(mArchive));
            try {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                    // Entry names are relative paths, e.g. "set/data.xml" lands at
                    // outDir/set/data.xml.
                    File file = new File(mOutDir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // An archive need not list directory entries before its files, so each file's
                    // parent folders are created here.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // ZipInputStream.read stops at the end of the current entry, so this loop
                        // copies exactly one entry's bytes.
                        for (int count; (count = in.read(buffer)) > 0;) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        out.close();
                    }
                    if (entry.getName().endsWith(".xml")) {
                        // If several .xml entries exist, the last one in the archive wins; the
                        // name is sent as stored, relative to outDir.
                        dataName = entry.getName();
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "Extraction failed: " + mArchive, e);
            return null;
        }
        return dataName;
    }

    @Override
    protected void onPostExecute(String dataName) {
        if (dataName != null) {
            Message message = mActivity.getHandler().obtainMessage(HomeActivity.MESSAGE_UNZIP_COMPLETED);
            message.getData().putString("dataName", dataName);
            message.sendToTarget();
        }
    }
}
