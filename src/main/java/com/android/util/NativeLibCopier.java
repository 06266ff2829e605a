package com.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class NativeLibCopier {
    public static void copyLibrariesIfNeeded(Context context, String libSrc, String libName) {
        File libsDir = context.getDir("libs", Context.MODE_PRIVATE);
        if (!containsFileNamed(libsDir, libName)) {
            copyLibrariesFromDir(libSrc, libsDir.getAbsolutePath());
        }
    }

    public static boolean containsFileNamed(File parent, String name) {
        boolean containFile = false;
        File[] files = parent.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().equals(name)) {
                    containFile = true;
                }
            }
        }
        return containFile;
    }

    // Copies every ".so" file below sourceDir into targetDir; returns -1 when sourceDir is missing
    // or a copy fails.
    public static int copyLibrariesFromDir(String sourceDir, String targetDir) {
        File sourceFile = new File(sourceDir);
        if (sourceFile.exists()) {
            File[] files = sourceFile.listFiles();
            File file = new File(targetDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            int copyResult = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    copyResult |= copyLibrariesFromDir(files[i].getPath() + "/", targetDir + File.separator + files[i].getName() + "/");
                } else if (files[i].getName().contains(".so")) {
                    copyResult |= copyFile(files[i].getPath(), targetDir + File.separator + files[i].getName());
                }
            }
            return copyResult;
        }
        return -1;
    }

    public static int copyFile(String sourceFile, String destinationFile) {
        int copyResult = 0;
        try (FileInputStream inputStream = new FileInputStream(sourceFile);
             FileOutputStream outputStream = new FileOutputStream(destinationFile)) {
            ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
            byte[] block = new byte[1024];
            while (true) {
                int read = inputStream.read(block);
                if (read != -1) {
                    outputBytes.write(block, 0, read);
                } else {
                    outputStream.write(outputBytes.toByteArray());
                    outputBytes.close();
                    outputStream.close();
                    inputStream.close();
                    return copyResult;
                }
            }
        } catch (Exception e) {
            copyResult = -1;
        }
        return copyResult;
    }
}
