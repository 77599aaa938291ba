/*
 * Runs the app's main menu. It builds a full-screen layout with a banner, an interstitial and a
 * rewarded video ad, plays a random background song and a spoken greeting in the chosen language,
 * and starts the learning activities from button clicks. The language and an unlock counter live
 * in one private preferences file and are read back into the fields idioma and pref_figura. The
 * reward path runs NegocioClick, then the offer dialog, then the video, then onRewarded, which
 * advances the counter and swaps the button image; closing the video loads the next one.
 */
package com.welvenor.word_and_more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

/**
 * The activity registers itself as the rewarded video listener in onCreate, so the ad SDK calls
 * the onRewarded callbacks below on this activity.
 */
public class MenuActivity extends AppCompatActivity implements RewardedVideoAdListener {
    private ImageButton BotonAnuncio;
    private final String Mi_id_google = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
    private AdView adView;
    private ImageButton botonNegocio ;
    /**
     * Background music player. ponerMusicayFondo replaces it, and onPause releases it and sets it
     * to null.
     */
    private MediaPlayer mediaPlayerMenu;
    public static boolean gprogramaIniciado = false;
    private RelativeLayout Pantallalayout;
    private String link;
    private boolean menu = true;
    private Animation animacionJPG;
    /**
     * Player for the spoken greeting, kept apart from the music player so both can sound at once;
     * vamosajugar replaces it.
     */
    private MediaPlayer mediaPlayerhabla;
    /**
     * Language code, either "es" or "us". Only ponerIdioma sets it, and it is also the prefix of
     * the greeting clip name.
     */
    private String idioma;
    private final String Mi_id_google_inter = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID";
    private final String Mi_id_bonificado = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_UNIT_ID";
    private InterstitialAd interstitial;
    private final String Admob_app_id = "ca-app-pub-XXXXXXXXXXXXXXXX~ADMOB_APP_ID";
    private RewardedVideoAd mRewardedVideoAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both dialogs are built once in onCreate and reused. Their buttons get a fresh listener each
     * time the dialog is opened.
     */
    private Dialog dialogoNegocio = null;
    private Dialog dialogoIdioma = null;

    /**
     * Unlock counter mirrored from the "figura" preference. At 0 the reward offer is shown; any
     * other value opens the figures screen directly.
     */
    private int pref_figura = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar, if there is one, is hidden; otherwise the title feature is removed,
        // which has to happen before setContentView below.
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }else{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//ocultar barra superior
        setContentView(R.layout.activity_menu);

        MobileAds.initialize(this, Admob_app_id);

        // The banner is created in code and added to the LayoutAnuncio container, so the layout
        // file only reserves the space for it.
        adView=new AdView(this);
        adView.setAdUnitId(Mi_id_google);
        adView.setAdSize(AdSize.SMART_BANNER);
        Pantallalayout = (RelativeLayout) findViewById(R.id.LayoutAnuncio);
        Pantallalayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                    .build();
        adView.loadAd(adRequest); //inicializar anuncios

        MobileAds.initialize(this, Admob_app_id);
        // The rewarded ad is a shared instance. Its first load starts here, and each later load
        // starts when a video is closed.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        botonNegocio = (ImageButton) findViewById(R.id.BotonNegocio) ;
        loadRewardedVideoAd();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The interstitial is loaded once, here; displayInterstitial shows it only after that load
        // has finished.
        interstitial = new InterstitialAd(this); // Create the InterstitialAd and set the adUnitId.
        interstitial.setAdUnitId(Mi_id_google_inter); // Set the AdUnitId.
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestInterstitial); //cargar al crear.

        // This looping song only covers the first moments: ponerMusicayFondo, called at the end of
        // onCreate, releases this player and starts a random song instead.
        try {
            mediaPlayerMenu = MediaPlayer.create(this, R.raw.cancion_fondo10);
            mediaPlayerMenu.setLooping(true);
            mediaPlayerMenu.setVolume(0.3f, 0.3f);
            mediaPlayerMenu.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mediaPlayerMenu.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            mediaPlayerMenu.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer v) {
                }
            });
            if (mediaPlayerMenu != null && !mediaPlayerMenu.isPlaying()) {
                mediaPlayerMenu.start();
            }
        } catch (Exception e) {

        }
        // Neither dialog can be closed by Back or by touching outside it; only its own buttons
        // close it.
        dialogoIdioma = new Dialog(this,R.style.NewDialog);
        dialogoIdioma.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoIdioma.setCancelable(false);
        dialogoIdioma.setContentView(R.layout.activity_idioma);
        dialogoNegocio = new Dialog(this,R.style.NewDialog);
        dialogoNegocio.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoNegocio.setCancelable(false);
        dialogoNegocio.setContentView(R.layout.activity_negociacion);

        // Order matters here: ponerIdioma sets idioma before the greeting name is built from it.
        // botonNegocio is found above, before pref_LeerNegocio sets its image.
        ponerIdioma();
        ponerMusicayFondo();
        // For example, with stored language 0 this plays the raw clip named esvamosajugar.
        vamosajugar(idioma+"vamosajugar");
        pref_LeerNegocio();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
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
    public void onPause() {
        // Both players are released on pause. The music player is also set to null, so
        // ponerMusicayFondo, run from onResume, builds a new player instead of resetting a
        // released one.
        if (adView != null) {
            adView.pause();
        }
        try {
            if (mediaPlayerMenu!= null) {
                mediaPlayerMenu.release();
                mediaPlayerMenu = null;
            }
            if (mediaPlayerhabla != null) {
                mediaPlayerhabla.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rewarded ad is paused and resumed together with the activity.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // A new random background and song are picked on every resume, including the first resume
        // right after onCreate.
        ponerMusicayFondo();
        if (adView != null) {
            adView.resume();
        }
        mRewardedVideoAd.resume(this);

        try {
            mediaPlayerMenu.start();
        } catch (Error e) {
        }
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        try {
            mediaPlayerMenu =null;
            if (mediaPlayerMenu!= null) {
                mediaPlayerMenu.release();
                mediaPlayerMenu = null;
            }
            if (mediaPlayerhabla != null) {
                mediaPlayerhabla.release();
                mediaPlayerhabla = null;
            }
        } catch (Error e) {
        }
        // The rewarded ad instance is torn down together with the activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_menu);
    }

    /**
     * With the counter at 0 the reward offer appears. Otherwise the figures screen opens and the
     * counter advances, and once it passes 20 it wraps to 0, which brings the offer back.
     */
    public void NegocioClick(View view){
        if (pref_figura==0) {
            pref_PresentaNegocio(view);
        }else{
           startActivity(new Intent(this, FiguraOkActivity.class));
            pref_GuardarNegocio();
        };
    }
    public void AeiClick(View view){
        startActivity(new Intent(this, AeiActivity.class));
    }
    public void AbcClick(View view){
        startActivity(new Intent(this, AbcActivity.class));
    }
    public void NumeroClick(View view){
        startActivity(new Intent(this, UnDosActivity.class));
    }
    public void FiguraClick(View view){
        startActivity(new Intent(this, FiguraActivity.class));
    }
    public void AnimalClick(View view){
        startActivity(new Intent(this, AnimalActivity.class));
    }

    /**
     * DibujaActivity reads the kind of symbol to trace from the tipo extra: VOCAL here, LETRA and
     * NUMERO in the two handlers below.
     */
    public void AeiEscribirClick(View view){
        Intent intent = new Intent(MenuActivity.this, DibujaActivity.class);
        intent.putExtra("tipo", "VOCAL");
        startActivity(intent);
    }

    public void AbcEscribirClick(View view){
        Intent intent = new Intent(MenuActivity.this, DibujaActivity.class);
        intent.putExtra("tipo", "LETRA");
        startActivity(intent);
    }
    public void NumerosEscribirClick(View view){
        Intent intent = new Intent(MenuActivity.this, DibujaActivity.class);
        intent.putExtra("tipo", "NUMERO");
        startActivity(intent);
    }

    /**
     * Opens the system share chooser with a plain-text message in the current language.
     */
    public void GoogleClick(View view){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Any language other than "es" gets the English subject, text and chooser title.
        if (idioma.equals("es")){
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Prueba este juego, Letra y Mas.");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    " Prueba este juego, Educando mis nenes,  es muy Bueno.   https://play.google.com/store/apps/details?id=com.example.word_and_more");
            startActivity(Intent.createChooser(shareIntent, "Comparte con tus Amigos"));
        }else{
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Try this game, Word and more.");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    " Try this game, Word and more, is very good.   https://play.google.com/store/apps/details?id=com.example.word_and_more");
            startActivity(Intent.createChooser(shareIntent, "Share with your Friends."));
        }
    }

    /**
     * Finds a raw clip by name in the app's package and plays it. Any failure in creating or
     * setting up the player is swallowed, so a missing clip only means silence.
     */
    public void vamosajugar(String nombre){
        // getIdentifier looks up the clip by name at run time and returns 0 when no such resource
        // exists.
        int id = getResources().getIdentifier(nombre, "raw", getPackageName());
        try {
            // Only one greeting is kept: the previous one is released first.
            if (mediaPlayerhabla != null) {
                mediaPlayerhabla.release();
            }
            mediaPlayerhabla = MediaPlayer.create(this, id);
            mediaPlayerhabla.setLooping(false);
            mediaPlayerhabla.setVolume(1, 1);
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
                public void onCompletion(MediaPlayer v) {
                }
            });
            mediaPlayerhabla.start();
        } catch (Exception e) {
        }
    }

    /**
     * The stored value is the position chosen in the language spinner. Position 0 maps to "es",
     * and every other position maps to "us".
     */
    public void ponerIdioma() {// 0 es español, otro valor ingles.
        SharedPreferences prefs = getSharedPreferences("preferencia_word_and_more", Context.MODE_PRIVATE);
        int idio = prefs.getInt("idioma", 0);
        if (idio==0) {
            idioma = "es";
        }else{
            idioma = "us";
        }
    }
    /**
     * Shows the language dialog with the spinner preset to the stored position. Pressing OK saves
     * the new position, reloads idioma and plays the greeting in the new language.
     */
    public void configuracion(View view) {
        dialogoIdioma.show();
        ArrayAdapter<CharSequence>adapter = ArrayAdapter.createFromResource(this, R.array.Idiomas, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = ((Spinner)dialogoIdioma.findViewById(R.id.spinnerIdioma));
        spinner.setAdapter(adapter);
        SharedPreferences prefs = getSharedPreferences("preferencia_word_and_more",	Context.MODE_PRIVATE);
        int idio = prefs.getInt("idioma", 0);
        ((Spinner)	dialogoIdioma.findViewById(R.id.spinnerIdioma)).setSelection(idio);
        ((ImageButton)	dialogoIdioma.findViewById(R.id.idiomaOk)).setOnClickListener(new View.OnClickListener() {
            // setOnClickListener replaces any listener set by an earlier opening, so one press
            // runs this only once.
            public void onClick(View v) {
                dialogoIdioma.dismiss();
                SharedPreferences prefs = getSharedPreferences("preferencia_word_and_more", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("idioma", ((Spinner)dialogoIdioma.findViewById(R.id.spinnerIdioma)).getSelectedItemPosition());
                // commit stores the value before ponerIdioma reads it back two lines below.
                editor.commit();
                ponerIdioma();
                vamosajugar(idioma+"vamosajugar");
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Bound from the layout; it closes the menu activity.
     */
    public void salir(View view){
        finish();
    }

    /**
     * Shows the interstitial only if the load started in onCreate has finished; otherwise nothing
     * happens.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void ponerMusicayFondo(){
        // fondo y cancion al azar entre 10.
        Random randGenerator = new Random();
        // The background and the song are drawn separately, each numbered 1 to 10: nextInt(10)
        // yields 0 to 9 and one is added, so a draw of 6 gives fondo7.
        String tituloFondo = "fondo"+(randGenerator.nextInt(10)+1);
        String tituloCancion = "cancion_fondo"+(randGenerator.nextInt(10)+1);

        // A name with no matching drawable gives id 0, and setBackgroundResource(0) clears the
        // background.
        int id = getResources().getIdentifier(tituloFondo, "drawable", getPackageName());
        ((RelativeLayout) findViewById(R.id.LayoutMenu)).setBackgroundResource(id);

        try {
            // reset before release stops the current song. The replacement does not loop, so the
            // menu goes quiet when it ends, until the next resume picks another song.
            if (mediaPlayerMenu != null) {
                mediaPlayerMenu.reset();
                mediaPlayerMenu.release();
            }
            int idCancion = getResources().getIdentifier(tituloCancion, "raw", getPackageName());
            mediaPlayerMenu = MediaPlayer.create(this, idCancion);
            mediaPlayerMenu.setLooping(false);
            mediaPlayerMenu.setVolume(1, 1);
            mediaPlayerMenu.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerMenu.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mediaPlayerMenu.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            mediaPlayerMenu.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer v) {
                }
            });
            mediaPlayerMenu.start();
        } catch (Exception e) {
        }
    }

    /**
     * A stored 0 puts the negocio image on the button. Any other value puts ic_figuras there, and
     * the in-memory counter is then one above the stored value.
     */
    private void pref_LeerNegocio() {// esta rutina carga el boton.
        SharedPreferences prefs = getSharedPreferences("preferencia_word_and_more",	Context.MODE_PRIVATE);
        pref_figura = prefs.getInt("figura", 0);
        int idImage = 0;
        if (pref_figura!=0) {
            idImage = getResources().getIdentifier("ic_figuras", "drawable", getPackageName());
            pref_figura +=1;
        }else{
            idImage = getResources().getIdentifier("negocio", "drawable", getPackageName());
        }
        botonNegocio.setBackgroundResource(idImage);
    }

    private void pref_GuardarNegocio(){// avanza el contador, vuelve a 0 pasado 20.
        SharedPreferences prefs = getSharedPreferences("preferencia_word_and_more",	Context.MODE_PRIVATE);
        pref_figura +=1;
        // For example, when pref_figura reaches 21 the stored value becomes 0, and the reload
        // below shows the reward offer again.
        if (pref_figura>20) pref_figura =0;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("figura", pref_figura);
        editor.commit();
        pref_LeerNegocio();
    }

    /**
     * The texts are chosen from the stored language number, 0 for Spanish and any other value for
     * English, before the dialog is shown.
     */
    public void  pref_PresentaNegocio(View view){// esta rutina abre el modo.
        String TextoEncabezadoNegocio ="";
        String TextoLinea1Negocio = "";
        String TextoLinea2Negocio = "";
        String TextoLinea3Negocio = "";
        int entrada = 0;
        SharedPreferences prefs = getSharedPreferences("preferencia_word_and_more", Context.MODE_PRIVATE);
        entrada = prefs.getInt("idioma", 0);

        if (entrada==0) {
            TextoEncabezadoNegocio ="<<<  Recompensa  >>>";
            TextoLinea1Negocio = "Desbloquea una nueva Etapa";
            TextoLinea2Negocio = "Completa el video";
            TextoLinea3Negocio = "Disfrutalo !";
        }else{
            TextoEncabezadoNegocio ="<<<    Reward     >>>";
            TextoLinea1Negocio = "Unlock a new Stage";
            TextoLinea2Negocio = "Complete the video";
            TextoLinea3Negocio = "Enjoy it !";
        }
        ((TextView) dialogoNegocio.findViewById(R.id.TextoEncabezadoNegocio)).setText(TextoEncabezadoNegocio);
        ((TextView)	dialogoNegocio.findViewById(R.id.TextoLinea1Negocio)).setText(TextoLinea1Negocio);
        ((TextView)	dialogoNegocio.findViewById(R.id.TextoLinea2Negocio)).setText(TextoLinea2Negocio);
        ((TextView)	dialogoNegocio.findViewById(R.id.TextoLinea3Negocio)).setText(TextoLinea3Negocio);
        dialogoNegocio.show();

        ((ImageButton)	dialogoNegocio.findViewById(R.id.negocioOk)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //cierro el dialogo
                dialogoNegocio.dismiss();
                //presento el video
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else{
                    Toast.makeText(v.getContext(), "Error Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // funcion boton negocioNo, cierra el dialogo y vuelve al menu.
        ((ImageButton)	dialogoNegocio.findViewById(R.id.negocioNo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogoNegocio.dismiss();
            }
        });
    }

    /**
     * This runs at creation and after each close, so the next offer finds a fresh video once the
     * load succeeds.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(Mi_id_bonificado, new AdRequest.Builder().build());
    }

    public void onRewardedVideoAdLoaded() {
    }

    public void onRewardedVideoAdOpened() {
    }

    public void onRewardedVideoStarted() {
    }

    /**
     * Reloading here keeps a video ready for the next time the offer is accepted.
     */
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    /**
     * The SDK calls this only when the viewer earns the reward. Moving the counter from 0 to a
     * nonzero value opens the figures screen on the next NegocioClick.
     */
    public void onRewarded(RewardItem reward) {
        pref_GuardarNegocio();
        Toast.makeText(this, "New Option: " + reward.getType(),
                Toast.LENGTH_SHORT).show();
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    public void onRewardedVideoCompleted() {
    }

    /**
     * Asks for a rating. The positive button opens the app's store page through a market URI, and
     * the negative button just closes the dialog.
     */
    public void cincoClick(View view){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Nos ayudas, 5 ***** Google Play!")
                .setCancelable(false)
                .setPositiveButton("Go!! Google Play", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.word_and_more")));
                    }
                })
                .setNegativeButton("Ahora no", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

}
