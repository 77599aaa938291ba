/*
 * Runs a drag-and-drop shape-matching round. Three target shapes sit along the top of a
 * full-screen layout and three coloured movers sit along the bottom, and each mover belongs to
 * exactly one target. figurasNuevos picks the shapes, and ponerMarcos deals the targets to the
 * movers as a random permutation. Each touch listener drags its mover, speaks the target's name on
 * press, and on release tests overlap with getCollision. A matched drop lets ponerimagenes colour
 * the target and hide the mover after a delay; once all three targets are filled, it shows the
 * victory dialog and starts the next round.
 */
package com.welvenor.word_and_more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.Random;

public class FiguraOkActivity extends AppCompatActivity
{
    /**
     * Length of the shape list including the empty entry at index 0, so 11 with the current list;
     * being static, it is shared by every instance and reset by copia_parametros_figuras in each
     * onCreate.
     */
    private static int total_objetos;
    /**
     * Number of usable colours, one less than colores.length because colores[0] is empty; with the
     * current array this is 4.
     */
    private static int total_colores;
    /**
     * Shape names used to build drawable and raw resource names; index 0 holds the empty string
     * and is never picked or moved by the shuffle.
     */
    private static String[] parametro;
    private ImageButton Imagen1, Imagen2, Imagen3, mover1, mover2, mover3;
    private ViewGroup marco;
    /**
     * Index into parametro of the shape for the current round; figurasNuevos keeps it within
     * 1..total_objetos-1.
     */
    private int siguiente = 0;
    /**
     * Grab offset between the finger and the dragged view's margins, set on ACTION_DOWN and read
     * on ACTION_MOVE; one pair is shared by all three listeners, which works because a drag begins
     * with its own ACTION_DOWN.
     */
    private int xDelta, yDelta;
    private RelativeLayout.LayoutParams ParamsM1, ParamsM2, ParamsM3;
    /**
     * Screen width and height in pixels, read once in onCreate; every size and margin in the
     * layout is derived from them.
     */
    private int ancho, alto;
    private AnimationDrawable rocketAnimation;
    private MediaPlayer mediaPlayer;
    private Animation animacion, grandePequeno;
    /**
     * Drawable id of the coloured version for target 1, 2 or 3; ponerMarcos sets it when it paints
     * the matching mover, and ponerimagenes copies it onto the target once that target is filled.
     */
    private int res_imagenfondo1 = 0, res_imagenfondo2 = 0, res_imagenfondo3 = 0;
    /**
     * Colour suffixes for drawable names; index 0 is empty and is never chosen, because every pick
     * adds 1 to a value in 0..total_colores-1.
     */
    String colores[]= {"", "amarillo", "azul", "rojo", "verde"};
    /**
     * colisionCorrecta, colisionSegunda and colisionTercera hold the target number (1..3) for
     * mover1, mover2 and mover3, and they are always a permutation of 1, 2 and 3. figura1..3 are
     * the parametro indices shown on Imagen1..3, and nColision counts matched drops in this round.
     */
    private int colisionCorrecta, colisionSegunda, colisionTercera, nColision, figura1, figura2, figura3;
    /**
     * colision1..3 record which targets have been filled this round; the victory check needs all
     * three.
     */
    private boolean pantalla = false, colision1 = false, colision2 = false, colision3 = false;
    private Dialog dialogoVictoria = null;
    /**
     * While false, finish() does nothing, which keeps the activity open during the victory
     * animation.
     */
    private boolean poderSalir = true;

    /**
     * Order matters: the shape list must be copied before nuevoOrden shuffles it, and the views
     * and both animations must be loaded before ponerMover and figurasNuevos use them. ponerMarcos
     * starts those animations on the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_figura_ok);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
        }
        else
        {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The layout is set a second time after the fullscreen flag, so the content is inflated
        // with the window already fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_figura_ok);

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();

        // Size is in pixels; for example, 1080 x 1920 gives ancho 1080 and alto 1920, which the
        // examples below use.
        display.getSize(point);
        ancho = point.x;
        alto = point.y;

        try
        {
            // Failures here are swallowed, so the game still runs without background music.
            mediaPlayer = MediaPlayer.create(this, R.raw.cancion_fondo10);
            mediaPlayer.setLooping(true);// Loop
            mediaPlayer.setVolume(0.3f, 0.3f);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
            {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height)
                {
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                }
            });

            if(mediaPlayer != null)
                mediaPlayer.start();
        }
        catch(Exception e)
        {
        }
        // Rebuilds the shape list and shuffles it before the first round picks from it.
        copia_parametros_figuras();
        nuevoOrden();

        marco = (ViewGroup)findViewById(R.id.marco_activity_figura_ok);
        animacion = AnimationUtils.loadAnimation(this, R.anim.pfade_in);
        grandePequeno = AnimationUtils.loadAnimation(this, R.anim.grandeypequeno);
        Imagen1 = (ImageButton) findViewById(R.id.figura1);
        Imagen2 = (ImageButton) findViewById(R.id.figura2);
        Imagen3 = (ImageButton) findViewById(R.id.figura3);
        mover1 = (ImageButton) findViewById(R.id.Mover1);
        mover2 = (ImageButton) findViewById(R.id.Mover2);
        mover3 = (ImageButton) findViewById(R.id.Mover3);

        /*
        Inicializo los objetos para colisionar
         */
        RelativeLayout.LayoutParams Parametro1 = (RelativeLayout.LayoutParams) Imagen1.getLayoutParams();
        // Targets are squares 15% of the screen width; with ancho 1080 that is (int)162.0 = 162
        // px.
        Imagen1.getLayoutParams().height = (int)(ancho * 0.15);
        Imagen1.getLayoutParams().width = (int)(ancho * 0.15);
        Imagen1.requestLayout();

        RelativeLayout.LayoutParams Parametro2 = (RelativeLayout.LayoutParams) Imagen2.getLayoutParams();
        Imagen2.getLayoutParams().height = (int)(ancho * 0.15);
        Imagen2.getLayoutParams().width = (int)(ancho * 0.15);
        Imagen2.requestLayout();

        RelativeLayout.LayoutParams Parametro3 = (RelativeLayout.LayoutParams) Imagen3.getLayoutParams();
        Imagen3.getLayoutParams().height = (int)(ancho * 0.15);
        Imagen3.getLayoutParams().width = (int)(ancho * 0.15);
        Imagen3.requestLayout();

        // With ancho 1080 and a 162 px square, the left margins are (int)(918*0.13)=119, 918/2=459
        // and (int)(918*0.87)=798, so the three targets span left, centre and right. Height stands
        // in for width here, which works because the views are square.
        Parametro1.leftMargin = (int)((ancho - Imagen1.getLayoutParams().height) * (0.13)); //colocar la imagen numero 1 a la izquierda de la pantalla
        Parametro1.topMargin = (int)(alto * 0.05); // colocar la imagen numero 1 en la parte superior de la pantalla
        Imagen1.setLayoutParams(Parametro1);

        Parametro2.leftMargin = (ancho - Imagen2.getLayoutParams().height)/2; //colcoar la imagen en el centro de la pantalla de manera horizontal
        Parametro2.topMargin = (int)(alto * 0.05);  // colocar la imagen numero 2 en la parte superior de la pantalla
        Imagen2.setLayoutParams(Parametro2);

        Parametro3.leftMargin = (int)((ancho - Imagen3.getLayoutParams().height) * (0.87)); //colocar la imagen numero 3 a la derecha de la pantalla
        Parametro3.topMargin = (int)(alto * 0.05); //colocar la imagen numero 3 en la parte superior de la pantalla
        Imagen3.setLayoutParams(Parametro3);
        // Lays out the movers and exit button, then deals the first round.
        ponerMover();
        figurasNuevos();

        // Drag handler for mover1, whose target is colisionCorrecta; the listeners for mover2 and
        // mover3 differ only in which colision field they read and which mover they move.
        mover1.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            public boolean onTouch(View view, MotionEvent event)
            {
                final int X = (int)event.getRawX();
                final int Y = (int)event.getRawY();

                // Masking drops the pointer-index bits so multi-touch action codes still match the
                // plain DOWN, UP and MOVE cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Stores where inside the view the finger landed; for example, leftMargin
                        // 459 with a raw X of 500 gives xDelta 41, so the view does not jump under
                        // the finger.
                        xDelta = X - lParams.leftMargin;
                        yDelta = Y - lParams.topMargin;
                        // Says the name of this mover's target shape while the round is
                        // unfinished.
                        if (nColision < 3)
                        {
                            if (colisionCorrecta == 1)
                                mencionaObjeto(figura1);
                            else if (colisionCorrecta == 2)
                                mencionaObjeto(figura2);
                            else
                                mencionaObjeto(figura3);
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    {
                        boolean colision;
                        float fi, fj;

                        // fi and fj start as the mover's right edge and top, and after the branch
                        // they become the distance from there to the target's right edge and top,
                        // which is the offset the slide animation needs.
                        fi = mover1.getRight();
                        fj = mover1.getTop();

                        if (colisionCorrecta == 1)
                        {
                            colision = getCollision(Imagen1, mover1);
                            fi = Imagen1.getRight() - fi;
                            fj = Imagen1.getTop() - fj;
                        }
                        else if (colisionCorrecta == 2)
                        {
                            colision = getCollision(Imagen2, mover1);
                            fi = Imagen2.getRight() - fi;
                            fj = Imagen2.getTop() - fj;
                        }
                        else
                        {
                            colision = getCollision(Imagen3, mover1);
                            fi = Imagen3.getRight() - fi;
                            fj = Imagen3.getTop() - fj;
                        }

                        // A miss leaves the mover wherever it was released, and the player can
                        // drag it again.
                        if (colision == true)
                        {
                            nColision ++;
                            // Slides the mover by (fi, fj) in 1000 ms so its top-right corner
                            // meets the target's; the animation does not fill after, so the layout
                            // position itself never changes.
                            TranslateAnimation uy = new TranslateAnimation(0, fi, 0, fj);
                            uy.setDuration(1000);
                            mover1.startAnimation(uy);
                            // Passes this mover's number and its target so the target can be
                            // coloured and this mover hidden after the slide.
                            ponerimagenes("1", colisionCorrecta);
                        }

                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Keeps the grab offset; with xDelta 41, moving the finger to raw X 700
                        // puts leftMargin at 659.
                        layoutParams.leftMargin = X - xDelta;
                        layoutParams.topMargin = Y - yDelta;

                        view.setLayoutParams(layoutParams);
                        break;
                    }
                }

                marco.invalidate();
                // Returning true consumes ACTION_DOWN, which is what makes the later MOVE and UP
                // events for the gesture arrive at this view.
                return true;
            }
        });

        // Same drag, speak and drop logic as mover1, using colisionSegunda as this mover's target.
        mover2.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            public boolean onTouch(View view, MotionEvent event)
            {
                final int X = (int)event.getRawX();
                final int Y = (int)event.getRawY();

                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        xDelta = X - lParams.leftMargin;
                        yDelta = Y - lParams.topMargin;

                        if (nColision < 3)
                        {
                            if (colisionSegunda == 1)
                                mencionaObjeto(figura1);
                            else if (colisionSegunda == 2)
                                mencionaObjeto(figura2);
                            else
                                mencionaObjeto(figura3);
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    {
                        boolean colision;
                        float fi, fj;

                        fi = mover2.getRight();
                        fj = mover2.getTop();

                        if (colisionSegunda == 1)
                        {
                            colision = getCollision(Imagen1, mover2);
                            fi = Imagen1.getRight() - fi;
                            fj = Imagen1.getTop() - fj;
                        }
                        else if (colisionSegunda == 2)
                        {
                            colision = getCollision(Imagen2, mover2);
                            fi = Imagen2.getRight() - fi;
                            fj = Imagen2.getTop() - fj;
                        }
                        else
                        {
                            colision = getCollision(Imagen3, mover2);
                            fi = Imagen3.getRight() - fi;
                            fj = Imagen3.getTop() - fj;
                        }

                        if (colision == true)
                        {
                            nColision ++;
                            TranslateAnimation uy = new TranslateAnimation(0, fi, 0, fj);
                            uy.setDuration(1000);
                            mover2.startAnimation(uy);
                            ponerimagenes("2", colisionSegunda);
                        }

                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = X - xDelta;
                        layoutParams.topMargin = Y - yDelta;
                        view.setLayoutParams(layoutParams);

                        break;
                    }
                }

                marco.invalidate();
                return true;
            }
        });

        // Same drag, speak and drop logic as mover1, using colisionTercera as this mover's target.
        mover3.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            public boolean onTouch(View view, MotionEvent event)
            {
                final int X = (int)event.getRawX();
                final int Y = (int)event.getRawY();

                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        xDelta = X - lParams.leftMargin;
                        yDelta = Y - lParams.topMargin;

                        if (nColision < 3)
                        {
                            if (colisionTercera == 1)
                                mencionaObjeto(figura1);
                            else if (colisionTercera == 2)
                                mencionaObjeto(figura2);
                            else
                                mencionaObjeto(figura3);
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    {
                        boolean colision;
                        float fi, fj;

                        fi = mover3.getRight();
                        fj = mover3.getTop();

                        if (colisionTercera == 1)
                        {
                            colision = getCollision(Imagen1, mover3);
                            fi = Imagen1.getRight() - fi;
                            fj = Imagen1.getTop() - fj;
                        }
                        else if (colisionTercera == 2)
                        {
                            colision = getCollision(Imagen2, mover3);
                            fi = Imagen2.getRight() - fi;
                            fj = Imagen2.getTop() - fj;
                        }
                        else
                        {
                            colision = getCollision(Imagen3, mover3);
                            fi = Imagen3.getRight() - fi;
                            fj = Imagen3.getTop() - fj;
                        }

                        if (colision == true)
                        {
                            nColision ++;
                            TranslateAnimation uy = new TranslateAnimation(0, fi, 0, fj);
                            uy.setDuration(1000);
                            mover3.startAnimation(uy);
                            ponerimagenes("3", colisionTercera);
                        }

                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = X - xDelta;
                        layoutParams.topMargin = Y - yDelta;
                        view.setLayoutParams(layoutParams);
                        break;
                    }
                }
                marco.invalidate();
                return true;
            }
        });

        // Built once and reused every round; setCancelable(false) stops the back key from closing
        // it, so only the timed dismiss in presentar_victoria does.
        dialogoVictoria = new Dialog(this, R.style.NewDialog2);
        dialogoVictoria.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoVictoria.setCancelable(false);
        dialogoVictoria.setContentView(R.layout.activity_victoria);
    }//  Fin de oncreate

    /**
     * Makes the three movers visible again and puts them back on the bottom row, which undoes both
     * the hiding by ponerimagenes and any position left by dragging; it runs at start-up and after
     * each won round.
     */
    public void ponerMover()
    {
        mover1.setVisibility(View.VISIBLE);
        mover2.setVisibility(View.VISIBLE);
        mover3.setVisibility(View.VISIBLE);

        ParamsM1 = (RelativeLayout.LayoutParams) mover1.getLayoutParams();
        mover1.getLayoutParams().height =(int)(ancho * 0.15);
        mover1.getLayoutParams().width = (int)(ancho * 0.15);
        mover1.requestLayout();

        ParamsM2 = (RelativeLayout.LayoutParams) mover2.getLayoutParams();
        mover2.getLayoutParams().height = (int)(ancho * 0.15);
        mover2.getLayoutParams().width = (int)(ancho * 0.15);
        mover2.requestLayout();

        ParamsM3 = (RelativeLayout.LayoutParams) mover3.getLayoutParams();
        mover3.getLayoutParams().height =(int)(ancho * 0.15);
        mover3.getLayoutParams().width = (int)(ancho * 0.15);
        mover3.requestLayout();

        /*
        Inicializo el boton de exit en la pantalla
         */

        ImageButton imageButton = (ImageButton) findViewById(R.id.botonSalir);
        RelativeLayout.LayoutParams boton = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        // Places the exit button near the right edge and near the top: the top margin alto - h -
        // 0.9*alto works out to roughly 10% of the height minus the button size.
        boton.leftMargin = (int)((ancho - imageButton.getLayoutParams().height) * (0.95));
        boton.topMargin = alto - imageButton.getLayoutParams().height - (int)(alto * 0.9);
        imageButton.setLayoutParams(boton);

        ParamsM1.leftMargin = (int)((ancho - mover1.getLayoutParams().height) * (0.13));
        // Bottom row: with alto 1920 and a 162 px mover, the top margin is 1920-162-192=1566,
        // leaving 10% of the height below it. The horizontal positions match the targets above.
        ParamsM1.topMargin = alto - mover1.getLayoutParams().height - (int)(alto * 0.1);
        mover1.setLayoutParams(ParamsM1);

        ParamsM2.leftMargin = (ancho - mover2.getLayoutParams().height)/2;
        ParamsM2.topMargin = alto - mover2.getLayoutParams().height - (int)(alto * 0.1);
        mover2.setLayoutParams(ParamsM2);

        ParamsM3.leftMargin = (int)((ancho - mover3.getLayoutParams().height) * (0.87));
        ParamsM3.topMargin = alto - mover3.getLayoutParams().height - (int)(alto * 0.1);
        mover3.setLayoutParams(ParamsM3);
    }

    /**
     * Fills the victory dialog with six rising sprites, each of which switches to an explosion
     * animation when its rise ends. It blocks finish() until the dialog closes about 5.6 s later.
     */
    private void presentar_victoria()
    {
        Random x = new Random();
        gritoVictoria("trofeo");
        int x1, x2, miraSiEs;
        RelativeLayout rl = (RelativeLayout) dialogoVictoria.findViewById(R.id.activity_victoria);
        rl.getLayoutParams().height = alto;
        rl.getLayoutParams().width = ancho;

        String sexplosion;
        // nextInt(3) gives 0..2: 1 shows only gifts, 2 shows only balloons, and 0 shows three
        // balloons and three gifts. The explosion drawable chosen matches.
        miraSiEs = x.nextInt(3);
        if(miraSiEs == 1)
        {
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo1)).setBackgroundResource(R.drawable.regalo_azul);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo2)).setBackgroundResource(R.drawable.regalo_morado);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo3)).setBackgroundResource(R.drawable.regalo_rojo);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo4)).setBackgroundResource(R.drawable.regalo_verde);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo5)).setBackgroundResource(R.drawable.regalo_rojo);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo6)).setBackgroundResource(R.drawable.regalo_azul);
            sexplosion = "explosion_regalo";
        }
        else if(miraSiEs == 2)
        {
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo1)).setBackgroundResource(R.drawable.globo_azul);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo2)).setBackgroundResource(R.drawable.globo_rojo);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo3)).setBackgroundResource(R.drawable.globo_amarillo);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo4)).setBackgroundResource(R.drawable.globo_verde);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo5)).setBackgroundResource(R.drawable.globo_rojo);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo6)).setBackgroundResource(R.drawable.globo_verde);
            sexplosion = "explosion_globo";
        }
        else
        {
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo1)).setBackgroundResource(R.drawable.globo_azul);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo2)).setBackgroundResource(R.drawable.globo_rojo);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo3)).setBackgroundResource(R.drawable.globo_amarillo);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo4)).setBackgroundResource(R.drawable.regalo_verde);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo5)).setBackgroundResource(R.drawable.regalo_rojo);
            ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo6)).setBackgroundResource(R.drawable.regalo_azul);
            sexplosion = "explosion_regalo";
        }
        final int res_explosion = getResources().getIdentifier(sexplosion, "drawable", getPackageName());

        dialogoVictoria.show();

        // Each sprite starts alto pixels below its laid-out spot at a random x offset in
        // 0..ancho-1 and rises to y offset 0 at another random x. Fill-after keeps it there once
        // the rise ends.
        x1 = x.nextInt(ancho);
        x2 = x.nextInt(ancho);
        // Rise durations in ms are 2500..3499 for sprites 1 and 2, 3000..3999 for sprite 3,
        // 3500..4499 for sprite 4, and 4000..4499 for sprites 5 and 6, so the explosions roughly
        // stagger from first to last.
        final int velocidad1 = x.nextInt(1000) + 2500;
        final TranslateAnimation animacionDibujo1 = new TranslateAnimation(x1, x2, alto, 0f);
        animacionDibujo1.setDuration(velocidad1);
        animacionDibujo1.setFillAfter(true);

        x1 = x.nextInt(ancho);
        x2 =  x.nextInt(ancho);
        final int velocidad2 = x.nextInt(1000) + 2500;
        final TranslateAnimation animacionDibujo2 = new TranslateAnimation(x1, x2, alto, 0f);
        animacionDibujo2.setDuration(velocidad2);
        animacionDibujo2.setFillAfter(true);

        x1 = x.nextInt(ancho);
        x2 = x.nextInt(ancho);
        final int velocidad3 = x.nextInt(1000) + 3000;
        final TranslateAnimation animacionDibujo3 = new TranslateAnimation(x1, x2, alto, 0f);
        animacionDibujo3.setDuration(velocidad3);
        animacionDibujo3.setFillAfter(true);

        x1 = x.nextInt(ancho);
        x2 = x.nextInt(ancho);
        final int velocidad4 = x.nextInt(1000) + 3500;
        final TranslateAnimation animacionDibujo4 = new TranslateAnimation(x1, x2, alto, 0f);
        animacionDibujo4.setDuration(velocidad4);
        animacionDibujo4.setFillAfter(true);

        x1 = x.nextInt(ancho);
        x2 = x.nextInt(ancho);
        final int velocidad5 = x.nextInt(500) + 4000;
        final TranslateAnimation animacionDibujo5 = new TranslateAnimation(x1, x2, alto, 0f);
        animacionDibujo5.setDuration(velocidad5);
        animacionDibujo5.setFillAfter(true);

        x1 = x.nextInt(ancho);
        x2 = x.nextInt(ancho);
        final int velocidad6 = x.nextInt(500) + 4000;
        final TranslateAnimation animacionDibujo6 = new TranslateAnimation(x1, x2, alto, 0f);
        animacionDibujo6.setDuration(velocidad6);
        animacionDibujo6.setFillAfter(true);


        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo1)).startAnimation(animacionDibujo1);
        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo2)).startAnimation(animacionDibujo2);
        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo3)).startAnimation(animacionDibujo3);
        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo4)).startAnimation(animacionDibujo4);
        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo5)).startAnimation(animacionDibujo5);
        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo6)).startAnimation(animacionDibujo6);


        // Cada dibujo explota al terminar su animacion
        Thread timerThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Sleeps for exactly this sprite's rise duration, so the explosion starts when
                    // the sprite stops; the view change itself is posted to the UI thread.
                    Thread.sleep(velocidad1);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        gritoVictoria("explosion1");
                        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo1)).setBackgroundResource(res_explosion);
                        ((AnimationDrawable)((ImageButton) dialogoVictoria.findViewById(R.id.dibujo1)).getBackground()).start();
                    }
                });
            }
        });

        Thread timerThread1 = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(velocidad2);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        gritoVictoria("explosion1");
                        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo2)).setBackgroundResource(res_explosion);
                        ((AnimationDrawable)((ImageButton) dialogoVictoria.findViewById(R.id.dibujo2)).getBackground()).start();
                    }
                });
            }
        });

        Thread timerThread2 = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(velocidad3);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        gritoVictoria("explosion1");
                        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo3)).setBackgroundResource(res_explosion);
                        ((AnimationDrawable)((ImageButton) dialogoVictoria.findViewById(R.id.dibujo3)).getBackground()).start();
                    }
                });
            }
        });

        Thread timerThread3 = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(velocidad4);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        gritoVictoria("explosion1");
                        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo4)).setBackgroundResource(res_explosion);
                        ((AnimationDrawable)((ImageButton) dialogoVictoria.findViewById(R.id.dibujo4)).getBackground()).start();
                    }
                });
            }
        });

        Thread timerThread4 = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(velocidad5);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        gritoVictoria("explosion1");
                        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo5)).setBackgroundResource(res_explosion);
                        ((AnimationDrawable)((ImageButton) dialogoVictoria.findViewById(R.id.dibujo5)).getBackground()).start();
                    }
                });
            }
        });

        Thread timerThread5 = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(velocidad6);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        gritoVictoria("explosion1");
                        ((ImageButton) dialogoVictoria.findViewById(R.id.dibujo6)).setBackgroundResource(res_explosion);
                        ((AnimationDrawable)((ImageButton) dialogoVictoria.findViewById(R.id.dibujo6)).getBackground()).start();
                    }
                });
            }
        });

        // Set before any timer starts, so finish() is refused for the whole animation.
        poderSalir = false;
        // Cierra el dialogo y vuelve a permitir salir
        Thread timerThread6 = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // 5600 ms exceeds the longest rise of 4499 ms, so every explosion has started
                    // before the dialog is dismissed.
                    Thread.sleep(5600);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        poderSalir = true;
                        dialogoVictoria.dismiss();
                    }
                });
            }
        });

        // Seven independent threads; the order of the start calls has no effect, since each one
        // only sleeps and then posts to the UI thread.
        timerThread.start();
        timerThread1.start();
        timerThread2.start();
        timerThread3.start();
        timerThread4.start();
        timerThread5.start();
        timerThread6.start();
    }
    public void gritoVictoria(String queGrito)
    {
        // Victory sounds play through the same one-shot player as the spoken names.
        habla2(queGrito);
    }

    /**
     * Runs the delayed half of a successful drop on a worker thread. After 1000 ms, which is the
     * length of the slide, it marks target imagenPoner as filled, shows its coloured drawable and
     * hides mover queImagen. It then plays a sound and waits 4 s before checking for a win.
     * queImagen names the mover and imagenPoner names the target.
     */
    public void ponerimagenes(final String queImagen, final int imagenPoner)
    {
        Thread timerThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Waiting for the 1000 ms slide lets the mover be hidden just as it reaches
                    // the target.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // The view changes are posted because views may only be touched on the UI thread;
                // the sound call below runs on this worker thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (imagenPoner == 1)
                        {
                            colision1 = true;
                            Imagen1.setBackgroundResource(res_imagenfondo1);
                        }
                        else if(imagenPoner == 2)
                        {
                            colision2 = true;
                            Imagen2.setBackgroundResource(res_imagenfondo2);
                        }
                        else
                        {
                            colision3 = true;
                            Imagen3.setBackgroundResource(res_imagenfondo3);
                        }

                        if (queImagen.equals("1"))
                            mover1.setVisibility(View.INVISIBLE);

                        if (queImagen.equals("2"))
                            mover2.setVisibility(View.INVISIBLE);

                        if (queImagen.equals("3"))
                            mover3.setVisibility(View.INVISIBLE);

                    }
                });
                gritoVictoria("vida1");
                try
                {
                    Thread.sleep(4000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Runs about 5 s after the drop. Every successful drop schedules this check, but
                // it acts only once all three targets are filled, and not once the stage has been
                // left. figurasNuevos then clears the flags and ponerMover brings the movers back
                // for the next round.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (colision1 && colision2 && colision3 && !isFinishing())
                        {
                            presentar_victoria();
                            figurasNuevos();
                            ponerMover();
                        }
                    }
                });
            }
        });
        timerThread.start();
    }

    /**
     * Starts a round: it picks a random background fondobebe1..fondobebe5, clears all per-round
     * flags and counters, advances to the next shape and deals the three targets. The flags must
     * be cleared before ponerMarcos reassigns the movers.
     */
    public void figurasNuevos()
    {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.marco_activity_figura_ok);
        Random x = new Random();
        String bck = "fondobebe" + Integer.toString(x.nextInt(5) + 1);
        int id = getResources().getIdentifier(bck, "drawable", getPackageName());
        rl.setBackgroundResource(id);
        colision1 = false;
        colision2 = false;
        colision3 = false;
        colisionCorrecta = 0;
        colisionSegunda = 0;
        colisionTercera = 0;
        nColision = 0;

        // Wraps after the last shape and skips index 0; with total_objetos 11, siguiente 10
        // becomes 0 and then 1, so the first call after start-up yields 1.
        if (siguiente == total_objetos - 1)
            siguiente = 0;
        siguiente ++;
        seleccionaPalabraActual().trim();
        buscaOtrasFiguras();
    }

    /**
     * Target 1 always shows the current shape, and targets 2 and 3 show two other distinct shapes
     * drawn at random. nextInt(total_objetos-1)+1 gives 1..10, never the empty entry 0, so at
     * least three indices must exist in that range or the loops never end.
     */
    public void buscaOtrasFiguras()
    {
        Random r = new Random();

        figura1 = siguiente;
        while (true)
        {
            int valor= r.nextInt(total_objetos - 1) + 1;
            if (valor != siguiente)
            {
                figura2= valor;
                break;
            }
        }

        while (true)
        {
            int valor = r.nextInt(total_objetos-1) + 1;
            if (valor != figura1 && valor != figura2)
            {
                figura3= valor;
                break;
            }
        }
        // Targets are chosen first because ponerMarcos reads figura1..3.
        ponerMarcos();
    }

    /**
     * Deals a random permutation of the targets to mover1..3, shows the plain shapes on the
     * targets, and gives each mover its target's shape in a random colour. The colour id is also
     * stored in the matching res_imagenfondo so the target can show it once filled.
     */
    private void ponerMarcos()
    {
        int fusible;
        Random r = new Random();
        // The second pick retries until it differs from the first.
        colisionCorrecta = r.nextInt(3) + 1;

        while (true)
        {
            fusible = (r.nextInt(3) + 1);
            if (fusible != colisionCorrecta)
            {
                colisionSegunda = fusible;
                break;
            }
        }

        // The third target is whatever remains, found from the sum of the other two: 1+2=3 gives
        // 3, 1+3=4 gives 2, and 2+3=5 gives 1.
        if (colisionSegunda + colisionCorrecta == 3)
            colisionTercera = 3;
        else if (colisionSegunda + colisionCorrecta == 4)
            colisionTercera = 2;
        else
            colisionTercera = 1;


        int id= getResources().getIdentifier(parametro[figura1], "drawable", getPackageName());
        Imagen1.setBackgroundResource(id);
        Imagen1.startAnimation(animacion);

        id= getResources().getIdentifier(parametro[figura2], "drawable", getPackageName());
        Imagen2.setBackgroundResource(id);
        Imagen2.startAnimation(animacion);

        id= getResources().getIdentifier(parametro[figura3], "drawable", getPackageName());
        Imagen3.setBackgroundResource(id);
        Imagen3.startAnimation(animacion);

        Random colorRamdom = new Random();

        // Because the three colision values form a permutation, each res_imagenfondo is written by
        // exactly one of the three blocks below. Each drawable name is the shape, an underscore
        // and a colour from colores[1..4].
        if(colisionCorrecta == 1)
        {
            fusible = colorRamdom.nextInt(total_colores) + 1;
            res_imagenfondo1 = getResources().getIdentifier(parametro[figura1] + "_" +colores[fusible], "drawable", getPackageName());
            mover1.startAnimation(grandePequeno);
            mover1.setBackgroundResource(res_imagenfondo1);
        }
        else if(colisionCorrecta == 2)
        {
            fusible = colorRamdom.nextInt(total_colores) + 1;
            res_imagenfondo2 = getResources().getIdentifier(parametro[figura2] + "_" + colores[fusible], "drawable", getPackageName());
            mover1.startAnimation(grandePequeno);
            mover1.setBackgroundResource(res_imagenfondo2);
        }
        else
        {
            fusible = colorRamdom.nextInt(total_colores) + 1;
            res_imagenfondo3 = getResources().getIdentifier(parametro[figura3] + "_" + colores[fusible], "drawable", getPackageName());
            mover1.startAnimation(grandePequeno);
            mover1.setBackgroundResource(res_imagenfondo3);
        }

        if(colisionSegunda == 1)
        {
            fusible = colorRamdom.nextInt(total_colores) + 1;
            res_imagenfondo1 = getResources().getIdentifier(parametro[figura1] + "_" +colores[fusible], "drawable", getPackageName());
            mover2.startAnimation(grandePequeno);
            mover2.setBackgroundResource(res_imagenfondo1);
        }
        else if(colisionSegunda == 2)
        {
            fusible = colorRamdom.nextInt(total_colores) + 1;
            res_imagenfondo2 = getResources().getIdentifier(parametro[figura2] + "_" + colores[fusible], "drawable", getPackageName());
            mover2.startAnimation(grandePequeno);
            mover2.setBackgroundResource(res_imagenfondo2);
        }
        else
        {
            fusible = colorRamdom.nextInt(total_colores) + 1;
            res_imagenfondo3 = getResources().getIdentifier(parametro[figura3] + "_" + colores[fusible], "drawable", getPackageName());
            mover2.startAnimation(grandePequeno);
            mover2.setBackgroundResource(res_imagenfondo3);
        }

        if(colisionTercera == 1)
        {
            fusible = colorRamdom.nextInt(total_colores) + 1;
            res_imagenfondo1 = getResources().getIdentifier(parametro[figura1] + "_" +colores[fusible], "drawable", getPackageName());
            mover3.startAnimation(grandePequeno);
            mover3.setBackgroundResource(res_imagenfondo1);
        }
        else if(colisionTercera == 2)
        {
            fusible = colorRamdom.nextInt(total_colores) + 1;
            res_imagenfondo2 = getResources().getIdentifier(parametro[figura2] + "_" + colores[fusible], "drawable", getPackageName());
            mover3.startAnimation(grandePequeno);
            mover3.setBackgroundResource(res_imagenfondo2);
        }
        else
        {
            fusible = colorRamdom.nextInt(total_colores) + 1;
            res_imagenfondo3 = getResources().getIdentifier(parametro[figura3] + "_" + colores[fusible], "drawable", getPackageName());
            mover3.startAnimation(grandePequeno);
            mover3.setBackgroundResource(res_imagenfondo3);
        }
    }

    /**
     * Returns the name of the current round's shape.
     */
    public String seleccionaPalabraActual()
    {
        return (parametro[siguiente]);
    }// Fin de seleccionaPalabraActual

    /**
     * Shuffles parametro in place from the last index down to 2, swapping each position with a
     * random index in 1..intercambio-1, so index 0 always keeps the empty entry. For example, with
     * total_objetos 11 the first pass swaps index 10 with an index in 1..9.
     */
    public static void nuevoOrden()
    {
        int intercambio, aleatorio;
        String apoyo;
        final Random rnd =  new Random();
        intercambio = total_objetos - 1;
        while (intercambio > 1)
        {
            aleatorio = rnd.nextInt(intercambio - 1) + 1;
            apoyo = parametro[aleatorio];
            parametro[aleatorio] = parametro[intercambio];
            parametro[intercambio] = apoyo;
            intercambio = intercambio - 1;
        }
    }

    /**
     * Reports a hit when any one of the mover's four corners (top-left, top-right, bottom-right,
     * bottom-left) lies inside the target's rectangle, edges included. For example, with the
     * target at 100..262 on both axes, a mover at left 250 and top 240 has its top-left corner
     * inside, so the result is true.
     */
    public boolean getCollision(ImageButton uno, ImageButton dos)
    {
        int tLeft = uno.getLeft();
        int tRight = uno.getRight();
        int tTop = uno.getTop();
        int tBottom = uno.getBottom();

        int pLeft = dos.getLeft();
        int pRight = dos.getRight();
        int pTop = dos.getTop();
        int pBottom = dos.getBottom();

        if(pLeft >= tLeft && pLeft <= tRight)
        {
            if(pTop >= tTop && pTop <= tBottom)
            {
                return true;
            }
        }// left

        if(pRight >= tLeft && pRight <= tRight)
        {
            if(pTop >= tTop && pTop <= tBottom)
            {
                return true;
            }// top
        }// right
        if(pBottom >= tTop && pBottom <= tBottom)
        {
            if(pRight >= tLeft && pRight <= tRight)
            {
                return true;
            }// right
        }// bottom
        if(pBottom >= tTop && pBottom <= tBottom)
        {
            if(pLeft >= tLeft && pLeft <= tRight)
            {
                return true;
            }// left
        }//bottom
        return false;
    }// Fin de getCollision

    /**
     * Rebuilds parametro from a fixed list whose index 0 is empty and sets both counts; the
     * shuffle and every index range in the class depend on that empty first slot.
     */
    public void copia_parametros_figuras()
    {
        String figuras[];
        int numFiguras = 0;
        figuras = new String[] {"","cilindro","circulo","cuadrado","elipse","exagono","pentagono","rectangulo","rombo","trapecio","triangulo"};

        numFiguras = figuras.length;
        total_objetos = numFiguras;
        // Set here rather than declared, because colores is an instance array; the value comes out
        // as 4.
        total_colores = colores.length - 1;
        parametro = new String[numFiguras];

        for (int i = 0; i < parametro.length; i++)
        {
            parametro[i] = figuras[i];
        }
    }// Fin de copia_parametros_figuras

    /**
     * Plays the spoken name of shape parametro[donde] in the language chosen in preferences. An
     * "idioma" value of 0, which is also the default, adds the prefix "es", and any other value
     * adds "us"; for example, circulo becomes the raw resource name "escirculo".
     */
    public void mencionaObjeto(int donde)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("preferencia_word_and_more", Context.MODE_PRIVATE);
        int fusible = sharedPreferences.getInt("idioma", 0);
        String quePalabra;

        if (fusible == 0)
            quePalabra = "es" + parametro[donde];
        else
            quePalabra = "us" + parametro[donde];

        try
        {
            habla2(quePalabra);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Pauses the background loop while the activity is hidden; onResume restarts it.
     */
    public void onPause()
    {
        try
        {
            if(mediaPlayer != null)
                mediaPlayer.pause();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onPause();
    }

    public void onResume()
    {
        super.onResume();
        try
        {
            mediaPlayer.start();
        }
        catch (Error e)
        {
        }
    }

    /**
     * Releases the background player and clears the field, so the null check in onPause skips it
     * afterwards.
     */
    public void onDestroy()
    {
        try
        {
            if(mediaPlayer != null)
            {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch (Error e)
        {
        }
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        // Every exit path here goes through this gate, so exit requests while the victory dialog
        // is showing are ignored, not queued.
        if (poderSalir)
            super.finish();
    }

    /**
     * The exit button goes through the gated finish(), so it does nothing during the victory
     * animation.
     */
    public void salir(View view)
    {
        finish();
    }

    /**
     * Plays the raw resource named quePalabra on a new one-shot player at full volume. If creation
     * fails, for example because the name matches no resource, the exception is swallowed and no
     * sound plays. Separate players let several sounds overlap with each other and with the
     * background music.
     */
    public void habla2(String quePalabra)
    {
        int id= getResources().getIdentifier(quePalabra, "raw", getPackageName());
        try
        {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, id);
            mediaPlayer.setLooping(false);// Loop

            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                    // Each sound has its own player, freed once it has played.
                    mediaPlayer.release();
                }
            });
            mediaPlayer.start();
        }
        catch(Exception e)
        {
        }
    }// Fin de habla2

}// Fin de la clase
