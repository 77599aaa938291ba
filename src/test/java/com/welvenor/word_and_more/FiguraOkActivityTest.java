/*
 * Checks FiguraOkActivity's drag-and-drop round, which has three shape targets (figura1 to
 * figura3) and three coloured movers whose background names start with a target's shape. Before
 * each test the stored language is set to 1, so spoken shape clips are expected with the "us"
 * prefix. Helpers drag a mover with real touch events dispatched to the view, idling the looper 50
 * ms after each event. Tests then wait through JuegoTest.esperar while the stage's delayed checks,
 * victory dialog and sound players run in real and looper time.
 */
package com.welvenor.word_and_more;

import static com.welvenor.word_and_more.JuegoTest.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The stage that the rewarded video unlocks; a test starts it itself, behind that gate. */
@RunWith(RobolectricTestRunner.class)
public class FiguraOkActivityTest {
    /**
     * Targets and movers are not paired by index; objetivoDe matches a mover to its target by
     * background name.
     */
    private static final int[] FIGURAS = {R.id.figura1, R.id.figura2, R.id.figura3};
    private static final int[] MOVERS = {R.id.Mover1, R.id.Mover2, R.id.Mover3};
    private ActivityController<FiguraOkActivity> controller;
    private FiguraOkActivity etapa;

    @Before
    public void abrir() {
        Sonido.instalar();
        // commit writes synchronously, so the language is stored before the activity reads it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencia_word_and_more", Context.MODE_PRIVATE)
                .edit().putInt("idioma", 1).commit();
        controller = Robolectric.buildActivity(FiguraOkActivity.class).setup();
        etapa = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Entry name of the drawable resource a view's background was created from, as recorded by
     * Robolectric.
     */
    private static String fondo(View view) {
        return RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }

    private View vista(int id) {
        return etapa.findViewById(id);
    }

    /** The target whose bare shape the mover wears in colour. */
    private View objetivoDe(View mover) {
        // Keeps the text before the first underscore. A mover wearing "circulo_rojo", for example,
        // belongs to the target whose background is "circulo".
        String forma = fondo(mover).substring(0, fondo(mover).indexOf('_'));
        for (int id : FIGURAS) {
            if (fondo(vista(id)).equals(forma)) {
                return vista(id);
            }
        }
        // Also reached once the mover's target has been filled, because a filled target then wears
        // the coloured name instead of the bare shape.
        throw new AssertionError("no target for " + fondo(mover));
    }

    /**
     * Event and down times are both the current uptime; the event goes straight to the view, and
     * 50 ms of looper time let posted work run.
     */
    private void tocar(View view, int accion, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Drags a mover from where it stands to the given margins and lets it go. */
    private void arrastrar(View mover, int izquierda, int arriba) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mover.getLayoutParams();
        // The press starts at the mover's current margins, and the move and release land on the
        // requested ones. moverDroppedOnItsTargetFillsItAndElsewhereStays expects those margins to
        // stay on a mover dropped off target.
        tocar(mover, MotionEvent.ACTION_DOWN, params.leftMargin, params.topMargin);
        tocar(mover, MotionEvent.ACTION_MOVE, izquierda, arriba);
        tocar(mover, MotionEvent.ACTION_UP, izquierda, arriba);
    }

    private void alObjetivo(View mover) {
        // A drop at exactly the target's own margins is what these tests treat as a drop on the
        // target.
        RelativeLayout.LayoutParams destino = (RelativeLayout.LayoutParams) objetivoDe(mover).getLayoutParams();
        arrastrar(mover, destino.leftMargin, destino.topMargin);
    }

    @Test
    public void opensWithThreeShapesAndMatchingColouredMovers() {
        Set<String> formas = new HashSet<>();
        for (int id : FIGURAS) {
            formas.add(fondo(vista(id)));
        }
        // Three distinct backgrounds mean that no shape repeats among the targets.
        assertEquals(3, formas.size());
        Set<View> objetivos = new HashSet<>();
        for (int id : MOVERS) {
            // Each mover's background must read shape, underscore, then one of four colours, and
            // the three movers must lead to three different targets.
            assertTrue(fondo(vista(id)).matches("[a-z]+_(amarillo|azul|rojo|verde)"));
            objetivos.add(objetivoDe(vista(id)));
        }
        assertEquals(3, objetivos.size());
    }

    @Test
    public void pressingAMoverSpeaksItsTargetShape() {
        View mover = vista(R.id.Mover2);
        // A press alone, with no move or release, should speak the target's shape with the "us"
        // prefix.
        tocar(mover, MotionEvent.ACTION_DOWN, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(Sonido.tocados.contains("us" + fondo(objetivoDe(mover))));
    }

    @Test
    public void moverDroppedOnItsTargetFillsItAndElsewhereStays() {
        View mover = vista(R.id.Mover1);
        View otro = vista(R.id.Mover3);
        String color = fondo(mover);
        View objetivo = objetivoDe(mover);
        alObjetivo(mover);
        // The other mover is dropped at 5,150 and must stay visible at exactly those margins.
        arrastrar(otro, 5, 150);
        // The filled mover hides only after the stage's own delay, hence the three-second wait.
        // Afterwards the target wears the mover's coloured background, and the "vida1" clip has
        // played.
        esperar(() -> mover.getVisibility() == View.INVISIBLE, 3000);
        assertEquals(color, fondo(objetivo));
        assertEquals(View.VISIBLE, otro.getVisibility());
        assertEquals(5, ((RelativeLayout.LayoutParams) otro.getLayoutParams()).leftMargin);
        assertEquals(150, ((RelativeLayout.LayoutParams) otro.getLayoutParams()).topMargin);
        assertTrue(Sonido.tocados.contains("vida1"));
    }

    @Test
    public void fillingAllTargetsShowsVictoryAndANewRound() {
        String antes = fondo(vista(R.id.figura1));
        for (int id : MOVERS) {
            alObjetivo(vista(id));
        }
        // The victory dialog appears only after all three targets are filled and the stage's
        // delayed check has run, so up to ten seconds are allowed.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog victoria = ShadowDialog.getLatestDialog();
        // While the victory dialog is up, salir leaves the stage running. The next round is
        // already laid out, with every mover visible and figura1 on a different shape.
        etapa.salir(null);
        assertFalse(etapa.isFinishing());
        for (int id : MOVERS) {
            assertEquals(View.VISIBLE, vista(id).getVisibility());
        }
        assertNotEquals(antes, fondo(vista(R.id.figura1)));
        // Reuses the opening checks on the new round.
        opensWithThreeShapesAndMatchingColouredMovers();

        // The dialog's dibujo6 view gets its animation background only later, within six seconds,
        // and it must be running. The dialog then closes by itself within three more seconds,
        // after which salir finishes the stage.
        View globo = victoria.findViewById(R.id.dibujo6);
        esperar(() -> globo.getBackground() instanceof AnimationDrawable, 6000);
        assertTrue(((AnimationDrawable) globo.getBackground()).isRunning());
        esperar(() -> !victoria.isShowing(), 3000);
        etapa.salir(null);
        assertTrue(etapa.isFinishing());
    }

    @Test
    public void spokenShapeAndDropSoundFreeTheirPlayers() {
        View mover = vista(R.id.Mover1);
        String forma = "us" + fondo(objetivoDe(mover));
        alObjetivo(mover);
        esperar(() -> Sonido.tocados.contains("vida1"), 3000);
        // Two clip lengths of looper time let both players complete. Robolectric reports END only
        // after a player has been released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Sonido.DURACION));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(Sonido.reproductor.get(forma)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(Sonido.reproductor.get("vida1")).getState());
    }

    @Test
    public void leavingBeforeTheVictoryCheckShowsNoVictory() {
        for (int id : MOVERS) {
            alObjetivo(vista(id));
        }
        etapa.salir(null);
        assertTrue(etapa.isFinishing());
        // esperar idles the looper while it polls, so six seconds of real and looper time pass
        // after salir. getLatestDialog must stay null, because no dialog was shown at any point in
        // this test.
        long fin = System.currentTimeMillis() + 6000;
        esperar(() -> System.currentTimeMillis() > fin, 8000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void salirFinishesTheStage() {
        etapa.salir(null);
        assertTrue(etapa.isFinishing());
        // Runs the rest of the lifecycle after the finish that salir requested.
        controller.pause().stop().destroy();
    }
}
