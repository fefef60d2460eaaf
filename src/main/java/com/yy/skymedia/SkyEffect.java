/*
 * Java handle to a native effect found through the inherited mNativeAddress. Every operation
 * passes that address to a native method. Parameters cross the boundary as JSON text produced and
 * parsed with Gson. The getters replace a null native result with an empty value, so callers never
 * receive null from getParams or getTimeRange. After removeFromOwner the handle holds address 0.
 */
package com.yy.skymedia;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SkyEffect extends SkyObject {
    public void updateParams(Map<String, Object> params) {
        Gson gson = new Gson();
        // The whole map is serialized to a single JSON string for the native side.
        String jsonParams = gson.toJson(params);
        native_updateParams(mNativeAddress, jsonParams);
    }

    public Map<String, Object> getParams() {
        String jsonParams = native_getParams(mNativeAddress);
        if (jsonParams != null) {
            Gson gson = new Gson();
            // Parsing into an untyped HashMap makes Gson return JSON numbers as Double, so an int
            // that was passed to updateParams comes back as a double such as 1.0.
            return gson.fromJson(jsonParams, HashMap.class);
        } else {
            // A null from the native side becomes an empty, mutable map instead of null.
            return new HashMap<String, Object>();
        }
    }

    public void setParamCurve(String paramName, SkyCurve curve) {
        native_setParamCurve(mNativeAddress, paramName, curve);
    }

    public void reload() {
        native_reload(mNativeAddress);
    }

    public void removeFromOwner() {
        native_removeFromOwner(mNativeAddress);
        // The address is zeroed because the native object no longer belongs to this handle; later
        // calls pass 0.
        mNativeAddress = 0;
    }

    public void setTimeRange(SkyTimeRange timeRange) {
        natvie_setTimeRange(mNativeAddress, timeRange);
    }

    public SkyTimeRange getTimeRange() {
        SkyTimeRange timeRange = native_getTimeRange(mNativeAddress);
        if (timeRange != null)
            return timeRange;
        else
            return new SkyTimeRange(0, 0);
    }
    public int getIndex() {
        return native_getIndex(mNativeAddress);
    }

    public boolean moveToIndex(int index) {
        return native_moveToIndex(mNativeAddress, index);
    }

    public SkyOFWrapper getOFWrapper() {
        return native_getOFWrapper(mNativeAddress);
    }

    public SkyInputList getInputList() {
        return native_getInputList(mNativeAddress);
    }

    private native void native_updateParams(long nObj, String jsonParams);

    private native String native_getParams(long nObj);

    private native void native_setParamCurve(long mNativeAddress, String paramName, SkyCurve curve);

    private native void native_reload(long mNativeAddress);

    private native void native_removeFromOwner(long mNativeAddress);

    private native void natvie_setTimeRange(long nObj, SkyTimeRange timeRange);

    private native SkyTimeRange native_getTimeRange(long nObj);

    private native int native_getIndex(long nObj);

    private native boolean native_moveToIndex(long nObj, int index);

    private native SkyOFWrapper native_getOFWrapper(long mNativeAddress);

    private native SkyInputList native_getInputList(long mNativeAddress);
}
