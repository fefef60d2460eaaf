/*
 * Sends Android log messages tagged with a class's simple name and drops any message ranked below
 * the instance's threshold.
 */
package vn.quadania.blufi_plugin;

import android.util.Log;

/**
 * Log tool class
 */
public class BlufiLog {
    /**
     * The declaration order sets the ranking, and since NIL comes last, using it as the threshold
     * fails every method's check.
     */
    public enum Level {V, D, I, W, E, NIL}

    private final String mTag;
    private Level mLevel = Level.V;

    public void setLevel(Level level) {
        if (level == null) {
            mLevel = Level.NIL;
        } else {
            mLevel = level;
        }
    }

    public BlufiLog(Class clazz) {
        // A class named Foo gets the tag "[Foo]".
        mTag = String.format("[%s]", clazz.getSimpleName());
    }

    public void v(String msg) {
        // With threshold D, its ordinal 1 exceeds V's 0, so v is dropped while d and higher levels
        // pass.
        if (mLevel.ordinal() <= Level.V.ordinal()) {
            Log.v(mTag, msg);
        }
    }

    public void d(String msg) {
        if (mLevel.ordinal() <= Level.D.ordinal()) {
            Log.d(mTag, msg);
        }
    }

    public void i(String msg) {
        if (mLevel.ordinal() <= Level.I.ordinal()) {
            Log.i(mTag, msg);
        }
    }

    public void w(String msg) {
        if (mLevel.ordinal() <= Level.W.ordinal()) {
            Log.w(mTag, msg);
        }
    }

    public void e(String msg) {
        if (mLevel.ordinal() <= Level.E.ordinal()) {
            Log.e(mTag, msg);
        }
    }
}
