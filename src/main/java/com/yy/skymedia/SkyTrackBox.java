/*
 * Holds a rectangle in scene-relative units together with a rotation, and turns them into four
 * pixel corner points. By default the box covers the whole scene, (0, 0, 1, 1), with no rotation.
 */
package com.yy.skymedia;

public final class SkyTrackBox {

    public SkyTrackBox() {
        rect = new SkyRect(0,0,1,1);
        rotation = 0;
    }

    /**
     * Scales the rect by the scene size, then rotates each corner in place about the rect centre.
     * For rect (0, 0, 1, 1) in a 100×50 scene with rotation 0, the corners are (0, 0), (0, 50),
     * (100, 50), (100, 0).
     */
    public SkyVec2D[] getPoints(int sceneWidth, int sceneHeight) {
        double left = rect.x * sceneWidth;
        double top = rect.y * sceneHeight;
        double width = rect.width * sceneWidth;
        double height = rect.height * sceneHeight;

        SkyVec2D[] points = new SkyVec2D[4];
        points[0] = new SkyVec2D(left, top);
        points[1] = new SkyVec2D(left, top + height);
        points[2] = new SkyVec2D(left + width, top + height);
        points[3] = new SkyVec2D(left + width, top);

        double centerX = left + width * 0.5;
        double centerY = top + height * 0.5;

        final double c = Math.cos(-rotation);
        final double s = Math.sin(-rotation);
        for(int i = 0; i < 4; i++) {
            pointRotate(points[i], centerX, centerY, c, s);
        }

        return points;
    }

    public SkyRect rect;

    //! 绕rect的中心的顺时针旋转角度，单位【弧度】
    public double rotation;

    /**
     * With c = cos(-r) and s = sin(-r), this gives x' = x·cos r − y·sin r and y' = x·sin r + y·cos
     * r about (px, py).
     */
    private void pointRotate(SkyVec2D point, double px, double py, double c, double s) {
        final double x = point.x - px;
        final double y = point.y - py;

        point.x = c * x + s * y + px;
        point.y = c * y - s * x + py;
    }

}
