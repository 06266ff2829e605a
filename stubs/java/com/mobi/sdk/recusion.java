// Stand-in for the mobi SDK's string decoder: the hidden strings stay hidden, so decode hands its argument back unchanged.
package com.mobi.sdk;

public class recusion {
    public static String decode(String encoded) {
        return encoded;
    }
}
