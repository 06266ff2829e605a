package com.android.util;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.mobi.sdk.SdkLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class FileUtils2 {
    public static void concatenateFiles(List<String> filePaths, String mergedFilePath) {
        deleteFile(mergedFilePath);
        File mergedFile = new File(mergedFilePath);
        try {
            if (!mergedFile.exists()) {
                mergedFile.createNewFile();
            }
            Vector<BufferedInputStream> inputStreams = new Vector<>();
            for (int i = 0; i < filePaths.size(); i++) {
                Log.d("SplitFile", "merge --------------  " + filePaths.get(i));
                inputStreams.add(new BufferedInputStream(new FileInputStream(new File(filePaths.get(i)))));
            }
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(mergedFile, true));
            SequenceInputStream inputStream = new SequenceInputStream(inputStreams.elements());
            byte[] tmpBuffer = new byte[1024];
            while (true) {
                int readNumber = inputStream.read(tmpBuffer);
                if (-1 == readNumber) {
                    outputStream.flush();
                    outputStream.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return;
                }
                outputStream.write(tmpBuffer, 0, readNumber);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static boolean mergeFiles(List<String> filePaths, String mergedFilePath) {
        if (filePaths == null || filePaths.isEmpty() || TextUtils.isEmpty(mergedFilePath)) {
            return false;
        }
        boolean result = true;
        deleteFile(mergedFilePath);
        File mergedFile = new File(mergedFilePath);
        try {
            if (!mergedFile.exists()) {
                mergedFile.createNewFile();
            }
            if (filePaths.size() == 1) {
                return new File(filePaths.get(0)).renameTo(new File(mergedFilePath));
            } else {
                List<File> files = new ArrayList<>();
                for (int i = 0; i < filePaths.size(); i++) {
                    if (!(filePaths.get(i) == null || filePaths.get(i).equals(""))) {
                        Log.d("FileUtil", "mergeFiles --------------  " + filePaths.get(i));
                        File file = new File(filePaths.get(i));
                        if (file.exists() && file.isFile()) {
                            files.add(file);
                        }
                    }
                }
                FileOutputStream fileOutputStream = new FileOutputStream(mergedFile, true);
                FileChannel outFileChannel = fileOutputStream.getChannel();
                for (int i = 0; i < files.size(); i++) {
                    FileChannel inFileChannel = new FileInputStream(files.get(i)).getChannel();
                    outFileChannel.transferFrom(inFileChannel, outFileChannel.size(), inFileChannel.size());
                    inFileChannel.close();
                }
                outFileChannel.close();
            }
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    public static boolean isFileOutdated(String filePath, String md5) {
        if (filePath == null) {
            return false;
        }
        if (!fileExists(filePath) || TextUtils.isEmpty(md5)) {
            return true;
        }
        return !Md5Utils.verifyMd5(md5, filePath);
    }

    public static File moveFile(String sourcePath, File destFile) {
        if (!TextUtils.isEmpty(sourcePath)) {
            File src = new File(sourcePath);
            if (src.exists()) {
                boolean flag = src.renameTo(destFile);
                if (!flag) {
                    try {
                        copyFileContents(src, destFile, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                SdkLog.debug("rename ---------------- " + src.getName() + "::: " + src.getAbsolutePath() + " :::: " + flag
                        + " :::: " + destFile.getName() + " :::: " + destFile.getAbsolutePath());
                return src;
            }
        }
        return null;
    }

    public static void copyFileContents(File source, File dest, boolean preserveFileDate) throws IOException {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel input = null;
        FileChannel output = null;
        if (dest.exists() && dest.isDirectory()) {
            throw new IOException("Destination '" + dest + "' exists but is a directory");
        }
        SdkLog.debug("dir --------------- " + dest.getParentFile());
        if (!dest.getParentFile().exists()) {
            SdkLog.debug("dir ------- flag -------- " + dest.getParentFile().mkdirs());
        }
        SdkLog.debug("dir --------------- " + dest.getParentFile());
        if (!dest.exists()) {
            dest.createNewFile();
        }
        try {
            fileInputStream = new FileInputStream(source);
            fileOutputStream = new FileOutputStream(dest);
            input = fileInputStream.getChannel();
            output = fileOutputStream.getChannel();
            long size = input.size();
            long pos = 0;
            while (pos < size) {
                long bytesCopied = output.transferFrom(input, pos, size - pos);
                if (bytesCopied == 0) {
                    break;
                }
                pos += bytesCopied;
            }
        } finally {
            try {
                closeQuietly(output, fileOutputStream, input, fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long srcLen = source.length();
        long dstLen = dest.length();
        if (srcLen != dstLen) {
            throw new IOException(
                    "Failed to copy full contents from '" +
                            source + "' to '" + dest + "' Expected length: " + srcLen + " Actual: " + dstLen);
        }
        if (preserveFileDate) {
            dest.setLastModified(source.lastModified());
        }
    }

    private static void closeQuietly(Closeable... closeables) {
        if (null != closeables) {
            for (Closeable closeable : closeables) {
                if (null != closeable) {
                    try {
                        closeable.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
    }

    public static File createFileWithParents(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        try {
            File file = new File(filePath);
            boolean flag = true;
            if (!file.getParentFile().exists()) {
                flag = file.getParentFile().mkdirs();
                SdkLog.debug("dir ------- flag -------- " + flag);
                if (!flag) {
                    return null;
                }
            }
            if (!file.exists()) {
                flag = file.createNewFile();
                SdkLog.debug("file ------- flag -------- " + flag);
                if (!flag) {
                    return null;
                }
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<File> listCacheFilesByExtension(Context context, String extension) {
        List<File> files = null;
        File dir = new File(context.getCacheDir().getAbsolutePath());
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                if (TextUtils.isEmpty(extension)) {
                    files = Arrays.asList(listFiles);
                } else {
                    files = new ArrayList<>();
                    for (int i = 0; i < listFiles.length; i++) {
                        if (listFiles[i] != null) {
                            String fileExtension = getFileExtension(listFiles[i]);
                            if (!TextUtils.isEmpty(fileExtension) && fileExtension.equals(extension)) {
                                files.add(listFiles[i]);
                            }
                        }
                    }
                }
            }
        }
        return files;
    }

    private static String getFileExtension(File file) {
        String name = file.getName();
        if (name.lastIndexOf(".") == -1 || name.lastIndexOf(".") == 0) {
            return "";
        }
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public static boolean isLibraryLoaded(String soName) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        boolean flag = false;
        if (TextUtils.isEmpty(soName)) {
            return false;
        }
        try {
            int pid = Process.myPid();
            SdkLog.debug("pid --------------  " + pid);
            fileReader = new FileReader("/proc/" + pid + "/maps");
            reader = new BufferedReader(fileReader);
            StringBuffer maps = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                maps.append(line);
                if (!TextUtils.isEmpty(line) && line.contains(soName)) {
                    flag = true;
                    return flag;
                }
            }
            SdkLog.info("str --------------  " + maps);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        SdkLog.info(" ------- check end -------  ");
        return flag;
    }

    // Collects every entry whose path no line of this process's memory map names.
    public static List<LibraryInfo> findNotLoadedLibs(List<LibraryInfo> targetSoCheckList) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        List<LibraryInfo> result = null;
        Map<LibraryInfo, String> diffSoCheckMaps = new HashMap<>();
        if (targetSoCheckList == null) {
            return null;
        }
        if (targetSoCheckList.isEmpty()) {
            return null;
        }
        result = new ArrayList<>();
        for (LibraryInfo info : targetSoCheckList) {
            if (info != null && !TextUtils.isEmpty(info.path)) {
                diffSoCheckMaps.put(info, info.path);
            }
        }
        try {
            int pid = Process.myPid();
            SdkLog.debug("pid --------------  " + pid);
            fileReader = new FileReader("/proc/" + pid + "/maps");
            reader = new BufferedReader(fileReader);
            StringBuffer maps = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                maps.append(line);
                if (!TextUtils.isEmpty(line)) {
                    for (LibraryInfo info : targetSoCheckList) {
                        if (info != null && !TextUtils.isEmpty(info.path)) {
                            if (line.contains(info.path)) {
                                diffSoCheckMaps.remove(info);
                            }
                        }
                    }
                }
            }
            SdkLog.info("stringBuffer --------------  " + maps);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (diffSoCheckMaps != null && !diffSoCheckMaps.isEmpty()) {
            SdkLog.info("stringBuffer --------------  " + diffSoCheckMaps.size());
            Set<LibraryInfo> set = diffSoCheckMaps.keySet();
            if (set != null && !set.isEmpty()) {
                result.addAll(set);
            }
        }
        SdkLog.info(" ------- check end -------  " + (result != null ? result.size() + "" : " result empty"));
        return result;
    }

    public static void deleteSoFiles(List<LibraryInfo> targetSoCheckList) {
        if (targetSoCheckList == null) {
            return;
        }
        if (targetSoCheckList.isEmpty()) {
            return;
        }
        SdkLog.debug(" ------- deleteSoFile----------- " + targetSoCheckList.size());
        for (LibraryInfo info : targetSoCheckList) {
            File file = new File(info.path);
            SdkLog.debug(" ------- deleteSoFile----------- " + info.path + " ::: " + file);
            if (file.exists()) {
                if (Md5Utils.checkMd5(info.md5, file)) {
                    SdkLog.debug(" ------- delete----------------- so -----" + file.getAbsolutePath());
                    file.delete();
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
