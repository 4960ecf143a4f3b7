/*
 * Lists the output audio devices once, at construction, through the system audio manager, keeping
 * each device's numeric type as a string in the audio array.
 */
package jp.obvanex.sdk.android.v2.device

import android.content.Context.AUDIO_SERVICE

import jp.obvanex.sdk.android.v2.IContextWrapper

class AudioProvider(contextWrapper: IContextWrapper): IAudioProvider{

    override var audio:Array<IAudio>
    init{
        var manager = contextWrapper.getGetContext().getSystemService(AUDIO_SERVICE) as android.media.AudioManager
        var devicesOutput = manager.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS)
        var out = mutableListOf<IAudio>()
        // Order follows what getDevices returns; an empty result leaves audio as an empty array.
        devicesOutput.forEach{
            // The type is an Int, so value holds only its decimal digits.
            val audio = Audio(it.type.toString())
            out.add(audio)
        }
        audio = out.toTypedArray()
    }
}
