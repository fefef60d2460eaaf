/*
 * Mutable encoding settings, with public fields that start at the defaults shown, such as bit
 * rates of 1,650,000 for video and 64,000 for audio.
 */
package com.yy.skymedia;

public final class SkyEncodingParams {
    public boolean isVideoEnabled = true;

    public boolean isVideoHardencode = false;

    public long videoBitRate = 1650000L;

    public SkyVideoParams videoParams = new SkyVideoParams();

    public boolean isAudioEnabled = true;

    public long audioBitRate = 64000L;

    public SkyAudioParams audioParams = new SkyAudioParams();

    public int durationMode = 1;

    public int notifyProgressInterval = 30;
}
