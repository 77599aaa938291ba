/*
 * Checks MenuActivity's banner, background and greeting clip, its language dialog, the offer
 * dialog in front of the rewarded stage, the reward that unlocks the stage and the counter that
 * locks it again, sharing, and the rate dialog. Each menu is built after "idioma" and "figura" are
 * committed to the app's preferences, so the activity reads them during setup. Language 0 gives
 * Spanish text and "es" clips, and language 1 gives English text and "us" clips. With no video
 * loaded, accepting the offer only shows an internet error.
 */
package com.welvenor.word_and_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * The same preferences file that the activities read, so tests can set state before building
     * and read it back afterwards.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Sonido.instalar();
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("preferencia_word_and_more", Context.MODE_PRIVATE);
    }

    private MenuActivity abrir(int idioma, int figura) {
        prefs.edit().putInt("idioma", idioma).putInt("figura", figura).commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // A short idle lets posted start-up work, such as the greeting, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return menu;
    }

    private int drawable(String nombre) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(nombre, "drawable", "com.welvenor.word_and_more");
    }

    /**
     * Resource id that a view's background drawable was created from, as recorded by Robolectric.
     */
    private int fondoDe(android.view.View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void menuShowsBannerBackgroundAndGreetsInStoredLanguage() {
        MenuActivity menu = abrir(0, 0);
        RelativeLayout anuncio = menu.findViewById(R.id.LayoutAnuncio);
        assertTrue(anuncio.getChildAt(0) instanceof AdView);
        int fondo = fondoDe(menu.findViewById(R.id.LayoutMenu));
        boolean esFondo = false;
        // The background must be one of fondo1 to fondo10; the loop ORs the ten comparisons
        // together.
        for (int i = 1; i <= 10; i++) {
            esFondo |= fondo == drawable("fondo" + i);
        }
        assertTrue(esFondo);
        assertTrue(Sonido.tocados.contains("esvamosajugar"));
        // Some background music clip must also have started.
        assertTrue(Sonido.tocados.stream().anyMatch(n -> n.startsWith("cancion_fondo")));
    }

    @Test
    public void languageDialogStoresChoiceAndGreetsInIt() {
        MenuActivity menu = abrir(1, 0);
        // A stored language of 1 greets with the "us" clip.
        assertTrue(Sonido.tocados.contains("usvamosajugar"));
        menu.configuracion(null);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        Spinner spinner = dialogo.findViewById(R.id.spinnerIdioma);
        // The spinner opens on the stored language and offers two choices.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(2, spinner.getCount());
        spinner.setSelection(0);
        Sonido.tocados.clear();
        // Confirming closes the dialog, stores choice 0 and replays only the greeting, now in
        // Spanish.
        dialogo.findViewById(R.id.idiomaOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(dialogo.isShowing());
        assertEquals(0, prefs.getInt("idioma", -1));
        assertEquals(Arrays.asList("esvamosajugar"), Sonido.tocados);
    }

    @Test
    public void offerDialogWithoutVideoShowsInternetErrorAndNoOnlyCloses() {
        MenuActivity menu = abrir(1, 0);
        // With figura at 0 the stage is locked, so the button shows the offer dialog, in English
        // for language 1.
        menu.NegocioClick(menu.findViewById(R.id.BotonNegocio));
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("Unlock a new Stage",
                ((TextView) dialogo.findViewById(R.id.TextoLinea1Negocio)).getText().toString());
        dialogo.findViewById(R.id.negocioNo).performClick();
        assertFalse(dialogo.isShowing());
        // Declining only closes the dialog and shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // The same dialog object is shown again on the second click.
        menu.NegocioClick(menu.findViewById(R.id.BotonNegocio));
        assertTrue(dialogo.isShowing());
        // Accepting without a video closes the dialog, shows the "Error Internet" toast, starts no
        // activity and leaves figura at 0.
        dialogo.findViewById(R.id.negocioOk).performClick();
        assertFalse(dialogo.isShowing());
        assertEquals("Error Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(0, prefs.getInt("figura", -1));
    }

    @Test
    public void offerIsInSpanishForStoredSpanish() {
        MenuActivity menu = abrir(0, 0);
        menu.NegocioClick(menu.findViewById(R.id.BotonNegocio));
        assertEquals("Desbloquea una nueva Etapa", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.TextoLinea1Negocio)).getText().toString());
    }

    @Test
    public void rewardUnlocksStageAndEachVisitAdvancesCounter() {
        MenuActivity menu = abrir(0, 0);
        ImageButton boton = menu.findViewById(R.id.BotonNegocio);
        assertEquals(drawable("negocio"), fondoDe(boton));
        // A reward of type "figuras" and amount 1 sets figura to 1 and swaps the button background
        // from "negocio" to "ic_figuras".
        menu.onRewarded(new RewardItem() {
            public String getType() {
                return "figuras";
            }

            public int getAmount() {
                return 1;
            }
        });
        assertEquals(1, prefs.getInt("figura", -1));
        assertEquals(drawable("ic_figuras"), fondoDe(boton));

        // With the stage unlocked, the button opens FiguraOkActivity and advances the stored
        // counter past 1.
        menu.NegocioClick(boton);
        Intent abierto = shadowOf(menu).getNextStartedActivity();
        assertEquals(FiguraOkActivity.class.getName(), abierto.getComponent().getClassName());
        assertTrue(prefs.getInt("figura", -1) > 1);
    }

    @Test
    public void counterReturnsToZeroPastTwentyAndLocksAgain() {
        // Starting at 19, a single visit still opens the stage but leaves the counter at 0 with
        // the button locked again. The next click therefore shows the offer dialog and starts
        // nothing.
        MenuActivity menu = abrir(0, 19);
        ImageButton boton = menu.findViewById(R.id.BotonNegocio);
        assertEquals(drawable("ic_figuras"), fondoDe(boton));
        menu.NegocioClick(boton);
        assertEquals(FiguraOkActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs.getInt("figura", -1));
        assertEquals(drawable("negocio"), fondoDe(boton));
        menu.NegocioClick(boton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void shareUsesTheStoredLanguage() {
        // Opens a fresh menu for each language.
        for (int idioma = 0; idioma <= 1; idioma++) {
            MenuActivity menu = abrir(idioma, 0);
            menu.GoogleClick(null);
            Intent chooser = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, envio.getAction());
            assertEquals("text/plain", envio.getType());
            // The share subject follows the stored language.
            assertEquals(idioma == 0 ? "Prueba este juego, Letra y Mas." : "Try this game, Word and more.",
                    envio.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void rateDialogOpensMarketOnlyOnPositiveButton() {
        MenuActivity menu = abrir(0, 0);
        // The negative button closes the dialog and starts nothing.
        menu.cincoClick(null);
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        alerta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alerta.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.cincoClick(null);
        alerta = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts an ACTION_VIEW intent whose data uses the "market" scheme.
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mercado = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mercado.getAction());
        assertEquals("market", mercado.getData().getScheme());
    }

    @Test
    public void salirFinishesMenu() {
        // Built without writing any preferences first; salir must finish the menu before the rest
        // of its lifecycle runs.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        controller.get().salir(null);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
