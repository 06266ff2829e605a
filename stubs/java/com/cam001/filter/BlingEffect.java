// Stand-in for the renderer's bling (gold mask) effect: it holds the flag that the mask is saved into the output.
package com.cam001.filter;

public class BlingEffect {
    public static boolean SAVE_MASK = false;
}
