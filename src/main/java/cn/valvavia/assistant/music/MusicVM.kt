/*
 * Holds player state shared by the music screens: a play flag, an edit mode, audio tracks keyed by
 * path, and one-shot events for volume changes, trial playback and leaving trial. Paths passed to
 * tryMusic are remembered in resumeMusic until muted, and exitTryMusic emits that set.
 */
package cn.valvavia.assistant.music

import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.yy.skymedia.SkyAudioTrack

class MusicVM: MusicAddVM() {
    val audioTracks: MutableMap<String,SkyAudioTrack> = HashMap()
    val playMusic=MutableLiveData<Boolean>(false)
    /*
    * first:path
    * second:volume
    * */
    val volumeMusic=LiveEvent<Pair<String,Double>>()
    val tryMusic=LiveEvent<String>()
    val exitTryMusic=LiveEvent<HashSet<String>>()
    private val resumeMusic=HashSet<String>()
    val editMode=MutableLiveData<Int>(0)
    fun setVolume(path: String, volume:Double){
        // The volume is saved first, then announced. Setting value directly means this must run on
        // the main thread.
        saveMusicVolume(path,volume)
        volumeMusic.value = path to volume
    }
    fun toggleMusic(play:Boolean){
        // postValue lets this be called from any thread; observers get the value later, on the
        // main thread.
        playMusic.postValue(play)
    }
    fun changeMode(mode:Int){
        editMode.postValue(mode)
    }

    fun muteMusic(path: String) {
        volumeMusic.value = path to 0.0
        resumeMusic.remove(path)
    }

    fun tryMusic(path: String) {
        resumeMusic.add(path)
        tryMusic.value=path
    }

    fun exitTryMusic() {
        // Emits the live resumeMusic set itself, so later tryMusic or muteMusic calls change what
        // receivers hold.
        exitTryMusic.value=resumeMusic
    }
}
