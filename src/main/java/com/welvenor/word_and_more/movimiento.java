/*
 * Moves an ImageView around a RelativeLayout by rewriting its margins on a timer, and lets the
 * user drag it with a finger. The constructor runs run once on a new thread, and each run reposts
 * itself on mHandler every 50 ms until fin is set. Nothing moves until other code sets procesar
 * and the bounds xmin, xmax, ymin and ymax. Releasing a drag sets gano or perdio from seleccionOk,
 * and gano makes every later tick pin the image at the middle of the bounds.
 */
package com.welvenor.word_and_more;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Hace que un ImageView se mueva por la pantalla.
 *
 *  El usuario puede tocar y arrastrar el objeto;
 *  al soltarlo se marca como ganado o perdido segun seleccionOk.
 */

public class movimiento implements Runnable {

    /**
     * Once true, run stops bouncing the image and puts it back at xmax / 2, ymax / 2 on every
     * tick.
     */
    public boolean gano = false;
    /**
     * Set on release when seleccionOk is false; run never reads it, so the image keeps bouncing.
     */
    public boolean perdio = false;
    public  boolean procesar = false;
    public boolean seleccionOk;
    /**
     * When true, run does not reschedule itself after the current tick.
     */
    boolean fin = false;
    /**
     * Pixels added to the margins on each tick; the sign gives the direction, and hitting an edge
     * replaces the value with a random one.
     */
    int velocidadX = 4;
    int velocidadY = 4;
    String valor = "No tiene";
    int xmax;
    int xmin;
    int ymax;
    int ymin;
    boolean iniciado = true;
    /**
     * Handler() binds to the looper of the thread that builds this object, so every tick after the
     * first runs on that thread.
     */
    final Handler mHandler = new Handler();
    ImageView imagen;
    /**
     * Offset between the finger's raw position and the image's margins, taken on ACTION_DOWN so
     * the image does not jump under the finger.
     */
    int xDelta = 50;
    int yDelta = 50;
    private  int velocidadTamanopantalla = 7;
    Animation animacionPerdido;
    Animation animacionGanado;
    Thread subpr;
    boolean trabajando = true;
    Random rnd = new Random();

    movimiento(ImageView im , String val, Animation animacionPerdido, Animation animacionGanado){

        imagen = im;
        valor = val;
        this.animacionPerdido = animacionPerdido;
        this.animacionGanado = animacionGanado;
        subpr = new Thread(this);
        subpr.start();

        //Se deshabilita hasta que se tenga listo
        imagen.setEnabled(false);
        imagen.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                final int X = (int) event.getRawX();
                final int Y = (int)event.getRawY();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        try {

                            RelativeLayout.LayoutParams lParams =
                                    (RelativeLayout.LayoutParams) view.getLayoutParams();
                            xDelta = X - lParams.leftMargin;
                            yDelta = Y - lParams.topMargin;
                            break;
                        }catch (Exception e){
                            Log.i("Errror  ACTION_DOWN"," No : " + e);
                            break;
                        }
                    case MotionEvent.ACTION_UP:

                        try {

                            if(seleccionOk) {
                                gano = true;
                                view.startAnimation(animacionGanado);
                            }

                            else
                            {
                                view.startAnimation(animacionPerdido);
                                perdio = true;
                            }

                            break;
                        }catch (Exception e){
                            Log.i("Errror  ACTION_UP"," No : " + e);
                            break;
                        }

                    case MotionEvent.ACTION_MOVE:

                        try {

                            RelativeLayout.LayoutParams layoutParams =
                                    (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // Subtracting the ACTION_DOWN offset makes the margins follow the
                            // finger: touching at raw x 300 with leftMargin 250 gives xDelta 50,
                            // and moving to 340 sets leftMargin to 290.
                            layoutParams.leftMargin = X - xDelta;
                            layoutParams.topMargin = Y - yDelta;
                            layoutParams.rightMargin = -50;
                            layoutParams.bottomMargin = -50;
                            view.setLayoutParams(layoutParams);
                            break;
                        }catch (Exception e){
                            Log.i("Errror  ACTION_MOVE "," No : " + e);
                            break;
                        }
                }
                return true;
            }
        });

    }

    @Override
    public void run() {



            // xmax below 1000 gives 7, xmax above 1000 with ymax below 1500 gives 9, and xmax of
            // 1500 or more gives 11; any other combination keeps the previous value.
            if (xmax < 1000) {
                velocidadTamanopantalla = 7;
            }
            if (xmax > 1000 && ymax < 1500) {
                velocidadTamanopantalla = 9;
            }

            if (xmax >= 1500) {
                velocidadTamanopantalla = 11;
            }

            if (procesar) {


                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imagen.getLayoutParams();

                // Each edge check fires only while the velocity still points toward that edge, and
                // swaps in one of the opposite sign: with speed 7, (int)(rnd.nextDouble() * -7) -
                // 3 lies between -9 and -3, and the positive form between 3 and 9.
                try {
                    if (iniciado) {
                        Log.i("ESta iniciado :" + valor, "ok");
                        // doble valor aleatorio para posicionar imagen
                        if (Math.abs(xmax) != 0) {



                            // Random left margin from xmin up to xmax; the top margin is lowered
                            // by the image height, so the image can start above ymin.
                            layoutParams.leftMargin = (int) ((rnd.nextDouble() * (xmax - xmin)) + xmin);
                            layoutParams.topMargin = (int) ((rnd.nextDouble() * (ymax - ymin)) + ymin ) - imagen.getHeight();

                            imagen.setEnabled(true);

                            // Cleared only after a placement succeeds, so ticks keep retrying
                            // while xmax is still zero.
                            iniciado = false;

                        }
                    }
                    // POSICION MAS ALLA DE LA DERECHA
                    if (velocidadX > 0 && layoutParams.leftMargin + (imagen.getWidth() + velocidadX) >= xmax)
                        velocidadX = (int) (rnd.nextDouble() * -velocidadTamanopantalla) - 3;

                    // POCISION MAS ALLA DE LA IZQUIERDA
                    if (velocidadX < 0 && layoutParams.leftMargin <= xmin)
                        velocidadX = (int) (rnd.nextDouble() * velocidadTamanopantalla) + 3;

                    // POCISION MAS ALLA DE ABAJO
                    if (velocidadY > 0 && layoutParams.topMargin + (imagen.getHeight() + velocidadY) >= ymax)
                        velocidadY = (int) (rnd.nextDouble() * -velocidadTamanopantalla) - 3;

                    //POCISION MAS ALLA DE ARRIBA
                    if (velocidadY < 0 && layoutParams.topMargin <= ymin)
                        velocidadY = (int) (rnd.nextDouble() * velocidadTamanopantalla) + 3;

                    if (gano) {



                        layoutParams.topMargin = ymax / 2;
                        layoutParams.leftMargin = xmax / 2;
                        imagen.setLayoutParams(layoutParams);
                    } else {


                        layoutParams.topMargin += velocidadY;
                        layoutParams.leftMargin += velocidadX;
                        imagen.setLayoutParams(layoutParams);

                    }


                } catch (Throwable e) {
                    Log.i("El Error es la imagen" + valor, e.toString());

                }

            }

            // Rescheduling even while procesar is false keeps polling until the flag and bounds
            // are set.
            if (!fin)
                mHandler.postDelayed(this, 50);

        }
}
