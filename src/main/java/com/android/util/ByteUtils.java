package com.android.util;

public class ByteUtils {
    public static String toHexCompact(byte[] bytes, int start, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static String toHexSpaced(byte[] bytes, int start, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append("0");
            }
            sb.append(hex);
            sb.append(" ");
            if (i % 16 == 15) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        byte bytes[] = new byte[(hex.length() - 1) / 2 + 1];
        String hexUp = hex.toUpperCase();

        for (int i = 0, j = 0; i < hexUp.length(); i += 2, j++) {
            if (i + 1 < hexUp.length()) {
                bytes[j] = (byte) ((hexCharValue("" + hexUp.charAt(i)) << 4) + hexCharValue("" + hexUp.charAt(i + 1)));
            }
        }

        return bytes;
    }

    public static int hexCharValue(String hexChar) {
        return "0123456789ABCDEF".indexOf(hexChar);
    }

    public static long bytesToLongLittleEndian(byte[] bytes) {
        long val = 0;
        for (int i = 0; i < bytes.length; i++) {
            val += (long) (bytes[i] & 0xFF) << (8 * i);
        }
        return val;
    }

    public static long bytesToLongBigEndian(byte[] bytes) {
        long val = 0;
        for (int i = 0; i < bytes.length; i++) {
            val += (long) (bytes[i] & 0xFF) << (8 * (bytes.length - i - 1));
        }
        return val;
    }

    public static int bytesToIntLittleEndian(byte[] bytes) {
        int val = 0;
        for (int i = 0; i < bytes.length; i++) {
            val += (bytes[i] & 0xFF) << (8 * i);
        }
        return val;
    }

    public static int bytesToIntBigEndian(byte[] bytes) {
        int val = 0;
        for (int i = 0; i < bytes.length; i++) {
            val += (bytes[i] & 0xFF) << (8 * (bytes.length - i - 1));
        }
        return val;
    }

    public static byte[] longToBytesLittleEndian(long val, int numBytes) {
        byte[] bytes = new byte[numBytes];
        for (int i = 0; i < numBytes; i++) {
            bytes[i] = (byte) (((val >> (8 * i)) & 0xFF));
        }
        return bytes;
    }

    public static byte[] longToBytesBigEndian(long val, int numBytes) {
        byte[] bytes = new byte[numBytes];
        for (int i = 0; i < numBytes; i++) {
            bytes[i] = (byte) (((val >> (8 * (numBytes - 1 - i))) & 0xFF));
        }
        return bytes;
    }

    public static byte[] intToBytesLittleEndian(int val, int numBytes) {
        byte[] bytes = new byte[numBytes];
        for (int i = 0; i < numBytes; i++) {
            bytes[i] = (byte) (((val >> (8 * i)) & 0xFF));
        }
        return bytes;
    }

    public static byte[] intToBytesBigEndian(int val, int numBytes) {
        byte[] bytes = new byte[numBytes];
        for (int i = 0; i < numBytes; i++) {
            bytes[i] = (byte) (((val >> (8 * (numBytes - 1 - i))) & 0xFF));
        }
        return bytes;
    }

    public static long intPower(int x, int power) {
        long p = 1;
        for (int i = 0; i < power; i++) {
            p *= x;
        }
        return p;
    }

    public static byte[] copyOfRange(byte[] byt, int start, int numBytes) {
        if (start + numBytes > byt.length || start < 0 || numBytes <= 0) {
            return null;
        }
        byte[] newByt = new byte[numBytes];
        for (int i = 0; i < numBytes; i++) {
            newByt[i] = byt[start + i];
        }
        return newByt;
    }

    public static void printExamples(String[] args) {
        byte[] byt = new byte[]{1, 2};
        System.out.println(bytesToIntBigEndian(byt));
        System.out.println(bytesToIntLittleEndian(byt));

        System.out.println(ByteUtils.toHexCompact(ByteUtils.intToBytesBigEndian(0x0102, 4), 0, 4));
        System.out.println(ByteUtils.toHexCompact(ByteUtils.intToBytesLittleEndian(0x0102, 4), 0, 4));
    }
}
