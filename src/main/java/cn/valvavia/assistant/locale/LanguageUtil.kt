/*
 * Stores the user's chosen language code in shared preferences and applies it to a context's
 * resource configuration. The saved code is mapped to a Locale through a fixed table. A code that
 * is not in the table falls back to the device locale if its language appears there, and to
 * English otherwise. On API 24 and later a new configuration context is returned; earlier versions
 * update the resources in place.
 */
package cn.valvavia.assistant.locale

import android.content.Context
import android.os.Build
import android.os.LocaleList

import androidx.annotation.RequiresApi

import cn.valvavia.assistant.utils.SpUtils

import java.util.HashMap
import java.util.Locale

object LanguageUtil {

    private const val EN="en"
    private const val CH="zh"
    private const val CH2="ch"
    private const val ES="es"
    private const val PT="pt"
    private const val PT2="pt-rBR"
    private const val JP="ja"

    /**
     * The codes "zh" and "ch" both map to Chinese, and "pt-rBR" maps to Brazilian Portuguese,
     * which differs from "pt" only by region.
     */
    private val mAllLanguages: HashMap<String, Locale> = hashMapOf(
        EN to Locale.ENGLISH,
        CH to Locale.CHINESE,
        CH2 to Locale.CHINESE,
        JP to Locale.JAPANESE,
        ES to Locale("es"),
        PT to Locale("pt"),
        PT2 to Locale("pt", "BR")
    )
    private const val LOCALE_KEY="AppLocales2"

    fun getLastLocale(context: Context): String {
        return SpUtils.getSp(context, LOCALE_KEY, "")
    }

    private fun isSupportLanguage(language: String): Boolean{
        return mAllLanguages.containsKey(language)
    }

    private fun getLocaleByLanguage(language: String): Locale{
        if (isSupportLanguage(language)){
            return mAllLanguages[language]!!
        }
        val locale = Locale.getDefault()
        for (entry in mAllLanguages.entries) {
            // Only the language part is compared, and the full device locale is returned, region
            // included. For example, with the saved code "fr", a device set to es-MX yields es-MX,
            // while a device set to de-DE yields English.
            if (entry.value.language == locale.language){
                return locale
            }
        }

        return Locale.ENGLISH //default en
    }

    fun changeAppLanguage(context: Context?, language: String){
        if (context == null){
            return
        }
        // Saved first because the apply step reads the language back from this preference.
        SpUtils.putSp(context, LOCALE_KEY, language)
        getAttachBaseContext(context)
    }


    fun getAttachBaseContext(context: Context): Context {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setAppLanguageApi24(context)
        } else {
            setAppLanguage(context)
            context
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun setAppLanguageApi24(context: Context): Context{
        val targetLanguage = getAppLocale(context)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(targetLanguage)
        // The chosen locale becomes the only entry in the locale list.
        configuration.setLocales(LocaleList(targetLanguage))
        return  context.createConfigurationContext(configuration)
    }

    fun setAppLanguage(context: Context) {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val configuration = resources.configuration
        val targetLocale = getAppLocale(context)
        configuration.setLocale(targetLocale)
        resources.updateConfiguration(configuration, displayMetrics)
    }

    private fun getAppLocale(context: Context): Locale{
        val languageSp = getLastLocale(context)
        return getLocaleByLanguage(languageSp)
    }
}
