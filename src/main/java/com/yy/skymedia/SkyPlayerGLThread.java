/*
 * Runs EGL setup and window-surface changes on one dedicated handler thread. start creates the
 * handler on this thread's looper. init then posts MSG_INIT and blocks until initInternal has
 * built the EglCore, and setSurface posts surface swaps that run in order on that thread. Callers
 * must call start before init or setSurface, because mHandler is null until then. release frees
 * the window surface before the EGL core.
 */
package com.yy.skymedia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.yy.skymedia.glcore.WindowSurface;
import com.yy.skymedia.glcore.core.EglCore;
import com.yy.skymedia.glcore.core.EglCoreFactory;

class SkyPlayerGLThread extends HandlerThread implements Handler.Callback {
    
    private static final int MSG_INIT = 1;
    private static final int MSG_UPDATE_SURFACE = 2;

    private EglCore mEglCore;
    private WindowSurface mWindowSurface = null;

    private Handler mHandler = null;

    /**
     * Monitor used only for the init handoff, where the caller waits and initInternal notifies.
     */
    private Object mInitReady = new Object();

    public SkyPlayerGLThread(String name) {
        super(name);
    }

    @Override
    public synchronized void start() {
        super.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is bound
        // to this thread and not to the caller's thread.
        mHandler = new Handler(getLooper(), this);
    }

    public void init() {
        // The lock is taken before the message is sent, and initInternal must take the same lock
        // to notify. So the notify cannot run until wait has released the lock, and the wake-up
        // cannot be lost.
        synchronized (mInitReady) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_INIT;
            mHandler.sendMessage(msg);

            try {
                // The wait gives up after 1000 ms, and an interrupt is only printed. In either
                // case init returns, and mEglCore may still be null if EGL creation has not
                // finished.
                mInitReady.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSurface(Surface surface) {
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_SURFACE;
        msg.obj = surface;
        mHandler.sendMessage(msg);
    }

    public EglCore getGlContext() {
        return mEglCore;
    }
    public WindowSurface getWindowSurface() {
        return mWindowSurface;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                initInternal();
                break;
            case MSG_UPDATE_SURFACE:
                updateSurface(msg.obj);
                break;
        }
        // true is returned for every what value, including unknown ones, so the Handler treats
        // each message as handled.
        return true;
    }

    private void initInternal() {
        mEglCore = EglCoreFactory.createEGL();
        synchronized (mInitReady) {
            mInitReady.notify();
        }
    }
    /**
     * The first call creates the WindowSurface even when surface is null. A null surface then
     * frees the EGL surface and the Surface it was on, and leaves the context current with no
     * surface.
     */
    private void updateSurface(Object surface) {
        if (mWindowSurface == null) {
            mWindowSurface = new WindowSurface(surface, mEglCore);
            SkyLog.info("SkyPlayerGLThread", "create WindowSurface" + mWindowSurface);
        }
        if (surface == null) {
            mWindowSurface.releaseEglSurface(true);
            mWindowSurface.makeNoSurface();
        } else {
            mWindowSurface.reCreate(surface);
        }
    }

    /**
     * Runs on the calling thread, not through the handler. The window surface is torn down before
     * the EGL core it was created from.
     */
    public void release() {
        if (mWindowSurface != null) {
            mWindowSurface.releaseEglSurface(false);
            mWindowSurface.makeNoSurface();
            mWindowSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }
}
