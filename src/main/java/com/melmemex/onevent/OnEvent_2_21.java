/*
 * Adds nothing to OnEventKeys; its static reporting methods are reached under this name.
 */
package com.melmemex.onevent;

public class OnEvent_2_21 extends OnEventKeys {
}
