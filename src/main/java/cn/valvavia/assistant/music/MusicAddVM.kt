/*
 * Keeps a fixed catalog of eight sound tracks, the user's chosen play list and each track's
 * volume, all stored in shared preferences. On creation the saved play list and volumes are
 * loaded. Adding and removing tracks posts a new list to observers and saves it as a JSON array of
 * paths. Volumes are kept in a map and in preferences, both keyed by track path. A scene index
 * cycles over the catalog.
 */
package cn.valvavia.assistant.music

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.valvavia.assistant.R
import cn.valvavia.assistant.utils.LibConfig
import cn.valvavia.assistant.utils.SpUtils
import cn.valvavia.assistant.utils.ToastUtils
import cn.valvavia.assistant.utils.fromJson
import cn.valvavia.assistant.utils.toJson

abstract class MusicAddVM : ViewModel() {
    val musicData = arrayOf(
        MusicInfoBean(
            "bird.mp3",
            R.string.music_bird,
            R.string.music_bird_desc,
            R.drawable.ic_bird,
            0.0
        ),
        MusicInfoBean(
            "rain.mp3",
            R.string.music_rain,
            R.string.music_rain_desc,
            R.drawable.ic_rain,
            0.0
        ),
        MusicInfoBean(
            "cricket.mp3",
            R.string.music_cricket,
            R.string.music_cricket_desc,
            R.drawable.ic_cricket,
            0.0
        ),
        MusicInfoBean(
            "alpha.mp3",
            R.string.music_alpha,
            R.string.music_alpha_desc,
            R.drawable.ic_alpha,
            1.0
        ),
        MusicInfoBean(
            "bonfire.mp3",
            R.string.music_bonfire,
            R.string.music_bonfire_desc,
            R.drawable.ic_bonfire,
            0.0
        ),
        MusicInfoBean(
            "white_noise.mp3",
            R.string.music_whitenoise,
            R.string.music_whitenoise_desc,
            R.drawable.ic_white_noise,
            0.0
        ),
        MusicInfoBean(
            "wave2.mp3",
            R.string.music_wave,
            R.string.music_wave_desc,
            R.drawable.ic_wave,
            0.0
        ),
        MusicInfoBean(
            "flowing_water.mp3",
            R.string.music_flowingwater,
            R.string.music_flowingwater_desc,
            R.drawable.ic_flowing_water,
            0.0
        )
    )

    /**
     * Maps each catalog path to its volume; filled by initVolumes and updated by saveMusicVolume.
     */
    val musicVolumes = HashMap<String, Double>()
    val curIndex = MutableLiveData<Int>()
    val listStore = MutableLiveData<List<MusicInfoBean>>()

    init {
        initPlayList()
        initVolumes()
    }

    /**
     * Values sent with postValue reach listStore only later on the main thread, so until then this
     * falls back to the full catalog.
     */
    val playList: List<MusicInfoBean>
        get() = listStore.value ?: musicData.toList()

    private fun initPlayList() {
        val list =
            SpUtils.getSp(LibConfig.app, "MusicPlayList", "").fromJson(
                Array<String>::class.java
            )?.toList()
        when {
            // With no saved list, or an empty one, every catalog track is playing.
            list == null || list.isEmpty() -> listStore.postValue(musicData.toList())
            else -> {
                val saved = mutableListOf<MusicInfoBean>()
                // Keeps catalog order and drops saved paths that are not in the catalog.
                musicData.forEach {
                    if (list.contains(it.path)) {
                        saved.add(it)
                    }
                }
                listStore.postValue(saved)
            }
        }
    }

    private fun initVolumes() {
        musicData.forEach {
            // Each volume is stored under its track path, with the track's default as the
            // fallback.
            val vol = SpUtils.getSp(LibConfig.app, it.path, it.defaultVol.toString())
            musicVolumes[it.path] = vol?.toDouble() ?: 0.0
        }
    }

    protected fun saveMusicVolume(path: String, volume: Double) {
        musicVolumes[path] = volume
        SpUtils.putSp(LibConfig.app, path, volume)
    }

    fun addMusic(music: MusicInfoBean) {
        if (playList.any { it.path == music.path }) {
            // A track that is already listed leaves the list and preferences unchanged, but
            // observers are still notified.
            listStore.postValue(playList)
            return
        }
        // Rebuild the play list in the order of musicData
        val result = mutableListOf<MusicInfoBean>()
        musicData.forEach {
            // For example, playing [bird, alpha] and adding rain gives [bird, rain, alpha].
            if (music.path == it.path || playList.find { first -> first.path == it.path } != null) {
                result.add(it)
            }
        }
        listStore.postValue(result)
        savePlayList(result)
    }

    fun delMusic(music: MusicInfoBean) {
        // Keeps at least one track in the list.
        if (playList.size < 2) {
            ToastUtils.showToast(R.string.music_empty)
            return
        }
        val result = playList.toMutableList()
        // Removes the first entry equal to music under data-class equality.
        result.remove(music)
        listStore.postValue(result)
        savePlayList(result)
    }

    fun nextScene(init: Boolean = false) {
        val index = curIndex.value ?: 0
        if (init) {
            curIndex.postValue(index)
        } else {
            curIndex.postValue(
                when {
                    // Wraps over the whole catalog, not the play list: index 7 becomes 0.
                    index != musicData.size - 1 -> index + 1
                    else -> 0
                }
            )
        }
    }

    private fun savePlayList(result: List<MusicInfoBean>) {
        val array = result.map { it.path }.toTypedArray()
        val json = array.toJson()
        // Uses the same key that initPlayList reads.
        SpUtils.putSp(LibConfig.app, "MusicPlayList", json)
    }
}
