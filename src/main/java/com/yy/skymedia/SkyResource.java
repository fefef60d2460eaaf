/*
 * Describes a media source by its first video and first audio stream: durations, presence and
 * whether the video is a single still frame. The public constructor records the path and then lets
 * native_fillFields fill the stream fields, while the static factories return objects built
 * entirely by native code. Each query treats a null stream as absent, with zero duration.
 */
package com.yy.skymedia;

public final class  SkyResource {
    static {
        NativeLibraryLoader.load();
    }

    private static native SkyResource native_makeSolidColor(SkyColor color, int width, int height);
    public static SkyResource makeSolidColor(SkyColor color, int width, int height) {
        return native_makeSolidColor(color, width, height);
    }
    private static native SkyResource native_makeGap();
    public static SkyResource makeGap() {
        return native_makeGap();
    }
    private static native SkyResource native_makeIO(String inputDesc, String fd);
    public static SkyResource makeIO(String inputDesc, String fd) {
        return native_makeIO(inputDesc, fd);
    }

    // Physical duration of the media resource: the longer of its video and
    // audio stream durations.
    public double getDuration() {
        // With a 10.0 s video stream and no audio stream, the audio side counts as 0, so the
        // result is 10.0.
        return Math.max(getVideoDuration(), getAudioDuration());
    }
    public double getVideoDuration() {
        return mFirstVideoStream != null ? mFirstVideoStream.duration : 0;
    }
    public double getAudioDuration() {
        return mFirstAudioStream != null ? mFirstAudioStream.duration : 0;
    }

    public String getPath() {
        return mPath;
    }
    public boolean isStatic() {
        // True only for a video stream with exactly one frame. streamIndex is not checked here,
        // unlike in hasVideoStream.
        return mFirstVideoStream != null && mFirstVideoStream.numberOfFrames == 1;
    }
    public boolean isAvailable() {
        return hasVideoStream() || hasAudioStream();
    }
    /**
     * A stream object that exists but has a negative streamIndex counts as missing.
     */
    public boolean hasVideoStream() {
        return mFirstVideoStream != null && mFirstVideoStream.streamIndex >= 0;
    }
    public boolean hasAudioStream() {
        return mFirstAudioStream != null && mFirstAudioStream.streamIndex >= 0;
    }
    public SkyVideoStream firstVideoStream() {
        return mFirstVideoStream;
    }
    public SkyAudioStream firstAudioStream() {
        return mFirstAudioStream;
    }

    /** @hide */
    SkyResource() { }
    /**
     * mPath is set before the native call, so getPath returns the given path even if
     * native_fillFields leaves the stream fields null.
     */
    public SkyResource(String mediaPath) { mPath = mediaPath; native_fillFields(mediaPath); }

    /** @hide */
    protected String mPath = "";
    /** @hide */
    protected SkyVideoStream mFirstVideoStream;
    /** @hide */
    protected SkyAudioStream mFirstAudioStream;

    private native void native_fillFields(String filePath);
}
