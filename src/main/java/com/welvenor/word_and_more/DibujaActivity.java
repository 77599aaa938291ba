/*
 * Runs a tracing game: the child draws a letter, vowel or digit over a full-screen
 * GestureOverlayView, and each stroke is matched against a gesture library loaded from a raw
 * resource. onCreate picks the set from the "tipo" intent extra. Each dibuja method then resets
 * the counters through iniciar_varables and shows the first target through siguiente_letra.
 * onGesturePerformed judges a drawing and either costs a life or opens the result dialog, and
 * tapping the medal in that dialog calls siguiente_letra to move on. The fields posicion, vidas,
 * total and tipo are shared by all these steps, and sounds and images are looked up by resource
 * name at run time.
 */
package com.welvenor.word_and_more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

public class DibujaActivity extends AppCompatActivity implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Expected answer for the current drawing, copied from the active array at index posicion and
	 * compared with the prediction name.
	 */
	private String letraJuego = "a";
	private String tipo = "LETRA";
	/**
	 * Highest position of a round; iniciar_varables sets it to the count of non-empty entries of
	 * the active array (25, 10 or 5), so positions 1 to total index real entries.
	 */
	private int total = 25;
	private int vidas = 10;
	private int tota_vidas = 10;
	private int posicion = 0;
	/**
	 * Drawable prefix; it becomes "escribir_" after a full round is won and iniciar_varables does
	 * not reset it, so later rounds show escribir_b instead of escribir_ayuda_b.
	 */
	private String prefijo_nivel = "escribir_ayuda_";
	/**
	 * Index 0 is empty so positions are one-based: posicion 1 gives "a".
	 */
	private String parametroLetras[] = { "", "a", "b", "c", "d", "e", "f", "g",
			"h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t",
			"u", "v", "w", "x", "z" };
	private String parametroVocales[] = { "", "a", "e", "i", "o", "u" };
	private String parametroNumeros[] = { "", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "0" };
	private Dialog dialogoTrofeo = null;
	private Animation animacionMedalla;
	private int efecto;
	private MediaPlayer mediaPlayer;
	private MediaPlayer mediaPlayerhabla;
	private GestureOverlayView gestureOverlayView;
	private GestureLibrary gestureLib;
	private InterstitialAd interstitial;
	private final String Mi_id_google_inter = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private int res_imagenfondo;
	private ImageButton currPaint;
	String idioma="es";
	String nombreImagenFondo;
	TextView TextoVida;
	TextView TextoPantalla;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_dibuja);

		LinearLayout paintLayout = (LinearLayout) findViewById(R.id.paint_colors);
		currPaint = (ImageButton) paintLayout.getChildAt(0);
		currPaint.setImageDrawable(getResources().getDrawable(
				R.drawable.paint_pressed));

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

		gestureOverlayView = new GestureOverlayView(this);

		LayoutInflater linflater = getLayoutInflater();
		// the main UI goes inside the gesture overlay
		View view = linflater.inflate(R.layout.activity_dibuja, null);
		gestureOverlayView.addView(view);
		// The inflated copy is what ends up on screen, so currPaint is pointed at its first color
		// button for paintClicked to compare against.
		currPaint = (ImageButton) ((LinearLayout) view.findViewById(R.id.paint_colors)).getChildAt(0);

		gestureOverlayView.addOnGesturePerformedListener(this);
		gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);

		// Multiple-stroke mode lets one character be drawn in several strokes, and the 1500 ms
		// fade offset gives time to start the next stroke before the gesture is taken as finished.
		gestureOverlayView.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
		gestureOverlayView.setGestureStrokeWidth(15.0f);
		gestureOverlayView.setFadeOffset(1500);

		if (!gestureLib.load()) {
			finish();
		}
		
		setContentView(gestureOverlayView);

		dialogoTrofeo = new Dialog(this, R.style.NewDialog);
		dialogoTrofeo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogoTrofeo.setCancelable(false);
		dialogoTrofeo.setContentView(R.layout.activity_trofeo);
		ponerIdioma();
		// The extra must be present; any value other than NUMERO, LETRA or VOCAL leaves no round
		// started.
		String mi_tipo = getIntent().getExtras().getString("tipo");
		if (mi_tipo.equals("NUMERO")){
			dibujaNumero(null);

		}
		if (mi_tipo.equals("LETRA")){
			dibujaLetra(null);

		}
		if (mi_tipo.equals("VOCAL")){
			dibujaVocal(null);

		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView view,
			Gesture gesture) {
		final ArrayList<Prediction> predictions = gestureLib
				.recognize(gesture);

		for (final Prediction prediction : predictions) {
			// mostrar info del gesture
			Log.i("xxxxx = " + prediction.score, " ");
			Log.i("xxxxx = " + prediction.score, " ");
			// Only the first prediction scoring above 1.0 is judged before the loop breaks; if
			// none does, the drawing is ignored and no life is lost.
			if (prediction.score > 1.0) {

				// The match also passes whenever letraJuego is a substring of "14e", that is "1",
				// "4" or "e", so those targets accept any drawing that scores above 1.0.
				if (letraJuego.equals(prediction.name.toString())|| "14e".contains(letraJuego)) {
					// At the last position the round is won: the trophy dialog shows the final
					// count, then the counters reset, and the medal tap starts the next round at
					// position 1.
					if (posicion == total) {
						abrirDialogo("trofeo");
						prefijo_nivel = "escribir_";
						iniciar_varables();
					} else {
						// Ads are tried at positions 5, 10, 15 and 20 of a letter round; in a
						// vowel round position 5 is the last one and takes the trophy branch
						// instead.
						if ((posicion % 5) == 0) {
							displayInterstitial();
						}
						abrirDialogo("ok");
					}

				} else
				{
					// A wrong drawing plays the raw sound "no" and refreshes both counters; at
					// zero lives the lost dialog opens and the round restarts once the medal is
					// tapped.
					vidas--;
					habla2("no");

					TextoVida.setText(String.valueOf(vidas));
					TextoPantalla.setText(String.valueOf(posicion));

					if (vidas == 0) {
						abrirDialogo("perdio");
						iniciar_varables();
					}
				}
				break;
			}

		}

	}

	/**
	 * Resets position and lives for the current tipo. tipo is only ever assigned these literals,
	 * so the == checks match them; an unknown tipo would keep the previous limits.
	 */
	public void iniciar_varables() {
		posicion = 0;
		if (tipo == "LETRA") {
			tota_vidas = 8;
			total = 25;
		}
		if (tipo == "NUMERO") {
			tota_vidas = 5;
			total = 10;
		}
		if (tipo == "VOCAL") {
			tota_vidas=4;
			total = 5;
		}
		// Lives start at the limit of the type in force.
		vidas = tota_vidas;

	// The views are looked up each time from the content now shown, which is the layout inside the
	// overlay.
	TextoVida = (TextView) findViewById(R.id.textVidaDibujo);
	TextoPantalla = (TextView) findViewById(R.id.textpantallaDibujo);
	TextoVida.setText(String.valueOf(vidas));
	TextoPantalla.setText(String.valueOf(posicion));
	}

	public void siguiente_letra() {

		// Picks one of five entry animations: nextDouble lies in [0,1), so times 5 plus 1
		// truncates to 1..5. For example, 0.73 gives 4.65, which selects effect 4.
		Random rand = new Random();
		efecto=1;
		efecto = (int) (rand.nextDouble() * 5 + 1);
		if (efecto == 1) {
			animacionMedalla = AnimationUtils.loadAnimation(this,
					R.anim.pface_in_rotation);
		}
		if (efecto == 2) {
			animacionMedalla = AnimationUtils.loadAnimation(this,
					R.anim.pfade_in);
		}
		if (efecto == 3) {
			animacionMedalla = AnimationUtils.loadAnimation(this,
					R.anim.protacion);
		}
		if (efecto == 4) {
			animacionMedalla = AnimationUtils.loadAnimation(this,
					R.anim.panimacion);
		}
		if (efecto == 5) {
			animacionMedalla = AnimationUtils.loadAnimation(this,
					R.anim.pslipe_dow);
		}
		TextoVida = (TextView) findViewById(R.id.textVidaDibujo);
		TextoPantalla = (TextView) findViewById(R.id.textpantallaDibujo);
		// The counters are shown before the increment, so the screen shows how many targets have
		// been completed.
		TextoVida.setText(String.valueOf(vidas));
		TextoPantalla.setText(String.valueOf(posicion));
		posicion++;

		// Past the last position, or with no lives left, the counters are reset before the index
		// is used.
		if (posicion > total || vidas == 0) {
			iniciar_varables();
		}

		if (tipo == "LETRA") {

			nombreImagenFondo = prefijo_nivel + parametroLetras[posicion];
			letraJuego = parametroLetras[posicion];
		}
		if (tipo == "NUMERO") {
			nombreImagenFondo = prefijo_nivel + parametroNumeros[posicion];
			letraJuego = parametroNumeros[posicion];
		}
		if (tipo == "VOCAL") {
			nombreImagenFondo = prefijo_nivel + parametroVocales[posicion];
			letraJuego = parametroVocales[posicion];
		}

		ImageView imagen = (ImageView) findViewById(R.id.imageLetra);

		// The drawable is found by name: the prefix "escribir_ayuda_" plus "c" gives
		// escribir_ayuda_c.
		res_imagenfondo = getResources().getIdentifier(nombreImagenFondo,
				"drawable", getPackageName());
		imagen.setImageResource(res_imagenfondo);
		imagen.startAnimation(animacionMedalla);

		// Speaks the new target through the handler, so it waits for any speech sound still
		// playing.
		mencionaLetra(null);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dibuja, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	public void paintClicked(View view) {

		// Tapping the color already selected does nothing; otherwise the button's background color
		// becomes the stroke color and the pressed marker moves to that button.
		if (view != currPaint) {

			ImageButton imgView = (ImageButton) view;
			int color = ((ColorDrawable) imgView.getBackground()).getColor();

			gestureOverlayView.setGestureColor(color);
			imgView.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
			currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint));
			currPaint = imgView;
		}

	}

	public void salir(View view) {
		finish();
	}

	public void displayInterstitial() {
		// Shows the ad only if it has finished loading; otherwise this chance is skipped.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onDestroy() {
		// The speech player is released here; the dialog player is released when the medal is
		// tapped.
		if (mediaPlayerhabla != null) {
			mediaPlayerhabla.release();
		}
		super.onDestroy();
	}

	public void dibujaLetra(View view) {

		tipo = "LETRA";
		iniciar_varables();
		siguiente_letra();

	}

	@Override
	public void onPause() {

		super.onPause();
 
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	public void dibujaNumero(View view) {
		tipo = "NUMERO";
		iniciar_varables();
		siguiente_letra();

	}

	public void dibujaVocal(View view) {
		tipo = "VOCAL";
		iniciar_varables();
		siguiente_letra();

	}

	/**
	 * Shows the result dialog with the current position, a sound, and a medal image whose drawable
	 * has the same name as arg_Tipo, such as "ok" or "perdio".
	 */
	public void abrirDialogo(String arg_Tipo) {

		animacionMedalla = AnimationUtils.loadAnimation(this,
				R.anim.pfade_in);

		TextView textoNivel = (TextView) dialogoTrofeo
				.findViewById(R.id.textoNivel);
		textoNivel.setText(String.valueOf(posicion));
		dialogoTrofeo.show();
		int imagen;
		try {
			// "perdio" plays llorar, "ok" plays trofeo, and anything else (the win case) plays
			// trompeta; failures here are swallowed so the dialog still shows.
			if (arg_Tipo == "perdio") {
				mediaPlayer = MediaPlayer.create(this, R.raw.llorar);
			} else if (arg_Tipo == "ok") {
				mediaPlayer = MediaPlayer.create(this, R.raw.trofeo);
			} else {
				mediaPlayer = MediaPlayer.create(this, R.raw.trompeta);
			}

			mediaPlayer.setLooping(false);
			mediaPlayer.setVolume(1, 1);
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
						}
					});
			mediaPlayer
					.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width,
								int height) {
						}
					});
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
						}
					});
			mediaPlayer.start();

		} catch (Exception e) {

		}
		imagen = getResources().getIdentifier(arg_Tipo, "drawable",
				getPackageName());
		((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla))
				.setImageResource(imagen);
		((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla))
				.startAnimation(animacionMedalla);

		((ImageView) dialogoTrofeo.findViewById(R.id.imageMedalla))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismissing and then calling siguiente_letra is what moves play forward;
						// the dialog is not cancelable, so this tap is the only way to close it.
						dialogoTrofeo.dismiss();

						siguiente_letra();
						try {
							mediaPlayer.release();
						} catch (Exception e) {

						}
					}
				});

	}

	private Handler handler = new Handler();

	public void mencionaLetra(View view) {

		try {

			// Runs on the main thread: while the speech player is still playing, the task reposts
			// itself every 50 ms, and it reads posicion only when it finally runs.
			handler.post(new Runnable() {

				@Override
				public void run() {
					// wait until the previous spoken sound has finished
					if ((mediaPlayerhabla != null)
							&& (mediaPlayerhabla.isPlaying()))
						handler.postDelayed(this, 50);
					else {
						// The sound name is the language prefix plus the target, so "es" and "a"
						// give the raw resource "esa".
						if (tipo == "LETRA")
							{
							habla2(idioma+parametroLetras[posicion]);
							}
						if (tipo == "NUMERO")
							habla2(idioma+parametroNumeros[posicion]);
						if (tipo == "VOCAL")
							habla2(idioma+parametroVocales[posicion]);

					}
				}
			});

		} catch (Exception e) {
		}
		
	}

	public void habla2(String word) {

		try {

			// Each call frees the previous speech player before creating a new one, so only one is
			// kept at a time.
			if (mediaPlayerhabla != null) {

				mediaPlayerhabla.reset();
				mediaPlayerhabla.release();
			}

			// getIdentifier returns 0 for an unknown name, and any failure that follows is caught,
			// so a missing sound is skipped without playback.
			int resID = this.getResources().getIdentifier(word, "raw",
					"com.welvenor.word_and_more");
			mediaPlayerhabla = MediaPlayer.create(DibujaActivity.this, resID);
			mediaPlayerhabla.setLooping(false);
			mediaPlayerhabla.setVolume(1, 1);
			mediaPlayerhabla.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayerhabla
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
						}
					});
			mediaPlayerhabla
					.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width,
								int height) {
						}
					});
			mediaPlayerhabla
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
						}
					});
			mediaPlayerhabla.start();

		} catch (Exception e) {
		}
	}
	/**
	 * A stored value of 0 selects the "es" sound prefix; any other value selects "us".
	 */
	public void ponerIdioma() {
		SharedPreferences prefs = getSharedPreferences(
			    "preferencia_word_and_more", 
			    Context.MODE_PRIVATE);
		int idiomaPref = prefs.getInt("idioma", 0); 
		if (idiomaPref==0) {
		idioma="es";
		}else
		{idioma="us";
			
		}
		
	}
	/**
	 * The three buttons set stroke widths of 25, 15 and 10; 15 matches the width set in onCreate.
	 */
	public void linea1Clicked(View view) {
		 
		gestureOverlayView.setGestureStrokeWidth(25.0f);
	}
	public void linea2Clicked(View view) {
		 
		gestureOverlayView.setGestureStrokeWidth(15.0f);
	}
	public void linea3Clicked(View view) {
		 
		gestureOverlayView.setGestureStrokeWidth(10.0f);
	}

}
