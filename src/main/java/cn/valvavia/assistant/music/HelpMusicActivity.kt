/*
 * Plays a set of bundled music files together on one timeline under a player view. On start it
 * copies the "musics" assets into the external cache, builds a timeline with a placeholder video
 * track and one padded audio track per music entry, and attaches it to player_holder. The view
 * model's observed streams then drive play and pause, per-track volume, selection and preview, and
 * they only change volumes: a track is muted at 0.0, never removed. A scheduled-mute broadcast,
 * finishing in onPause, and onDestroy all route through stopAndClear.
 */
package cn.valvavia.assistant.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import cn.valvavia.assistant.R
import cn.valvavia.assistant.base.BaseAct
import cn.valvavia.assistant.utils.configStatusBar
import cn.valvavia.assistant.utils.getViewModel
import cn.valvavia.assistant.utils.observe
import com.elvishew.xlog.XLog
import com.yy.skymedia.SkyApi
import com.yy.skymedia.SkyAudioParams
import com.yy.skymedia.SkyAudioTrack
import com.yy.skymedia.SkyPlayerListener
import com.yy.skymedia.SkyResource
import com.yy.skymedia.SkyTimeRange
import com.yy.skymedia.SkyTimeline
import com.yy.skymedia.SkyVideoParams
import kotlinx.android.synthetic.main.act_help_music.*

class HelpMusicActivity : BaseAct() {

    companion object {
        private const val TAG = "HelpMusicActivity"
    }

    // audioTracks reads the view model's map, keyed by music path, on every access, so every
    // lookup and write below goes through that shared map.
    private val viewModel: MusicVM by lazy { getViewModel(this, MusicVM::class.java) }
    private val audioTracks: MutableMap<String, SkyAudioTrack>
        get() = viewModel.audioTracks

    private var mTimeLine: SkyTimeline? = null
    private var assetFolderPath: String? = null
    // Length in seconds that the placeholder video clip spans and that every audio track is filled
    // to.
    private val totalDur = 403.704

    override fun getLayoutId(): Int {
        return R.layout.act_help_music
    }

    override fun initView() {
        super.initView()
        window?.configStatusBar()
    }

    override fun initData() {
        super.initData()
        //注册广播 音乐静音
        registerReceiver(muteReceiver, IntentFilter(ScheduleMuteTask.ACTION_NAME))
        assetFolderPath = externalCacheDir?.absolutePath
        XLog.i(TAG, "copy asset to $assetFolderPath")
        // The copy has to happen before createTimeline, because the timeline's resources are read
        // from these copied files.
        AssetsUtils.copyAssetsToSDCard(this, "musics", assetFolderPath ?: "")

        //创建编辑
        createTimeline(viewModel.musicData)

        // createTimeline has just assigned mTimeLine, which is why the non-null assertion holds
        // here.
        player_holder?.attachTimeline(mTimeLine!!)
        player_holder?.seek(0.0, false)

        player_holder?.onProgressListener = SkyPlayerListener.OnProgressListener { elapsedTime: Double, duration: Double ->
            XLog.i(TAG, "OnProgressListener:$elapsedTime / $duration")
        }
        player_holder?.onCompletionListener = SkyPlayerListener.OnCompletionListener { _: View ->
            XLog.i(TAG, "onCompletion")
        }

        player_holder?.onPlayStateListener = SkyPlayerListener.OnPlayStateListener { _: View, state: SkyPlayerListener.PlayState ->
            XLog.i(TAG, "onPlayStateChanged:$state")
        }

        viewModel.run {
            //切换 播放 暂停
            observe(playMusic) {
                if (it) {
                    player_holder?.play()
                } else {
                    player_holder?.pause()
                }
            }
            //设置 音量
            observe(volumeMusic) {
                // The pair is a music path and a volume; a path with no track is ignored by the
                // safe call.
                audioTracks[it.first]?.setVolume(it.second)
            }
            //重新 选择 音乐
            observe(listStore) { list ->
                musicData.forEach {
                    // Selection only changes volumes. A selected entry gets its saved volume, or
                    // its default if none is saved; for example, a saved 0.4 wins over a default
                    // of 0.8. An unselected entry drops to 0.0.
                    if (list.contains(it)) {
                        //用户音量设置存在 取之 否则用默认
                        val doubleValue = musicVolumes[it.path] ?: it.defaultVol
                        audioTracks[it.path]?.setVolume(doubleValue)
                    } else {
                        audioTracks[it.path]?.setVolume(0.0)
                    }
                }
            }
            //进入预览 当前音乐
            observe(tryMusic) { path ->
                audioTracks[path]?.setVolume(1.0)
                // Preview plays at full volume even while the user has paused, and it leaves
                // playMusic unchanged so that exiting preview can restore the paused state.
                if (playMusic.value != true) {
                    player_holder.play()
                }
            }
            //退出预览
            observe(exitTryMusic) {
                // Each previewed path goes back to its saved or default volume if it is in
                // playList, otherwise to 0.0; an unselected track therefore falls silent again.
                it.forEach { path ->
                    val doubleValue = playList.find { selected ->
                        selected.path == path
                    }?.let { infoBean ->
                        musicVolumes[infoBean.path] ?: infoBean.defaultVol
                    } ?: 0.0
                    audioTracks[path]?.setVolume(doubleValue)
                }

                // Playback pauses again only if the user had not been playing before the preview.
                if (playMusic.value != true) {
                    player_holder.pause()
                }
            }
        }

    }

    /**
     * 创建 时间线 和轨道Track等
     */
    private fun createTimeline(audios: Array<MusicInfoBean>) {
        SkyApi.setMaxNumberOfHardwareDecoder(3)

        val sampleRate = 48000 // 外部音频的采样率
        val channelCount = 1
        val audioFormat = 1

        val audioParams = SkyAudioParams()
        audioParams.channelCount = channelCount
        audioParams.sampleRate = sampleRate
        audioParams.format = audioFormat
        val videoParams = SkyVideoParams()
        val mediaPath = "$assetFolderPath/musics/"

        // The timeline is built with the cache directory path, or "" when there is none.
        mTimeLine = SkyTimeline(externalCacheDir?.absolutePath ?: "", audioParams, videoParams)

        val videoTrack = mTimeLine!!.appendVideoTrack()

        val holder = mediaPath + "holder.mp4"
        val videoResource = SkyResource(holder)
        val timeRangeRes = SkyTimeRange(0.0, totalDur)
        // This clip runs from 0 to totalDur and spans the same length as every padded audio track.
        videoTrack.appendClip(videoResource, timeRangeRes)
        // The view model's map is emptied when the screen is destroyed (onDestroy), so a recreated
        // screen builds the tracks again on its new timeline.
        if (audioTracks.isEmpty()) {
            // 每首音乐一条音轨，重复拼接以铺满总时长
            audios.forEach {
                val audioTrack = mTimeLine!!.appendAudioTrack()
                val audioResource = SkyResource(mediaPath + it.path)

                // A track whose duration is longer than totalDur gets zero whole clips, and the
                // trimmed clip then supplies all of totalDur.
                var duration = audioResource.audioDuration
                // Whole clips are the floor of totalDur / duration, and a trimmed clip fills the
                // rest: a duration of 120 gives 3 clips and 43.704 s of a fourth, and a track
                // longer than totalDur gets only its first 403.704 s.
                var total = (totalDur / duration).toInt()
                var index = 0
                while (index < total) {
                    audioTrack.appendClip(audioResource)
                    index++
                }
                // When the whole clips already sum to exactly totalDur, the check skips adding a
                // zero-length trailing clip.
                if (total * duration < totalDur) {
                    audioTrack.appendClip(audioResource, SkyTimeRange(0.0, totalDur - total * duration))
                }
                val doubleValue = viewModel.musicVolumes[it.path] ?: it.defaultVol
                audioTrack.setVolume(doubleValue)
                audioTracks[it.path] = audioTrack
            }
        }
    }

    //离开界面时停止并清理
    override fun onPause() {
        super.onPause()

        // Cleanup runs here only when the screen is really leaving; onDestroy also calls
        // stopAndClear.
        if (isFinishing){
            stopAndClear()
        }
    }

    private val muteReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            /**
             * Only a broadcast carrying the current ScheduleMuteTask.launchTime acts, so
             * broadcasts from other schedules are ignored; a missing extra reads as 0L.
             */
            override fun onReceive(context: Context?, intent: Intent?) {
                //定时静音 停止播放并关闭界面
                if (intent?.action == ScheduleMuteTask.ACTION_NAME && intent.getLongExtra(
                        ScheduleMuteTask.EXTRA_TIME,
                        0L
                    ) == ScheduleMuteTask.launchTime
                ) {
                    ScheduleMuteTask.open = false
                    // A screen that is already finishing skips this, because its onPause or
                    // onDestroy performs the same cleanup.
                    if (!isFinishing) {
                        stopAndClear()
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        stopAndClear()
        // The tracks belong to this screen's timeline, which goes with it.
        audioTracks.clear()
        super.onDestroy()
    }
    // This can run more than once for a single screen (from the receiver or onPause, then
    // onDestroy), and any exception thrown inside the try is swallowed.
    fun stopAndClear(){
        //移除广播
        try {
            unregisterReceiver(muteReceiver)
            XLog.e(TAG, "onDestroy")
            player_holder?.destroy()

            ScheduleMuteTask.open = false
        }catch (e:Exception){

        }
    }
}
