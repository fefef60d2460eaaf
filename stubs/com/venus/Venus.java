// Stand-in for the Venus face-detection SDK (a vendor engine, not served): only the type that
// SkyOFWrapper names.
package com.venus;

public final class Venus {
    public static class VN_FaceFrameDataArr {
    }
}
