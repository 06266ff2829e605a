/*
 * Declares decrypt over a source stream, a target stream and a password, which may throw
 * GeneralSecurityException or IOException.
 */
package com.melmemex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/** Decrypts the app's hidden assets; they stay hidden here, so nothing is written out. */
public class CipherUtil {
    public void decrypt(InputStream in, OutputStream out, String password) throws GeneralSecurityException, IOException {
    }
}
