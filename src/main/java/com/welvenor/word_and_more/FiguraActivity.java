/*
 * Runs a shape-naming game: each round places several figure images in a frame, asks aloud which
 * figure is meant, and says the target's name. The figure wrappers' gano flag counts as a win and
 * their perdio flag costs a life. Three loops share the activity's fields: a background thread
 * that every second posts a state check to the main thread, a 10 ms ticker that paces the pause
 * after a win, and a 10 ms ticker that shows the medal, trophy or ad and swaps the background
 * after a screen. Three wins advance the screen and add a figure. Zero lives or the last level
 * open a dialog whose tap resets the game. All loops stop once salirTaskJuego is set by finish or
 * onDestroy.
 */
package com.welvenor.word_and_more;

import android.app.Dialog;
import android.content.Context;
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

public class FiguraActivity extends AppCompatActivity  {


    Handler handler = new Handler();
    private TextView TextoVida;
    /**
     * Number of figures placed per round; it starts at 3, grows by one per screen and is capped at
     * maximoOjetos-4 = 5.
     */
    private int nivel_complejidad=3;
    private int pantalla=1;
    /**
     * Wins on the current screen; reaching ganadosParaNuevoNivel (3) advances the screen and
     * resets this to 0.
     */
    private int ganados=0;
    private int vidas=10;
    /**
     * When the screen just finished (pantalla-1) equals this, the trophy opens instead of a medal;
     * the end-of-game reset raises it to 10.
     */
    private int maximo_nivel=5;
    private ImageView iv ;
    private final int  maximoOjetos=9, ganadosParaNuevoNivel=3;
    private TextView TextoPantalla;
    private  Animation animacion,animacionGanado,animacionMedalla;
    private  Animation animacionPantalla ;
    private ViewGroup marcoFigura;
    /**
     * Only indices 1..maximoOjetos are filled, so an index into images or movi must be a figure
     * number from parametro.
     */
    private ImageView[] images;
    private movimiento[] movi;
    /**
     * Index k names figure k both for drawables (tipo_letra + name) and for spoken clips (idioma +
     * name); index 0 is never drawn.
     */
    private String[] parametro=    {"","circulo","cuadrado","rectangulo","triangulo","pentagono","exagono","rombo",
            "elipse","cilindro"};
    private String tipo_letra="figura_";
    private String idioma="es";
    private  String   nombreImagenFondo;
    private  int  res_imagenfondo;
    private int p_y,p_x,p_xmax,p_ymax;
    /**
     * Slot 0 holds the previous target so the next draw avoids it, slots 1..nivel_complejidad hold
     * this round's figures, and the rest stay 0.
     */
    private   int[] letrasdelJuego = {0,0,0,0,0,0,0,0,0,0};
    /**
     * jugando is true while a round is live; after a win both are false, which starts the cooldown
     * ticker, and nuevaLetra turns true again after 30 ticks.
     */
    private boolean   nuevaLetra=true,jugando;
    /**
     * nuevaPantalla false pauses new rounds during a screen change; presentaTrofeo makes each
     * dialog open once; presentadoTrofeo freezes the screen counter while a dialog is up.
     */
    private  boolean nuevaPantalla=true,presentaTrofeo=false ,salirTaskJuego=false,presentadoTrofeo=false;
    private int TiempoCambioLetra=0,TiempoCambioPantalla=0,proximaLetra=0,ultimaLetra=0;
    private MediaPlayer mediaPlayer;
    private  MediaPlayer mediaPlayer2;
    public RelativeLayout Pantallalayout;
    public AssetManager assetManager ;
    private Dialog  dialogoTrofeo= null;
    private InterstitialAd interstitial;
    private final String  Mi_id_google_inter="ca-app-pub-0000000000000000/0000000000";
    private MediaPlayer mediaPlayerhabla;

    @Override
    protected void onCreate(  Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getSupportActionBar()!= null){
            getSupportActionBar().hide();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_figura);

        // The ad is requested up front so displayInterstitial has one ready at the first screen
        // change.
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

        // Background music loops at 30% volume; any failure is swallowed, so the game runs without
        // it.
        try {
            mediaPlayer = MediaPlayer.create(this, R.raw.cancion_fondo10  );
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0.3f,0.3f);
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


            if (mediaPlayer!=null) {
                mediaPlayer.start();
            }

        } catch (Exception e) {
        }



        this.TextoVida = (TextView) findViewById(R.id.textVidaFigura);
        this.TextoPantalla = (TextView) findViewById(R.id.textPantallaFigura);
        this.TextoVida.setText(String.valueOf(vidas));
        this.TextoPantalla.setText(String.valueOf(pantalla) );
        // Must run before any clip plays, since idioma prefixes every spoken resource name.
        ponerIdioma();

        iv = (ImageView) findViewById(R.id.imagenmarcoFigura);
        nombreImagenFondo="fondo1";
        res_imagenfondo=getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
        iv.setImageResource(res_imagenfondo);

        // Records the frame's bounds in its parent's coordinates on every draw; they become the
        // figures' movement limits, and p_xmax also sets figure size. Returning true lets the draw
        // go on.
        iv.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener(){
            @Override
            public boolean onPreDraw(){
                Rect rect = new Rect();
                Window window = FiguraActivity.this.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                p_y= window.findViewById(R.id.imagenmarcoFigura).getTop() ;
                p_x= window.findViewById(R.id.imagenmarcoFigura).getLeft() ;
                p_xmax=window.findViewById(R.id.imagenmarcoFigura).getRight() ;
                p_ymax= window.findViewById(R.id.imagenmarcoFigura).getBottom();
                return true;
            }
        });

        marcoFigura     = (ViewGroup)findViewById(R.id.marcoFigura);
        images          = new ImageView[maximoOjetos+22];
        movi            = new movimiento[maximoOjetos+22];
        animacion = AnimationUtils.loadAnimation(this,R.anim.panimacion);
        animacionGanado=AnimationUtils.loadAnimation(this,R.anim.ptogether);
        animacionPantalla=AnimationUtils.loadAnimation(this,R.anim.pslipe_dow);
        animacionMedalla=AnimationUtils.loadAnimation(this,R.anim.protacion);
        // Builds the nine figures from drawables such as "figura_circulo", each paired with its
        // movimiento wrapper.
        for  (int k=1; k<=maximoOjetos; k++) {   ////// CREACION DE LAS FIGURAS.!!!
            images[k] = new ImageView(this);
            int res=getResources().getIdentifier( tipo_letra+parametro[k], "drawable", getPackageName());
            images[k].setImageResource(res);
            movi[k] = new movimiento(images[k],parametro[k],animacion,animacionGanado);
        }
        // Built once and reused for medal, trophy and game-over; not cancelable, so only a tap on
        // its image closes it.
        dialogoTrofeo = new Dialog(this,R.style.NewDialog);
        dialogoTrofeo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoTrofeo.setCancelable(false);
        dialogoTrofeo.setContentView(R.layout.activity_trofeo);
        logicaDelJuego(null);
    }

    /**
     * Each call starts another polling thread and two more tickers, all sharing the same fields.
     */
    public   void logicaDelJuego(View view) {
        // With jugando false and nuevaLetra still true, the first tick of taskJuego draws the
        // first round.
        jugando = false;
        Thread thread = new Thread(new  taskJuego());
        thread.start();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // After a win, the old target's processing is turned off and the counter runs; 30
                // ticks of at least 10 ms each means at least 300 ms before nuevaLetra allows a
                // new round.
                if (jugando == false) {
                    if (nuevaLetra == false) {
                        nuevaLetra = false;
                        movi[proximaLetra].procesar=false;
                        TiempoCambioLetra = TiempoCambioLetra + 1;
                    }
                }

                if (TiempoCambioLetra == 30) {
                    TiempoCambioLetra = 0;
                    nuevaLetra = true;
                }
                // Reposts itself every 10 ms until salirTaskJuego is set.
                if (salirTaskJuego==false) {
                    handler.postDelayed(this, 10);
                }
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Runs only after cambiarPantalla or the end-of-game reset has cleared
                // nuevaPantalla.
                if (nuevaPantalla == false) {

                    nuevaPantalla = false;

                    // The counter is frozen while a dialog is shown, so the 50-tick wait starts
                    // only after the tap.
                    if (!presentadoTrofeo) {
                        TiempoCambioPantalla = TiempoCambioPantalla + 1;
                    }
                    if (!presentaTrofeo) {
                        presentaTrofeo = true;
                        nombreImagenFondo="medalla";
                        // Example: finishing screen 5 leaves pantalla at 6, and 6-1 equals
                        // maximo_nivel 5, so the trophy opens; otherwise an ad, if loaded,
                        // precedes the medal.
                        if ( pantalla-1 == maximo_nivel) {
                            abrirDialogo("trofeo");
                        } else {
                            displayInterstitial();
                            abrirDialogo("medalla");
                        }
                    }
                }
                // Fifty ticks after the tap, rounds may resume and the background becomes "fondo"
                // plus the new screen, such as fondo2.
                if (TiempoCambioPantalla == 50) {
                    presentaTrofeo = false;
                    TiempoCambioPantalla = 0;
                    nuevaPantalla = true;
                    nombreImagenFondo="fondo"+ Integer.toString(pantalla);
                    res_imagenfondo=getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
                    iv.setImageResource(res_imagenfondo);
                    iv.startAnimation(animacionPantalla);
                }
                if (salirTaskJuego==false) {
                    handler.postDelayed(this, 10);
                }
            }
        });

    }

    /**
     * The thread only sleeps and posts; every field change happens in the posted runnable on the
     * main thread, in turn with the tickers.
     */
    class  taskJuego implements  Runnable {
        @Override
        public void run() {
            while (salirTaskJuego == false) {
                try {
                    Thread.sleep(1000);
                } catch (Throwable throwable) {

                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A win on the current target says its name, counts only if the round was
                        // live, and the two cleared flags start the cooldown in the first ticker.
                        if ((proximaLetra> 0)&&(movi[proximaLetra].gano)) {
                            habla2(idioma + parametro[proximaLetra]);
                            if (jugando==true) {
                                ganados=ganados+1;
                            }

                            movi[proximaLetra].gano = false;
                            jugando     = false;
                            nuevaLetra  = false;

                        }

                        // Every slot, including slot 0's previous target, is checked; the flag is
                        // cleared even when no round is live, so a stale miss is never counted
                        // later.
                        for (int u : letrasdelJuego) {

                            if ((u > 0)&&(proximaLetra> 0)&&(movi[u].perdio)){

                                if (jugando==true) {
                                    vidas=vidas-1;
                                    images[proximaLetra].startAnimation(animacionGanado);
                                    habla2(idioma + parametro[proximaLetra]);
                                    // If the name clip just started is still playing,
                                    // siguienteLetra only clears jugando; the first ticker then
                                    // counts its 30 ticks, and a later tick here draws the round.
                                    siguienteLetra(null);
                                }
                                movi[u].perdio=false;

                            }

                        }

                        try {

                            // A new round needs silence, no live round and a finished cooldown. On
                            // the third win cambiarPantalla clears nuevaPantalla first, so the
                            // round waits for the second ticker.
                            if (( (mediaPlayerhabla ==null)||(!mediaPlayerhabla.isPlaying())) &&
                                    (jugando == false) && (nuevaLetra == true) ){
                                if (ganados==ganadosParaNuevoNivel) {
                                    cambiarPantalla();
                                }
                                if (nuevaPantalla == true) {
                                    jugando = true;
                                    nuevaLetra = false;
                                    siguienteLetra(null);
                                }
                            }

                        } catch (Exception e) {

                        }
                        // Game over opens once; jugando set to true keeps the check above from
                        // drawing rounds behind the dialog.
                        if ((vidas==0)&&(!presentaTrofeo)){
                            presentaTrofeo=true;
                            jugando=true;
                            abrirDialogo("perdio");
                        }


                        // Both labels are refreshed on every one-second tick.
                        TextoVida.setText(String.valueOf(vidas));
                        TextoPantalla.setText(String.valueOf(pantalla));

                    }
                });

            }
        }
    }

    /**
     * Example: nivel_complejidad 5 becomes 6 and is capped back to 9-4 = 5, so rounds never place
     * more than five figures.
     */
    public  void cambiarPantalla() {
        nuevaPantalla=false;
        ganados=0;
        nivel_complejidad=nivel_complejidad+1;
        pantalla=pantalla+1;
        if (nivel_complejidad>maximoOjetos-4) nivel_complejidad=maximoOjetos-4;

    }

    /**
     * Releases the previous clip, then plays the raw resource with the given name, such as idioma
     * plus "circulo". If the lookup fails, create returns null and the next call throws into the
     * catch, leaving mediaPlayerhabla null, which every caller reads as "nothing playing".
     */
    public  void habla2(String nombre) {

        int resId;
        try {


            if (mediaPlayerhabla!=null) {
                mediaPlayerhabla.reset();
                mediaPlayerhabla.release();

            }

            resId = getResources().getIdentifier(nombre, "raw", getPackageName());
            mediaPlayerhabla = MediaPlayer.create(this, resId);

            mediaPlayerhabla.setLooping(false);
            mediaPlayerhabla.setVolume(1.0f,1.0f);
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

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // límites de movimiento de las figuras.
    public void onWindowFocusChanged(boolean hasFocus) {
        // Pushes the latest frame bounds into all nine wrappers, including figures not on screen.
        for (int k = 1; k <= maximoOjetos ; k++) {
            movi[k].xmin = p_x;
            movi[k].xmax = p_xmax;
            movi[k].ymin = p_y;
            movi[k].ymax = p_ymax;
        }
    }

    // pregunta cuál es la figura y dice su nombre.
    public void mencionaLetra(View view) {
        // The question is skipped if another clip is still playing; the poller then waits in 50 ms
        // steps and says the target's name once that clip ends.
        try {
            if ((mediaPlayerhabla == null || !mediaPlayerhabla.isPlaying() )) {
                habla2(idioma+"cualeslafigura");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                          if ((mediaPlayerhabla != null) && (mediaPlayerhabla.isPlaying())) {

                              handler.postDelayed(this, 50);
                          } else {
                              habla2(idioma + parametro[proximaLetra]);
                          }
                    } catch (Exception e) {

                    }
                }
            });


        } catch (Exception e) {

            Log.i("Error en este objeto. ", parametro [proximaLetra]);

        }

    }

    /**
     * From the initial "figura_" no branch matches, so the call only reloads the same drawables;
     * after an end-of-game reset it cycles minuscula, mayuscula, cursiva.
     */
    public void cambiaImagenLetra(View view)   {
        //cambia o rota el tipo de letra de la imagen
        if (tipo_letra=="minuscula_") {
            tipo_letra="mayuscula_";
        } else {
            if (tipo_letra=="mayuscula_") {
                tipo_letra="cursiva_";
            } else {
                if  (tipo_letra=="cursiva_") {
                    tipo_letra="minuscula_";
                }
            }
        }
        cambiarTipoletra(null);
    }

    /**
     * Reloads all nine figures from the current prefix plus each name in parametro.
     */
    public void cambiarTipoletra(View view) {
        for (int k=1; k<=maximoOjetos; k++) {
            int res=getResources().getIdentifier( tipo_letra+parametro[k], "drawable", getPackageName());
            images[k].setImageResource(res);

        }
    }

    /**
     * Clears the previous figures, places nivel_complejidad new ones and makes the last one placed
     * the target. It does so once, and only while no question started by mencionaLetra plays.
     */
    public void siguienteLetra(View view) {
        int  contador,c;
        Random r ;

        try {
            if ((mediaPlayerhabla != null && mediaPlayerhabla.isPlaying())) {
                jugando=false;
            }
            // Draws once while no speech plays; if the spoken clip can't play, the round goes on
            // silent.
            if ((mediaPlayerhabla == null || !mediaPlayerhabla.isPlaying())) {
                r = new Random();

                // Reset first so a draw that stops early leaves no stale target index.
                proximaLetra=0;
                // Removes every figure of the last round, including slot 0, and stops its
                // processing before the slots are cleared.
                for (int u : letrasdelJuego) {
                    if(u!=0){
                        try {
                            // Each figure's own view is removed, leaving the child at index 0 in
                            // place; slot 0's figure is no longer on screen.
                            marcoFigura.removeView(images[u]);
                            movi[u].seleccionOk = false;
                            movi[u].procesar=false;
                        }catch (Exception e){
                        }
                    }
                }
                for (c=0; c<=maximoOjetos; c++) letrasdelJuego[c]=0;
                int maxi;
                // Screens 1 and 2 draw only from the first five figures, later screens from all
                // nine.
                if ((pantalla>=1)&&(pantalla<3)){
                    maxi     = 5;
                } else {
                    maxi     = maximoOjetos;
                };
                if (pantalla>=3) maxi     = maximoOjetos;
                // Slot 0 takes the previous target so comprobarSiContiene excludes it from this
                // draw.
                letrasdelJuego[0]=ultimaLetra;
                // Figures are squares one-eighth of the frame's right edge, such as 100 px for
                // 800; all share one params object.
                int tamano = p_xmax / 8;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tamano, tamano);
                // The candidates always suffice: on screen 2, four figures come from 1..5 with one
                // excluded, exactly four, and later screens place at most five of nine.
                for (contador = 1; contador <= nivel_complejidad; contador++) {
                    // elegir el objeto seleccionado.!
                    do {
                        // nextInt(maxi) + 1 yields 1..maxi, never the empty index 0.
                        proximaLetra = r.nextInt(maxi - 1 + 1) + 1;
                    } while (comprobarSiContiene(letrasdelJuego, contador, proximaLetra));

                    letrasdelJuego[contador] = proximaLetra ;
                    //adaptar las figuras
                    images[proximaLetra].setLayoutParams(layoutParams);
                    marcoFigura.addView(images[proximaLetra]);

                    movi[proximaLetra].xmin = p_x;
                    movi[proximaLetra].xmax = p_xmax;
                    movi[proximaLetra].ymin = p_y;
                    movi[proximaLetra].ymax = p_ymax;
                    movi[proximaLetra].seleccionOk = false;
                    // Each placed figure gets the current bounds and starts with procesar set and
                    // seleccionOk cleared.
                    movi[proximaLetra].procesar=true;
                }

                // The last figure drawn is the target, and it becomes slot 0 of the next round.
                ultimaLetra=proximaLetra;
                movi[proximaLetra].seleccionOk = true;
                mencionaLetra(null);
                jugando = true;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Checks only indices 0..tamanoarray-1; called with the current slot, that covers slot 0 and
     * this round's earlier picks. Example: {7,2,4} with tamanoarray 2 and num 4 gives false, as
     * slot 2 is not read.
     */
    public static boolean comprobarSiContiene (int[] array, int tamanoarray, int num) {
        boolean encontrado = false;
        int contador = 0;
        while (contador < tamanoarray) {
            if (array[contador] == num) {
                // Jumping contador to the bound ends the loop after the first hit.
                contador = tamanoarray;
                encontrado = true;
            }
            contador = contador + 1;
        }
        return encontrado;
    }

    public   void abrirDialogo(String  imagenNombre){
        int medallaId;
        // Freezes the second ticker's counter until the image is tapped.
        presentadoTrofeo=true;
        ((TextView)dialogoTrofeo.findViewById(R.id.textoNivel)).setText(String.valueOf(pantalla-1));
        dialogoTrofeo.show();
        try {
            // Plays llorar for "perdio", trofeo for "trofeo" and trompeta otherwise; the image
            // drawable uses the same name.
            if(imagenNombre=="perdio") {
                mediaPlayer2 = MediaPlayer.create(this, R.raw.llorar); } else {
                if(imagenNombre=="trofeo") {
                    mediaPlayer2 = MediaPlayer.create(this, R.raw.trofeo); } else {
                    mediaPlayer2 = MediaPlayer.create(this, R.raw.trompeta);
                }
            }
            mediaPlayer2.setLooping(false);
            mediaPlayer2.setVolume(1.0f,1.0f);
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
        } catch (Exception e){
        }
        medallaId=getResources().getIdentifier(imagenNombre, "drawable", getPackageName());
        ((ImageView )dialogoTrofeo.findViewById(R.id.imageMedalla)).setImageResource(medallaId);
        ((ImageView )dialogoTrofeo.findViewById(R.id.imageMedalla)).startAnimation(animacionMedalla);

        ((ImageView )dialogoTrofeo.findViewById(R.id.imageMedalla)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is the only way out of the dialog; it releases the sound and lets the
                // second ticker resume counting.
                dialogoTrofeo.dismiss();
                try {
                    mediaPlayer2.release();
                    mediaPlayer2=null;
                } catch (Exception e){ }
                presentadoTrofeo=false;
                // A game over or a trophy resets the whole game. nuevaPantalla false makes the
                // second ticker repeat its 50-tick wait, which then restores fondo1, and
                // presentaTrofeo is still true, so no dialog opens. The round starts at once via
                // siguienteLetra.
                if ((imagenNombre=="perdio")||(imagenNombre=="trofeo")) {
                    ganados=0;
                    nuevaPantalla=false;
                    nivel_complejidad=3;
                    pantalla=1;
                    ganados=0;
                    vidas=10;
                    maximo_nivel=10;
                    tipo_letra  = "minuscula_";
                    nombreImagenFondo="fondo1";
                    res_imagenfondo=getResources().getIdentifier(nombreImagenFondo, "drawable", getPackageName());
                    iv.setImageResource(res_imagenfondo);
                    jugando = true;
                    nuevaLetra = false;
                    siguienteLetra(null);
                }

            }
        });
    }

    public void salir(View view) {
        this.finish();
    }

    /**
     * Takes the current figures off the frame, sets fin on each wrapper, drops the bitmaps, and
     * only then stops the loops.
     */
    public  void finish() {

        for (int u : letrasdelJuego) {
            if(u!=0){
                try {
                    marcoFigura.removeView(images[u]) ;
                    movi    [u].seleccionOk = false;
                    movi    [u].procesar = false;
                    movi    [u].fin = true;
                }catch (Exception e){
                }

            }
        }

        for (int k=1; k<=maximoOjetos; k++) {
            images[k].setImageBitmap(null);
            images[k].destroyDrawingCache();
        }
        iv .setImageBitmap(null);
        iv.destroyDrawingCache();
        // The thread sees this after its current one-second sleep; the tickers stop at their next
        // run.
        salirTaskJuego=true;
        super.finish();
    }

    /**
     * Skipped without notice if no ad has loaded yet.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Pauses all three players; onResume restarts only the background music, so a paused clip or
     * dialog sound stays paused.
     */
    public void onPause() {
        try {
            if(mediaPlayer !=null) {
                mediaPlayer.pause();

            }
            if(mediaPlayer2 !=null) {
                mediaPlayer2.pause();

            }
            if(mediaPlayerhabla !=null) {
               mediaPlayerhabla .pause();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    public void onResume(){
        super.onResume();
        try {
            mediaPlayer.start();
        } catch (Error e){

        }
    }

    public void onStart(){
        super.onStart();
    }

    public void onStop(){
        super.onStop();
    }

    /**
     * Releases all three players; each reference is set to null so later checks read it as absent.
     */
    public void onDestroy(){
        // A destroy without finish, such as a recreation, stops the ticker and loops too.
        salirTaskJuego=true;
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
                mediaPlayerhabla .release();
                mediaPlayerhabla  = null;
            }

        } catch (Error e) {

        }
        super.onDestroy();
    }

    public void ponerIdioma(){
        int leer;
        SharedPreferences datos =
                getSharedPreferences("preferencia_word_and_more", Context.MODE_PRIVATE);
        // A stored 0, or no stored value, selects "es"; any other value selects "us", the prefix
        // of every spoken clip name.
        leer =          datos.getInt("idioma", 0);
        if (leer==0) {
            idioma  	= 	"es";}
        else {
            idioma		=	"us";
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
