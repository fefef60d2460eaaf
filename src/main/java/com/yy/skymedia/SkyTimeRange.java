package com.yy.skymedia;

/** time range in seconds; an endTime below zero means no end */
public final class SkyTimeRange {
    public double beginTime;
    public double endTime;

    public SkyTimeRange(double beginTime, double endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
}
