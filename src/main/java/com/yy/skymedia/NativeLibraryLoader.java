/*
 * Loads the skycore native library and briefly creates then destroys an OrangeFilter context; a
 * static flag skips later repeats.
 */
package com.yy.skymedia;

import com.orangefilter.OrangeFilter;

class NativeLibraryLoader
{
    static private boolean mOFInited = false;

    static public void load() {
        if (!mOFInited) {
            System.loadLibrary("skycore");
            OrangeFilter.destroyContext(OrangeFilter.createContext());
            mOFInited = true;
        }
    }

}
