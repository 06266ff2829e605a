/*
 * Lets an adapter pass taps inside its cells to the cells' owner.
 */
package com.melmemex.beautycontest;

/** A list item's click: object tells what was clicked, position which item. */
public interface OnItemClickListener {
    void onItemClick(Object object, int position);
}
