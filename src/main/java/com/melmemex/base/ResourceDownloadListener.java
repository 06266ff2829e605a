/*
 * Single-method callback for a finished download, with a flag giving its outcome.
 */
package com.melmemex.base;

/** Told when a resource package download ends. */
public interface ResourceDownloadListener {
    void onDownloadFinished(boolean success);
}
