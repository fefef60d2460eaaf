package com.yy.skymedia;

public interface SkyFFmpegCommandCallback {
}
