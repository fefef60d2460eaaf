/*
 * Receives string messages, returning a string, and per-track, per-clip effect creation.
 */
package com.yy.skymedia;

public interface SkyOFMessageCallback {

    String onMessageBack(String msg);

    void onCreateEffect(int track_id, int clip_id);
}
