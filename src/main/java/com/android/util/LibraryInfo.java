/*
 * Plain holder pairing a native library's path with its expected MD5.
 */
package com.android.util;

/** One native library file: its path on disk and its expected MD5. */
public class LibraryInfo {
    public String path;
    public String md5;
}
