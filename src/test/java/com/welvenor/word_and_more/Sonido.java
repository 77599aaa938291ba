package com.welvenor.word_and_more;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Robolectric's ShadowMediaPlayer is the sound device: every clip lasts the given time. */
final class Sonido {
    static final int DURACION = 300;

    private Sonido() {
    }

    static void instalar() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURACION, 0));
    }
}
