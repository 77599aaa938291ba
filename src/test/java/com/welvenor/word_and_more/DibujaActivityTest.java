/*
 * Drives DibujaActivity through its vowel, letter and number sets by feeding it gestures rebuilt
 * from the app's own raw gesture library. It checks the helper picture shown, the clips spoken,
 * the medal dialogs, the lives, the stroke colour and width, and the set buttons. Each activity is
 * built with a "tipo" extra, and the looper is idled a second so the first target is spoken before
 * anything is checked. Sonido.tocados records clip names, and tests clear it just before the step
 * whose clips they check.
 */
package com.welvenor.word_and_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DibujaActivityTest {
    /**
     * Loaded before each test from R.raw.gestures; trazo uses the first gesture stored under each
     * character's name.
     */
    private GestureLibrary biblioteca;

    @Before
    public void setUp() {
        Sonido.instalar();
        biblioteca = GestureLibraries.fromRawResource(RuntimeEnvironment.getApplication(), R.raw.gestures);
        // A failed load stops the test here, before any trace is built from the library.
        assertTrue(biblioteca.load());
    }

    private DibujaActivity abrir(String tipo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DibujaActivity.class).putExtra("tipo", tipo);
        DibujaActivity dibuja = Robolectric.buildActivity(DibujaActivity.class, intent).setup().get();
        // Idling one second of looper time lets posted start-up work, such as speaking the first
        // target, run before the caller inspects the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return dibuja;
    }

    /** The library's strokes for a character, drawn again a few pixels to the side, a little unsteadily. */
    private Gesture trazo(String caracter) {
        Gesture gesture = new Gesture();
        for (GestureStroke stroke : biblioteca.getGestures(caracter).get(0).getStrokes()) {
            ArrayList<GesturePoint> puntos = new ArrayList<>();
            // GestureStroke.points is a flat array of x,y pairs, so i steps by two, points[i + 1]
            // is the y, and i also serves as the timestamp. For example, i = 0 gives temblor 1.5,
            // so x moves by 8.5 and y by 2.5; i = 2 gives -1.5, so both move by 5.5.
            for (int i = 0; i < stroke.points.length; i += 2) {
                float temblor = i % 4 == 0 ? 1.5f : -1.5f;
                puntos.add(new GesturePoint(stroke.points[i] + 7 + temblor, stroke.points[i + 1] + 4 - temblor, i));
            }
            gesture.addStroke(new GestureStroke(puntos));
        }
        return gesture;
    }

    /**
     * Turns the resource id that Robolectric recorded for the view's drawable into its resource
     * entry name.
     */
    private static String imagen(ImageView view) {
        return RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static String letra(DibujaActivity dibuja) {
        return imagen(dibuja.findViewById(R.id.imageLetra));
    }

    private static void hablar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Takes Robolectric's latest dialog, asserts that it is showing and that its medal picture is
     * the named drawable ("ok", "trofeo" or "perdio" in these tests).
     */
    private static Dialog dialogo(String medalla) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertEquals(medalla, imagen(dialogo.findViewById(R.id.imageMedalla)));
        return dialogo;
    }

    @Test
    public void eachSetStartsWithItsFirstTargetShownAndSpoken() {
        // Each case pairs a "tipo" extra with that set's first target. The last recorded clip must
        // be the "es" clip of that target, spoken by the newly opened activity.
        String[][] casos = {{"VOCAL", "a"}, {"LETRA", "a"}, {"NUMERO", "1"}};
        for (String[] caso : casos) {
            Sonido.instalar();
            DibujaActivity dibuja = abrir(caso[0]);
            assertEquals("escribir_ayuda_" + caso[1], letra(dibuja));
            assertEquals("es" + caso[1], Sonido.tocados.get(Sonido.tocados.size() - 1));
        }
    }

    @Test
    public void recognisedTracesRunThroughEachSetToTheTrophy() {
        // split("") turns each string into one-character targets in set order; "aeiou", for
        // example, gives five.
        String[][] casos = {{"VOCAL", "aeiou"}, {"LETRA", "abcdefghijklmnopqrstuvwxz"}, {"NUMERO", "1234567890"}};
        for (String[] caso : casos) {
            DibujaActivity dibuja = abrir(caso[0]);
            String[] objetivos = caso[1].split("");
            for (int i = 0; i < objetivos.length; i++) {
                assertEquals("escribir_ayuda_" + objetivos[i], letra(dibuja));
                dibuja.onGesturePerformed(null, trazo(objetivos[i]));
                // While i is below length - 1 the medal is "ok"; the last target, where i equals
                // length - 1, brings "trofeo". The level text counts the targets done so far, so
                // it reads "5" after the fifth vowel.
                Dialog dialogo = dialogo(i < objetivos.length - 1 ? "ok" : "trofeo");
                assertEquals(String.valueOf(i + 1),
                        ((TextView) dialogo.findViewById(R.id.textoNivel)).getText().toString());
                Sonido.tocados.clear();
                // Tapping the medal closes the dialog, and hablar then lets the next target be
                // spoken before the helper picture is checked again.
                dialogo.findViewById(R.id.imageMedalla).performClick();
                assertFalse(dialogo.isShowing());
                hablar();
            }
            // After the trophy the set starts again at its first target, shown as "escribir_"
            // instead of "escribir_ayuda_" and spoken first.
            assertEquals("escribir_" + objetivos[0], letra(dibuja));
            assertEquals("es" + objetivos[0], Sonido.tocados.get(0));
        }
    }

    @Test
    public void wrongTracesCostLivesUntilTheRoundStartsOver() {
        DibujaActivity dibuja = abrir("LETRA");
        // An accepted "a" trace moves the letter set on to "b".
        dibuja.onGesturePerformed(null, trazo("a"));
        dialogo("ok").findViewById(R.id.imageMedalla).performClick();
        hablar();
        assertEquals("escribir_ayuda_b", letra(dibuja));

        Sonido.tocados.clear();
        // On target "b" an "o" trace counts as wrong: the "no" clip plays and a life is lost
        // without any dialog.
        dibuja.onGesturePerformed(null, trazo("o"));
        hablar();
        assertEquals("no", Sonido.tocados.get(0));
        // A set of letters has 8 lives.
        assertEquals("7", ((TextView) dibuja.findViewById(R.id.textVidaDibujo)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Seven more wrong traces take the lives from 7 to 0, which opens the "perdio" dialog.
        // Closing that dialog restarts the set at "a".
        for (int vidas = 7; vidas > 0; vidas--) {
            dibuja.onGesturePerformed(null, trazo("o"));
        }
        Dialog perdio = dialogo("perdio");
        perdio.findViewById(R.id.imageMedalla).performClick();
        hablar();
        assertEquals("escribir_ayuda_a", letra(dibuja));
    }

    @Test
    public void colourAndWidthButtonsSetTheStroke() {
        DibujaActivity dibuja = abrir("NUMERO");
        // The gesture overlay is reached as the first child of the activity's content view.
        GestureOverlayView overlay = (GestureOverlayView)
                ((ViewGroup) dibuja.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout colores = dibuja.findViewById(R.id.paint_colors);
        // Clicking the second colour button copies its background colour to the overlay stroke.
        // Its picture becomes "paint_pressed", while the first button still shows "paint".
        ImageButton primero = (ImageButton) colores.getChildAt(0);
        ImageButton rojo = (ImageButton) colores.getChildAt(1);
        rojo.performClick();
        assertEquals(((ColorDrawable) rojo.getBackground()).getColor(), overlay.getGestureColor());
        int pulsado = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("paint_pressed", "drawable", "com.welvenor.word_and_more");
        assertEquals(pulsado, shadowOf(rojo.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.paint, shadowOf(primero.getDrawable()).getCreatedFromResId());

        // Each width button sets a fixed stroke width: linea1 gives 25, linea3 gives 10 and linea2
        // gives 15.
        dibuja.linea1Clicked(null);
        assertEquals(25f, overlay.getGestureStrokeWidth(), 0f);
        dibuja.linea3Clicked(null);
        assertEquals(10f, overlay.getGestureStrokeWidth(), 0f);
        dibuja.linea2Clicked(null);
        assertEquals(15f, overlay.getGestureStrokeWidth(), 0f);
    }

    @Test
    public void setButtonsSwitchTheSetAndMencionaLetraRepeats() {
        DibujaActivity dibuja = abrir("LETRA");
        // Switching to numbers starts at "1", and switching to vowels then starts at "a", so one
        // accepted trace moves on to "e".
        dibuja.dibujaNumero(null);
        hablar();
        assertEquals("escribir_ayuda_1", letra(dibuja));
        dibuja.dibujaVocal(null);
        hablar();
        dibuja.onGesturePerformed(null, trazo("a"));
        dialogo("ok").findViewById(R.id.imageMedalla).performClick();
        hablar();
        assertEquals("escribir_ayuda_e", letra(dibuja));
        Sonido.tocados.clear();
        // mencionaLetra speaks the current target again, so the first clip recorded is "es" + "e".
        dibuja.mencionaLetra(null);
        hablar();
        assertEquals("ese", Sonido.tocados.get(0));
        // "1", "4" and "e" take any recognised trace.
        dibuja.onGesturePerformed(null, trazo("o"));
        dialogo("ok");
        // salir finishes the activity even while an "ok" dialog is showing.
        dibuja.salir(null);
        assertTrue(dibuja.isFinishing());
    }
}
