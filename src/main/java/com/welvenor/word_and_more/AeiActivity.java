/*
 * Runs a vowel game: each round puts some of the five vowel images in a frame, asks aloud for one
 * of them, and reads the pick back through flags on each vowel's movimiento object. A background
 * thread wakes once a second and posts a check to the main-thread handler. That check counts wins,
 * takes lives on wrong picks, raises the level after three wins and starts new rounds. Two 10 ms
 * handler loops add the pauses between rounds and between levels, and open the medal, trophy or
 * loss dialog. Every field is shared by these steps, and setting salirTaskJuego stops the thread
 * and both loops.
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

public class AeiActivity extends AppCompatActivity {
    private TextView TextoVida;
    private TextView  TextoPantalla;
    /**
     * True while a round is on and picks count; the win and life checks read it, and it is held
     * true during the loss dialog so no round or pause starts.
     */
    private boolean jugando;
    /**
     * Vowel names by slot: index 0 is empty and 1 to 5 hold the vowels, so slot numbers match
     * images, movi and the values stored in letrasdelJuego.
     */
    private String[] parametro;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerhabla;
    private ImageView[] images;
    /**
     * How many vowels a round shows; it starts at 3, grows by one per level in cambiarPantalla and
     * is capped at 4.
     */
    private int nivel_complejidad = 3;
    /**
     * Current level, starting at 1; the dialogs show pantalla - 1, the level just finished.
     */
    private int pantalla = 1;
    private int ganados = 0;
    private int vidas = 10;
    /**
     * Frame bounds in pixels, refreshed on each pre-draw and copied into the movimiento objects of
     * the letters.
     */
    private int p_xmax;
    private int p_ymax;
    private int p_x;
    private int p_y;
    /**
     * Finished-level count at which the trophy replaces the medal; a restart after a loss or the
     * trophy sets it to 10.
     */
    private int maximo_nivel = 5;
    private final int maximoOjetos = 5;
    /**
     * Wins in one level needed before the thread's check calls cambiarPantalla.
     */
    private final int ganadosParaNuevoNivel = 3;
    private String tipo_letra = "minuscula_";
    private String idioma = "es";
    /**
     * One movimiento per vowel slot, paired with the ImageView of the same index; its flags carry
     * the round state between this activity and that letter.
     */
    private movimiento[] movi;
    private Animation animacion;
    private Animation animacionGanado;
    private Animation animacionMedalla;
    private Animation animacionPantalla;
    private ViewGroup marcoAei;
    /**
     * Letters of the current round: slot 0 keeps the previous target, slots 1 to nivel_complejidad
     * hold the vowel numbers shown, and 0 marks an empty slot.
     */
    private int [] letrasdelJuego = {0,0,0,0,0,0,0};
    private ImageView iv;
    private String nombreImagenFondo;
    private int res_imagenfondo;
    /**
     * nuevaLetra turns true once the pause after a round has passed; nuevaPantalla is false from a
     * level change until the next background is shown.
     */
    private boolean nuevaLetra = true;
    private boolean nuevaPantalla = true;
    private MediaPlayer mediaPlayer2;
    /**
     * presentaTrofeo keeps a level or loss dialog from opening twice; presentadoTrofeo is true
     * while a dialog is on screen and freezes the level pause counter.
     */
    private boolean presentaTrofeo= false;
    private boolean salirTaskJuego=false;
    private boolean presentadoTrofeo = false;
    /**
     * Tick counters of the two 10 ms loops in logicaDelJuego; 30 ticks end the pause between
     * rounds and 50 end the pause after a level.
     */
    private int TiempoCambioLetra = 0;
    private int TiempoCambioPantalla = 0;
    /**
     * proximaLetra ends each round setup as the target vowel; ultimaLetra keeps it for the next
     * round, so the same vowel is never the target twice in a row.
     */
    private int proximaLetra = 0;
    private int ultimaLetra = 0;
    private Dialog dialogoTrofeo = null;
    private InterstitialAd interstitial;
    private final String Mi_id_google_inter="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Created with the activity, so its posts run on the main thread; the game thread routes every
     * change to views and fields through it.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an action bar the title is dropped through a window feature instead, which has
        // to be requested before setContentView.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_aei);

        // Create an ad.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(Mi_id_google_inter);
        // Create ad request.
        AdRequest adRequest2 = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest2);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial is spent, so the next one is requested as it closes.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        // Any failure while creating or starting the music is swallowed, so the game still runs,
        // only without music.
        try {
            mediaPlayer = MediaPlayer.create(this, R.raw.cancion_fondo10);
            mediaPlayer.setLooping(true);
            // Background music plays on both channels, at 30% volume.
            mediaPlayer.setVolume(0.3f, 0.3f);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });

            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {

                mediaPlayer.start();
            }
        }catch (Exception e){}

        TextoVida = (TextView)findViewById(R.id.textVidaAei);
        TextoPantalla = (TextView)findViewById(R.id.textPantallaAei);
        TextoVida.setText(String.valueOf(vidas));
        TextoPantalla.setText(String.valueOf(pantalla));


        // Index 0 stays empty so vowel slots count from 1.
        parametro = new String[]{"", "a", "e", "i", "o", "u"};
        tipo_letra = "minuscula_";
        // Has to run before any speech, because idioma prefixes every speech resource name.
        ponerIdioma();
        iv = (ImageView)findViewById(R.id.imagenmarcoAei);
        nombreImagenFondo ="fondobebe1";
        res_imagenfondo = getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
        iv.setImageResource(res_imagenfondo);
        ViewTreeObserver vto = iv.getViewTreeObserver();
        // Runs before each draw and returns true so the draw goes ahead; each pass refreshes the
        // frame bounds that rounds later copy into the letters.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect rect= new Rect();
                Window win = AeiActivity.this.getWindow();  // Get the Window
                win.getDecorView().getWindowVisibleDisplayFrame(rect);

                // Bounds of the background frame, used as the movement area
                p_y = win.findViewById(R.id.imagenmarcoAei).getTop();
                p_x= win.findViewById(R.id.imagenmarcoAei).getLeft();
                p_xmax= win.findViewById(R.id.imagenmarcoAei).getRight();
                p_ymax= win.findViewById(R.id.imagenmarcoAei).getBottom();
                return true;
            }
        });

        marcoAei = (ViewGroup)findViewById(R.id.marcoAei);
        // The loop below fills indices 1 to maximoOjetos, one image and one movimiento per vowel.
        images = new ImageView[31];
        movi=new movimiento[31];
        animacion = AnimationUtils.loadAnimation(this,R.anim.panimacion);
        animacionGanado = AnimationUtils.loadAnimation(this,R.anim.ptogether);
        animacionPantalla = AnimationUtils.loadAnimation(this,R.anim.pslipe_dow);
        animacionMedalla = AnimationUtils.loadAnimation(this,R.anim.protacion);

        // Por cada objeto que quiera poner...
        for (int i = 1; i <= maximoOjetos; i += 1) {
            images[i] = new ImageView(this);
            // For slot 1 with the starting style this looks up the drawable minuscula_a.
            final int identifier =
                    getResources().getIdentifier(tipo_letra + parametro[i], "drawable", getPackageName());
            images[i].setImageResource(identifier);
            // Built once per vowel; rounds later add and remove these same views instead of
            // creating new ones.
            movi[i]= new movimiento(images[i],parametro[i], animacion, animacionGanado);
        }

        // Built once and reused by abrirDialogo; since it can't be cancelled, only a tap on its
        // image closes it.
        dialogoTrofeo=new Dialog(this,R.style.NewDialog);
        dialogoTrofeo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoTrofeo.setCancelable(false);
        dialogoTrofeo.setContentView(R.layout.activity_trofeo);

        // Starts the thread and both loops; the first round is started by the thread's first
        // check, since jugando is false and nuevaLetra and nuevaPantalla start true.
        logicaDelJuego(null);

    }

    public void logicaDelJuego(View view){
        jugando = false;
        // The thread itself only sleeps and posts, so all game state is changed on the main
        // thread.
        Thread tarea= new Thread(new taskJuego());
        tarea.start();
        // Pause between rounds: after a round ends with jugando and nuevaLetra both false, it
        // turns off processing for the target and counts ticks; at 30 it sets nuevaLetra so the
        // thread's check can start the next round.
        handler.post(new Runnable() {
            public void run() {
                if (!jugando && !nuevaLetra) {
                    nuevaLetra = false;
                    movi[proximaLetra].procesar = false;
                    TiempoCambioLetra = TiempoCambioLetra + 1;
                }
                if (TiempoCambioLetra == 30) {
                    TiempoCambioLetra = 0;
                    nuevaLetra = true;
                }
                // Reposts itself every 10 ms until finish or onDestroy sets salirTaskJuego.
                if (!salirTaskJuego) {
                    handler.postDelayed(this, 10);
                }
            }
        });
        // Level change: once cambiarPantalla clears nuevaPantalla, it opens one dialog, then
        // counts ticks only while no dialog is on screen; at 50 it shows the next background and
        // sets nuevaPantalla again.
        handler.post(new Runnable() {
            public void run() {
                if (!nuevaPantalla) {
                    nuevaPantalla = false;
                    if (presentadoTrofeo==false) {
                        TiempoCambioPantalla = TiempoCambioPantalla + 1;
                    }
                    if (!presentaTrofeo) {
                        presentaTrofeo = true;
                        nombreImagenFondo = "medalla";
                        // Example: with maximo_nivel 5, finishing level 5 makes pantalla 6, and 6
                        // - 1 == 5 shows the trophy; earlier levels show a loaded interstitial and
                        // then the medal.
                        if (((pantalla - 1) == maximo_nivel)) {
                            abrirDialogo("trofeo");
                        } else {
                            displayInterstitial();
                            abrirDialogo("medalla");
                        }
                    }
                }
                if (TiempoCambioPantalla == 50) {
                    presentaTrofeo = false;
                    TiempoCambioPantalla = 0;
                    nuevaPantalla = true;
                    // For pantalla 3 this loads the drawable fondobebe3.
                    nombreImagenFondo = "fondobebe" + Integer.toString(pantalla);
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
     * Called by the thread's check after ganadosParaNuevoNivel wins; clearing nuevaPantalla hands
     * over to the level loop and holds new rounds until it ends. Example: level 1 at complexity 3
     * becomes level 2 at complexity 4, and later levels stay at 4.
     */
    public void cambiarPantalla(){
        nuevaPantalla= false;
        ganados = 0;
        nivel_complejidad = nivel_complejidad + 1;
        pantalla = pantalla + 1;
        if (nivel_complejidad > 4) {
            nivel_complejidad = 4;
        }
    }

    /**
     * Plays the raw resource named by the argument once at full volume; for Spanish and the vowel
     * a the name is esa. The previous speech player is released first, and any failure is
     * swallowed.
     */
    public void habla2(String parametro){
        try {
            if (mediaPlayerhabla!=null){
                mediaPlayerhabla.reset();
                mediaPlayerhabla.release();
            }
            mediaPlayerhabla = MediaPlayer.create(this, getResources().getIdentifier(parametro, "raw", "com.welvenor.word_and_more"));
            mediaPlayerhabla.setLooping(false);
            mediaPlayerhabla.setVolume(1, 1);
            mediaPlayerhabla.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayerhabla.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });

            mediaPlayerhabla.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                }
            });

            mediaPlayerhabla.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });

            mediaPlayerhabla.start();
        }catch (Exception e){}
    }

    public void AeiClick(View view){}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On each focus change, copies the latest frame bounds into the movimiento of every vowel,
     * whether it is shown or not.
     */
    public void onWindowFocusChanged(boolean hasFocus){
        for (int i =1 ; i<=maximoOjetos; i++) {
            movi[i].xmin=p_x;
            movi[i].xmax=p_xmax;
            movi[i].ymin=p_y;
            movi[i].ymax=p_ymax;
        }
    }

    /**
     * Asks the question unless speech is already playing, then posts a runnable that polls every
     * 50 ms until speech stops and speaks the target vowel, so the two clips play one after the
     * other.
     */
    public void mencionaLetra(View view){
        try {
            if (mediaPlayerhabla == null || !mediaPlayerhabla.isPlaying()) {
                habla2(idioma + "cualeslavocal");
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if(mediaPlayerhabla != null){
                            if (!mediaPlayerhabla.isPlaying()){
                                habla2(idioma+parametro[proximaLetra]);
                            }else{
                                handler.postDelayed(this, 50);
                            }
                        }else{
                            habla2(idioma+parametro[proximaLetra]);
                        }
                    }catch(Exception e){}
                }
             });
        }catch(Exception e){Log.i("Error en este objeto. ",parametro[proximaLetra]);}
    }

    /**
     * Cycles the letter style from minuscula_ to mayuscula_ to cursiva_ and back, then reloads the
     * images in the new style.
     */
    public void cambiaImagenLetra(View view) {
        if (tipo_letra == "minuscula_"){
            tipo_letra ="mayuscula_";
        }else if(tipo_letra == "mayuscula_"){
            tipo_letra ="cursiva_";
        }else if(tipo_letra == "cursiva_"){
            tipo_letra ="minuscula_";
        }
        cambiarTipoletra(null);
    }

    /**
     * Reloads every vowel image, shown or not, so the style applies at once and in later rounds.
     */
    public void cambiarTipoletra(View view){
        for (int i =1 ; i<=maximoOjetos; i++) {
            final int idf =
                    getResources().getIdentifier(tipo_letra + parametro[i], "drawable", getPackageName());
            images[i].setImageResource(idf);
        }
    }

    /**
     * Sets up one round: removes the last round's letters, picks nivel_complejidad distinct
     * vowels, adds them to the frame, makes the last pick the target and asks for it aloud.
     */
    public void siguienteLetra(View view){
        try {
            if (mediaPlayerhabla!=null){
                if (mediaPlayerhabla.isPlaying()){
                    jugando=false;
                }
            }

            // A round is set up once while no speech player exists or it is not playing.
            // mencionaLetra starts speech; if it can't play, the round goes on silent.
            // If speech is already playing on entry, no new round starts.
            if (mediaPlayerhabla==null ||(!mediaPlayerhabla.isPlaying() && mediaPlayerhabla!=null)) {
                //Seleccionando la primera imagen verdadera
                Random  generador = new Random();
                // Reset before the picks; by the end of setup it holds the target.
                proximaLetra= 0;
                for (int i:letrasdelJuego) {
                    if (i!=0) {
                        try {
                            // This removes the view of each letter placed last round, so the child
                            // at index 0 stays in the frame; slot 0 is no longer on screen.
                            marcoAei.removeView(images[i]);
                            movi[i].seleccionOk = false;
                            movi[i].procesar = false;
                        } catch(Exception e){}
                    }
                }

                // El primer objeto se usa para poner la letra ganadora por lo tanto
                // comienza con un cilco desde 1,  el nivel de complejidad define el tope
                for (int i = 0; i <= maximoOjetos; i++) {
                    // Clears slots 0 to 5; slot 6 is never written and stays 0.
                    letrasdelJuego[i] = 0;
                }

                int m_complejidad = nivel_complejidad;

                // Slot 0 holds the previous target, so the duplicate check below keeps it out of
                // this round; with complexity 4, the four picks are then exactly the other four
                // vowels.
                letrasdelJuego[0]= ultimaLetra;
                // Letters are square, one eighth of the frame's right edge, e.g. 100 px when
                // p_xmax is 800, and all of them share one params object.
                int tamano = p_xmax/8;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        tamano, tamano);
                for (int i = 1; i <= m_complejidad; i++) {
                    // Manera simple de no repetir el mismo objeto cuando se recorre la lista
                    do {
                        // Draws a vowel from 1 to maximoOjetos and retries while it is already in
                        // a lower slot; with slot 0 = 2 and slot 1 = 4, slot 2 redraws on 2 or 4.
                        proximaLetra = generador.nextInt(maximoOjetos) + 1;
                    }while (comprobarSiContiene(letrasdelJuego,i,proximaLetra));
                    letrasdelJuego[i]=proximaLetra;

                    // Ajustando  parametros de los objetos
                    images[proximaLetra].setLayoutParams(params);
                    marcoAei.addView(images[proximaLetra]);
                    movi[proximaLetra].xmin=p_x;
                    movi[proximaLetra].xmax=p_xmax;
                    movi[proximaLetra].ymin=p_y;
                    movi[proximaLetra].ymax=p_ymax;
                    // Every pick starts as a wrong answer with processing on; only the last pick
                    // is marked right after the loop.
                    movi[proximaLetra].seleccionOk = false;
                    movi[proximaLetra].procesar = true;
                }
                ultimaLetra = proximaLetra;
                // The last vowel drawn is the target.
                movi[proximaLetra].seleccionOk = true;
                mencionaLetra(null);
                // Picks count from here on; the thread's check reads this flag for wins and lost
                // lives.
                jugando=true;
            }
        }catch (Exception e) {
        }
    }

    /**
     * Returns whether proximaLetra occurs in letrasdelJuego[0] to letrasdelJuego[tope - 1]; with
     * tope 0 nothing is checked and the result is false.
     */
    public static boolean comprobarSiContiene(int[] letrasdelJuego, int tope, int proximaLetra){
        boolean contiene= false;
        for(int j=0; j < tope; j++){
            if (letrasdelJuego[j]==proximaLetra){
                return true;
            }
        }

        return contiene;
    }

    /**
     * Game clock: each second it posts one check to the main thread until salirTaskJuego is set.
     * Each check handles, in order, a win, wrong picks, the next round or level, game over, and
     * the counters on screen.
     */
    class taskJuego implements Runnable{

        public void run() {
            while (!salirTaskJuego) {
                try {
                    // An interrupted sleep is ignored and the loop goes on.
                    Thread.sleep(1000);
                } catch (Throwable t) {
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Si acerto la letra que debe encontrar
                        if(proximaLetra >0 && movi[proximaLetra].gano){
                            // Target found: it is spoken again, a win counts only while jugando is
                            // true, and the round then ends so the pause loop can run.
                            habla2(idioma+parametro[proximaLetra]);
                            if (jugando){ganados = ganados+1;}
                            movi[proximaLetra].gano=false;
                            jugando= false;
                            nuevaLetra =false;
                        }
                        // Si fallo con alguno de los objetos, pierde una vida
                        for (int p:letrasdelJuego){
                            // Each letter of the round with perdio set costs one life while
                            // jugando is true; the flag is cleared either way, so one wrong pick
                            // counts once.
                            if (p > 0 && proximaLetra > 0 && movi[p].perdio){
                                if(jugando){
                                    vidas = vidas -1;
                                    images[proximaLetra].startAnimation(animacionGanado);
                                    habla2(idioma+parametro[proximaLetra]);
                                    // habla2 has just started speech, so when it plays this call
                                    // only clears jugando; the pause loop and the check below then
                                    // start the next round once speech ends.
                                    siguienteLetra(null);
                                }
                                movi[p].perdio=false;
                            }
                        }

                        // Si gano todas
                        // siguiente pantalla
                        try {
                            // Waits until speech is silent, the round is over and the pause has
                            // passed; three wins first raise the level, which holds new rounds
                            // until the level loop is done.
                            if ((mediaPlayerhabla == null || !mediaPlayerhabla.isPlaying()) && !jugando && nuevaLetra) {
                                if (ganados == ganadosParaNuevoNivel ) {
                                    cambiarPantalla();
                                }

                                if (nuevaPantalla == true) {
                                    // jugando is set and nuevaLetra cleared before the call, so
                                    // the pause loop and this check don't start another round
                                    // while this one is set up.
                                    jugando = true;
                                    nuevaLetra = false;
                                    siguienteLetra(null);
                                }
                            }
                        }catch (Exception e){}

                        // At zero lives the loss dialog opens once; presentaTrofeo blocks a
                        // repeat, and jugando true keeps rounds and the pause loop still until the
                        // dialog is tapped.
                        if (vidas ==0){
                            if(presentaTrofeo == false) {
                                presentaTrofeo = true;
                                jugando=true;// Para no entrar de nuevo
                                abrirDialogo("perdio");
                            }
                        }
                        // Labels are refreshed on every tick, after all the changes above.
                        TextoVida.setText(String.valueOf(vidas));
                        TextoPantalla.setText(String.valueOf(pantalla));
                    }
                });
            }
        }
    }

    public void abrirDialogo(final String imagenNombre) {

        // Marks a dialog as on screen, which stops the level loop from counting until the image is
        // tapped.
        presentadoTrofeo = true;
        TextView tx = (TextView) dialogoTrofeo.findViewById(R.id.textoNivel);
        // Shows the level just left, e.g. 1 when pantalla has become 2.
        tx.setText(String.valueOf(pantalla - 1));
        dialogoTrofeo.show();

        try {
            // perdio and trofeo each have their own clip; any other name, such as medalla, plays
            // the trumpet, and the image is always the drawable of the same name.
            if (imagenNombre == "perdio") {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.llorar);
            } else if (imagenNombre == "trofeo") {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.trofeo);
            } else {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.trompeta);
            }
            mediaPlayer2.setLooping(false);
            mediaPlayer2.setVolume(1, 1);
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });
            mediaPlayer2.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
            mediaPlayer2.start();
        } catch (Exception e) {
        }

            final int idf =
                    getResources().getIdentifier(imagenNombre, "drawable", getPackageName());
            ((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla)).setImageResource(idf);
            ((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla)).startAnimation(animacionMedalla);
            // Tapping the image is the only way out: it closes the dialog, releases its sound and
            // lets the level loop count again.
            dialogoTrofeo.findViewById(R.id.imageMedalla).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogoTrofeo.dismiss();
                    try {
                        mediaPlayer2.release();
                        mediaPlayer2 = null;
                    }catch (Exception e){}
                    presentadoTrofeo = false;
                    // After a loss or the trophy, the game restarts at level 1 with 3 lives, 10
                    // levels to the trophy and lowercase letters, and a round is requested at
                    // once; nuevaPantalla false makes the level loop run its 50-tick pause and
                    // show fondobebe1 again.
                    if (imagenNombre == "perdio" || imagenNombre == "trofeo") {
                        nuevaPantalla = false;
                        ganados = 0;
                        nivel_complejidad = 3;
                        pantalla = 1;
                        ganados = 0;
                        vidas = 3;
                        maximo_nivel = 10;
                        tipo_letra = "minuscula_";
                        cambiarTipoletra(null);
                        nombreImagenFondo = "fondobebe1";
                        res_imagenfondo = getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
                        iv.setImageResource(res_imagenfondo);
                        jugando = true;
                        nuevaLetra = false;
                        siguienteLetra(null);
                    }
                }
            });
    }

    public void salir(View view){
        finish();
    }

    /**
     * Removes the round's letters, sets fin on their movimiento objects, clears every image and
     * sets salirTaskJuego so the thread and both loops stop rescheduling, then closes the
     * activity.
     */
    public void finish(){

        for (int p:letrasdelJuego){
            if (p!=0) {
                try {
                    marcoAei.removeView(images[p]);
                    movi[p].seleccionOk = false;
                    movi[p].procesar = false;
                    movi[p].fin = true;
                }catch (Exception e){}
            }
        }

        int i=0;
        for (i =1 ; i<=maximoOjetos; i++) {
            images[i].setImageBitmap(null);
            images[i].destroyDrawingCache();
        }
        iv.setImageBitmap(null);
        iv.destroyDrawingCache();
        // The thread sees this flag only after its current one-second sleep.
        salirTaskJuego=true;
        super.finish();
    }

    /**
     * Shows the ad only once it has loaded; otherwise nothing is shown and the level dialog still
     * opens.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Pauses music, dialog sound and speech; the game thread and both loops keep running.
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

    /**
     * Only the background music is restarted here; paused speech and dialog sounds stay paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mediaPlayer.start();
        } catch (Error e) {}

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
        salirTaskJuego=true;
        // Each player is released and set to null, so the null checks elsewhere treat it as gone.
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
        } catch (Error e){}
        super.onDestroy();
    }

    /**
     * Reads the idioma setting: 0 or a missing value gives es, any other value gives us, and the
     * result prefixes every speech resource name.
     */
    public void ponerIdioma(){
        SharedPreferences e = getSharedPreferences("preferencia_word_and_more", 0);
        int auxidioma = e.getInt("idioma", 0);
        if (auxidioma ==0 ){
            idioma = "es";
        }else{
            idioma = "us";
        }
    }

}
