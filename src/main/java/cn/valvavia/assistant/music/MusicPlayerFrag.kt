/*
 * Shows a music player screen with a rotating circular scene image over a blurred copy of the same
 * image, a pause overlay and a pop-up menu. It observes the activity-scoped view model's current
 * index and play flag. It sends taps back to the view model as play or stop requests. The play
 * flag drives both the pause icon and the rotation animator. A coroutine loop also asks the view
 * model to move to the next scene at randomized intervals.
 */
package cn.valvavia.assistant.music

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import cn.valvavia.assistant.R
import cn.valvavia.assistant.base.BaseFrag
import cn.valvavia.assistant.transform.BlurTransformation
import cn.valvavia.assistant.utils.addSafeUpdateListener
import cn.valvavia.assistant.utils.getActivityViewModel
import cn.valvavia.assistant.utils.observe
import cn.valvavia.assistant.widget.TextImageSizeView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MusicPlayerFrag :BaseFrag() {
    private val viewModel by lazy {
        getActivityViewModel(this, MusicVM::class.java)
    }
    /**
     * The animator makes one full turn every 12 seconds at constant speed and repeats forever. It
     * is built lazily, on first use in togglePlayAnim.
     */
    private val playAnim by lazy {
        ValueAnimator.ofFloat(0f, 360f).apply {
            addSafeUpdateListener<Float>(this@MusicPlayerFrag) {
                requireView().findViewById<CircleImageView>(R.id.iv_scene)?.rotation = it
            }
            duration=12000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        observe(this, viewModel.curIndex) {
            // An index outside musicData falls back to the first entry. If musicData is empty,
            // first() throws.
            val bean = if (it in viewModel.musicData.indices) {
                viewModel.musicData[it]
            } else {
                viewModel.musicData.first()
            }
            // The background gets a blurred copy of the icon via BlurTransformation(24, 8), while
            // the circle below shows the sharp icon.
            Glide.with(this).load(bean.iconRes)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(24, 8))).into(requireView().findViewById<ImageView>(R.id.iv_blur))
            requireView().findViewById<CircleImageView>(R.id.iv_scene).setImageResource(bean.iconRes)
        }
        observe(this, viewModel.playMusic) {
            showPauseIcon(it)
        }
    }

    private fun showPauseIcon(it: Boolean) {
        // The pause icon is visible only while not playing; tapping it requests playback.
        requireView().findViewById<ImageView>(R.id.iv_pause).visibility = if (!it) View.VISIBLE else View.GONE
        togglePlayAnim(it)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (isAdded && activity != null && activity?.isFinishing == false) {
                activity?.onBackPressed()
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_pause).setOnClickListener {
            viewModel.toggleMusic(true)
        }
        // Tapping the spinning scene requests a stop, which brings the pause icon back through the
        // playMusic observer.
        requireView().findViewById<CircleImageView>(R.id.iv_scene).setOnClickListener {
            viewModel.toggleMusic(false)
        }
        // The empty listener makes the menu clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        requireView().findViewById<LinearLayout>(R.id.ll_menu).setOnClickListener { }
        requireView().findViewById<TextImageSizeView>(R.id.menu_add).setOnClickListener {
            findNavController().navigate(R.id.action_player_to_add)
        }
        requireView().findViewById<TextImageSizeView>(R.id.menu_setting).setOnClickListener {
            findNavController().navigate(R.id.action_player_to_setting)
        }
        // fl_click works as a dismiss area: tapping it hides both itself and the menu.
        requireView().findViewById<FrameLayout>(R.id.fl_click).setOnClickListener {
            toggleMenu(false)
        }
        requireView().findViewById<ImageView>(R.id.iv_menu).setOnClickListener {
            toggleMenu(true)
        }
    }

    private fun toggleMenu(show: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_click).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_menu).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // A null playMusic counts as not playing, so the icon and animator start out matching the
        // current state.
        showPauseIcon(viewModel.playMusic.value == true)
        startLoopJob()
    }

    private fun togglePlayAnim(play: Boolean?) {
        if (play == true && (!playAnim.isRunning || playAnim.isPaused)) {
            // Resuming keeps the current angle instead of restarting from 0°, and pause() below
            // freezes the angle where it is.
            if (playAnim.isPaused) playAnim.resume()
            else playAnim.start()
        } else if (play != true && playAnim.isRunning) {
            playAnim.pause()
        }
    }
    private var playJob:Job?=null
    private fun startLoopJob() {
        // Any earlier loop is cancelled first, so repeated calls never leave two loops running.
        playJob?.cancel()
        playJob = lifecycleScope.launch {
            viewModel.nextScene(true)
            while (isActive) {
                // Random.nextInt(12000) gives 0..11999, so each wait lasts 18000..29999 ms. The
                // loop ends when lifecycleScope is cancelled.
                delay(18000 + Random.nextInt(12000).toLong())
                viewModel.nextScene()
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.frag_music_player
    }
}
