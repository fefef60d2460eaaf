package com.yy.skymedia;

/** video output params */
public class SkyVideoParams {
}
