// Stand-in for the common library's file helpers.
package com.ufotosoft.common.utils;

import java.io.File;

public class FileUtils {
    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }
}
