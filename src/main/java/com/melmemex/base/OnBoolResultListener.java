/*
 * Single-method callback that reports one boolean outcome through onResultAttached.
 */
package com.melmemex.base;

public interface OnBoolResultListener {
    void onResultAttached(boolean success);
}
