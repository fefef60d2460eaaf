/*
 * Gson helpers that share one instance. A null receiver or any exception gives an empty string
 * when serializing, and any parsing exception gives null.
 */
package cn.valvavia.assistant.utils

import com.google.gson.Gson
import java.lang.reflect.Type

val compatJson: Gson = Gson()

fun Any?.toJson(): String {
    return try {
        this?.let { compatJson.toJson(this) } ?: ""
    } catch (e: Exception) {
        ""
    }
}

fun <T> String?.fromJson(clazz: Class<T>): T? = try {
    compatJson.fromJson(this, clazz)
} catch (e: Exception) {
    null
}

inline fun <reified T> String?.fromJson(): T? = try {
    compatJson.fromJson(this, T::class.java)
} catch (e: Exception) {
    null
}

fun <T> String?.fromJson(type: Type): T? = try {
    compatJson.fromJson(this, type) as T
} catch (e: Exception) {
    null
}
