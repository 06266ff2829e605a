// Stand-in for the update service's answer: the update's description, its version and the installed one.
package com.ufotosoft.service.update;

public class CheckUpdateInfo {
    private final String mText;
    private final String mVersionName;
    private final String mCurrVersionName;

    public CheckUpdateInfo(String text, String versionName, String currVersionName) {
        mText = text;
        mVersionName = versionName;
        mCurrVersionName = currVersionName;
    }

    public String getText() {
        return mText;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getCurrVersionName() {
        return mCurrVersionName;
    }
}
