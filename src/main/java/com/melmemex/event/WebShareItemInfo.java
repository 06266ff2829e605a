/*
 * Plain share payload; mThumbUri stays null when share gets no image path.
 */
package com.melmemex.event;

import android.net.Uri;

/** What a share sends: the link, its title and the image, by path and by Uri. */
public class WebShareItemInfo {
    public String link;
    public String title;
    public String thumbUriPath;
    public Uri mThumbUri;
}
