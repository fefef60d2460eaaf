package com.yy.skymedia;

public final class SkyVec2D {
    public double x;
    public double y;

    public SkyVec2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
