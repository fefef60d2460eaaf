package com.yy.skymedia;

/** audio stream of a resource; streamIndex -1 means absent */
public final class SkyAudioStream {
    public int streamIndex = -1;
    /** duration in seconds */
    public double duration;
}
