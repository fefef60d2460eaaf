/*
 * Sends log lines to a settable callback or, when none is set, to android.util.Log, dropping lines
 * below a level threshold that setLevel also forwards to native code. The Java helpers build a tag
 * from a fixed prefix, the caller's file and method taken from the stack, the line number for
 * debug and error only, and either the given string or the given object's simple class name. yylog
 * instead takes UTF-8 byte buffers plus a level, decodes them and dispatches by level, including
 * verbose. The native library is loaded once, when the class initializes.
 */
package com.yy.skymedia;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.concurrent.atomic.AtomicInteger;

public final class SkyLog {
    private static Charset mCharset = Charset.forName("UTF-8");
    /**
     * Charset.newDecoder reports malformed or unmappable input by default instead of replacing it,
     * which is what makes decode throw the CharacterCodingException caught in yylog.
     */
    private static CharsetDecoder mDecoder = mCharset.newDecoder();
    /**
     * Receives the finished tag and the message; once set, it replaces android.util.Log output for
     * every level, from the Java helpers and from yylog alike.
     */
    public static interface OnLogCallback {
        void onVerboseLog(String tag, String info);
        void onDebugLog(String tag, String info);
        void onInfoLog(String tag, String info);
        void onWarnLog(String tag, String info);
        void onErrorLog(String tag, String info);
    }
    /**
     * Null means output goes to android.util.Log; each logging call reads it once into a local, so
     * a concurrent change cannot null it between the check and the call.
     */
    private static OnLogCallback mLogger = null;
    /**
     * Lines below this value are dropped; the Android constants run VERBOSE 2, DEBUG 3, INFO 4,
     * WARN 5, ERROR 6, so the default keeps everything but verbose.
     */
    private static AtomicInteger mLogLevel = new AtomicInteger(Log.DEBUG);
    static {
        // Runs before any native method of this class can be called, so nativeSetLevel finds its
        // library loaded.
        NativeLibraryLoader.load();
    }

    /**
     * Example: setLevel(Log.WARN) makes debug and info return at their first check, since 5 > 3
     * and 5 > 4, while warn and error still log.
     */
    public static void setLevel(int level) {
        mLogLevel.set(level);
        nativeSetLevel(level);
    }

    public static void setOnLogCallback(OnLogCallback logger) {
        SkyLog.mLogger = logger;
    }
    /**
     * The tag uses the simple name of object's runtime class, so object must not be null; a
     * typical tag is [skymedia-java][Foo.java:42][Foo.start()].
     */
    public static void debug(Object object, String msg) {
        if(mLogLevel.get() > Log.DEBUG) {
            return;
        }
        // On Android, index 3 skips the runtime's own getStackTrace frames and this method's
        // frame, leaving the direct caller; calling through another helper would report that
        // helper's location instead.
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = stackTrace[3];
        String tag =String.format("[skymedia-java][%s:%d][%s.%s()]", element.getFileName(), element.getLineNumber(), object.getClass().getSimpleName(), element.getMethodName(), null);
        OnLogCallback logger = mLogger;
        if(logger != null) {
            logger.onDebugLog(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
    /**
     * Same as the object form, but the given string fills the class part of the tag, so a constant
     * TAG field can be passed.
     */
    public static void debug(String object, String msg) {
        if(mLogLevel.get() > Log.DEBUG) {
            return;
        }
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = stackTrace[3];
        String tag = String.format("[skymedia-java][%s:%d][%s.%s()]", element.getFileName(), element.getLineNumber(), object, element.getMethodName(), null);
        OnLogCallback logger = mLogger;
        if(logger != null) {
            logger.onDebugLog(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
    /**
     * Unlike debug and error, the info and warn tags carry only the file name, with no line
     * number.
     */
    public static void info(Object object, String msg) {
        if(mLogLevel.get() > Log.INFO) {
            return;
        }
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = stackTrace[3];
        String tag = String.format("[skymedia-java][%s][%s.%s()]", element.getFileName(), object.getClass().getSimpleName(), element.getMethodName(), null);
        OnLogCallback logger = mLogger;
        if(logger != null) {
            logger.onInfoLog(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }
    public static void info(String object, String msg) {
        if(mLogLevel.get() > Log.INFO) {
            return;
        }
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = stackTrace[3];
        String tag = String.format("[skymedia-java][%s][%s.%s()]", element.getFileName(), object, element.getMethodName(), null);
        OnLogCallback logger = mLogger;
        if(logger != null) {
            logger.onInfoLog(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }
    public static void warn(Object object, String msg) {
        if(mLogLevel.get() > Log.WARN) {
            return;
        }
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = stackTrace[3];
        String tag = String.format("[skymedia-java][%s][%s.%s()]", element.getFileName(), object.getClass().getSimpleName(), element.getMethodName(), null);
        OnLogCallback logger = mLogger;
        if(logger != null) {
            logger.onWarnLog(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }
    public static void warn(String object, String msg) {
        if(mLogLevel.get() > Log.WARN) {
            return;
        }
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = stackTrace[3];
        String tag = String.format("[skymedia-java][%s][%s.%s()]", element.getFileName(), object, element.getMethodName(), null);
        OnLogCallback logger = mLogger;
        if(logger != null) {
            logger.onWarnLog(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }
    public static void error(Object object, String msg) {
        if(mLogLevel.get() > Log.ERROR) {
            return;
        }
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = stackTrace[3];
        String tag = String.format("[skymedia-java][%s:%d][%s.%s()]", element.getFileName(), element.getLineNumber(), object.getClass().getSimpleName(), element.getMethodName(), null);
        OnLogCallback logger = mLogger;
        if(logger != null) {
            logger.onErrorLog(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
    public static void error(String object, String msg) {
        if(mLogLevel.get() > Log.ERROR) {
            return;
        }
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement element = stackTrace[3];
        String tag = String.format("[skymedia-java][%s:%d][%s.%s()]", element.getFileName(), element.getLineNumber(), object, element.getMethodName(), null);
        OnLogCallback logger = mLogger;
        if(logger != null) {
            logger.onErrorLog(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    /**
     * Decodes UTF-8 tag and message buffers. Malformed bytes drop the whole line after printing
     * the exception. Decoding runs before the level check, so filtered lines still pay for it.
     * The shared decoder keeps state, so one thread at a time uses it.
     */
    private static void yylog(int level, ByteBuffer tagBuffer, ByteBuffer msgBuffer) {
        String tag, msg;
        try {
            synchronized (mDecoder) {
                // The convenience decode resets the decoder first and reads each buffer from
                // position to limit, so tag and message are decoded independently.
                tag = mDecoder.decode(tagBuffer).toString();
                msg = mDecoder.decode(msgBuffer).toString();
            }
        } catch (CharacterCodingException e) {
            e.printStackTrace();
            return;
        }
        if(mLogLevel.get() > level) {
            return;
        }
        OnLogCallback logger = mLogger;
        if(logger != null) {
            // Only the five listed levels produce output; any other value, such as Log.ASSERT,
            // falls through the switch and the line is dropped.
            switch (level) {
                case Log.VERBOSE:
                    logger.onVerboseLog(tag, msg);
                    break;
                case Log.DEBUG:
                    logger.onDebugLog(tag, msg);
                    break;
                case Log.INFO:
                    logger.onInfoLog(tag, msg);
                    break;
                case Log.WARN:
                    logger.onWarnLog(tag, msg);
                    break;
                case Log.ERROR:
                    logger.onErrorLog(tag, msg);
                    break;
            }
        } else {
            switch (level) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
            }
        }
    }
    private static native void nativeSetLevel(int level);
}
