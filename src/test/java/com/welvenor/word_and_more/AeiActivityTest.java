package com.welvenor.word_and_more;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AeiActivityTest extends JuegoTest<AeiActivity> {
    public AeiActivityTest() {
        super(AeiActivity.class, R.id.marcoAei, R.id.imagenmarcoAei, R.id.textVidaAei, R.id.textPantallaAei,
                "cualeslavocal", "fondobebe", "minuscula_", 3);
    }

    @Test
    public void cambiaImagenLetraCyclesVowelStyles() {
        ImageView objetivo = ronda(null);
        String vocal = valor(objetivo);
        for (String prefijo : new String[] {"mayuscula_", "cursiva_", "minuscula_"}) {
            juego.cambiaImagenLetra(null);
            assertEquals(prefijo + vocal, nombre(objetivo));
        }
    }
}
