/*
 * Draws the current collage cell over the preview. start sets the cell's width-to-height ratio,
 * setCover and setEmoji set its images, and each call redraws. onDraw fits the largest centred
 * rectangle of that ratio into the view, masks everything outside it, and stretches the cover and
 * then the emoji into the rectangle.
 */
package com.melmemex.simple.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay of the collage cell being taken: it darkens the preview outside the cell's aspect
 * ratio and draws the cell's cover and emoji, when it has them, inside.
 */
public class IsometricView extends View {
    private final Paint mMaskPaint = new Paint();
    private float mRatio;
    private Bitmap mEmoji;
    private Bitmap mCover;

    public IsometricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black mask.
        mMaskPaint.setColor(Color.parseColor("#B3000000"));
    }

    public void setEmoji(Bitmap emoji) {
        mEmoji = emoji;
        invalidate();
    }

    public void setCover(Bitmap cover) {
        mCover = cover;
        invalidate();
    }

    /** ratio: width over height of the cell. */
    public void start(float ratio) {
        mRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn until start sets a positive ratio and the view has a size.
        if (mRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        Rect cell = new Rect(0, 0, width, height);
        // A view wider than the cell is trimmed at the sides, otherwise at top and bottom: a
        // 1080x1440 view with ratio 1 gives cellHeight 1080, with 180 px masked above and below.
        if ((float) width / height > mRatio) {
            int cellWidth = (int) (height * mRatio);
            cell.inset((width - cellWidth) / 2, 0);
        } else {
            int cellHeight = (int) (width / mRatio);
            cell.inset(0, (height - cellHeight) / 2);
        }
        // The four bands cover exactly the area outside the cell without overlapping, so no part
        // is darkened twice.
        canvas.drawRect(0, 0, width, cell.top, mMaskPaint);
        canvas.drawRect(0, cell.bottom, width, height, mMaskPaint);
        canvas.drawRect(0, cell.top, cell.left, cell.bottom, mMaskPaint);
        canvas.drawRect(cell.right, cell.top, width, cell.bottom, mMaskPaint);
        if (mCover != null) {
            canvas.drawBitmap(mCover, null, cell, null);
        }
        if (mEmoji != null) {
            // The emoji is drawn after the cover, so it sits on top of it; both are stretched to
            // fill the cell.
            canvas.drawBitmap(mEmoji, null, cell, null);
        }
    }
}
