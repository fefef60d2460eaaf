package com.yy.skymedia;

/** app state changes that a player view follows */
public interface SkyAppStateListener {
    void onPause();

    void onResume();

    void onDestroy();
}
