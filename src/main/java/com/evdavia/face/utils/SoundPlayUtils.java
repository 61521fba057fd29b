package com.evdavia.face.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Prompt sounds of the face check, by index (1 to 19). No recorded prompts ship with the app, so each
 * index plays its own short tone; the screen's sound switch turns them on and off.
 */
public class SoundPlayUtils {
    private static SoundPlayUtils instance;
    private ToneGenerator toneGenerator;
    private boolean enable = true;

    private SoundPlayUtils() {
    }

    public static SoundPlayUtils init(Context context) {
        if (instance == null) {
            instance = new SoundPlayUtils();
        }
        if (instance.toneGenerator == null) {
            try {
                instance.toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                instance.toneGenerator = null; // no audio output available
            }
        }
        return instance;
    }

    public static void play(int index) {
        if (instance == null || !instance.enable) {
            return;
        }
        if (instance.toneGenerator != null) {
            instance.toneGenerator.startTone(ToneGenerator.TONE_DTMF_0 + index % 16, 150);
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
