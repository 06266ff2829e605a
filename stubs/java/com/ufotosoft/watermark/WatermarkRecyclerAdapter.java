// Stand-in for the watermark library's list adapter: only its selection callback is used.
package com.ufotosoft.watermark;

public class WatermarkRecyclerAdapter {
    public interface OnWatermarkSelectedListener {
        void onWatermarkSelected(Watermark markInfo, int pos);
    }
}
