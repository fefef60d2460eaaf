// Stand-in for Flutter's Android embedding (the host, not rebuilt here): the Application base class.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
