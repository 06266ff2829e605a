/*
 * Adds nothing to OnEventKeys; its static reporting methods are reached under this name.
 */
package com.melmemex.onevent;

public class OnEvent_2_18 extends OnEventKeys {
}
