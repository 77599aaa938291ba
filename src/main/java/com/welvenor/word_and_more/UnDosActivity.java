/*
 * Runs a number-recognition game: each round some number images are placed in a frame, one is
 * marked as the answer and its name is spoken, and the player's outcome arrives through flags on
 * per-number movimiento objects. A background thread wakes once a second and posts a check to the
 * main-thread handler. That check counts wins and lost lives, draws the next round with
 * siguienteLetra and moves to a new screen with cambiarPantalla after four wins. Two 10 ms handler
 * loops started by logicaDelJuego add the pauses between rounds and between screens, and show the
 * medal, trophy or lost dialog. The flags jugando, nuevaLetra and nuevaPantalla, all written on
 * the main thread, gate which of these steps may run, and salirTaskJuego stops the thread and both
 * loops.
 */
package com.welvenor.word_and_more;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class UnDosActivity extends AppCompatActivity{
    /**
     * Looping background track, started in onCreate, paused in onPause and restarted in onResume.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Plays the sound of the dialog opened by abrirDialogo; it is released when the dialog's image
     * is tapped.
     */
    private MediaPlayer mediaPlayer2;
    /**
     * Speech player; habla2 releases and replaces it for every clip, and whether it is playing
     * decides when a new round may be drawn.
     */
    private MediaPlayer mediaPlayerhabla;
    public AssetManager assetManager;
    private Animation animacion;
    private Animation animacionGanado;
    private Animation animacionPantalla;
    private Animation animacionMedalla;

    private ImageView iv;
    public RelativeLayout Pantallalayout;
    private ViewGroup marcoUnoDos;
    /**
     * Indexed by number slot from 1 to maximoOjetos, parallel to movi and parametro; indices 0 and
     * 30 are never filled.
     */
    private ImageView[] images;
    /**
     * One movimiento per number slot; the game reads their gano and perdio flags and sets their
     * bounds, seleccionOk and procesar.
     */
    private movimiento[] movi;
    /**
     * Created with the activity on the main thread, so every runnable posted here, including those
     * from the game thread, runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * How many numbers are placed per round; it starts at 3, rises by one per screen up to 5, and
     * drops back to 3 at screens 4 and 8.
     */
    private int nivel_complejidad=3;
    private int pantalla=1;
    private int ganados=0;
    private int vidas=10;
    private int maximo_nivel=10;
    /**
     * Highest usable slot in images, movi and parametro.
     */
    private final int maximoOjetos= 29;
    private final int ganadosParaNuevoNivel=4;
    /**
     * Maps a slot to the suffix shared by its drawable (tipo_letra + suffix) and its speech clip
     * (idioma + suffix), e.g. slot 6 gives "numero_5" and "es5"; slot 0 is an empty placeholder.
     */
    private String parametro[]={"","0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","30","40","50","60","70","80","90","10"};
    private String tipo_letra="numero_";
    private String idioma="es";

    /**
     * Edges of the frame image in pixels, refreshed on each pre-draw pass and copied into the
     * movimiento objects.
     */
    private int p_y;
    private int p_ymax;
    private int p_x;
    private int p_xmax;

    /**
     * Slot 0 holds the previous round's answer and slots 1 to nivel_complejidad the slots drawn
     * this round; 0 means empty, and indices past nivel_complejidad stay 0.
     */
    private int[] letrasdelJuego={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * True while a round is live; wins and lost lives only count then, and a new round can only be
     * drawn while it is false.
     */
    private boolean jugando;
    /**
     * False during the pause after a round; the first handler loop sets it back after 30 ticks.
     */
    private boolean nuevaLetra=true;
    /**
     * False from a screen change until the second loop has shown the dialog and counted 50 ticks;
     * no round is drawn by taskJuego meanwhile.
     */
    private boolean nuevaPantalla=true;
    /**
     * Set once a dialog has been opened for the current screen change or loss, so that dialog
     * opens only once.
     */
    private boolean presentaTrofeo=false;
    private boolean salirTaskJuego=false;
    /**
     * True while the dialog is open; it freezes the screen-change tick count.
     */
    private boolean presentadoTrofeo=false;
    private boolean hablaSobreNumeros=true;
    /**
     * Tick counters of the two 10 ms loops in logicaDelJuego.
     */
    private int TiempoCambioLetra=0;
    private int TiempoCambioPantalla=0;
    /**
     * Slot of the current answer after a draw; 0 before the first draw.
     */
    private int proximaLetra=0;
    /**
     * Previous round's answer, copied into letrasdelJuego[0] so it is not picked again in the next
     * round.
     */
    private int ultimaLetra=0;

    private Dialog dialogoTrofeo=null;
    private TextView TextoVida;
    private TextView TextoPantalla;

    private String nombreImagenFondo;
    private int res_imagenfondo;
    private InterstitialAd interstitial;
    private final String Mi_id_google_inter="ca-app-pub-0000000000000000/0000000000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar is removed either way, and full screen is requested before the layout is
        // set.
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }else{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_un_dos);

        //ANUNCIOS UN  INSTERSTICIAL
        interstitial = new InterstitialAd(this);
        // insert the Ad Unit ID
        interstitial.setAdUnitId(Mi_id_google_inter);
        //Cargar el anuncio anuncio
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial is spent, so the next one is requested as it closes.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });


        //MUSICA
        try {
            // A failure creating or starting the background track is swallowed, so the game runs
            // without music.
            mediaPlayer = MediaPlayer.create(this, R.raw.cancion_fondo10);
            mediaPlayer.setLooping(true);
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

            if (mediaPlayer != null) {
                mediaPlayer.start();
            }

        }catch (Exception e){
        }

        TextoVida = (TextView)findViewById(R.id.textVidaUnoDos);
        TextoPantalla = (TextView)findViewById(R.id.textPantallaUnoDos);
        // Shows the starting 10 lives and screen 1; each taskJuego tick refreshes both labels.
        TextoVida.setText(String.valueOf(vidas));
        TextoPantalla.setText(String.valueOf(pantalla));
        // Sets idioma before any speech clip name is built from it.
        ponerIdioma();

        iv = (ImageView)findViewById(R.id.imagenmarcoUnoDos);
        nombreImagenFondo = "fondo1";
        res_imagenfondo=getResources().getIdentifier(nombreImagenFondo,"drawable",getPackageName());
        iv.setImageResource(res_imagenfondo);

        // Records the frame image's edges relative to its parent on every pre-draw pass; returning
        // true lets each draw go ahead.
        iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect r = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(r);


                p_y=window.findViewById(R.id.imagenmarcoUnoDos).getTop();
                p_x=window.findViewById(R.id.imagenmarcoUnoDos).getLeft();
                p_xmax=window.findViewById(R.id.imagenmarcoUnoDos).getRight();
                p_ymax=window.findViewById(R.id.imagenmarcoUnoDos).getBottom();


                return true;
            }
        });

        marcoUnoDos =(ViewGroup) findViewById(R.id.marcoUnoDos);
        //Creamos los 29 posibles objetos...
        images = new ImageView[31];
        movi = new movimiento[31];

        animacion = AnimationUtils.loadAnimation(this,R.anim.panimacion);

        animacionGanado = AnimationUtils.loadAnimation(this,R.anim.ptogether);
        animacionPantalla = AnimationUtils.loadAnimation(this,R.anim.pslipe_dow);
        animacionMedalla = AnimationUtils.loadAnimation(this,R.anim.protacion);

        //Creamos las imagenes con sus nombres para la animación...
        for(int i=1;i<=maximoOjetos;i++) {
            images[i] = new ImageView(this);
            // Example: with tipo_letra "numero_" and slot 6 the drawable name is "numero_5"; a
            // name with no drawable yields id 0.
            int res_id=getResources().getIdentifier(tipo_letra +parametro[i],"drawable",getPackageName());

            images[i].setImageResource(res_id);
            // The move and win animations are shared by every movimiento object.
            movi[i] = new movimiento(images[i], parametro[i], animacion,animacionGanado);
        }

        //Crea el Dialogo para nanejar el estilo.
        dialogoTrofeo = new Dialog(UnDosActivity.this,R.style.NewDialog);
        dialogoTrofeo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only tapping the medal image closes it and runs abrirDialogo's
        // follow-up.
        dialogoTrofeo.setCancelable(false);
        dialogoTrofeo.setContentView(R.layout.activity_trofeo);

        // With jugando false and both nuevaLetra and nuevaPantalla true, the first taskJuego tick,
        // about a second later, draws the first round.
        logicaDelJuego(null);
    }
    public void logicaDelJuego(View v){
        jugando=false;
        new Thread(new taskJuego()).start();
        // Pause between rounds: while no round is live and nuevaLetra is false, the answer's
        // movimiento stops processing and one tick is counted per pass.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!jugando) {
                    if(!nuevaLetra){
                        nuevaLetra=false;
                        movi[proximaLetra].procesar = false;
                        TiempoCambioLetra=TiempoCambioLetra+1;
                    }
                }
                // 30 ticks at the nominal 10 ms spacing is about 300 ms; after that taskJuego may
                // draw again once speech has ended.
                if(TiempoCambioLetra==30){
                    TiempoCambioLetra=0;
                    nuevaLetra=true;
                }

                // Reposts itself until finish or onDestroy sets salirTaskJuego.
                if(!salirTaskJuego)handler.postDelayed(this, 10);
            }
        });
        handler.post(new Runnable(){
            @Override
            public void run() {
                // Screen change in progress; ticks are only counted while the dialog is closed,
                // because abrirDialogo sets presentadoTrofeo.
                if (!nuevaPantalla) {
                    nuevaPantalla=false;
                    if(!presentadoTrofeo)TiempoCambioPantalla=TiempoCambioPantalla+1;
                    // First pass only chooses the dialog. pantalla has already advanced, so
                    // pantalla-1 is the screen just finished; finishing screen 10 (pantalla 11)
                    // gives the trophy, any earlier screen an interstitial ad if loaded plus the
                    // medal.
                    if(!presentaTrofeo){
                        presentaTrofeo=true;
                        nombreImagenFondo = "medalla";
                        if((pantalla-1)==maximo_nivel){
                            abrirDialogo("trofeo");
                        }else {
                            displayInterstitial();
                            abrirDialogo("medalla");
                        }
                    }

                }
                // About 500 ms after the dialog closes, loads the new screen's background, e.g.
                // "fondo2" for pantalla 2, and lets rounds resume; after a loss or trophy reset
                // pantalla is 1, so "fondobebe1" is replaced by "fondo1".
                if(TiempoCambioPantalla==50){
                    presentaTrofeo=false;
                    TiempoCambioPantalla=0;
                    nuevaPantalla=true;
                    nombreImagenFondo = "fondo"+Integer.toString(pantalla);
                    res_imagenfondo=getResources().getIdentifier(nombreImagenFondo,"drawable",getPackageName());
                    iv.setImageResource(res_imagenfondo);
                    iv.startAnimation(animacionPantalla);
                }

                if(!salirTaskJuego)handler.postDelayed(this, 10);
            }
        });

    }

    /**
     * Called by the taskJuego check after ganadosParaNuevoNivel wins; clearing nuevaPantalla hands
     * control to the second loop in logicaDelJuego, which shows the dialog and later restores the
     * flag.
     */
    public void cambiarPantalla(){
        nuevaPantalla=false;
        ganados=0;
        nivel_complejidad=nivel_complejidad+1;
        pantalla=pantalla+1;
        // Trace from screen 1 at 3: screens 2 and 3 get 4 and 5, screen 4 resets to 3 as the
        // number range changes, 5 and 6 get 4 and 5, 7 stays capped at 5, and 8 resets to 3.
        if (nivel_complejidad>5){
            nivel_complejidad=5;
        }
        if(pantalla==1) {
            nivel_complejidad = 3;
        }
        if(pantalla==4) {
            nivel_complejidad = 3;
        }
        if(pantalla==8) {
            nivel_complejidad = 3;
        }
    }

    /**
     * Plays the raw clip named by sound once, e.g. "es" plus suffix "5" gives "es5". The previous
     * speech player is reset and released first, so only one clip plays at a time. Any failure is
     * swallowed and may leave mediaPlayerhabla null or pointing at the released player.
     */
    public void habla2(String sound) {
        try {
            if (mediaPlayerhabla!=null){
                mediaPlayerhabla.reset();
                mediaPlayerhabla.release();
            }
            mediaPlayerhabla=MediaPlayer.create(this,getResources().getIdentifier(sound, "raw", getPackageName()));
            mediaPlayerhabla.setLooping(false);
            mediaPlayerhabla.setVolume(1f,1f);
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
        }catch (Exception e){}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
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
     * Copies the latest frame bounds from the pre-draw listener into every movimiento when focus
     * changes, such as when the dialog opens or closes; siguienteLetra also sets them for each
     * placed number.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        for(int i=1;i<=maximoOjetos;i++) {
            movi[i].xmin=p_x;
            movi[i].xmax=p_xmax;
            movi[i].ymin=p_y;
            movi[i].ymax=p_ymax;
        }
    }

    /**
     * Game thread: it only sleeps one second at a time and posts the check below to the handler,
     * so all game state is changed on the main thread. It ends at most about a second after
     * salirTaskJuego is set.
     */
    class taskJuego implements Runnable {

        @Override
        public void run() {
            while (!salirTaskJuego){
                try {
                    Thread.sleep(1000);
                } catch (Throwable t) {
                }
                handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Correct pick: speaks the answer, counts a win only if the round
                                // was live, and starts the pause between rounds by clearing
                                // jugando and nuevaLetra.
                                if (proximaLetra>0){
                                    if (movi[proximaLetra].gano) {
                                        habla2(idioma + parametro[proximaLetra]);
                                        if(jugando) ganados = ganados+1;
                                        movi[proximaLetra].gano=false;
                                        jugando=false;
                                        nuevaLetra=false;
                                    }
                                }

                                // Checks every slot, including slot 0 from the previous round. A
                                // loss during a live round costs a life, replays the answer with
                                // its win animation and calls siguienteLetra; perdio is cleared
                                // either way.
                                for (int n:letrasdelJuego) {
                                    if (n>0 && proximaLetra>0){
                                        if (movi[n].perdio) {
                                            if(jugando) {
                                                vidas = vidas-1;
                                                images[proximaLetra].startAnimation(animacionGanado);
                                                habla2(idioma + parametro[proximaLetra]);
                                                siguienteLetra(null);
                                            }
                                            movi[n].perdio=false;
                                        }
                                    }
                                }

                                try {
                                    // A new round starts only once speech has ended, no round is
                                    // live and the pause is over. With four wins the screen
                                    // changes first, which clears nuevaPantalla and holds the draw
                                    // until the second loop restores it.
                                    if ((mediaPlayerhabla != null && !mediaPlayerhabla.isPlaying()) || (mediaPlayerhabla == null)) {
                                        if (!jugando) {
                                            if(nuevaLetra){
                                                if (ganados == ganadosParaNuevoNivel) {
                                                    cambiarPantalla();
                                                }
                                                if(nuevaPantalla){
                                                    jugando=true;
                                                    nuevaLetra=false;
                                                    siguienteLetra(null);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {}
                                //Comprobamos si hemos perdido...
                                if(vidas==0 && !presentaTrofeo){
                                    // presentaTrofeo keeps the second loop from opening another
                                    // dialog, and jugando=true keeps the draw step idle while the
                                    // lost dialog is open.
                                    presentaTrofeo=true;
                                    jugando=true;
                                    abrirDialogo("perdio");
                                }
                                //Ponemos el marcador a su estado actual
                                TextoVida.setText(String.valueOf(vidas));
                                //Cambiamos el marcador al estado actual.
                                TextoPantalla.setText(String.valueOf(pantalla));

                            }
                        });

                }
            }
        }



    /**
     * Plays the question prompt if no speech is playing, then polls every 50 ms until speech stops
     * and speaks the answer's name, so prompt and name play in order. If speech was already
     * playing, only the name follows it.
     */
    public void mencionaLetra(View v){
        try {
            if (mediaPlayerhabla == null || !mediaPlayerhabla.isPlaying()) {
                habla2(idioma+"cualeselnumero");
            }
            handler.post(new Runnable() {
                @Override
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
        }catch (Exception e){
            // Logs the answer's suffix if scheduling the speech fails.
            Log.i("Error en este objeto. ",parametro[proximaLetra]);
        }
    }
    /**
     * Cycles minuscula_, mayuscula_, cursiva_ and back to minuscula_. The == tests match because
     * every value given to tipo_letra is a string literal; the starting "numero_" matches none, so
     * the style stays until a loss or trophy reset sets minuscula_.
     */
    public void cambiaImagenLetra(View v){
        if(tipo_letra=="minuscula_"){
            tipo_letra="mayuscula_" ;
        }else if (tipo_letra=="mayuscula_"){
            tipo_letra="cursiva_";
        }else if (tipo_letra=="cursiva_"){
            tipo_letra="minuscula_";
        }
        cambiarTipoletra(null);
    }

    /**
     * Reloads every slot's drawable for the current tipo_letra, including numbers not on screen.
     */
    public void cambiarTipoletra(View v){
        for(int i =1;i<=maximoOjetos;i++) {
            int res_id=getResources().getIdentifier(tipo_letra+parametro[i],"drawable",getPackageName());
            images[i].setImageResource(res_id);
        }
    }

    /**
     * Draws one round: removes the previous views, picks nivel_complejidad distinct slots in the
     * screen's range, adds their images to the frame, marks the last pick as the answer and starts
     * the spoken question.
     */
    public void siguienteLetra(View v) {
        try {
            // If speech is already playing, the draw below is skipped and jugando stays false. The
            // 10 ms loop in logicaDelJuego then counts 30 ticks, sets nuevaLetra back to true, and
            // a later taskJuego tick draws the round.
            if(mediaPlayerhabla != null && mediaPlayerhabla.isPlaying()){
                jugando=false;
            }
            // Draws once while no speech player is playing. mencionaLetra normally starts one;
            // if it can't play, the round goes on silent.
            if (mediaPlayerhabla == null || !mediaPlayerhabla.isPlaying()) {

                Random r = new Random();
                proximaLetra =0;

                for (int ng:letrasdelJuego) {
                    if (ng!=0){
                        try {
                            // Removes the view of each nonzero slot's number; slot 0's is no
                            // longer on screen. A failure is ignored.
                            marcoUnoDos.removeView(images[ng]);
                            movi[ng].seleccionOk=false;
                            movi[ng].procesar=false;
                        }catch (Exception e){}
                    }
                }
                // Slot 0 is cleared too and refilled below with the previous answer.
                for (int i=0;i<=maximoOjetos;i++) {
                    letrasdelJuego[i]=0;
                }
                //Numero de repeticiones OJETOS
                int lineaArriba= maximoOjetos;
                int lineaAbajo=1;
                //Aumentar la complejidad con mas letras o numeros
                if (pantalla>=1 && pantalla<4){
                    lineaArriba=10;
                    lineaAbajo=1;
                }

                if (pantalla>=4 && pantalla<8){
                    lineaArriba=21;
                    lineaAbajo=11;
                }

                if (pantalla>=8){
                    lineaArriba= maximoOjetos;
                    lineaAbajo=21;
                }
                // Placing the previous answer in slot 0 makes comprobarSiContiene reject it as any
                // pick in this round.
                letrasdelJuego[0]=ultimaLetra;
                // Square side is one eighth of the frame's right edge, e.g. 800 px gives 100 px;
                // every placed image shares this one params object.
                int tamaño=p_xmax/8;
                LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(tamaño,tamaño);
                for(int i =1;i<=nivel_complejidad;i++) {
                    do {
                        // nextInt(lineaArriba-lineaAbajo+1)+lineaAbajo covers the range
                        // inclusively, e.g. 1 to 10 gives nextInt(10)+1. The retry ends because
                        // every range holds at least 9 slots and at most 5 are excluded: slot 0
                        // plus up to 4 earlier picks.
                        proximaLetra =r.nextInt(((lineaArriba - lineaAbajo) + 1)) + (lineaAbajo);
                    } while(comprobarSiContiene(letrasdelJuego, i, proximaLetra));
                    letrasdelJuego[i]=proximaLetra;

                    images[proximaLetra].setLayoutParams(lp);
                    marcoUnoDos.addView(images[proximaLetra]);

                    // Bounds are set here as well as in onWindowFocusChanged, so each placed
                    // number uses the latest measured frame.
                    movi[proximaLetra].xmin=p_x;
                    movi[proximaLetra].xmax=p_xmax;
                    movi[proximaLetra].ymin=p_y;
                    movi[proximaLetra].ymax=p_ymax;

                    movi[proximaLetra].seleccionOk=false;
                    movi[proximaLetra].procesar=true;
                }
                // The final pick, still in proximaLetra, becomes the answer, e.g. with picks 4, 9
                // and 2 the answer is slot 2.
                ultimaLetra=proximaLetra;
                //Escribimos la letra a descubrir, correcta.
                movi[proximaLetra].seleccionOk=true;

                // hablaSobreNumeros ends up false on screens 1, 4 and 8 and true on any other
                // screen.
                if(pantalla==1){
                    if(hablaSobreNumeros) hablaSobreNumeros=false;
                }
                if(pantalla==4){
                    if(hablaSobreNumeros) hablaSobreNumeros=false;
                }
                if(pantalla==8){
                    if(hablaSobreNumeros) hablaSobreNumeros=false;
                }
                if(pantalla!=1&&pantalla!=4&&pantalla!=8){
                    hablaSobreNumeros=true;
                }
                mencionaLetra(null);
                // Makes the round live, enabling win and loss counting in taskJuego.
                jugando=true;
            }
        } catch (Exception e) {}
    }

    /**
     * Linear search of list[0] to list[last-1]; slots from last onward are ignored. Example: list
     * {5,3,...}, last 2, target 3 returns true, target 7 returns false.
     */
    public static boolean comprobarSiContiene(int[] list, int last, int target) {
        for (int i=0; i<last;i++)
            if (list[i] == target)
                return true;
        return false;
    }

    /**
     *
     * @param nombreMedalla Imagen de medalla para acceso por String y la acción a seguir.
     */
    public void abrirDialogo(final String nombreMedalla){
        // Freezes the screen-change counter until the medal image is tapped.
        presentadoTrofeo=true;

        TextView txtNivel = (TextView)dialogoTrofeo.findViewById(R.id.textoNivel);
        // pantalla has already advanced on a screen change, so this shows the number of the screen
        // just completed.
        txtNivel.setText(String.valueOf(pantalla - 1));
        dialogoTrofeo.show();
        try{
            // Compares by reference, which matches here because callers pass string literals.
            if(nombreMedalla=="perdio"){
                mediaPlayer2 = MediaPlayer.create(this, R.raw.llorar);
            }else if(nombreMedalla=="trofeo"){
                mediaPlayer2 = MediaPlayer.create(this, R.raw.trofeo);
            }else{
                mediaPlayer2 = MediaPlayer.create(this, R.raw.trompeta);
            }
            mediaPlayer2.setLooping(false);
            mediaPlayer2.setVolume(1f, 1f);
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

        }catch (Exception e){}

        // The medal image is the drawable named by nombreMedalla, e.g. "medalla", "trofeo" or
        // "perdio".
        int res_id=getResources().getIdentifier(nombreMedalla,"drawable",getPackageName());
        ((ImageView)dialogoTrofeo.findViewById(R.id.imageMedalla)).setImageResource(res_id);
        ((ImageView)dialogoTrofeo.findViewById(R.id.imageMedalla)).startAnimation(animacionMedalla);
        ((ImageView)dialogoTrofeo.findViewById(R.id.imageMedalla)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoTrofeo.dismiss();
                try {
                    // The dialog sound is released and the field cleared, so onPause and onDestroy
                    // skip it.
                    if (mediaPlayer2!=null)mediaPlayer2.release();
                    mediaPlayer2=null;
                }catch (Exception e){}
                presentadoTrofeo=false;

                // After a loss or the trophy, restarts at screen 1 with 10 lives.
                // nuevaPantalla=false lets the second loop count 50 ticks and then load fondo1,
                // while siguienteLetra draws a round at once unless speech is playing.
                if(nombreMedalla=="perdio"||nombreMedalla=="trofeo"){
                    ganados = 0;
                    nuevaPantalla = false;
                    nivel_complejidad = 3;
                    pantalla = 1;
                    ganados = 0;
                    vidas = 10;
                    maximo_nivel = 10;
                    tipo_letra = "minuscula_";
                    nombreImagenFondo = "fondobebe1";
                    res_imagenfondo = getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
                    iv.setImageResource(res_imagenfondo);
                    jugando=true;
                    nuevaLetra=false;
                    siguienteLetra(null);
                }
            }
        });
    }
    public void salir(View v){
        finish();
    }
    /**
     * Removes the numbers on screen, marks each placed movimiento as finished, drops the image
     * bitmaps, and stops the game thread and loops before the activity closes.
     */
    @Override
    public void finish()
    {
        for (int aux:letrasdelJuego) {
            if (aux != 0) {
                try {
                    marcoUnoDos.removeView(images[aux]);
                    movi[aux].seleccionOk = false;
                    movi[aux].procesar = false;
                    movi[aux].fin=true;
                } catch (Exception e) {
                }
            }
        }
        for(int i=1;i<=maximoOjetos;i++) {
            images[i].setImageBitmap(null);
            images[i].destroyDrawingCache();
        }
        iv.setImageBitmap(null);
        iv.destroyDrawingCache();
        // Stops taskJuego and both handler loops at their next pass.
        salirTaskJuego=true;
        super.finish();
    }

    /**
     * Shows the ad only if it has loaded; otherwise the medal dialog opens without one.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Pauses all three players; onResume restarts only the background track.
     */
    @Override
    public void onPause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if(mediaPlayer2!=null){
                mediaPlayer2.pause();
            }
            if(mediaPlayerhabla!=null){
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
            // Only the background track resumes; a paused speech clip or dialog sound stays
            // paused.
            mediaPlayer.start();
        } catch (Error e) {}
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A destroy without finish, such as a recreation, stops the game thread and loops too.
        salirTaskJuego=true;
        // Each player is released and its field set to null.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mediaPlayer2 != null) {
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if(mediaPlayerhabla!=null){
                mediaPlayerhabla.release();
                mediaPlayerhabla=null;
            }
        } catch (Error e) {}
        super.onDestroy();
    }

    /**
     * Reads the saved language index; 0 selects the "es" clip prefix and any other value "us".
     */
    public void ponerIdioma(){
        SharedPreferences prefs = getSharedPreferences("preferencia_word_and_more", MODE_PRIVATE);
        int idioma_seleccionado = prefs.getInt("idioma", 0);
        if(idioma_seleccionado==0){
            idioma="es";
        }else{
            idioma="us";
        }
    }

}
