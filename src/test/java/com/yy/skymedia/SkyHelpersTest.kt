package com.yy.skymedia

import android.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SkyHelpersTest {

    @After
    fun resetLog() {
        SkyLog.setOnLogCallback(null)
        SkyLog.setLevel(Log.DEBUG)
    }

    @Test
    fun audioParamsConvertBetweenBytesSamplesAndTime() {
        val params = SkyAudioParams()
        assertEquals(4096, params.bytesFromSamples(1024))
        assertEquals(1024, params.samplesFromBytes(4099))
        assertEquals(22050, params.samplesFromTime(0.5))
        assertEquals(listOf(10, 11), listOf(10.4, 10.6).map { params.samplesFromTime(it / 44100) })
        assertEquals(88200, params.bytesFromTime(0.5))
        assertEquals(1024 / 44100.0, params.timeFromBytes(4099), 0.0)
        assertEquals(0.5, params.timeFromSamples(22050), 0.0)

        assertEquals(listOf(1, 2, 4, 8, 4, 8, 0), (0..6).map { params.format = it; params.bytesPerSamplePerChannel() })
        assertEquals(0, params.bytesFromSamples(1024))
        assertTrue(runCatching { params.samplesFromBytes(4096) }.exceptionOrNull() is ArithmeticException)
    }

    @Test
    fun trackBoxCornersScaleToTheSceneAndTurnClockwise() {
        fun SkyTrackBox.corners() = getPoints(100, 50).map { Math.round(it.x) to Math.round(it.y) }
        val box = SkyTrackBox()
        assertEquals(listOf(0L to 0L, 0L to 50L, 100L to 50L, 100L to 0L), box.corners())
        box.rect = SkyRect(0.5, 0.5, 0.5, 0.5)
        assertEquals(listOf(50L to 25L, 50L to 50L, 100L to 50L, 100L to 25L), box.corners())
        box.rect = SkyRect(0.0, 0.0, 1.0, 1.0)
        box.rotation = Math.PI / 2
        assertEquals(listOf(75L to -25L, 25L to -25L, 25L to 75L, 75L to 75L), box.corners())
    }

    @Test
    fun skyLogSendsLinesFromTheLevelUpToTheCallbackElseToAndroidLog() {
        val lines = mutableListOf<Triple<Char, String, String>>()
        SkyLog.setOnLogCallback(object : SkyLog.OnLogCallback {
            override fun onVerboseLog(tag: String, info: String) { lines.add(Triple('V', tag, info)) }
            override fun onDebugLog(tag: String, info: String) { lines.add(Triple('D', tag, info)) }
            override fun onInfoLog(tag: String, info: String) { lines.add(Triple('I', tag, info)) }
            override fun onWarnLog(tag: String, info: String) { lines.add(Triple('W', tag, info)) }
            override fun onErrorLog(tag: String, info: String) { lines.add(Triple('E', tag, info)) }
        })
        SkyLog.setLevel(Log.INFO)
        SkyLog.debug(this, "debug")
        SkyLog.info(this, "info")
        SkyLog.warn("Player", "warn")
        SkyLog.error(this, "error")
        assertEquals(listOf('I' to "info", 'W' to "warn", 'E' to "error"), lines.map { it.first to it.third })
        assertTrue(lines[0].second.startsWith("[skymedia-java]["))
        assertTrue(lines[0].second.contains("][SkyHelpersTest."))
        assertTrue(lines[1].second.contains("][Player."))

        SkyLog.setOnLogCallback(null)
        SkyLog.setLevel(Log.DEBUG)
        SkyLog.debug(this, "to android")
        SkyLog.setLevel(Log.ASSERT)
        SkyLog.error(this, "silenced")
        assertEquals(listOf(Log.DEBUG to "to android"),
            ShadowLog.getLogs().filter { it.tag.startsWith("[skymedia-java]") }.map { it.type to it.msg })
    }
}
