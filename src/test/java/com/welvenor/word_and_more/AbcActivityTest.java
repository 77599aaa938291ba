/*
 * Runs every shared catch-the-picture check from JuegoTest against AbcActivity, and adds one check
 * that the letter pictures cycle through their styles.
 */
package com.welvenor.word_and_more;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbcActivityTest extends JuegoTest<AbcActivity> {
    public AbcActivityTest() {
        // Four catches finish a screen here, and "es" + "cualeslaletra" is the question clip
        // expected before each target.
        super(AbcActivity.class, R.id.marco, R.id.imagenmarco, R.id.textVida, R.id.textPantalla,
                "cualeslaletra", "fondo", "minuscula_", 4);
    }

    @Test
    public void cambiaImagenLetraCyclesLetterStyles() {
        cicloDeEstilos(() -> juego.cambiaImagenLetra(null));
    }
}
