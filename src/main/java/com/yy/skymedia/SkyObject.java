/*
 * Base for objects backed by native code: the static block calls NativeLibraryLoader.load when the
 * class initializes, and each accessor passes mNativeAddress, which starts at 0, to the native
 * side.
 */
package com.yy.skymedia;

public class SkyObject {
    static {
        NativeLibraryLoader.load();
    }
    /** @hide */
    protected long mNativeAddress = 0;

    public long getNativeAddress() {
        return mNativeAddress;
    }
    public int getObjectType() {
        return native_getObjectType(mNativeAddress);
    }
    public void setName(String name) {
        native_setName(mNativeAddress, name);
    }
    /**
     * A null name from native code is turned into an empty string, so getName never returns null.
     */
    public String getName() {
        String name = native_getName(mNativeAddress);
        if (name != null) {
            return name;
        }
        return "";
    }

    private native int native_getObjectType(long address);

    private native void native_setName(long address, String name);

    private native String native_getName(long address);
}
