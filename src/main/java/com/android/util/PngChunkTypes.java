package com.android.util;

public class PngChunkTypes {

    public static boolean isIhdrType(String type) {
        return "49484452".equals(type);
    }

    public static boolean isPlteType(String type) {
        return "504C5445".equals(type);
    }

    public static boolean isIdatType(String type) {
        return "49444154".equals(type);
    }

    public static boolean isIendType(String type) {
        return "49454E44".equals(type);
    }

    public static boolean isSrgbType(String type) {
        return "73524742".equals(type);
    }

    public static boolean isTextType(String type) {
        return "74455874".equals(type);
    }

    public static boolean isPhysType(String type) {
        return "70485973".equals(type);
    }

    public static boolean isTrnsType(String type) {
        return "74524E53".equals(type);
    }
}
