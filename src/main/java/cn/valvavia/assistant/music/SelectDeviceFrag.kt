/*
 * Hosts a Flutter screen inside a fragment. On first use it lazily creates an engine that runs the
 * default Dart entrypoint, along with a FlutterView. initView places the view in the fl_devices
 * container, attaches it to the engine, and makes the back icon pop the navigation stack. The
 * engine and view belong to the fragment instance, so they outlive any single view hierarchy that
 * the fragment inflates.
 */
package cn.valvavia.assistant.music

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.navigation.fragment.findNavController

import cn.valvavia.assistant.R
import cn.valvavia.assistant.base.BaseFrag

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.android.FlutterView

class SelectDeviceFrag : BaseFrag() {


    /**
     * Created on first access and started at once, so the Dart code begins running before the view
     * is attached.
     */
    private val flutterEngine: FlutterEngine by lazy {
        FlutterEngine(requireActivity()).apply {

            dartExecutor.executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
            )
        }
    }
    private val flutterView by lazy {
        FlutterView(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_select_device
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)


        // When the fragment's view is recreated, the same FlutterView may still sit in the old
        // container, and addView rejects a view that already has a parent.
        if (flutterView.parent != null) {
            val parent = flutterView.parent as ViewGroup
            parent.removeView(flutterView)
        }

        requireView().findViewById<FrameLayout>(R.id.fl_devices).apply {
            addView(flutterView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Attached after the view is added to the layout; on later calls this reattaches the same
        // view to the same engine.
        flutterView.attachToFlutterEngine(flutterEngine)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)

    }


}
