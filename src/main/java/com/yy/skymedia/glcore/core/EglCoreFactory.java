package com.yy.skymedia.glcore.core;

public final class EglCoreFactory {
    /** A new EGL14 context, made on the calling thread. */
    public static EglCore createEGL() {
        return new EglCore();
    }
}
