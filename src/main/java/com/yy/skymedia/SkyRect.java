package com.yy.skymedia;

public final class SkyRect {
    public double x;
    public double y;
    public double width;
    public double height;

    public SkyRect() {
    }

    public SkyRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
