package com.tortalia.footballsmart;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Lists kept in the app's default SharedPreferences, each as a JSON array under its key, so that a
 * level's letters and helps outlive the activity. A key never written reads as an empty list.
 */
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public void putListInt(String key, ArrayList<Integer> list) {
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        JSONArray array = read(key);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }

    public void putListString(String key, ArrayList<String> list) {
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new ArrayList<String>();
        JSONArray array = read(key);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private JSONArray read(String key) {
        try {
            return new JSONArray(preferences.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
