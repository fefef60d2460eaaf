package com.yy.skymedia;

/** audio clip */
public class SkyAudioClip extends SkyClip {
}
