package com.yy.skymedia;

/**
 * The defaults form the identity transform. Getters elsewhere return this when native code returns
 * null.
 */
public final class SkyTransform2D {
    public SkyTransform2D(){
        scale = new SkyVec2D(1,1);
        rotation = 0.0;
        translation = new SkyVec2D(0,0);
    }
    /**
     * 各向分别的缩放比例，
     *   1表示维持原有大小，
     *   0.5表示缩小一半（宽、高分别缩小一半）
     *   2表示原本大小的2倍
     */
    public SkyVec2D scale;

    /**
     * 顺时针旋转角度，单位弧度
     */
    public double rotation;

    /**
     * 位移的方向， (1, 0)表示向右，(0,1)表示向上
     * 基于 block 所在的坐标系的, 并且是已经经过 scale 的控制的。
     */
    public SkyVec2D translation;
}
