package com.welvenor.word_and_more;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's ShadowMediaPlayer is the sound device: every clip lasts DURACION ms on the looper
 * clock, and the name of each clip is noted once it has played 1 ms.
 */
final class Sonido {
    static final int DURACION = 300;
    static final List<String> tocados = new ArrayList<>();

    private Sonido() {
    }

    static void instalar() {
        tocados.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(DURACION, 0);
            info.scheduleEventAtOffset(1, (player, shadow) -> tocados.add(RuntimeEnvironment.getApplication()
                    .getResources().getResourceEntryName(shadow.getSourceResId())));
            return info;
        });
    }
}
