/*
 * Wraps a native track object: every public method forwards to a private native method, passing
 * the handle mNativeAddress inherited from SkyObject, and clips are passed as their native
 * addresses through getNativeAddress. The static block loads the native library before any native
 * method can run. The getters for clips, effects, layout, transforms and the final box replace a
 * null native result with an empty array or a default-constructed object, so those getters never
 * return null. Clip edits report their outcome as a boolean or as the clip the native side
 * returns.
 */
package com.yy.skymedia;

public class SkyTrack extends SkyObject {
    
    static {
        // Runs once when the class is initialized, so the native methods below are bound before
        // any instance method calls them.
        NativeLibraryLoader.load();
    }

    /**
     * SkyTrack实例的持续时间, 单位秒.
     * 一般用于判断轨道是否为空轨道.
     * 如果为空轨道, 则此返回值为0. 
     * @return double
     */
    public double getDuration() { return native_getDuration(mNativeAddress); }
    public boolean isAudioTrack() { return native_isAudioTrack(mNativeAddress); }
    public boolean isVideoTrack() { return native_isVideoTrack(mNativeAddress); }

    /**
     * SkyTrack实例的显示层级.
     * 对于同一种内容(SkyAudioTrack/SkyVideoTrack/SkyTextTrack)的多个SkyTrack实例, index越大的, 显示层级越高. 不同内容的SkyTrack实例的显示层级跟index无关, 由SkyMedia的显示规则决定.
     * @return int
     */
    public int getIndex() { return native_getIndex(mNativeAddress); }

    public boolean isLocked() { return native_isLocked(mNativeAddress); }
    public void setLocked(boolean locked) { native_setLocked(mNativeAddress, locked); }

    public boolean isHidden() { return native_isHidden(mNativeAddress); }
    public void setHidden(boolean hidden) { native_setHidden(mNativeAddress, hidden); }

    public boolean isMute() { return native_isMute(mNativeAddress); }
    public void setMute(boolean mute) { native_setMute(mNativeAddress, mute); }

    /**
     * 音频输出的整体音量，仅SkyAudioTrack和SkyVideoTrack拥有
     * 取值范围【0.0 ~ N】0.0为静音，1.0 为原始音量
     * @param volume double
     */
    public void setVolume(double volume) { native_setVolume(mNativeAddress, volume); }
    public double getVolume() {return native_getVolume(mNativeAddress);}

    /**
     * A null clip throws NullPointerException at getNativeAddress, before native code is reached;
     * placeGap is passed through unchanged.
     */
    public boolean removeClip(SkyClip clip, boolean placeGap) { return native_removeClip(mNativeAddress, clip.getNativeAddress(), placeGap); }
    /**
     * Returns whatever object the native side creates; SkyVideoTrack casts this result to
     * SkyVideoClip.
     */
    public SkyClip appendClip(SkyResource source) { return native_appendClip(mNativeAddress, source); }
    /**
     * Goes to native_appendTrimClip, a different native entry point from the one-argument
     * overload; the range object is handed over as is.
     */
    public SkyClip appendClip(SkyResource source, SkyTimeRange inPointOffsetSourceRange) { return native_appendTrimClip(mNativeAddress, source, inPointOffsetSourceRange); }
    /**
     * The split position is given in source time and passed unchanged; the native side supplies
     * the returned clip.
     */
    public SkyClip splitClip(SkyClip clip, double sourceTime) { return native_splitClip(mNativeAddress, clip.getNativeAddress(), sourceTime); }
    public boolean mergeClips(SkyClip clip1, SkyClip clip2) { return native_mergeClips(mNativeAddress, clip1.getNativeAddress(), clip2.getNativeAddress()); }
    /**
     * Only the clip handle and the target index cross to native code; the index is not
     * range-checked here.
     */
    public boolean moveClip(SkyClip clip, int index) { return native_moveClip(mNativeAddress, clip.getNativeAddress(), index); }
    /**
     * clips and indexes are parallel arrays: addresses[i] is built from clips[i] in the same
     * order, so it pairs with indexes[i]. Their lengths are not compared here, and a null element
     * throws NullPointerException.
     */
    public boolean reorderClips(SkyClip[] clips, int[] indexes) {
        long[] addresses = new long[clips.length];
        for(int i = 0; i < clips.length; i++) {
            addresses[i] = clips[i].getNativeAddress();
        }
        return native_reorderClips(mNativeAddress, addresses, indexes);
    }
    /**
     * Gives each clip its own array position as the index. For [c, a, b] the indexes become [0, 1,
     * 2], so c is sent with 0, a with 1 and b with 2.
     */
    public boolean reorderClips(SkyClip[] reorderedClips) {
        int[] indexes = new int[reorderedClips.length];
        for(int i = 0; i < reorderedClips.length; i++) {
            indexes[i] = i;
        }
        return reorderClips(reorderedClips, indexes);
    }
    /**
     * Forwards to native_placeClip, whose two uses are described at its declaration; the offset
     * and index pass through unchanged.
     */
    public boolean placeClip(SkyClip clip, double emptyTimeIndexOffsetTrackTme, int index) { return native_placeClip(mNativeAddress, clip.getNativeAddress(), emptyTimeIndexOffsetTrackTme, index); }
    /**
     * Same as the overload above, but routed to native_placeClip2, which also receives a source
     * time range object.
     */
    public boolean placeClip(SkyClip clip, SkyTimeRange sourceTimeRange, double emptyFrameIndexOffsetTrackTime, int index) { return native_placeClip2(mNativeAddress, clip.getNativeAddress(), sourceTimeRange, emptyFrameIndexOffsetTrackTime, index); };


    public int numberOfClips() {return native_numberOfClips(mNativeAddress);}
    /**
     * Falls back to a zero-length array, so callers can loop over the result without checking for
     * null.
     */
    public SkyClip[] getClips() {
        SkyClip[] ret = native_getClips(mNativeAddress);
        return ret!= null ? ret : new SkyClip[0];
    }
    /**
     * Returns the native result directly, with no fallback, unlike getClips.
     */
    public SkyClip hitTest(double time) {return native_hitTest(mNativeAddress, time);}
    public SkyClip findClipByName(String name) {return native_findClipByName(mNativeAddress, name);}
    public void removeAllGaps() {native_removeAllGaps(mNativeAddress);}
    public int numberOfEffects() {return native_numberOfEffects(mNativeAddress);}

    /**
     * Same null fallback as getClips: an empty array in place of null.
     */
    public SkyEffect[] getEffects() {
        SkyEffect[] ret = native_getEffects(mNativeAddress);
        return ret!= null ? ret : new SkyEffect[0];
    }
    //! 视频、文字轨道才有此方法
    public SkyEffect addEffect(SkyEffectDescriptor effect) {return native_addEffect(mNativeAddress, effect);}

    public void setLayout(SkyTrackLayout layout) {native_setLayout(mNativeAddress, layout);}
    /**
     * The fallback layout has size (1, 1), position (0.5, 0.5), contentMode -1 and clipsToBounds
     * false.
     */
    public SkyTrackLayout getLayout() {
        SkyTrackLayout ret = native_getLayout(mNativeAddress);
        return ret!= null ? ret : new SkyTrackLayout();
    }

    //! 基于布局的相对变换属性
    public void setTransform(SkyTransform2D tf) {native_setTransform(mNativeAddress, tf);}
    /**
     * The fallback is the identity transform: scale (1, 1), rotation 0 and translation (0, 0).
     */
    public SkyTransform2D getTransform() {
        SkyTransform2D ret = native_getTransform(mNativeAddress);
        return ret != null ? ret : new SkyTransform2D();
    }

    //! 内容相对于当前的box的变换属性
    public void setContentTransform(SkyTransform2D tf) {native_setContentTransform(mNativeAddress, tf);}
    public SkyTransform2D getContentTransform() {
        SkyTransform2D ret = native_getContentTransform(mNativeAddress);
        return ret != null ? ret : new SkyTransform2D();
    }

    //! 最终效果的box
    public SkyTrackBox getFinalBox() {
        SkyTrackBox ret = native_getFinalBox(mNativeAddress);
        return ret != null ? ret : new SkyTrackBox();
    }

    /**
     * Each native method takes the track handle as its first argument and is resolved from the
     * library loaded in the static block.
     */
    private native double native_getDuration(long nativeAddress);
    private native boolean native_isAudioTrack(long nativeAddress);
    private native boolean native_isVideoTrack(long nativeAddress);

    private native int native_getIndex(long nativeAddress);

    private native boolean native_isLocked(long nativeAddress);
    private native void native_setLocked(long nativeAddress, boolean locked);

    private native boolean native_isHidden(long nativeAddress);
    private native void native_setHidden(long nativeAddress, boolean hidden);

    private native boolean native_isMute(long nativeAddress);
    private native void native_setMute(long nativeAddress, boolean mute);

    private native void native_setVolume(long nativeAddress, double volume);
    private native double native_getVolume(long nativeAddress);

    private native boolean native_removeClip(long nativeAddress, long clipAddress, boolean placeGap);

    private native SkyClip native_appendClip(long nativeAddress, SkyResource source);
    private native SkyClip native_appendTrimClip(long nativeAddress, SkyResource source, SkyTimeRange trimTimeRange);

    private native SkyClip native_splitClip(long nativeAddress, long clipAddress, double sourceTime);
    private native boolean native_mergeClips(long nativeAddress, long clipAddress1, long clipAddress2);

    private native boolean native_moveClip(long nativeAddress, long clipAddress, int index);
    /**
     * Receives the handle array built by reorderClips, index for index with the int array.
     */
    private native boolean native_reorderClips(long nativeAddress, long[] clipAddresses, int[] indexes);

    /*
    这个方法支持两种用法:
    1. 在原轨道基础上, 在指定位置插入一段空白. 此时clip为空. clip的timeRange.dur属性表明空白的时长
    2. 把clip插入到原轨道的指定位置. 此时clip非空. 此操作需要保证插入clip不会与原clips有交集
    */
    private native boolean native_placeClip(long nativeAddress, long clipAddress, double emptyTimeIndexOffsetTrackTme, int index);
    private native boolean native_placeClip2(long nativeAddress, long clipAddress, SkyTimeRange sourceTimeRange, double emptyFrameIndexOffsetTrackTime, int index);

    private native int native_numberOfClips(long nativeAddress);
    /**
     * May yield null; getClips turns that into an empty array.
     */
    private native SkyClip[] native_getClips(long nativeAddress);
    private native SkyClip native_hitTest(long nativeAddress, double time);
    private native SkyClip native_findClipByName(long nativeAddress, String name);
    private native void native_removeAllGaps(long nativeAddress);
    private native int native_numberOfEffects(long nativeAddress);

    private native SkyEffect[] native_getEffects(long nativeAddress);
    private native SkyEffect native_addEffect(long nativeAddress, SkyEffectDescriptor effect);

    private native void native_setLayout(long nativeAddress, SkyTrackLayout layout);
    private native SkyTrackLayout native_getLayout(long nativeAddress);

    private native void native_setTransform(long nativeAddress, SkyTransform2D tf);
    private native SkyTransform2D native_getTransform(long nativeAddress);

    private native void native_setContentTransform(long nativeAddress, SkyTransform2D tf);
    private native SkyTransform2D native_getContentTransform(long nativeAddress);

    private native SkyTrackBox native_getFinalBox(long nativeAddress);
}
