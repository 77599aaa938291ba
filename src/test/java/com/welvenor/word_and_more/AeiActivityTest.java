/*
 * Runs the shared JuegoTest checks against AeiActivity, and adds one check that the vowel pictures
 * cycle through their styles.
 */
package com.welvenor.word_and_more;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AeiActivityTest extends JuegoTest<AeiActivity> {
    public AeiActivityTest() {
        // A screen here ends after three catches, and its backgrounds are named "fondobebe" plus
        // the screen number.
        super(AeiActivity.class, R.id.marcoAei, R.id.imagenmarcoAei, R.id.textVidaAei, R.id.textPantallaAei,
                "cualeslavocal", "fondobebe", "minuscula_", 3);
    }

    @Test
    public void cambiaImagenLetraCyclesVowelStyles() {
        cicloDeEstilos(() -> juego.cambiaImagenLetra(null));
    }
}
