/*
 * Deletes a file, or a directory tree depth first.
 */
package net.oblatro.jncloud.utils;

import java.io.File;

public class FileUtil {

    /**
     * 删除文件，或删除目录及其中的全部内容。
     */
    public static boolean deleteFile(File file) {
        // listFiles returns null for a plain file, which skips the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
