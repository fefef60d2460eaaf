package com.yy.skymedia;

public interface SkyEncodingCallback {
}
