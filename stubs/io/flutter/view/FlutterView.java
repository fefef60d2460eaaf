// Stand-in for Flutter's Android embedding (the host, not rebuilt here): the view Flutter draws
// into; here a plain view that draws nothing.
package io.flutter.view;

import android.content.Context;
import android.view.View;

public class FlutterView extends View {
    public FlutterView(Context context) {
        super(context);
    }
}
