package com.yy.skymedia;

public interface SkySnapCallback {
    void onResult(SkyVideoFrame frame);
}
