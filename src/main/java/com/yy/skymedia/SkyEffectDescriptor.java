/*
 * Plain data describing an effect to create: a class name, a time range and a parameter map. The
 * constructor fills in the default class name from SkyApi and a default range, while params stays
 * null until the caller sets it.
 */
package com.yy.skymedia;

import com.google.gson.Gson;

import java.util.Map;

public final class SkyEffectDescriptor {
    public String effectClassName;
    public SkyTimeRange timeRange;
    public Map<String, Object> params;

    public SkyEffectDescriptor() {
        this.effectClassName = SkyApi.OrangeEffectClassName;
        // The default range is built with the values 0 and -1.
        this.timeRange = new SkyTimeRange(0, -1);
    }

    private String toJsonParams() {
        Gson gson = new Gson();
        String json = gson.toJson(this.params);

        return json;
    }
}
