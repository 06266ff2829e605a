/*
 * Behaves as a plain WebViewClient; the constructor accepts a context but does not keep it.
 */
package com.melmemex.event;

import android.content.Context;
import android.webkit.WebViewClient;

/** The web client of the event pages; each page's screen adds its own handling. */
public class EventWebViewClient extends WebViewClient {
    public EventWebViewClient(Context context) {
    }
}
