/*
 * Runs the shared JuegoTest checks against AnimalActivity, where a catch opens a presentation
 * dialog instead of going straight to the next round. It then checks that the animal's "es" name
 * clip is played before its own sound, both from the presentation and from mencionaAnimal.
 */
package com.welvenor.word_and_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnimalActivityTest extends JuegoTest<AnimalActivity> {
    public AnimalActivityTest() {
        super(AnimalActivity.class, R.id.marcoAnimal, R.id.imagenmarcoAnimal, R.id.textVidaAnimal,
                R.id.textPantallaAnimal, "cualeselanimal", "fondo", "animal_", 4);
    }

    /** A caught animal is presented; tapping its picture closes the presentation. */
    @Override
    protected void atrapado() {
        // Without this hook, catchingTargetsRaisesScreenAndOpensMedal and
        // picturesLeftOffScreenCannotBeCaught would stall on the open presentation. dialogoAbierto
        // waits up to five seconds for it to appear.
        dialogoAbierto().findViewById(R.id.imagePresenta).performClick();
    }

    @Test
    public void caughtAnimalIsPresentedWithItsGifAndName() {
        ImageView objetivo = ronda(null);
        String animal = valor(objetivo);
        hablado(objetivo);
        // The list is cleared once the question and target clips have ended, so its first two
        // entries can only come from the catch.
        Sonido.tocados.clear();
        soltar(objetivo);
        Dialog presenta = dialogoAbierto();
        // Robolectric decodes no Movie; the exit button's listener is set only once the GIF was read.
        assertTrue(presenta.findViewById(R.id.imagePresenta) instanceof GifView);
        esperar(() -> Sonido.tocados.size() >= 2, 3000);
        assertEquals(Arrays.asList("es" + animal, animal), Sonido.tocados.subList(0, 2));

        presenta.findViewById(R.id.botonSalirPresenta).performClick();
        assertFalse(presenta.isShowing());
        // The exit button must also bring on a round with a different target, which ronda waits up
        // to ten seconds for.
        assertTrue(ronda(objetivo) != objetivo);
    }

    @Test
    public void mencionaAnimalSpeaksNameThenItsSound() {
        ImageView objetivo = ronda(null);
        String animal = valor(objetivo);
        hablado(objetivo);
        Sonido.tocados.clear();
        juego.mencionaAnimal(null);
        esperar(() -> Sonido.tocados.size() >= 2, 3000);
        assertEquals(Arrays.asList("es" + animal, animal), Sonido.tocados);
    }
}
