/*
 * Java handle to a native list of SkyInputItem objects. Items are reached by index or by name, and
 * the list is sized with ensureNumber and applied with commit, each through a native call on the
 * stored address.
 */
package com.yy.skymedia;

public final class SkyInputList {
    /**
     * Only the constructor writes this field, setting it to 0.
     */
    private long mNativeAddress;

    public SkyInputList() {
        mNativeAddress = 0;
    }

    public long getNativeAddress() {
        return this.mNativeAddress;
    }

    public SkyInputItem getItemAt(int index) {
        // Returns whatever the native side produces for the index; no bounds check is done in
        // Java.
        return native_getItemAt(mNativeAddress, index);
    }

    public SkyInputItem findItemByName(String name) {
        // The result comes from the native side unchanged, with no default substituted for a
        // missing name, unlike the null fallbacks in SkyInputItem.
        return native_findItemByName(mNativeAddress, name);
    }

    public void ensureNumber(int n) {
        native_ensureNumber(mNativeAddress, n);
    }

    public int numberOfItems() {
        return native_numberOfItems(mNativeAddress);
    }

    public void commit() {
        native_commit(mNativeAddress);
    }

    private static native int native_numberOfItems(long nAddress);
    private static native void native_commit(long nAddress);
    private static native void native_ensureNumber(long nAddress, int n);
    private static native SkyInputItem native_findItemByName(long nAddress, String name);
    private static native SkyInputItem native_getItemAt(long nAddress, int index);
}
