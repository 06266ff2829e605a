package com.android.util;

import com.mobi.sdk.recusion;

public class ResourceKeys {
    public static final String encodedKeyOne = recusion.decode("");
    public static final String encodedKeyTwo = recusion.decode("");
    public static final String encodedKeyThree = recusion.decode("");
    public static final String encodedKeyFour = recusion.decode("");
    public static final String encodedKeyFive = recusion.decode("");
}
