/*
 * Exercises ResourceOrder's per-filter lists of ids. The order list is returned as an array by
 * getSequenceResourceUnique, and the purchase list is checked with containsInPurchaseList. The
 * first argument of add and delete says whether the purchase list changes too.
 */
package com.melmemex.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceOrderTest {
    /**
     * Every test works on filter 4; filter 7 is never written and serves as an empty one.
     */
    private static final int FILTER = 4;

    @Test
    public void addPutsNewIdsInFrontAndDeleteRemovesTheFirstMatch() {
        assertNull(ResourceOrder.getSequenceResourceUnique(FILTER));
        ResourceOrder.add(false, FILTER, "c");
        ResourceOrder.add(false, FILTER, "b");
        ResourceOrder.add(false, FILTER, "a");
        ResourceOrder.add(false, FILTER, "b");
        // Each new id goes in front, and adding b a second time neither duplicates nor moves it:
        // c, then b c, then a b c.
        assertArrayEquals(new String[]{"a", "b", "c"}, ResourceOrder.getSequenceResourceUnique(FILTER));

        ResourceOrder.delete(false, FILTER, "b");
        assertArrayEquals(new String[]{"a", "c"}, ResourceOrder.getSequenceResourceUnique(FILTER));
        ResourceOrder.delete(false, FILTER, "a");
        ResourceOrder.delete(false, FILTER, "c");
        // Once the last id is deleted, the result is null rather than an empty array.
        assertNull(ResourceOrder.getSequenceResourceUnique(FILTER));
        assertNull(ResourceOrder.getSequenceResourceUnique(7));
    }

    @Test
    public void purchaseListFollowsTheOrderListWhenAsked() {
        ResourceOrder.add(true, FILTER, "paid");
        ResourceOrder.add(false, FILTER, "free");
        assertTrue(ResourceOrder.containsInPurchaseList(FILTER, "paid"));
        assertFalse(ResourceOrder.containsInPurchaseList(FILTER, "free"));
        assertFalse(ResourceOrder.containsInPurchaseList(7, "paid"));

        ResourceOrder.addIntoPurchaseList(FILTER, "other");
        // delete with true also drops the id from the purchase list.
        ResourceOrder.delete(true, FILTER, "other");
        assertFalse(ResourceOrder.containsInPurchaseList(FILTER, "other"));
        ResourceOrder.delete(true, FILTER, "paid");
        assertFalse(ResourceOrder.containsInPurchaseList(FILTER, "paid"));
        // Deleting paid with true leaves only free in the order list.
        assertArrayEquals(new String[]{"free"}, ResourceOrder.getSequenceResourceUnique(FILTER));
    }

    @Test
    public void anEmptyIdIsLeftOutOfTheOrderButNotOutOfThePurchaseList() {
        ResourceOrder.add(true, FILTER, "");
        ResourceOrder.add(true, FILTER, null);
        // add skips empty and null ids for both lists, so nothing is stored.
        assertNull(ResourceOrder.getSequenceResourceUnique(FILTER));

        ResourceOrder.addIntoPurchaseList(FILTER, "a");
        assertFalse(ResourceOrder.containsInPurchaseList(FILTER, ""));
        ResourceOrder.addIntoPurchaseList(FILTER, "");
        // addIntoPurchaseList has no such check and stores the empty id.
        assertTrue(ResourceOrder.containsInPurchaseList(FILTER, ""));
        assertTrue(ResourceOrder.containsInPurchaseList(FILTER, "a"));
    }
}
