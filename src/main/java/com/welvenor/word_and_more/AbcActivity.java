/*
 * Runs a letter-recognition game: each round places several letter images in a frame, speaks a
 * prompt and then the target letter, and the player has to pick the target among them. A
 * background thread wakes once a second and posts a tick to the main thread. That tick reads the
 * win and loss flags on the movimiento objects, counts wins and lives, and starts the next round.
 * Two handler loops polling every 10 ms time the pause between rounds and the level change with
 * its medal, trophy or loss dialog. These parts share the flags jugando, nuevaLetra,
 * nuevaPantalla, presentaTrofeo and presentadoTrofeo as a small state machine, and all of them
 * stop once salirTaskJuego is set.
 */
package com.welvenor.word_and_more;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AbcActivity extends AppCompatActivity {

    /**
     * Created while the activity is constructed, so it posts to the main thread; taskJuego sends
     * its ticks through it, which keeps every view and game-state change on the UI thread.
     */
    private Handler handler = new Handler();

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    /**
     * Player for spoken prompts and letter names; habla2 releases and recreates it on every call,
     * and callers test isPlaying on it to wait for speech to end, reading null as silence.
     */
    private MediaPlayer mediaPlayerhabla;

    //variables principales
    private ViewGroup marco;

    /**
     * Letters live in indexes 1 through 25 of images and movi; index 0 stays empty and indexes
     * past 25 are never filled.
     */
    private final int maximoOjetos = 25;
    /**
     * Wins needed within one level before cambiarPantalla advances it.
     */
    private final int ganadosParaNuevoNivel = 4;
    /**
     * Letters placed per round; it starts at 3 and grows by one per level, so the second level
     * shows 4.
     */
    private int nivel_complejidad = 3;
    /**
     * Current level shown on screen; dialogs show pantalla - 1, the level just finished, and the
     * background drawable is "fondo" plus this number.
     */
    private int pantalla = 1;
    private int ganados = 0;
    /**
     * Each lost round takes one life, and reaching 0 opens the loss dialog.
     */
    private int vidas = 10;
    /**
     * Once level 10 is passed, pantalla - 1 equals this value and the trophy replaces the medal.
     */
    private int maximo_nivel = 10;
    /**
     * Maps a slot index to a letter name; the name is appended to tipo_letra for the drawable and
     * to idioma for the sound, so slot 2 with "minuscula_" loads drawable minuscula_b.
     */
    private String[] parametro = {"", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "z"};
    /**
     * cambiaImagenLetra compares this with == against three literals, so it must only ever hold
     * one of those literals.
     */
    private String tipo_letra = "minuscula_";
    private String idioma = "es";

    private ImageView iv;

    private String nombreImagenFondo;
    private int res_imagenfondo;

    //movimiento del objeto
    private movimiento[] movi;
    /**
     * One view per letter, built once in onCreate and reused; each round adds its letters to marco
     * and the next round removes them.
     */
    private ImageView[] images;
    private Animation animacion;
    private Animation animacionGanado;
    private Animation animacionMedalla;
    private Animation animacionPantalla;
    /**
     * Bounds of the imagenmarco view in its parent's coordinates, written by the pre-draw
     * listener; they limit each letter's movement and set the image size p_xmax / 8.
     */
    private int p_x;
    private int p_y;
    private int p_xmax;
    private int p_ymax;

    /**
     * True while a round is open; wins and losses count only while it is set, and a new round
     * starts only once it is false.
     */
    private boolean jugando;


    //letra del juego
    private int[] letrasdelJuego = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private TextView TextoVida;
    private TextView TextoPantalla;

    /**
     * Set when the pause after a won round has run out; the tick starts a round only while it is
     * true.
     */
    private boolean nuevaLetra = true;
    /**
     * False during a level change; the second handler loop then runs the dialog and its counter,
     * and rounds wait until it is true again.
     */
    private boolean nuevaPantalla = true;
    /**
     * Set once the dialog for the current level change or loss has been opened, so it opens only
     * once.
     */
    private boolean presentaTrofeo = false;
    /**
     * True while the dialog is on screen; it holds the level change counter until the player taps
     * the image.
     */
    private boolean presentadoTrofeo = false;

    /**
     * 10 ms ticks since the round closed; at 30 the pause ends.
     */
    private int TiempoCambioLetra = 0;
    /**
     * 10 ms ticks of a level change; at 50 the new background shows.
     */
    private int TiempoCambioPantalla = 0;

    /**
     * Target of the current round; it is 0 before the first round, so the tick skips the win and
     * loss checks until then.
     */
    private int proximaLetra = 0;
    /**
     * Previous target, copied into slot 0 of letrasdelJuego so the next round can't draw it.
     */
    private int ultimaLetra = 0;

    private Dialog dialogoTrofeo = null;

    /**
     * Stop flag for taskJuego and both handler loops, set by finish and onDestroy.
     */
    private boolean salirTaskJuego;


    private InterstitialAd interstitial;
    private final String Mi_id_google_inter = "ca-app-pub-0000000000000000/0000000000";


    /**
     * The first round only starts on taskJuego's first tick, one second in, and takes its letter
     * sizes and bounds from the values the pre-draw listener records.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_abc);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(Mi_id_google_inter);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial is spent, so the next one is requested as it closes.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });


        // MediaPlayer.create returns null when it can't open the resource; the call on it then
        // throws, and the catch lets the game run without music.
        try {
            mediaPlayer = MediaPlayer.create(this, R.raw.cancion_fondo10);
            mediaPlayer.setLooping(true);
            // Both channels at 0.3.
            mediaPlayer.setVolume(0.3f, 0.3f);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

        } catch (Exception e) {
        }


        TextoVida = (TextView) findViewById(R.id.textVida);
        TextoPantalla = (TextView) findViewById(R.id.textPantalla);
        TextoVida.setText(String.valueOf(vidas));
        TextoPantalla.setText(String.valueOf(pantalla));


        // The language is read before any speech plays.
        ponerIdioma();

        iv = (ImageView) findViewById(R.id.imagenmarco);
        nombreImagenFondo = "fondo1";
        res_imagenfondo = getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
        iv.setImageResource(res_imagenfondo);

        // Runs before every draw, so the frame bounds stay current; returning true lets each draw
        // proceed.
        iv.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        Rect rectangle = new Rect();
                        Window window = getWindow();
                        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

                        p_y = window.findViewById(R.id.imagenmarco).getTop();
                        p_x = window.findViewById(R.id.imagenmarco).getLeft();
                        p_xmax = window.findViewById(R.id.imagenmarco).getRight();
                        p_ymax = window.findViewById(R.id.imagenmarco).getBottom();


                        return true;
                    }
                });
        marco = (ViewGroup) findViewById(R.id.marco);
        // Sized 31, but only indexes 1 to maximoOjetos are filled below.
        images = new ImageView[31];
        movi = new movimiento[31];
        animacion = AnimationUtils.loadAnimation(this, R.anim.panimacion);
        animacionGanado = AnimationUtils.loadAnimation(this, R.anim.ptogether);
        animacionPantalla = AnimationUtils.loadAnimation(this, R.anim.pslipe_dow);
        animacionMedalla = AnimationUtils.loadAnimation(this, R.anim.protacion);


        for (int q = 1; q <= maximoOjetos; q++) {
            images[q] = new ImageView(this);
            int resourceId = getResources().getIdentifier(tipo_letra + parametro[q], "drawable", getPackageName());
            images[q].setImageResource(resourceId);
            movi[q] = new movimiento(images[q], parametro[q], animacion, animacionGanado);
        }

        //modal para llevarse al premio, cuando se pasa de nivel
        dialogoTrofeo = new Dialog(this, R.style.NewDialog);
        dialogoTrofeo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the tap on the image handled in abrirDialogo closes it.
        dialogoTrofeo.setCancelable(false);
        dialogoTrofeo.setContentView(R.layout.activity_trofeo);


        logicaDelJuego(null);

    }


    //logica del juego
    public void logicaDelJuego(final View v) {
        // Cleared so the first tick can start a round, since nuevaLetra and nuevaPantalla begin
        // true.
        jugando = false;

        //iniciando el task de la logica del juego
        new Thread(new taskJuego()).start();

        // Pause between rounds: after a win the tick clears jugando and nuevaLetra; this loop then
        // clears procesar on the target and counts 30 ticks, about 0.3 s plus scheduling delay,
        // before setting nuevaLetra again.
        handler.post(new Runnable() {
            public void run() {
                //iniciar un nuevo juego
                if (!jugando && !nuevaLetra) {
                    nuevaLetra = false;
                    movi[proximaLetra].procesar = false;
                    TiempoCambioLetra++;
                }

                if (TiempoCambioLetra == 30) {
                    TiempoCambioLetra = 0;
                    nuevaLetra = true;
                }
                // Reschedules itself every 10 ms until salirTaskJuego is set.
                if (!salirTaskJuego) {
                    handler.postDelayed(this, 10);
                }

            }
        });

        // Level change: cambiarPantalla or a dialog tap clears nuevaPantalla; this loop opens the
        // dialog on its first pass, counts while no dialog is up, and after 50 ticks shows the
        // level's background and lets rounds resume.
        handler.post(new Runnable() {
            public void run() {
                //iniciar un nuevo nivel
                if (!nuevaPantalla) {
                    nuevaPantalla = false;

                    // The first pass counts before abrirDialogo sets presentadoTrofeo; the rest of
                    // the 50 ticks run after the player closes the dialog.
                    if (!presentadoTrofeo) {
                        TiempoCambioPantalla++;
                    }

                    // After level 10, pantalla is 11 and pantalla - 1 equals maximo_nivel, so the
                    // trophy shows; after level 3, pantalla is 4 and the medal shows with an
                    // interstitial if one is loaded. For a loss the tick has already set
                    // presentaTrofeo, so nothing opens here.
                    if (!presentaTrofeo) {
                        presentaTrofeo = true;
                        nombreImagenFondo = "medalla";
                        if (pantalla - 1 == maximo_nivel) {
                            abrirDialogo("trofeo");
                        } else {
                            displayInterstitial();
                            abrirDialogo("medalla");
                        }
                    }
                }

                // Entering level 4, for example, shows fondo4; clearing presentaTrofeo readies the
                // next change.
                if (TiempoCambioPantalla == 50) {
                    presentaTrofeo = false;
                    TiempoCambioPantalla = 0;
                    nuevaPantalla = true;
                    nombreImagenFondo = "fondo" + Integer.toString(pantalla);
                    res_imagenfondo = getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
                    iv.setImageResource(res_imagenfondo);
                    iv.startAnimation(animacionPantalla);

                }


                if (!salirTaskJuego) {
                    handler.postDelayed(this, 10);
                }

            }
        });


    }

    /**
     * Resets the win count, adds one letter per round and hands control to the level change loop
     * by clearing nuevaPantalla.
     */
    public void cambiarPantalla() {
        nuevaPantalla = false;
        ganados = 0;
        nivel_complejidad++;
        pantalla++;
    }


    /**
     * Plays the raw sound named nombresonido once at full volume, first resetting and releasing
     * the previous speech player so clips never overlap; any failure, such as a missing resource,
     * is swallowed.
     */
    public void habla2(String nombresonido) {


        try {
            if (mediaPlayerhabla != null) {
                mediaPlayerhabla.reset();
                mediaPlayerhabla.release();
            }

            mediaPlayerhabla = MediaPlayer.create(this, getResources().getIdentifier(nombresonido, "raw", getPackageName()));
            mediaPlayerhabla.setLooping(false);
            mediaPlayerhabla.setVolume(1, 1);
            mediaPlayerhabla.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerhabla.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mediaPlayerhabla.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            mediaPlayerhabla.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            mediaPlayerhabla.start();
        } catch (Exception e) {
        }

    }

    MediaPlayer.OnCompletionListener mOnCompletionListener = null;


    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without action; other items go to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }


        return super.onOptionsItemSelected(item);

    }

    /**
     * Copies the frame bounds to all 25 movimiento objects on every focus change, including
     * letters not on screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (int q = 1; q <= maximoOjetos; q++) {
            movi[q].xmin = p_x;
            movi[q].xmax = p_xmax;
            movi[q].ymin = p_y;
            movi[q].ymax = p_ymax;
        }
    }

    /**
     * Plays idioma + "cualeslaletra" only if no speech is running, then a posted runnable checks
     * every 50 ms until the speech player is idle and plays idioma plus the target's name, so "es"
     * and "b" give sound esb.
     */
    public void mencionaLetra(View v) {

        try {

            if (mediaPlayerhabla == null || !mediaPlayerhabla.isPlaying()) {
                habla2(idioma + "cualeslaletra");
            }

            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (mediaPlayerhabla != null && mediaPlayerhabla.isPlaying()) {
                            handler.postDelayed(this, 50);
                        } else {
                            habla2(idioma + parametro[proximaLetra]);
                        }
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
            // Logs the target's letter name if scheduling fails.
            Log.i("Error en este objeto. ", parametro[proximaLetra]);
        }

    }

    /**
     * Cycles minuscula, mayuscula, cursiva and back to minuscula, then reloads every letter in the
     * new style.
     */
    public void cambiaImagenLetra(View view) {

        if (tipo_letra == "minuscula_") tipo_letra = "mayuscula_";
        else if (tipo_letra == "mayuscula_") tipo_letra = "cursiva_";
        else if (tipo_letra == "cursiva_") tipo_letra = "minuscula_";
        cambiarTipoletra(null);


    }

    /**
     * Views already on screen change at once, since the rounds reuse these same objects.
     */
    public void cambiarTipoletra(View v) {
        for (int q = 1; q <= maximoOjetos; q++) {
            int resourceId = getResources().getIdentifier(tipo_letra + parametro[q], "drawable", getPackageName());
            images[q].setImageResource(resourceId);
        }

    }

    /**
     * Clears the previous round, draws nivel_complejidad distinct letters, shows them, makes the
     * last one drawn the target and speaks it; every error inside is swallowed.
     */
    public void siguienteLetra(View v) {

        try {
            // If speech is already playing, the round is only ended and the body below is skipped.
            if (mediaPlayerhabla != null && mediaPlayerhabla.isPlaying()) {
                jugando = false; //lo corta
            }

            // A round is drawn once when no speech clip is playing. mencionaLetra starts one; if
            // it can't play, the round goes on silent.
            if (mediaPlayerhabla == null || !mediaPlayerhabla.isPlaying()) {
                Random rnd = new Random();
                proximaLetra = 0;

                //elimiar los anteriores objetos del marco
                for (int e : letrasdelJuego) {
                    if (e != 0) {
                        try {
                            // Removes each letter's own view; slot 0, the target before last, is
                            // no longer on screen. Removal errors are ignored.
                            marco.removeView(images[e]);
                            movi[e].seleccionOk = false;
                            movi[e].procesar = false;
                        } catch (Exception ex) {
                        }

                    }
                }


                //inicializa el array en 0
                for (int cont = 0; cont <= maximoOjetos; cont++) {
                    letrasdelJuego[cont] = 0;
                }

                int maximo_en_juego = maximoOjetos;

                // Early levels draw from a small pool: complexity 3 uses letters 1 to 6 and
                // complexity 4 uses 1 to 7; from 5 on, all 25 can appear.
                if (nivel_complejidad < 5) {
                    maximo_en_juego = 3 + nivel_complejidad; // +3 por las primeras 3
                }


                // comprobarSiContiene scans from index 0, so this bars the last target from every
                // pick of the round, not only the first.
                letrasdelJuego[0] = ultimaLetra; //para evitar la repeticion inmediata de una letra


                // Square letters one eighth of the frame's right edge, for example 120 px when
                // p_xmax is 960; all letters of the round share one params object.
                int tamimg = p_xmax / 8;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tamimg, tamimg);

                // The loop needs at least nivel_complejidad free letters in the pool besides the
                // last target; with a pool of 6 and complexity 3, three of the remaining five are
                // drawn.
                for (int a = 1; a <= nivel_complejidad; a++) {

                    // nextInt(maximo_en_juego) + 1 yields 1 to maximo_en_juego, so the empty slot
                    // 0 is never drawn; it redraws on any letter already in slots 0 to a - 1.
                    do {
                        //generar un radon entre 1 y maximo_en_juego.
                        proximaLetra = rnd.nextInt((maximo_en_juego - 1) + 1) + 1;
                    } while (comprobarSiContiene(letrasdelJuego, a, proximaLetra));


                    letrasdelJuego[a] = proximaLetra;
                    images[proximaLetra].setLayoutParams(layoutParams);
                    marco.addView(images[proximaLetra]);

                    movi[proximaLetra].xmin = p_x;
                    movi[proximaLetra].xmax = p_xmax;
                    movi[proximaLetra].ymin = p_y;
                    movi[proximaLetra].ymax = p_ymax;
                    movi[proximaLetra].seleccionOk = false;
                    // Every letter in play is processed, but only the target gets seleccionOk
                    // below.
                    movi[proximaLetra].procesar = true;
                }


                // The last letter drawn becomes the target and is remembered to bar it next round.
                ultimaLetra = proximaLetra;
                movi[proximaLetra].seleccionOk = true;//habilitar la seleccion
                mencionaLetra(null);
                jugando = true;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Linear search of the first valor1 entries; with {4, 2, 6} and valor1 2 it finds 2 but not 6.
     */
    public static boolean comprobarSiContiene(int vector[], int valor1, int valor2) {
        boolean encontrado = false;

        for (int i = 0; i < valor1; i++) {
            if (vector[i] == valor2) {
                encontrado = true;
                break;
            }
        }
        return encontrado;
    }

    /**
     * Shows the shared dialog with the drawable named imagenNombre, the level just finished and a
     * sound: llorar for "perdio", trofeo for "trofeo", trompeta otherwise. The names are compared
     * with ==, so callers must pass these literals.
     */
    public void abrirDialogo(final String imagenNombre) {


        // Holds the level change counter while the dialog is up.
        presentadoTrofeo = true;

        TextView textoniveles = (TextView) dialogoTrofeo.findViewById(R.id.textoNivel);
        textoniveles.setText(String.valueOf(pantalla - 1));


        dialogoTrofeo.show();

        // Sound errors are ignored and the dialog still shows.
        try {
            if (imagenNombre == "perdio") {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.llorar);//Audio Perdio.
            } else if (imagenNombre == "trofeo") {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.trofeo);//Audio final juego
            } else {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.trompeta);
            }
            mediaPlayer2.setLooping(false);
            // Full volume on both channels.
            mediaPlayer2.setVolume(1, 1);
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mediaPlayer2.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            mediaPlayer2.start();
        } catch (Exception e) {
        }

        int resourceId = getResources().getIdentifier(imagenNombre, "drawable", getPackageName());
        ((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla)).setImageResource(resourceId);

        ((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla)).startAnimation(animacionMedalla);


        ((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Close dialog
                        dialogoTrofeo.dismiss();


                        try {
                            mediaPlayer2.release();
                            mediaPlayer2 = null;
                        } catch (Exception e) {
                        }


                        // Lets the level change counter run on.
                        presentadoTrofeo = false;

                        // After a loss or the final trophy, counters and letter style return to
                        // their start values. Clearing nuevaPantalla makes the level change loop
                        // count 50 ticks, then clear presentaTrofeo, which the loss check needs,
                        // and show fondo1 again. siguienteLetra is called directly so play resumes
                        // without the pause.
                        if (imagenNombre == "perdio" || imagenNombre == "trofeo") {
                            ganados = 0;
                            nuevaPantalla = false;
                            nivel_complejidad = 3;
                            pantalla = 1;
                            ganados = 0;
                            vidas = 10;
                            maximo_nivel = 10;
                            tipo_letra = "minuscula_";
                            cambiarTipoletra(null);
                            nombreImagenFondo = "fondo1";
                            res_imagenfondo = getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
                            iv.setImageResource(res_imagenfondo);
                            jugando = true;
                            nuevaLetra = false;
                            siguienteLetra(null);
                        }


                    }
                });

    }

    public void salir(View v) {
        finish();
    }

    /**
     * Removes letters from the frame, marks their movimiento finished and drops all images, then
     * sets salirTaskJuego so the thread and both loops end after their current pass.
     */
    @Override
    public void finish() {

        for (int e : letrasdelJuego) {
            if (e != 0) {
                try {
                    marco.removeView(images[e]);
                    movi[e].seleccionOk = false;
                    movi[e].procesar = false;
                    movi[e].fin = true;
                } catch (Exception ex) {
                }
            }
        }
        for (int q = 1; q <= maximoOjetos; q++) {
            images[q].setImageBitmap(null);
            images[q].destroyDrawingCache();
        }

        iv.setImageBitmap(null);
        iv.destroyDrawingCache();
        salirTaskJuego = true;
        super.finish();

    }


    /**
     * With no interstitial loaded, nothing shows and the medal dialog opens alone.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    /**
     * Pauses all three players while the activity is in the background; errors are printed, not
     * thrown.
     */
    @Override
    public void onPause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (mediaPlayer2 != null) {
                mediaPlayer2.pause();
            }

            if (mediaPlayerhabla != null) {
                mediaPlayerhabla.pause();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Only the background music resumes; speech and dialog sounds stay paused.
        super.onResume();
        try {
            mediaPlayer.start();
        } catch (Error e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A destroy without finish, such as a recreation, stops the game thread and loops too.
        salirTaskJuego = true;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mediaPlayer2 != null) {
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (mediaPlayerhabla != null) {
                mediaPlayerhabla.release();
                mediaPlayerhabla = null;
            }
        } catch (Error e) {
        }
        super.onDestroy();
    }


    /**
     * Reads the "idioma" int from the app's preferences: 0 or a missing key gives "es", any other
     * value "us".
     */
    public void ponerIdioma() {
        SharedPreferences prefs;
        prefs = getSharedPreferences("preferencia_word_and_more", 0);
        int idiomas = prefs.getInt("idioma", 0);

        if (idiomas == 0) {
            idioma = "es";
        } else {
            idioma = "us";
        }
    }


    /**
     * Sleeps one second, then posts one game tick to the main thread, where all state changes run;
     * it stops once salirTaskJuego is set.
     */
    class taskJuego implements Runnable {
        public void run() {
            while (!salirTaskJuego) {
                try {
                    Thread.sleep(1000);
                } catch (Throwable t) {
                }


                handler.post(new Runnable() {
                    public void run() {
                        //pregunta si alguno tiene el estado de ganado
                        if (proximaLetra > 0) {
                            if (movi[proximaLetra].gano == true) {
                                habla2(idioma + parametro[proximaLetra]);


                                if (jugando) { //es necesario porque si no cuanto pones varias letras seguidas de seguido porque entra en un bucle de que estan todos ganados
                                    ganados = ganados + 1;
                                }

                                movi[proximaLetra].gano = false;
                                jugando = false; //Alguna ha sido ganada
                                nuevaLetra = false; //tiene que haber un tiempo entre letras.
                            }

                        }

                        //elimiar los anteriores objetos del marco
                        for (int e : letrasdelJuego) {
                            // A loss on any letter in play costs one life, once per round.
                            // siguienteLetra then starts a new round; if the clip just started is
                            // still playing, it only closes this round, and the pause loop leads
                            // to the next one.
                            if (e > 0 && proximaLetra > 0) {
                                if (movi[e].perdio == true) {
                                    if (jugando) { //es necesario porque si no cuando pones varias letras seguidas de seguido porque entra en un bucle de que estan todos ganados
                                        vidas = vidas - 1;
                                        images[proximaLetra].startAnimation(animacionGanado);
                                        habla2(idioma + parametro[proximaLetra]);
                                        siguienteLetra(null);
                                    }

                                    // Cleared even when not counted, so an old loss can't cost a
                                    // life in a later round.
                                    movi[e].perdio = false;
                                }
                            }
                        }


                        //mientras no hay niguna letra en movimiento se ejecuta
                        try {
                            // A new round needs idle speech, a closed round and an elapsed pause.
                            // Four wins advance the level first, which clears nuevaPantalla and
                            // holds rounds until the level change loop ends.
                            if ((mediaPlayerhabla == null || !mediaPlayerhabla.isPlaying()) && !jugando && nuevaLetra) {
                                if (ganados == ganadosParaNuevoNivel) {
                                    cambiarPantalla();
                                }
                                if (nuevaPantalla) {
                                    jugando = true;
                                    nuevaLetra = false;
                                    siguienteLetra(null);
                                }
                            }
                        } catch (Exception e) {
                        }

                        //sin vidas se acaba
                        if (vidas == 0 && !presentaTrofeo) { //not presentaTrofeo para que no entre muchas veces cuando se queda sin vidas.
                            // Setting jugando blocks new rounds and scoring until the loss dialog
                            // is tapped.
                            presentaTrofeo = true;
                            jugando = true;
                            abrirDialogo("perdio");
                        }


                        //ACTUALIZAR LOS MARCADORES DE VIDAS Y PANTALLA.
                        TextoVida.setText(String.valueOf(vidas));
                        // Both labels refresh on every tick.
                        TextoPantalla.setText(String.valueOf(pantalla));

                    }
                });
            }


        }

    }//fin de la clase
}
