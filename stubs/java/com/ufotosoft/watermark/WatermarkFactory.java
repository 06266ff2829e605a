// Stand-in for the watermark library's catalogue: index 0 is no watermark, then two plain marks.
package com.ufotosoft.watermark;

import com.ufotosoft.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WatermarkFactory {
    private static final List<Watermark> WATERMARKS = Collections.unmodifiableList(Arrays.asList(
            new Watermark(R.drawable.watermark_none), new Watermark(R.drawable.watermark_1),
            new Watermark(R.drawable.watermark_2)));

    public static List<Watermark> createWatermarkList() {
        return WATERMARKS;
    }
}
