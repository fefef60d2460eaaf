/*
 * Copies an asset file or an asset directory tree into a filesystem directory. The asset manager's
 * listing decides the case. An empty listing is treated as a file, which is streamed in 1 KB
 * chunks. A non-empty listing creates a matching directory and recurses on each child. I/O errors
 * are printed and end only the call in which they occur.
 */
package cn.valvavia.assistant.music

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object AssetsUtils {



    @JvmStatic
    fun copyAssetsToSDCard(context: Context, assetsPath: String, sdCardPath: String){
        val assetManager = context.assets
        try {
            // A null listing ends the call without copying anything.
            val files = assetManager.list(assetsPath) ?: return
            if (files.isEmpty()) { //if a file
                val inputStream = assetManager.open(assetsPath)
                val buffer = ByteArray(1024)
                val slash = assetsPath.lastIndexOf('/')
                // The slash is kept, so "music/a.mp3" gives the name "/a.mp3" and the target
                // becomes sdCardPath followed by "//a.mp3".
                val name = if (slash != -1) assetsPath.substring(slash) else assetsPath
                val target=sdCardPath+File.separator+name
                val file = File(target)
                // An existing target is never overwritten. The copy is written beside it and renamed
                // when complete, so an interrupted copy leaves no truncated target.
                if (!file.exists()) {
                    val part = File("$target.part")
                    val outStream = FileOutputStream(part)
                    var length = -1
                    while ((inputStream.read(buffer).also { length = it }) != -1) {
                        outStream.write(buffer, 0, length)
                    }

                    outStream.flush()
                    inputStream.close()
                    outStream.close()
                    part.renameTo(file)
                } else {
                    inputStream.close()
                    return
                }

            } else{
                val position = assetsPath.lastIndexOf("/")
                val path = if (position != -1) assetsPath.substring(position) else assetsPath
                // For example, assetsPath "music/rain" under sdCardPath "/x" gives the directory
                // "/x//rain", and each child is copied into it.
                val newFileRoot = sdCardPath + File.separator + path
                val newDirRoot = File(newFileRoot)
                if (!newDirRoot.exists()) {
                    newDirRoot.mkdirs()
                }
                for (file in files) {
                    copyAssetsToSDCard(
                        context,
                        assetsPath + File.separator + file,
                        newFileRoot
                    )
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

}
