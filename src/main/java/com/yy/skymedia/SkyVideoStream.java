/*
 * Plain holder of a video stream's properties. When native code returns null,
 * SkyVideoDecoder.getVideoStream returns this default: streamIndex -1, size 0×0, one frame, and
 * zero rate, duration and bit rate.
 */
package com.yy.skymedia;

public final class SkyVideoStream {
    public SkyVideoStream() {
        streamIndex = -1;
        width = height = 0;
        numberOfFrames = 1;
        frameRate = 0;
        duration = 0;
        bitRate = 0;
    }

    public int streamIndex;

    /**
     * 此视频流的像素宽度
     */
    public int width;
    /**
     * 此视频流的像素高度
     */
    public int height;
    /**
     * 此视频流的帧数
     */
    public int numberOfFrames;
    /**
     * 此视频流的平均帧率
     */
    public double frameRate;
    /**
     * 此视频流的持续时间
     */
    public double duration;
    /**
     * 此视频流的平均码率
     */
    public long bitRate;

    /**
     * Package-private, unlike the other fields, so only code in this package can read or set it;
     * it defaults to 0.
     */
    double displayRotation;
}
