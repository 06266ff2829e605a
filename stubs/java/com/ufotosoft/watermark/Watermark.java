// Stand-in for the watermark library's model: a watermark is its image.
package com.ufotosoft.watermark;

public class Watermark {
    public int mImageResId;

    Watermark(int imageResId) {
        mImageResId = imageResId;
    }
}
