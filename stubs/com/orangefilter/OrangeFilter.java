// Stand-in for the OrangeFilter effects SDK (a vendor renderer, not served): the two calls that the
// SkyMedia loader makes, with no effects behind them.
package com.orangefilter;

public final class OrangeFilter {
    private static int sLastContext;

    public static int createContext() {
        return ++sLastContext;
    }

    public static void destroyContext(int context) {
    }
}
