/*
 * Forwards messages, a message callback, face data, avatar info and keyed parameters to a native
 * object, with every call passing mNativeAddress as its target. Structured values cross the
 * boundary as JSON: Gson serializes them on the way in, and getOFParam parses the returned JSON
 * back into a generic Java value. A new Gson instance is built on each call, so no serializer
 * state is shared between calls.
 */
package com.yy.skymedia;

import com.google.gson.Gson;
import com.venus.Venus;

public final class SkyOFWrapper {
    private long mNativeAddress;

    /**
     * Fields start as empty strings, so Gson, which leaves out null fields by default, writes all
     * three keys even when the caller sets none of them.
     */
    public static class AvatarInfo {
        public String imagePath = "";
        public String modelPath = "";
        public String outputFilePath = "";
    }

    public long getNativeAddress() {
        return mNativeAddress;
    }

    public void sendMessage(String message) {
        native_sendMessage(mNativeAddress, message);
    }
    public void sendTimedMessage(double seconds, String message) {
        native_sendTimedMessage(mNativeAddress, seconds, message);
    }
    public void setMessageCallback(final SkyOFMessageCallback callback) {
        native_setMessageCallback(mNativeAddress, callback);
    }

    public void removeAllMessages() {
        native_removeAllMessages(mNativeAddress);
    }

    /**
     * The face array goes to native code as a single JSON string built from its fields, not as a
     * Java object.
     */
    public void setFaceFrameDataArray(final Venus.VN_FaceFrameDataArr faceArr) {
        Gson gson = new Gson();
        native_setFaceFrameDataArray(mNativeAddress, gson.toJson(faceArr));
    }
    
    public void setNeedsUpdateDuration(boolean needsUpdate) {
        native_setNeedsUpdateDuration(mNativeAddress, needsUpdate);
    }
    
    public void setAvatarInfo(final AvatarInfo avatarInfo) {
        Gson gson = new Gson();
        native_setAvatarInfo(mNativeAddress, gson.toJson(avatarInfo));
    }

    /**
     * param can be any object, and its JSON form is what native code receives: 5 becomes 5, "abc"
     * becomes "abc" with quotes, and a map becomes a JSON object.
     */
    public void setOFParam(final String key, final Object param) {
        Gson gson = new Gson();
        native_setOFParam(mNativeAddress, key, gson.toJson(param));
    }

    /**
     * Parsing into Object.class gives a String, Double, Boolean, List or Map, so numbers return as
     * doubles: a stored 5 is read back as 5.0. A null from native code means the key has no value,
     * and the method returns null.
     */
    public Object getOFParam(final String key) {
        String strJsonValue = native_getOFParam(mNativeAddress, key);
        if (strJsonValue != null) {
            Gson gson = new Gson();
            return gson.fromJson(strJsonValue, Object.class);
        }
        return null;
    }

    private native void native_sendMessage(long address, String message);
    private native void native_sendTimedMessage(long address, double seconds, String message);
    private native void native_setMessageCallback(long address, final SkyOFMessageCallback callback);
    private native void native_removeAllMessages(long address);
    private native void native_setFaceFrameDataArray(long address, String jsonFaceArr);
    private native void native_setAvatarInfo(long address, String jsonAvatarInfo);
    private native void native_setNeedsUpdateDuration(long address, boolean needsUpdate);
    private native void native_setOFParam(long address, final String key, final String param);
    private native String native_getOFParam(long address, final String key);
}
