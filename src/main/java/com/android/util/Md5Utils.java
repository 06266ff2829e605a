package com.android.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String MD5_ALGORITHM = "MD5";

    public static boolean verifyMd5(String md5String, String updateFile) {
        return !TextUtils.isEmpty(md5String) && !TextUtils.isEmpty(updateFile)
                ? checkMd5(md5String, new File(updateFile))
                : false;
    }

    public static boolean checkMd5(String md5String, File updateFile) {
        boolean flag = false;
        if (TextUtils.isEmpty(md5String) || updateFile == null) {
            Log.e(MD5_ALGORITHM, "MD5 string empty or updateFile null");
        } else if (updateFile.exists()) {
            String calculatedDigest = calculateMd5(updateFile);
            if (calculatedDigest == null) {
                Log.e(MD5_ALGORITHM, "calculatedDigest null");
            } else {
                Log.v(MD5_ALGORITHM, "Calculated digest: " + calculatedDigest);
                Log.v(MD5_ALGORITHM, "Provided digest: " + md5String);
                flag = calculatedDigest.equalsIgnoreCase(md5String);
            }
        }
        return flag;
    }

    public static String calculateMd5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(MD5_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Log.e(MD5_ALGORITHM, "Exception while getting digest", e);
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.e(MD5_ALGORITHM, "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(MD5_ALGORITHM, "Exception on closing MD5 input stream", e);
            }
        }
    }
}
