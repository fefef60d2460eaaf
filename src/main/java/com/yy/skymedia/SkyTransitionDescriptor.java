/*
 * Plain settings holder for a transition. It defaults to SkyApi.OrangeTransitionClassName, a
 * duration of 1, before and after clip scales of 1, and null params.
 */
package com.yy.skymedia;

import com.google.gson.Gson;

import java.util.Map;

public final class SkyTransitionDescriptor {
    public SkyTransitionDescriptor() {
        this.effectClassName = SkyApi.OrangeTransitionClassName;
        this.duration = 1f;
        this.beforeClipScale = 1f;
        this.afterClipScale = 1f;
        this.params = null;
    }

    /* Plugin全局唯一标识 */
    public String effectClassName;

    /* 转场持续时间 */
    public double duration;

    public float beforeClipScale;
    public float afterClipScale;

    public Map<String, Object> params;

    private String toJsonParams() {
        Gson gson = new Gson();
        return gson.toJson(this.params);
    }
}
