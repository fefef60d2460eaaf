/*
 * Posts a runnable to a Handler's thread and blocks the caller until it has run, with one
 * AtomicBoolean serving as both lock and completion flag.
 */
package com.yy.skymedia.utils;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public final class HandlerUtils {

    public static void postRunnableAndWaitFinish(Handler handler, Runnable runnable) {
        final AtomicBoolean syncObj = new AtomicBoolean(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (syncObj) {
                    runnable.run();
                    syncObj.notify();
                    syncObj.set(true);
                }
            }
        });
        synchronized (syncObj) {
            // Looping on the flag covers runs that finish before the wait starts as well as
            // spurious wakeups, and an interrupt is printed before the wait resumes.
            while (!syncObj.get()) {
                try {
                    syncObj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
