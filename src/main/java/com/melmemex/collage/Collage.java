/*
 * Describes a collage grid parsed from its template name and turns that grid into pictures.
 * getCellRect splits any width and height into cells row by row; createCellThumb draws a small
 * outline from it, and join places one centre-cropped capture in each cell. Equality and hashing
 * go by the name alone, so lists can find a template through an equal copy.
 */
package com.melmemex.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One collage template, named "H_W_C_R": a picture of aspect W:H (4_3 is 3:4 portrait) split into C
 * columns and R rows of cells, one capture per cell.
 */
public class Collage {
    /** The template's name, e.g. "4_3_1_1". */
    public String mRoot;
    private final int mHeight;
    private final int mWidth;
    private final int mColumns;
    private final int mRows;
    /** 1 is locked until shared. */
    int mLockType;

    Collage(String name, int lockType) {
        mRoot = name;
        // The name must have four numeric parts separated by underscores, or the array access or
        // parseInt throws. For "4_3_2_2" the height is 4, the width is 3 and the grid is 2 by 2.
        String[] parts = name.split("_");
        mHeight = Integer.parseInt(parts[0]);
        mWidth = Integer.parseInt(parts[1]);
        mColumns = Integer.parseInt(parts[2]);
        mRows = Integer.parseInt(parts[3]);
        mLockType = lockType;
    }

    public String getPath() {
        return "collage/" + mRoot;
    }

    public int getCellsCount() {
        return mColumns * mRows;
    }

    public int getLockType() {
        return mLockType;
    }

    /** Width over height of the whole picture. */
    public double getAspectRatio() {
        return (double) mWidth / mHeight;
    }

    /** Width over height of one cell. */
    public double getAspectRatio(int cell) {
        // Example: for "4_3_1_2" the picture's ratio is 0.75, and each of its two stacked cells is
        // 0.75 * 2 / 1 = 1.5.
        return getAspectRatio() * mRows / mColumns;
    }

    private Rect getCellRect(int cell, int width, int height) {
        // Cells are numbered row by row, so with 2 columns cell 3 is column 1, row 1. Multiplying
        // before dividing makes each cell's edge the next cell's start, so 48 px in 3 columns
        // splits at 0, 16, 32 and 48.
        int column = cell % mColumns;
        int row = cell / mColumns;
        return new Rect(width * column / mColumns, height * row / mRows,
                width * (column + 1) / mColumns, height * (row + 1) / mRows);
    }

    /** A small picture of the template with the given cell marked (none for -1). */
    public Bitmap createCellThumb(int cell) {
        int width = 48;
        int height = (int) (width / getAspectRatio());
        Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumb);
        Paint paint = new Paint();
        for (int i = 0; i < getCellsCount(); i++) {
            Rect rect = getCellRect(i, width, height);
            // Shrinking each cell by a pixel on every side leaves 2 px gaps that show the grid.
            // With cell -1 no index matches, so no cell is highlighted.
            rect.inset(1, 1);
            paint.setColor(i == cell ? Color.parseColor("#FB8C00") : Color.LTGRAY);
            canvas.drawRect(rect, paint);
        }
        return thumb;
    }

    /** The templates carry no emojis, so there is nothing to reset. */
    public void resetEmojis() {
    }

    /** The emoji drawn over the cell's preview; these templates have none. */
    public Bitmap createCellEmoji(int cell) {
        return null;
    }

    /** The cover drawn over the cell's preview; these templates have none. */
    public Bitmap createCellCover(int cell) {
        return null;
    }

    /**
     * Joins one picture per cell into the collage, each cropped to its cell from the centre, at the
     * captures' width per column.
     */
    public Bitmap join(Bitmap[] cells) {
        int width = cells[0].getWidth() * mColumns;
        int height = (int) (width / getAspectRatio());
        Bitmap collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < cells.length; i++) {
            Rect target = getCellRect(i, width, height);
            Bitmap cell = cells[i];
            // Taking the larger scale makes the crop cover the whole target. Example: a 540 by 360
            // target and a 1080 by 1440 capture give scale 0.5 and a 1080 by 720 crop with top
            // 360, so the middle band is kept.
            float scale = Math.max((float) target.width() / cell.getWidth(), (float) target.height() / cell.getHeight());
            int cropWidth = (int) (target.width() / scale);
            int cropHeight = (int) (target.height() / scale);
            int left = (cell.getWidth() - cropWidth) / 2;
            int top = (cell.getHeight() - cropHeight) / 2;
            canvas.drawBitmap(cell, new Rect(left, top, left + cropWidth, top + cropHeight), target, null);
        }
        return collage;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Collage && mRoot.equals(((Collage) o).mRoot);
    }

    @Override
    public int hashCode() {
        return mRoot.hashCode();
    }
}
