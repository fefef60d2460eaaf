// Stand-in for the com.hjq toast library (not served by the registries): shows each text in a real
// android.widget.Toast built from the set layout, whose android.R.id.message TextView holds it.
package com.hjq.toast;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static Application sApplication;
    private static int sLayoutId;
    private static int sGravity;
    private static int sXOffset;
    private static int sYOffset;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setView(int layoutId) {
        sLayoutId = layoutId;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void show(CharSequence text) {
        View view = LayoutInflater.from(sApplication).inflate(sLayoutId, null);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        Toast toast = new Toast(sApplication);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(sGravity, sXOffset, sYOffset);
        toast.show();
    }
}
