// Replacement of the rainbow core library's file helper, written from this app's calls to it.
package com.jin.rainbow.utils.file;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /** The file name inside folder dir; the folder is made when missing. */
    public static File getExpectFile(String name, String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }
}
