package cn.valvavia.assistant.transform

/**
 * Glide blur transformation (radius, sampling), served by glide-transformations.
 */
typealias BlurTransformation = jp.wasabeef.glide.transformations.BlurTransformation
