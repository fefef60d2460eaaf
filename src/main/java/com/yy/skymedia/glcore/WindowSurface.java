package com.yy.skymedia.glcore;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.yy.skymedia.glcore.core.EglCore;

/**
 * An EGL window surface on a Surface, SurfaceTexture or SurfaceHolder, drawn with an EglCore's
 * context.
 */
public class WindowSurface {
    private final EglCore mEglCore;
    private Object mSurface;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    public WindowSurface(Object surface, EglCore eglCore) {
        mEglCore = eglCore;
        if (surface != null) {
            reCreate(surface);
        }
    }

    /** Replaces the EGL surface with one on the given window. */
    public void reCreate(Object surface) {
        releaseEglSurface(false);
        mSurface = surface;
        mEGLSurface = mEglCore.createWindowSurface(surface);
    }

    /** Destroys the EGL surface; with releaseSurface a Surface window is released too. */
    public void releaseEglSurface(boolean releaseSurface) {
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            mEglCore.releaseSurface(mEGLSurface);
            mEGLSurface = EGL14.EGL_NO_SURFACE;
        }
        if (releaseSurface && mSurface instanceof Surface) {
            ((Surface) mSurface).release();
        }
        mSurface = null;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public void makeNoSurface() {
        mEglCore.makeNoSurface();
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }
}
