package vn.quadania.blufi_plugin

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BlufiLogTest {

    @Test
    fun linesBelowTheLevelAreDroppedAndNullSilencesAll() {
        val log = BlufiLog(BlufiLogTest::class.java)
        log.v("verbose")
        log.setLevel(BlufiLog.Level.W)
        log.d("debug")
        log.i("info")
        log.w("warn")
        log.e("error")
        log.setLevel(null)
        log.e("silenced")
        assertEquals(listOf(Log.VERBOSE to "verbose", Log.WARN to "warn", Log.ERROR to "error"),
            ShadowLog.getLogsForTag("[BlufiLogTest]").map { it.type to it.msg })
    }
}
