/*
 * A base class built from each game's activity class, view ids, clip and drawable names and catch
 * count, so JUnit runs its tests once for every subclass. Before each test it installs Sonido and
 * builds the activity with Robolectric. Helpers wait for a round (ronda), catch a picture by touch
 * (soltar), wait for spoken clips (hablado) and dialogs (dialogoAbierto), and reach private
 * activity fields by reflection. The atrapado hook lets a game that shows something after a catch
 * close it before the next round. Every wait goes through esperar.
 */
package com.welvenor.word_and_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The jobs that the five "catch the moving picture" games share, run through each game's own code.
 * Each game's loop sleeps a real second on its own thread and posts to the main looper, so a test
 * lets real time and the looper clock pass together.
 */
public abstract class JuegoTest<A extends Activity> {
    private final Class<A> clase;
    /**
     * Ids of the play area, the background picture, the lives text and the screen-number text in
     * the game's layout.
     */
    private final int idMarco, idFondo, idVida, idPantalla;
    /**
     * pregunta is the question clip name without its "es" prefix. fondo is the background drawable
     * prefix that takes a screen number, as in "fondo" + 1. prefijo begins every picture's
     * drawable name.
     */
    private final String pregunta, fondo, prefijo;
    /**
     * Catches needed to finish a screen and bring up the medal dialog.
     */
    private final int ganadosParaNuevoNivel;
    protected A juego;
    /**
     * Loops over pictures start at child 1, and the last child is the target.
     */
    protected ViewGroup marco;
    private ActivityController<A> controller;

    protected JuegoTest(Class<A> clase, int idMarco, int idFondo, int idVida, int idPantalla,
                        String pregunta, String fondo, String prefijo, int ganadosParaNuevoNivel) {
        this.clase = clase;
        this.idMarco = idMarco;
        this.idFondo = idFondo;
        this.idVida = idVida;
        this.idPantalla = idPantalla;
        this.pregunta = pregunta;
        this.fondo = fondo;
        this.prefijo = prefijo;
        this.ganadosParaNuevoNivel = ganadosParaNuevoNivel;
    }

    @Before
    public void abrir() {
        Sonido.instalar();
        controller = Robolectric.buildActivity(clase).setup();
        juego = controller.get();
        marco = juego.findViewById(idMarco);
    }

    @After
    public void cerrar() {
        // Finishes only if the activity is still running, since some tests have already finished
        // it through salir.
        if (!juego.isFinishing()) {
            juego.finish();
        }
    }

    protected static void esperar(BooleanSupplier condicion, long maximoMs) {
        // The condition is checked before any waiting, so a true condition returns at once. Each
        // pass then sleeps 25 ms of real time for the game's thread and idles 25 ms of looper time
        // for its posts, so both clocks advance at about the same pace. A timeout fails the test
        // and lists the clips played so far.
        long fin = System.currentTimeMillis() + maximoMs;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                fail("timed out; clips " + Sonido.tocados);
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * Robolectric records the resource id a drawable came from; this turns that id into the
     * resource entry name.
     */
    protected static String nombre(ImageView imagen) {
        return RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(shadowOf(imagen.getDrawable()).getCreatedFromResId());
    }

    /**
     * getIdentifier returns 0 for an unknown name, which then fails the equality assertions that
     * use it.
     */
    protected static int drawable(String nombre) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(nombre, "drawable", "com.welvenor.word_and_more");
    }

    /** The target: the last picture placed in the play area. */
    protected ImageView objetivo() {
        return (ImageView) marco.getChildAt(marco.getChildCount() - 1);
    }

    protected String valor(ImageView imagen) {
        // Text after the first underscore of the picture's name, so "minuscula_a" gives "a".
        return nombre(imagen).substring(nombre(imagen).indexOf('_') + 1);
    }

    /** Waits for a round whose target differs from the given one and whose pictures can be caught. */
    protected ImageView ronda(View anterior) {
        // More than one child means pictures have been placed. A target object other than anterior
        // means a new round, and all pictures enabled with none of this game's dialogs open means
        // they can be caught. Passing null accepts the first round.
        esperar(() -> marco.getChildCount() > 1 && objetivo() != anterior && movibles() && !dialogoVisible(), 10000);
        return objetivo();
    }

    private boolean movibles() {
        // Every picture from child 1 on must be enabled.
        for (int i = 1; i < marco.getChildCount(); i++) {
            if (!marco.getChildAt(i).isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends a press and then a release 10 ms later at 5,5 inside the picture, without idling;
     * callers wait afterwards.
     */
    protected static void soltar(View imagen) {
        long t = SystemClock.uptimeMillis();
        imagen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        imagen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Waits until the round's target has been spoken and the clip has ended; gives the clip. */
    protected String hablado(ImageView objetivo) {
        String clip = "es" + valor(objetivo);
        esperar(() -> Sonido.tocados.contains(clip), 3000);
        // Once the clip is recorded, two clip lengths of looper time let it finish before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Sonido.DURACION));
        return clip;
    }

    protected String texto(int id) {
        return ((TextView) juego.findViewById(id)).getText().toString();
    }

    /** Whether this game's latest dialog shows (a finished game's last tick may still open one). */
    protected boolean dialogoVisible() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo == null || !dialogo.isShowing()) {
            return false;
        }
        Context contexto = dialogo.getContext();
        // Unwraps ContextWrapper layers until reaching this test's activity or a context that is
        // not a wrapper. A dialog opened by another activity therefore counts as not this game's.
        while (contexto instanceof ContextWrapper && contexto != juego) {
            contexto = ((ContextWrapper) contexto).getBaseContext();
        }
        return contexto == juego;
    }

    protected Dialog dialogoAbierto() {
        esperar(this::dialogoVisible, 5000);
        // Returns the latest dialog once one of this game's dialogs is showing.
        return ShadowDialog.getLatestDialog();
    }

    private java.lang.reflect.Field campo(String campo) throws Exception {
        // getDeclaredField finds only fields declared in the game class itself, and setAccessible
        // lets private ones be read and written.
        java.lang.reflect.Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        return f;
    }

    protected void fijar(String campo, Object valor) throws Exception {
        // For example, fijar("vidas", 1) leaves one life, so the next wrong picture loses the
        // game.
        campo(campo).set(juego, valor);
    }

    @Test
    public void opensAndStartsRoundWithMovingPicturesAndSpokenTarget() {
        // The first screen shows background fondo + 1 and starts with 10 lives.
        assertEquals(drawable(fondo + 1), shadowOf(((ImageView) juego.findViewById(idFondo)).getDrawable())
                .getCreatedFromResId());
        assertEquals("10", texto(idVida));
        ImageView objetivo = ronda(null);
        // One child that is not a picture plus three pictures.
        assertEquals(1 + 3, marco.getChildCount());
        assertTrue(nombre(objetivo).startsWith(prefijo));
        String clip = "es" + valor(objetivo);
        esperar(() -> Sonido.tocados.contains(clip), 3000);
        // The question clip must come just before the target's clip in the record.
        assertEquals("es" + pregunta, Sonido.tocados.get(Sonido.tocados.indexOf(clip) - 1));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) objetivo.getLayoutParams();
        int x = params.leftMargin, y = params.topMargin;
        // The pictures move: the wait passes only once both margins of the target differ from
        // their first values.
        esperar(() -> params.leftMargin != x && params.topMargin != y, 2000);
    }

    @Test
    public void catchingTargetsRaisesScreenAndOpensMedal() {
        View objetivo = null;
        // Each pass waits for a round whose target differs from the last one caught, catches that
        // target and runs the game's post-catch hook.
        for (int i = 0; i < ganadosParaNuevoNivel; i++) {
            objetivo = ronda(objetivo);
            soltar(objetivo);
            atrapado();
        }
        Dialog medalla = dialogoAbierto();
        // The medal shows level "1", and the lives stay at 10. Closing the medal moves the
        // background to fondo + 2 and the screen number to "2".
        assertEquals("1", ((TextView) medalla.findViewById(R.id.textoNivel)).getText().toString());
        ImageView imagen = medalla.findViewById(R.id.imageMedalla);
        assertEquals("medalla", nombre(imagen));
        assertEquals("10", texto(idVida));
        imagen.performClick();
        assertFalse(medalla.isShowing());
        ImageView fondoView = juego.findViewById(idFondo);
        esperar(() -> nombre(fondoView).equals(fondo + 2), 3000);
        ronda(objetivo);
        assertEquals("2", texto(idPantalla));
    }

    /** The third round clears the second's target too: no picture off screen can be caught. */
    @Test
    public void picturesLeftOffScreenCannotBeCaught() throws Exception {
        // Two catches, then the third round, whose set-up must leave every detached picture inert.
        View objetivo = null;
        for (int i = 0; i < 2; i++) {
            objetivo = ronda(objetivo);
            soltar(objetivo);
            atrapado();
        }
        ronda(objetivo);
        ImageView[] imagenes = (ImageView[]) campo("images").get(juego);
        movimiento[] movi = (movimiento[]) campo("movi").get(juego);
        // Index 0 is skipped, as child 0 is in the play area. Every picture with no parent view
        // must have both seleccionOk and procesar false.
        for (int i = 1; i < imagenes.length; i++) {
            if (imagenes[i] != null && imagenes[i].getParent() == null) {
                assertFalse(movi[i].seleccionOk || movi[i].procesar);
            }
        }
    }

    /** What follows a caught target before the next round, for games that present it. */
    protected void atrapado() {
    }

    @Test
    public void wrongPictureCostsLifeAndLossRestarts() throws Exception {
        ImageView objetivo = ronda(null);
        // Child 1 is never the target here, because the target is the last of the three pictures.
        soltar(marco.getChildAt(1));
        esperar(() -> texto(idVida).equals("9"), 3000);
        objetivo = ronda(objetivo);

        // With one life left, the next wrong picture ends the game with the "perdio" dialog.
        fijar("vidas", 1);
        soltar(marco.getChildAt(1));
        Dialog perdio = dialogoAbierto();
        ImageView imagen = perdio.findViewById(R.id.imageMedalla);
        assertEquals("perdio", nombre(imagen));
        imagen.performClick();
        assertFalse(perdio.isShowing());
        ronda(objetivo);
        // After the loss dialog closes, a new round starts back on screen 1 with lives that are
        // not 0.
        esperar(() -> texto(idPantalla).equals("1") && !texto(idVida).equals("0"), 3000);
    }

    @Test
    public void mencionaLetraRepeatsQuestionThenTarget() {
        String clip = hablado(ronda(null));
        Sonido.tocados.clear();
        // invocar calls the game's public click method by name with a null View, as a layout click
        // would.
        invocar("mencionaLetra");
        esperar(() -> Sonido.tocados.size() >= 2, 3000);
        assertEquals("es" + pregunta, Sonido.tocados.get(0));
        assertEquals(clip, Sonido.tocados.get(1));
    }

    @Test
    public void roundGoesOnWhenTheQuestionCannotBePlayed() {
        // Sonido.mudo names a clip that cannot be played; the round must still go on and speak the
        // target.
        Sonido.mudo = "es" + pregunta;
        hablado(ronda(null));
    }

    @Test
    public void destroyWithoutFinishStopsTheGame() throws Exception {
        hablado(ronda(null));
        // Takes the activity through destroy without finishing it. After more than a second of
        // real time and two seconds of looper time, a catch must change no lives and play no clip.
        controller.pause().stop().destroy();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Sonido.tocados.clear();
        soltar(marco.getChildAt(1));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("10", texto(idVida));
        assertTrue(Sonido.tocados.isEmpty());
    }

    @Test
    public void salirFinishesAndStopsTheGame() throws Exception {
        hablado(ronda(null));
        // salir must finish the game and leave only the non-picture child in the play area, and no
        // clip may play afterwards.
        invocar("salir");
        assertTrue(juego.isFinishing());
        assertEquals(1, marco.getChildCount());
        Sonido.tocados.clear();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Sonido.tocados.isEmpty());
        controller.pause().stop().destroy();
    }

    /** cambiaImagenLetra turns the pictures from lower case to upper case to cursive and back. */
    protected void cicloDeEstilos(Runnable cambiaImagenLetra) {
        // The three calls go to upper case, then cursive, then back to the lower case the round
        // started with.
        ImageView objetivo = ronda(null);
        String valor = valor(objetivo);
        for (String prefijo : new String[] {"mayuscula_", "cursiva_", "minuscula_"}) {
            cambiaImagenLetra.run();
            assertEquals(prefijo + valor, nombre(objetivo));
        }
    }

    protected void invocar(String metodo) {
        try {
            // The method is looked up with a single View parameter through getMethod, so it must
            // be public.
            clase.getMethod(metodo, View.class).invoke(juego, (View) null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
