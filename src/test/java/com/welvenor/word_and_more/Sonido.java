package com.welvenor.word_and_more;

import android.media.MediaPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Robolectric's ShadowMediaPlayer is the sound device: every clip lasts DURACION ms on the looper
 * clock, and the name of each player's clip is noted once, when it has played 1 ms. A clip named
 * mudo can't be played; a caller that asks for it over and over is stuck.
 */
final class Sonido {
    static final int DURACION = 300;
    static final List<String> tocados = new ArrayList<>();
    /** The latest player of each clip noted. */
    static final Map<String, MediaPlayer> reproductor = new HashMap<>();
    static String mudo;
    private static int intentosMudo;
    private static final Set<MediaPlayer> oidos = Collections.newSetFromMap(new IdentityHashMap<>());

    private Sonido() {
    }

    private static String nombre(DataSource source) {
        try {
            Field uri = DataSource.class.getDeclaredField("dataSource");
            uri.setAccessible(true);
            String id = ((String) uri.get(source)).replaceAll(".*/", "");
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(Integer.parseInt(id));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void instalar() {
        tocados.clear();
        oidos.clear();
        reproductor.clear();
        mudo = null;
        intentosMudo = 0;
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (nombre(source).equals(mudo)) {
                if (++intentosMudo > 20) {
                    throw new AssertionError(mudo + " asked for over and over");
                }
                return null;
            }
            // Songs last an hour: the shadow can spin on the restart of a looping clip.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(
                    nombre(source).startsWith("cancion_fondo") ? 3600000 : DURACION, 0);
            info.scheduleEventAtOffset(1, (player, shadow) -> {
                if (oidos.add(player)) {
                    tocados.add(nombre(source));
                    reproductor.put(nombre(source), player);
                }
            });
            return info;
        });
    }
}
