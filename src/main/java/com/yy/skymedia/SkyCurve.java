/*
 * Collects keyframes as maps holding time, value and an optional animation type in insertion
 * order, and Gson serialises the list to a JSON array.
 */
package com.yy.skymedia;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/** for animate object */
public final class SkyCurve
{
    protected ArrayList mList;

    public SkyCurve() {
        mList = new ArrayList();
    }

    public void addKey(double time, Object value) {
        addKey(time, value, AnimationType_None);
    }

    public void addKey(double time, Object value, int animationType) {
        HashMap hashMap = new HashMap();
        hashMap.put("time", time);
        hashMap.put("value", value);
        // Only the linear type writes an animationType entry; None and any other value leave it
        // out of the map.
        if (animationType == AnimationType_Linear) {
            hashMap.put("animationType", "linear");
        }
        mList.add(hashMap);
    }

    private String toJsonString() {
        Gson gson = new Gson();
        String text = gson.toJson(mList);
        return text;
    }

    public static int AnimationType_None = 0;
    public static int AnimationType_Linear = 1;
}
