/*
 * Exposes the OnEventKeys members under this package name and adds nothing of its own.
 */
package com.melmemex.stat;

import com.melmemex.onevent.OnEventKeys;

public class StatApi extends OnEventKeys {
}
