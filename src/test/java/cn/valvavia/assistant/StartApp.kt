package cn.valvavia.assistant

import android.content.Intent
import androidx.activity.ComponentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as Android does: the application named in the manifest, then the launcher
 * activity. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        val activityClass = Class.forName(component.name).asSubclass(ComponentActivity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launcher).setup().get()
        println("application ${app.javaClass.name} created")
        println("launcher ${activity.javaClass.name} resumed: ${activity.lifecycle.currentState}")
    }
}
