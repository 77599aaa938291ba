/*
 * Runs an animal-recognition game: each round places several distinct animal images in a frame,
 * marks one as the target and speaks its name. A background thread wakes every second and posts a
 * check to the main thread. The check opens the win dialog, counts wrong picks against the lives,
 * starts the next round and ends the game at zero lives. Two main-thread loops repeat every 10 ms,
 * delay the next round and run the screen change with its medal or trophy dialog. All of these
 * steps talk through shared flags and counters, and onCreate must build the views, players and
 * dialogs before logicaDelJuego starts the thread and loops.
 */
package com.welvenor.word_and_more;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Fields are read and written both by the handler loops and by the runnables that taskJuego posts,
 * and both run on the main thread, so no locking is used.
 */
public class AnimalActivity extends AppCompatActivity {

    private ViewGroup marcoAnimal;
    private ImageView[] images;
    private Animation animacion;
    private Animation animacionGanado;
    /**
     * Each mover pairs with the view at the same index in images; both arrays use indices 1 to
     * maximoOjetos, so slot 0 is never filled.
     */
    private movimiento[] movi;
    public LinearLayout.LayoutParams anchoImagen;
    public RelativeLayout Pantallalayout;
    Handler handler = new Handler();
    /**
     * Number of animals shown per round; it starts at 3, rises by one per screen in
     * cambiarPantalla and is capped at 5.
     */
    private int nivel_complejidad = 3;
    private int pantalla = 1;
    private int ganados = 0;
    private int vidas = 10;
    /**
     * Edges of the background image in its parent's coordinates, refreshed before every draw; they
     * bound the movers and size the images.
     */
    private int p_x, p_y, p_xmax, p_ymax;
    private final int maximoOjetos = 30;
    private final int ganadosParaNuevoNivel = 4;
    private ImageView iv;
    /**
     * Index 0 is empty so ids 1 to 30 map straight to names; a name builds drawables such as
     * "animal_gato" and sounds such as idioma + "gato" or plain "gato".
     */
    private String[] parametro = {"", "ardilla", "asno", "avestruz", "ballena", "buho", "caballo", "camello", "canario", "canguro", "castor", "cerdo", "cisne", "delfin", "elefante", "gallina", "gato", "grillo", "hipopotamo", "hiena", "jirafa", "leon", "loro", "paloma", "pavo", "perro", "rana", "raton", "reno", "tigre", "tortuga"};
    private boolean jugando;
    private int res_imagen;
    private int res_imagenfondo;

    private String nombreImagenFondo;
    public AssetManager assetManager;
    private int maximo_nivel = 10;
    private Animation animacionMedalla;
    private Animation animacionPantalla;
    private String tipo_letra = "animal_";

    private String idioma = "es";

    private GifView gifView;
    /**
     * Holds 31 slots: slot 0 keeps the previous round's target, slots 1 up to nivel_complejidad
     * hold the ids on screen, and 0 means empty.
     */
    private int[] letrasdelJuego = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private TextView TextoVida;
    private TextView TextoPantalla;
    private InterstitialAd interstitial;
    /**
     * ********** Variables **********
     */
    private boolean nuevaLetra = true;
    private boolean nuevaPantalla = true;
    private boolean presentaTrofeo = false;
    private boolean salirTaskJuego = false;
    private boolean presentandoAnimal = false;
    private boolean presentadoTrofeo = false;
    private boolean hablaSobreNumeros = true;
    private boolean TocandoAnimal = false;
    /**
     * Counts 10 ms ticks of the round-change loop; at 30 the next round may start.
     */
    private int TiempoCambioLetra = 0;
    /**
     * Counts 10 ms ticks of the screen-change loop while no dialog is open; at 50 the new
     * background is shown.
     */
    private int TiempoCambioPantalla = 0;
    private int proximaLetra = 0;
    private int ultimaLetra = 0;
    /**
     * Set to the won target when the win dialog closes, so taskJuego does not reopen it; the start
     * value 100 is beyond any id from 1 to 30, so the first win always opens.
     */
    private int siguienteLetra = 100;
    public Dialog dialogoPresenta = null;
    public Dialog dialogoTrofeo = null;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayerhabla;

    /**
     * ********** Texto usado **********
     **/
    private final String Mi_id_google_inter = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed in one of two ways, depending on whether an action bar exists,
        // and then the window goes fullscreen.
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_animal);
        // ******** Creando el Adsmod de google play game **********
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(Mi_id_google_inter);
        AdRequest adRequestSmall = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestSmall);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial is spent, so the next one is requested as it closes.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        //******* Poniendo musica de fondo ********
        try {
            // Any failure here is swallowed, so the game still runs, only without background
            // music.
            mediaPlayer = MediaPlayer.create(this, R.raw.cancion_fondo10);
            mediaPlayer.setLooping(true);
            // Background music plays on both channels, at 30% volume.
            mediaPlayer.setVolume(0.3f, 0.3f);


            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });

            mediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            if (mediaPlayer != null)
                mediaPlayer.start();
        } catch (Exception e) {
        }

        TextoVida = (TextView) findViewById(R.id.textVidaAnimal);
        TextoPantalla = (TextView) findViewById(R.id.textPantallaAnimal);
        TextoVida.setText(String.valueOf(vidas));
        TextoPantalla.setText(String.valueOf(pantalla));

        // Must run before any speech, because every spoken resource name starts with idioma.
        ponerIdioma();

        gifView = (GifView) findViewById(R.id.imagePresenta);
        iv = (ImageView) findViewById(R.id.imagenmarcoAnimal);
        nombreImagenFondo = "fondo1";
        res_imagenfondo = getResources().getIdentifier(nombreImagenFondo, "drawable", this.getPackageName());
        iv.setImageResource(res_imagenfondo);
        // Leyendo el tamaño de la imagen
        ViewTreeObserver vto = iv.getViewTreeObserver();
        // The listener returns true so drawing goes on, and it refreshes the frame bounds on every
        // pass, because layout sizes only exist after measuring.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                Rect rect = new Rect();
                Window win = getWindow();
                win.getDecorView().getWindowVisibleDisplayFrame(rect);

                p_y = win.findViewById(R.id.imagenmarcoAnimal).getTop();
                p_x = win.findViewById(R.id.imagenmarcoAnimal).getLeft();
                p_xmax = win.findViewById(R.id.imagenmarcoAnimal).getRight();
                p_ymax = win.findViewById(R.id.imagenmarcoAnimal).getBottom();

                return true;
            }
        });
        marcoAnimal = (ViewGroup) findViewById(R.id.marcoAnimal);
        // Arrays have maximoOjetos + 1 entries so that ids 1 to 30 index them directly.
        images = new ImageView[maximoOjetos + 1];
        movi = new movimiento[maximoOjetos + 1];
        animacion = AnimationUtils.loadAnimation(this, R.anim.panimacion);
        animacionGanado = AnimationUtils.loadAnimation(this, R.anim.ptogether);
        animacionPantalla = AnimationUtils.loadAnimation(this, R.anim.pslipe_dow);
        animacionMedalla = AnimationUtils.loadAnimation(this, R.anim.protacion);

        // ########### Creando imagenes
        for (int a = 1; a <= maximoOjetos; a++) {
            images[a] = new ImageView(this);
            int res_imagen = getResources().getIdentifier(tipo_letra + parametro[a], "drawable", this.getPackageName());
            images[a].setImageResource(res_imagen);
            movi[a] = new movimiento(images[a], parametro[a], animacion, animacionGanado);
        }
        // ##########(trofeo)
        dialogoTrofeo = new Dialog(this, R.style.NewDialog);
        dialogoTrofeo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoTrofeo.setCancelable(false);
        dialogoTrofeo.setContentView(R.layout.activity_trofeo);
        // (Presentacion)
        dialogoPresenta = new Dialog(this, R.style.NewDialog);
        dialogoPresenta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoPresenta.setCancelable(false);
        dialogoPresenta.setContentView(R.layout.activity_presenta);

        // The View argument is not read, so null is passed.
        logicaDelJuego(null);
    }

    /**
     * Starts the one-second game thread and two 10 ms main-thread loops; all three stop when
     * salirTaskJuego is set, so calling this again would run a second copy of each.
     */
    public void logicaDelJuego(View view) {
        jugando = false;
        new Thread(new taskJuego()).start();

        handler.post(new Runnable() {
            public void run() {
                //(proceso cambio de letra)
                if (!(jugando) && !(nuevaLetra)) {
                    nuevaLetra = false;
                    movi[proximaLetra].procesar = false;
                    TiempoCambioLetra = TiempoCambioLetra + 1;
                }
                // cambio de letra
                if (TiempoCambioLetra == 30) {
                    TiempoCambioLetra = 0;
                    nuevaLetra = true;
                }
                // repetir mientras no se salga del juego
                if (!(salirTaskJuego)) handler.postDelayed(this, 10);
            }
        });
        // repetir este bucle cada cierto tiempo
        handler.post(new Runnable() {
            public void run() {
                //(proceso cambio de Pantalla)
                if (!(nuevaPantalla)) {
                    nuevaPantalla = false;
                    if (!presentadoTrofeo) TiempoCambioPantalla = TiempoCambioPantalla + 1;
                    if (!(presentaTrofeo)) {
                        presentaTrofeo = true;
                        nombreImagenFondo = "medalla";

                        // After the tenth screen, pantalla is 11, so 11 - 1 == maximo_nivel shows
                        // the trophy; earlier screens show an ad, if one is loaded, and then the
                        // medal.
                        if ((pantalla - 1) == maximo_nivel) {
                            abrirDialogo("trofeo");
                        } else {
                            displayInterstitial();
                            abrirDialogo("medalla");
                        }
                    }
                }
                // (Cambio de pantalla)
                if (TiempoCambioPantalla == 50) {
                    presentaTrofeo = false;
                    TiempoCambioPantalla = 0;
                    nuevaPantalla = true;
                    nombreImagenFondo = "fondo" + Integer.toString(pantalla);
                    res_imagenfondo = getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
                    iv.setImageResource(res_imagenfondo);
                    iv.startAnimation(animacionPantalla);
                }
                // repetir mientras no se salga del juego
                if (!(salirTaskJuego)) handler.postDelayed(this, 10);
            }
        });
    }

    /**
     * Called by taskJuego when ganados reaches 4; clearing nuevaPantalla hands control to the
     * screen-change loop and holds back new rounds until it finishes.
     */
    public void cambiarPantalla() {

        nuevaPantalla = false;
        ganados = 0;
        nivel_complejidad = nivel_complejidad + 1;
        pantalla = pantalla + 1;
        if (nivel_complejidad > 5) nivel_complejidad = 5;

    }

    /**
     * Releases the previous speech player before making a new one, so only one speech plays at a
     * time; a name with no raw resource makes create fail, the exception is swallowed and nothing
     * is heard.
     */
    public void habla2(String sonido) {

        try {
            if (mediaPlayerhabla != null) {
                mediaPlayerhabla.reset();
                mediaPlayerhabla.release();
            }
            mediaPlayerhabla = MediaPlayer.create(this, getResources().getIdentifier(sonido, "raw", "com.welvenor.word_and_more"));
            mediaPlayerhabla.setVolume(1.0f, 1.0f);
            mediaPlayerhabla.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerhabla.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mediaPlayerhabla.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            mediaPlayerhabla.start();
            mediaPlayerhabla.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        // Copies the latest frame bounds into every mover, since they are only known after layout.
        for (int a = 1; a <= maximoOjetos; a++) {
            movi[a].xmin = p_x;
            movi[a].xmax = p_xmax;
            movi[a].ymin = p_y;
            movi[a].ymax = p_ymax;
        }
    }

    /**
     * Plays the question prompt, for example "es" + "cualeselanimal", unless speech is already
     * playing; then it polls every 50 ms and, once speech is idle, speaks the target, for example
     * "esgato".
     */
    public void mencionaLetra(View view) {
        try {
            if (mediaPlayerhabla == null || (!(mediaPlayerhabla.isPlaying()))) {
                habla2(idioma + "cualeselanimal");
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
            Log.i("Error en este objeto. ", parametro[proximaLetra]);
        }
    }

    /**
     * Speaks the target first with the language prefix and then, once that has finished, again by
     * its bare name, for example "esgato" and then "gato".
     */
    public void mencionaAnimal(View view) {
        if (mediaPlayerhabla == null || (!(mediaPlayerhabla.isPlaying())))
            habla2(idioma + parametro[proximaLetra]);
        handler.post(new Runnable() {
            public void run() {
                try {
                    if (mediaPlayerhabla != null && mediaPlayerhabla.isPlaying()) {
                        handler.postDelayed(this, 50);
                    } else {
                        habla2(parametro[proximaLetra]);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Starts a new round: it clears the old views and picks new distinct animals, the last of
     * which becomes the target.
     */
    public void siguienteLetra(View view) {
        try {
            if (mediaPlayerhabla != null)
                if (mediaPlayerhabla.isPlaying()) {
                    jugando = false;
                }
            // Runs once, only while no speech is playing. mencionaLetra starts speech. If no
            // speech starts, the round goes on silent.
            if ((mediaPlayerhabla == null) || ((!(mediaPlayerhabla.isPlaying())))) {
                Random rand = new Random();
                proximaLetra = 0;

                //borramos todo
                for (int a : letrasdelJuego) {
                    if (a != 0) {
                        try {
                            // Every removal takes that animal's own view, so the child at index 0
                            // of marcoAnimal is always kept; slot 0's is no longer on screen.
                            marcoAnimal.removeView(images[a]);
                            movi[a].seleccionOk = false;
                            movi[a].procesar = false;
                        } catch (Exception e) {
                        }
                    }
                }
                // limpiamos el arreglo del juego completo
                for (int a = 0; a <= maximoOjetos; a++)
                    letrasdelJuego[a] = 0;

                // The previous target sits in slot 0, so comprobarSiContiene, which checks indices
                // 0 to a-1, keeps it out of the new round.
                letrasdelJuego[0] = ultimaLetra;

                // dibujamos nuevamente los modos
                int ancho_imagen = p_xmax / 8;
                LinearLayout.LayoutParams anchoImagen = new LinearLayout.LayoutParams(ancho_imagen, (ancho_imagen));
                for (int a = 1; a <= nivel_complejidad; a++) {
                    do {
                        // Draws ids from 1 to 30 again until one is not yet used in this round.
                        proximaLetra = rand.nextInt(maximoOjetos) + 1;
                    } while (comprobarSiContiene(letrasdelJuego, a, proximaLetra));
                    letrasdelJuego[a] = proximaLetra;
                    images[proximaLetra].setLayoutParams(anchoImagen);
                    marcoAnimal.addView(images[proximaLetra]);
                    movi[proximaLetra].xmin = p_x;
                    movi[proximaLetra].xmax = p_xmax;
                    movi[proximaLetra].ymin = p_y;
                    movi[proximaLetra].ymax = p_ymax;
                    movi[proximaLetra].seleccionOk = false;
                    movi[proximaLetra].procesar = true;
                }
                // The last id drawn is the target; only its mover gets seleccionOk true.
                ultimaLetra = proximaLetra;
                movi[proximaLetra].seleccionOk = true;
                if (pantalla == 1 && hablaSobreNumeros == true) hablaSobreNumeros = false;
                mencionaLetra(null);
                jugando = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns whether numero appears among the first tamanio entries; a tamanio of 0 always gives
     * false.
     */
    public static boolean comprobarSiContiene(int arrreglo[], int tamanio, int numero) {
        for (int x = 0; x < tamanio; x++) {
            if (arrreglo[x] == numero) return true;
        }
        return false;
    }

    /**
     * Shows the shared result dialog with the number of completed screens (pantalla - 1);
     * presentadoTrofeo halts the screen-change counter until the image is tapped.
     */
    public void abrirDialogo(final String imagenNombre) {
        presentadoTrofeo = true;

        ((TextView) dialogoTrofeo.findViewById(R.id.textoNivel)).setText(String.valueOf(pantalla - 1));
        dialogoTrofeo.show();
        try {
            // The literals "perdio" and "trofeo" select the crying and trophy sounds; any other
            // name gets the trumpet. The same name also picks the drawable shown.
            if (imagenNombre == "perdio") {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.llorar);
            } else if (imagenNombre == "trofeo") {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.trofeo);
            } else {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.trompeta);
            }

            mediaPlayer2.setLooping(false);
            mediaPlayer2.setVolume(1f, 1f);
            mediaPlayer2.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mediaPlayer2.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            mediaPlayer2.start();
            mediaPlayer2.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
        }

        int imagenMedalla = getResources().getIdentifier(imagenNombre, "drawable", this.getPackageName());
        ((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla)).setImageResource(imagenMedalla);
        ((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla)).startAnimation(animacionMedalla);
        ((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoTrofeo.dismiss();
                try {
                    mediaPlayer2.release();
                    mediaPlayer2 = null;
                } catch (Exception e) {
                }
                presentadoTrofeo = false;
                if (imagenNombre == "perdio" || imagenNombre == "trofeo") {
                    ganados = 0;
                    nuevaPantalla = false;
                    nivel_complejidad = 3;
                    pantalla = 1;
                    ganados = 0;
                    vidas = 10;
                    maximo_nivel = 10;
                    tipo_letra = "minuscula_";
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

    /**
     * Shows an animated image of the won animal at 60% of the frame edges, for example 480 pixels
     * for p_xmax 800; TocandoAnimal makes sure the name is spoken once per showing.
     */
    public void abrirPresenta(String animal, String mensaje) {
        // Presentando Animal
        presentandoAnimal = true;
        int res_imagen = getResources().getIdentifier(animal, "drawable", this.getPackageName());
        dialogoPresenta.show();
        int p_eje_x = (p_xmax * 60) / 100;
        int p_eje_y = (p_ymax * 60) / 100;

        anchoImagen = new LinearLayout.LayoutParams(p_eje_x, p_eje_y);
        if (!(TocandoAnimal)) {
            TocandoAnimal = true;
            mencionaAnimal(null);
        }
        ((GifView) dialogoPresenta.findViewById(R.id.imagePresenta)).setLayoutParams(anchoImagen);
        ((GifView) dialogoPresenta.findViewById(R.id.imagePresenta)).loadGIFResource(res_imagen);
        ((GifView) dialogoPresenta.findViewById(R.id.imagePresenta)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts the win, ends the round so the round-change delay can run, and
                // stores the target in siguienteLetra so the next one-second check does not reopen
                // the dialog.
                dialogoPresenta.dismiss();
                movi[proximaLetra].gano = false;
                jugando = false;
                nuevaLetra = false;
                TocandoAnimal = false;
                presentandoAnimal = false;
                ganados = ganados + 1;
                siguienteLetra = ultimaLetra;
                if (mediaPlayerhabla != null) {
                    mediaPlayerhabla.stop();
                    mediaPlayerhabla.release();
                    mediaPlayerhabla = null;
                }
            }
        });
        ((ImageButton) dialogoPresenta.findViewById(R.id.botonSalirPresenta)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button does the same as tapping the image.
                dialogoPresenta.findViewById(R.id.imagePresenta).performClick();
            }
        });
    }

    public void salir(View view) {
        finish();
    }

    @Override
    public void finish() {

        // Removes the views on screen and flags their movers as finished before the activity
        // closes; salirTaskJuego then stops the thread and both loops at their next check.
        for (int a : letrasdelJuego) {
            if (a != 0) {
                try {
                    marcoAnimal.removeView(images[a]);
                    movi[a].seleccionOk = false;
                    movi[a].procesar = false;
                    movi[a].fin = true;
                } catch (Exception e) {
                }
            }
        }
        for (int a = 1; a <= maximoOjetos; a++) {
            images[a].setImageBitmap(null);
            images[a].destroyDrawingCache();
        }
        iv.setImageBitmap(null);
        iv.destroyDrawingCache();

        salirTaskJuego = true;

        super.finish();
    }

    /**
     * Sleeps one second per pass and posts the checks, so all game state is changed on the main
     * thread; the order is win, wrong picks, next round, loss, labels, and nothing runs while the
     * win dialog is open.
     */
    class taskJuego implements Runnable {
        public void run() {
            while (!(salirTaskJuego)) {
                try {
                    Thread.sleep(1000);
                } catch (Throwable t) {
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!(presentandoAnimal)) {
                            // ***************(Acierto)
                            if (proximaLetra > 0) {
                                // Opens the win dialog when the target's mover reports gano and
                                // this target has not been shown already.
                                if (movi[proximaLetra].gano && presentandoAnimal == false && ultimaLetra != siguienteLetra) {
                                    abrirPresenta("animal_" + movi[proximaLetra].valor, "Prueba");
                                }
                            }
                            // ***************(Error)
                            for (int nivel : letrasdelJuego) {
                                if (nivel > 0) {
                                    if (proximaLetra > 0) {
                                        if (movi[nivel].perdio) {
                                            if (jugando == true) {
                                                vidas = vidas - 1;
                                                images[proximaLetra].startAnimation(animacionGanado);
                                                habla2(idioma + parametro[proximaLetra]);
                                                siguienteLetra(null);
                                            }
                                            movi[nivel].perdio = false;
                                        }
                                    }
                                }
                            }
                            // ***************(cambio de letra)
                            try {
                                // A new round starts only when speech is idle, no round is active,
                                // the round delay is over and no screen change is pending;
                                // reaching 4 wins starts a screen change first.
                                if (mediaPlayerhabla == null || (!(mediaPlayerhabla.isPlaying()))) {
                                    if (!(jugando)) {
                                        if (nuevaLetra) {
                                            if (ganados == ganadosParaNuevoNivel) cambiarPantalla();
                                            if (nuevaPantalla) {
                                                jugando = true;
                                                nuevaLetra = false;
                                                siguienteLetra(null);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // ***************(Perdio)
                            if (vidas == 0) {
                                if (!(presentaTrofeo)) {
                                    presentaTrofeo = true;
                                    jugando = true;
                                    abrirDialogo("perdio");
                                }
                            }
                            TextoVida.setText(String.valueOf(vidas));
                            TextoPantalla.setText(String.valueOf(pantalla));
                        }
                    }
                });
            }
        }
    }


    public void ponerIdioma() {
        SharedPreferences prefs = getSharedPreferences("preferencia_word_and_more", MODE_PRIVATE);
        // A stored 0, or a missing key, selects the "es" prefix; any other value selects "us".
        int idioma_cargado = prefs.getInt("idioma", 0);
        switch (idioma_cargado) {
            case 0:
                idioma = "es";
                break;
            default:
                idioma = "us";
                break;
        }
    }


    /**
     * If no ad has loaded yet, nothing is shown and play goes on.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    @Override
    public void onPause() {
        // All three players are paused, but onResume restarts only the background music, so speech
        // and effects do not resume.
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
        super.onResume();
        try {

            mediaPlayer.start();

        } catch (java.lang.Error a) {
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
        // Each player is set to null after release, so the null checks elsewhere skip it.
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
        } catch(java.lang.Error eb){
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
