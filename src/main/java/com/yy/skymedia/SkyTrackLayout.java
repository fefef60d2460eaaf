package com.yy.skymedia;

/**
 * Defaults give full size (1, 1), a centred position (0.5, 0.5), the platform's default content
 * mode (-1) and no bounds clipping.
 */
public final class SkyTrackLayout {
    public SkyTrackLayout() {
        clipsToBounds = false;
        contentMode = -1;
        size = new SkyVec2D(1, 1);
        position = new SkyVec2D(0.5f, 0.5f);
    }
    /**
     * 对于AudioTrack:
     *   表示轨道的输出采样率的倍率
     * 对于TextTrack:
     *   忽略此字段
     * 对于VideoTrack:
     *   size.x、size.y 表示轨道的输出尺寸的倍率。
     */
    public SkyVec2D size;

    /**
     * 对于AudioTrack:
     *   表示左右声道的分配
     *   0.5为左右各半channel, 0为全部左声道, 1为全部右声道
     * 对于TextTrack:
     *   表达的是 norm point，比如(0.5, 0.5)表示文字居中显示
     * 对于VideoTrack:
     *   position.x、position.y 表示轨道在父Track中的位置。
     */
    public SkyVec2D position;

    /**
     * 仅视频轨道有效
     *   -1，未定义，按平台默认的处理。建议使用 ScaleToFill
     *   0, ScaleToFill， 按父布局框拉伸
     *   1, ScaleAspectFit，按父布局框的长宽限制整体尺寸
     *   2, ScaleAspectFill，按父布局框的长宽进行铺底，超出部分裁剪
     */
    public int contentMode;

    public boolean clipsToBounds;
}
