/*
 * Runs the shared JuegoTest checks against FiguraActivity, and adds a check that the first screen
 * draws its pictures only from five named shapes.
 */
package com.welvenor.word_and_more;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiguraActivityTest extends JuegoTest<FiguraActivity> {
    public FiguraActivityTest() {
        super(FiguraActivity.class, R.id.marcoFigura, R.id.imagenmarcoFigura, R.id.textVidaFigura,
                R.id.textPantallaFigura, "cualeslafigura", "fondo", "figura_", 3);
    }

    @Test
    public void firstScreensDrawFromTheFirstFiveShapes() {
        List<String> primeras = Arrays.asList("circulo", "cuadrado", "rectangulo", "triangulo", "pentagono");
        ronda(null);
        // Child 0 is skipped here as it is in the shared tests. valor keeps the text after the
        // first underscore, so "figura_circulo" is checked as "circulo".
        for (int i = 1; i < marco.getChildCount(); i++) {
            assertTrue(primeras.contains(valor((ImageView) marco.getChildAt(i))));
        }
    }
}
