/*
 * Stands in for the accessors that the Kotlin Android Extensions plugin (kotlin-android-extensions,
 * not served) generated for layout fragment_game_play: one property per view id PlayGameFragment
 * uses, found in the fragment's view. Like the generated ones they give null when the fragment has
 * no view.
 */
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_game_play

import android.view.View
import android.widget.AdapterViewFlipper
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valravia.kousuan.module_common.view.SoundSettingView
import com.valravia.kousuan.module_common.view.draw.DrawView
import com.valravia.kousuan.module_game.R

// T may stand for a nullable type, so the cast to it is unchecked and a missing view passes through
// as null, as the generated accessors' platform types allowed.
private fun <T> Fragment.findView(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.iv_game_back: ImageView
    get() = findView(R.id.iv_game_back)

val Fragment.tv_game_play_name: TextView
    get() = findView(R.id.tv_game_play_name)

val Fragment.tv_game_play_count: TextView
    get() = findView(R.id.tv_game_play_count)

val Fragment.tv_game_play_time: TextView
    get() = findView(R.id.tv_game_play_time)

val Fragment.achieve_hand_input_pre_avf: AdapterViewFlipper
    get() = findView(R.id.achieve_hand_input_pre_avf)

val Fragment.achieve_hand_input_current_avf: AdapterViewFlipper
    get() = findView(R.id.achieve_hand_input_current_avf)

val Fragment.fragment_achieve_draw_view: DrawView
    get() = findView(R.id.fragment_achieve_draw_view)

val Fragment.sv_game_sound_setting: SoundSettingView
    get() = findView(R.id.sv_game_sound_setting)
