/*
 * Wraps one private SharedPreferences file named "SujataRoPrefs". Strings are stored directly,
 * while a UserNode is stored as JSON through a single shared ObjectMapper. The string key
 * constants below are the names callers pass in.
 */
package com.privomex.sujataro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.privomex.sujataro.model.UserNode;

/**
 * The app's saved settings: the signed-in user's profile and the chosen delivery area.
 */
public class SharedPrefs {

    /**
     * Keys for the stored entries: the user's JSON and the chosen area's name and id.
     */
    public static final String currentUser = "currentUser";
    public static final String areaName = "areaName";
    public static final String areaId = "areaId";

    /**
     * Unknown properties are ignored, so JSON containing fields that UserNode lacks still reads.
     */
    private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("SujataRoPrefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        // apply() writes to disk in the background, but a later getString in the same process
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static UserNode getObject(Context context, String key) throws Exception {
        String json = getString(context, key);
        // Returns null when the key was never set; malformed JSON makes readValue throw.
        return json == null ? null : mapper.readValue(json, UserNode.class);
    }

    public static void setObjectData(Context context, String key, UserNode user) throws Exception {
        setString(context, key, mapper.writeValueAsString(user));
    }
}
