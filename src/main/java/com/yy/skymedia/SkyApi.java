/*
 * Static entry point to the native SDK: each public method forwards its arguments to a private
 * native counterpart and returns that result unchanged. The static initializer runs the library
 * loader before any native method can be reached. Covers error state, SDK version, decoder limits,
 * IO-context registration per scheme, model path lists, debug mode and running ffmpeg commands.
 * The one method with Java-side logic is the GPU texture size query, which is cached and
 * serialised on the class lock.
 */
package com.yy.skymedia;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;

import com.yy.skymedia.glcore.core.EglCore;
import com.yy.skymedia.glcore.core.EglCoreFactory;

import java.nio.IntBuffer;

public final class SkyApi
{
    static { NativeLibraryLoader.load(); }

    //class names of the Orange effect and transition
    public static String OrangeEffectClassName = "SkyOrangeEffect";
    public static String OrangeTransitionClassName = "SkyOrangeTransition";
    /**
     * Cached GL_MAX_TEXTURE_SIZE; 0 means not yet queried. It is written only on API 17 and above,
     * so older devices re-take the fallback each call.
     */
    private static int maxTextureSize = 0;

    /** Get the last error */
    public static int getLastError()
    {
        return natvie_getLastError();
    }
    private static native int natvie_getLastError();
    public static void setLastError(int error){
        native_setLastError(error);
    }
    private static native void native_setLastError(int error);

    /** Get message by error */
    public static String stringFromError(int error)
    {
        return natvie_stringFromError(error);
    }
    private static native String natvie_stringFromError(int error);

    /** Get SDK Version */
    public static String getSDKVersion()
    {
        return natvie_getSDKVersion();
    }
    private static native String natvie_getSDKVersion();

    /** Get MaxGPUTextureSize */
    public static int getMaxGPUTextureSize()
    {
        // Holding the class lock means a second caller waits and then reads the cached value
        // instead of building another interim context.
        synchronized(SkyApi.class) {
            if (maxTextureSize > 0) {
                return maxTextureSize;
            }

            // EGL14 exists only from API 17 onward, so older devices get a fixed 4096 that is not
            // stored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return 4096;
            }

            //prepare interim glcontext
            if (EGL14.eglGetCurrentContext() == EGL14.EGL_NO_CONTEXT) {
                EglCore eglCore = EglCoreFactory.createEGL();
                eglCore.makeCurrent(EGL14.EGL_NO_SURFACE);
                maxTextureSize = getMaxGPUTextureSizeInternal();
                eglCore.makeUnCurrent();
                eglCore.release();
            }
            else {
                // Reuses the caller's current context and does not touch its binding.
                maxTextureSize = getMaxGPUTextureSizeInternal();
            }
            return maxTextureSize;
        }
    }

    /**
     * Must run with a GL context current; reads one integer into a zero-initialised buffer, so a
     * query that writes nothing yields 0 and falls back to 4096.
     */
    private static int getMaxGPUTextureSizeInternal()
    {
        IntBuffer buffer = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, buffer);
        if (buffer.get(0) == 0) {
            return 4096;
        }
        else {
            return buffer.get(0);
        }
    }

    /** Set the maximum number of hardware decoders */
    public static void setMaxNumberOfHardwareDecoder(int num)
    {
        natvie_setMaxNumberOfHardwareDecoder(num);
    }
    private static native void natvie_setMaxNumberOfHardwareDecoder(int num);

    /** Register an IOContext class for a scheme */
    public static void registerIOContext(String scheme, SkyIOContextClass context)
    {
        native_registerIOContext(scheme, context);
    }
    private static native void native_registerIOContext(String scheme, SkyIOContextClass context);

    /** set debug mode */
    public static void setDebugMode(boolean debugMode)
    {
        natvie_setDebugMode(debugMode);
    }
    private static native void natvie_setDebugMode(boolean debugMode);

    /** set venus model paths */
    public static void setVenusSegmentModelPaths(String[] paths)
    {
        // The array goes to native code as given; the face, sky, hair and clothes setters below
        // follow the same pass-through pattern for their model kinds.
        natvie_setVenusSegmentModelPaths(paths);
    }
    private static native void natvie_setVenusSegmentModelPaths(String[] res);

    public static void setVenusFaceModelPaths(String[] paths)
    {
        natvie_setVenusFaceModelPaths(paths);
    }
    private static native void natvie_setVenusFaceModelPaths(String[] res);

    public static void setVenusSkyModelPaths(String[] paths)
    {
        natvie_setVenusSkyModelPaths(paths);
    }
    private static native void natvie_setVenusSkyModelPaths(String[] res);

    public static void setVenusHairModelPaths(String[] paths)
    {
        natvie_setVenusHairModelPaths(paths);
    }
    private static native void natvie_setVenusHairModelPaths(String[] res);

    public static void setVenusClothesModelPaths(String[] paths)
    {
        natvie_setVenusClothesModelPaths(paths);
    }
    private static native void natvie_setVenusClothesModelPaths(String[] res);

    //----------------------------------------------------------------------------------------------
    /** Run ffmpeg cmd internal
     \param cmd : command to run ffmpeg internal
     \param callback : callback of the command
     */
    public static int runFFmpegCommand(String cmd, SkyFFmpegCommandCallback callback) {
        return native_runFFmpegCommand(cmd, callback);
    }
    private static native int native_runFFmpegCommand(String cmd, SkyFFmpegCommandCallback callback);
}
