// Stand-in for the registrant that Flutter's tool generates from the Dart app's pub plugins. This
// repository holds no Dart app and no pub plugins, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
