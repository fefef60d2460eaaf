package com.yy.skymedia;

/** audio track */
public final class SkyAudioTrack extends SkyTrack
{
    static { NativeLibraryLoader.load(); }

    /** Append an audio clip to track */
    @Override
    public SkyAudioClip appendClip(SkyResource source) {
        // A clip from the base class that is not a SkyAudioClip throws ClassCastException here;
        // null passes through.
        return (SkyAudioClip)(super.appendClip(source));
    }

    /** Append an audio clip to track */
    @Override
    public SkyAudioClip appendClip(SkyResource source, SkyTimeRange trackRange) {
        // Same cast rule as the single-argument overload.
        return (SkyAudioClip)(super.appendClip(source, trackRange));
    }
}
