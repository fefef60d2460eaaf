/*
 * Narrows appendClip to return SkyVideoClip by casting SkyTrack's result. A clip of another type
 * throws ClassCastException.
 */
package com.yy.skymedia;

public class SkyVideoTrack extends SkyTrack {
    static {
        NativeLibraryLoader.load();
    }

    public SkyVideoClip appendClip(SkyResource source) { return (SkyVideoClip)super.appendClip(source);}
    public SkyVideoClip appendClip(SkyResource source, SkyTimeRange inPointOffsetSourceRange) {return (SkyVideoClip)super.appendClip(source, inPointOffsetSourceRange);}
}
