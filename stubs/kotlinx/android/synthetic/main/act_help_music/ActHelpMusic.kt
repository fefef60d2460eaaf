// Stand-in for what the Kotlin Android Extensions plugin (no longer served) generates for
// act_help_music.xml: each view with an id, looked up on the activity.
package kotlinx.android.synthetic.main.act_help_music

import android.app.Activity
import cn.valvavia.assistant.R
import com.yy.skymedia.SkyEditPlayerTextureView

val Activity.player_holder: SkyEditPlayerTextureView
    get() = findViewById(R.id.player_holder)
