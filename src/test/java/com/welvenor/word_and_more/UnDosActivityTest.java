/*
 * Runs the shared JuegoTest checks on UnDosActivity, passing its view ids, clip names and the
 * count 4 to the base constructor.
 */
package com.welvenor.word_and_more;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnDosActivityTest extends JuegoTest<UnDosActivity> {
    public UnDosActivityTest() {
        super(UnDosActivity.class, R.id.marcoUnoDos, R.id.imagenmarcoUnoDos, R.id.textVidaUnoDos,
                R.id.textPantallaUnoDos, "cualeselnumero", "fondo", "numero_", 4);
    }
}
