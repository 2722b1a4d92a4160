package com.fenvito.dawn.urdu.util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    // Only checks that the feed has an "entries" array; no items are built.
    public static List<?> jsonToFeed(String json) {
        try {
            new JSONObject(json).getJSONArray("entries");
            return null;
        } catch (JSONException e) {
            // Malformed JSON or a missing "entries" key is only logged. Callers get null either
            // way.
            e.printStackTrace();
            return null;
        }
    }
}
