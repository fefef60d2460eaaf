/*
 * Holds one track's file, resource ids, default volume and selection.
 */
package cn.valvavia.assistant.music

data class MusicInfoBean(
    val path: String,
    val nameRes: Int,
    val descRes: Int,
    val iconRes: Int,
    val defaultVol: Double,
    var selected: Boolean = false
)
