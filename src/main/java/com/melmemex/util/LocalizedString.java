/*
 * Picks one language out of a JSON object of texts, parsing the raw string again on every
 * getString call.
 */
package com.melmemex.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;
import java.util.Map;

/** A text in several languages, as JSON from language to text ({"en": ..., "zh": ...}), or plain text. */
public class LocalizedString {
    private final String mRaw;

    public LocalizedString(String raw) {
        mRaw = raw;
    }

    /** The text in the current language, else in English, else the raw text. */
    public String getString() {
        Map<?, ?> texts;
        try {
            // Plain text is not a JSON object, so Gson throws and the raw text comes back; a null
            // or empty raw parses to null and also returns raw.
            texts = new Gson().fromJson(mRaw, Map.class);
        } catch (JsonSyntaxException e) {
            return mRaw;
        }
        if (texts == null) {
            return mRaw;
        }
        Object text = texts.get(Locale.getDefault().getLanguage());
        // Example: {"en":"Hi","de":"Hallo"} read under French gives Hi. Values that are not
        // strings come back through String.valueOf.
        return String.valueOf(text != null ? text : texts.containsKey("en") ? texts.get("en") : mRaw);
    }
}
