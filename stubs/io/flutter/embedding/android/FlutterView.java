// Stand-in for Flutter's Android embedding (the host, not rebuilt here): the view Flutter draws
// into; here a plain view that draws nothing and only keeps the engine it is attached to.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends View {
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
