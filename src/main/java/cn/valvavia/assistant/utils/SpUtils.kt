package cn.valvavia.assistant.utils

import android.content.Context

/**
 * One preferences file. The type of the default or the value picks the stored type; any other
 * value, such as a Double, is stored as its string.
 */
object SpUtils {

    private const val SP_NAME = "app_sp"

    private fun sp(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> getSp(context: Context, key: String, default: T): T {
        val sp = sp(context)
        return when (default) {
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default?.toString())
        } as T
    }

    fun putSp(context: Context, key: String, value: Any) {
        val editor = sp(context).edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
