/*
 * Shows the screen after a solved level. It plays a completion sound, turns the attempts used into
 * coins, and displays the solved word and the coins earned. A tap anywhere on the layout or on the
 * next-level button shows an interstitial ad if one has loaded. Otherwise, or once the ad is
 * closed, terminarNivel closes this screen and opens the level after ultimoNivelCompletado.
 */
package com.tortalia.footballsmart;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class NivelCompletado extends AppCompatActivity implements View.OnClickListener {

    public static MediaPlayer btnclick, lvlComplete;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Regular.ttf");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nivel_completado);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        //Interstitial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Closing the ad is what moves the game on: it loads a fresh ad for a later tap and then
        // calls terminarNivel, since the click handler does nothing more after show().
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
                terminarNivel();
            }
        });
        requestNewInterstitial();

        String palabra = "ERROR";
        // If no extras arrive, the word stays "ERROR" and no space is inserted.
        Integer posEspacio = -1;
        Bundle b = getIntent().getExtras();
        if(b != null) {
            palabra = b.getString("palabra");
            assert palabra != null;
            posEspacio = b.getInt("posEspacio");
            // posEspacio is the index where a space goes back into the word, e.g. "ABCDEFGH" with
            // 4 becomes "ABCD EFGH"; -1 means no space.
            if(posEspacio != -1)
                palabra = palabra.substring(0, posEspacio) + " " + palabra.substring(posEspacio, palabra.length());
        }


        btnclick = MediaPlayer.create(this, R.raw.btnclick);
        lvlComplete = MediaPlayer.create(this, R.raw.lvlcompleted);
        lvlComplete.start();

        GlobalPreferences.loadPreferences(this);
        // The score is 25 minus the attempts: 3 attempts give 22, while 25 or more give 0 or
        // below, which credits nothing.
        int puntaje = 25 - GlobalPreferences.intentos;
        // Paid from the attempts of the level just solved; the next level counts from 0.
        GlobalPreferences.intentos = 0;
        GlobalPreferences.savePreferences(this);


        ViewGroup relativeCompletado = (ViewGroup) findViewById(R.id.relativeLayout_nivelCompletado);
        assert  relativeCompletado != null;
        TextView tTitulo = (TextView) findViewById(R.id.tTitulo);
        assert  tTitulo != null;
        TextView tPalabra = (TextView) findViewById(R.id.tPalabra);
        assert tPalabra != null;
        TextView tPuntaje = (TextView) findViewById(R.id.tPuntaje);
        assert tPuntaje != null;
        Button btn_sigLvl = (Button) findViewById(R.id.btn_sigLvl);
        assert btn_sigLvl != null;

        tTitulo.setTypeface(typeFace);
        // Only a positive score is added to monedas, so coins never go down here.
        if(puntaje > 0) {
            String punt = "MONEDAS: " + Integer.toString(puntaje);
            tPuntaje.setText(punt);
            GlobalPreferences.monedas += puntaje;
            //Solo actualiza al terminar un nivel su puntaje
            GlobalPreferences.savePreferences(this);
        }
        else
            tPuntaje.setText("MONEDAS: 0");
        tPuntaje.setTypeface(typeFace);
        String pal = "PALABRA: " + palabra;
        tPalabra.setText(pal);
        tPalabra.setTypeface(typeFace);
        btn_sigLvl.setTypeface(typeFace);

        // The layout and the button share one handler, so tapping anywhere continues.
        relativeCompletado.setOnClickListener(this);
        btn_sigLvl.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the completion sound when the screen leaves view; the player itself is kept until
        // onDestroy releases it.
        lvlComplete.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lvlComplete.release();
    }

    @Override
    public void onClick(final View v) {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            terminarNivel();
        }
    }

    private void terminarNivel() {
        // finish() only marks this activity to close, so the sound and startActivity below still
        // run, and this screen is not left on the back stack under the next level.
        finish();
        buttonSoundClick();

        // Reads the in-memory value that onCreate loaded from storage; the level opened is this
        // number plus 1.
        int nivel = GlobalPreferences.ultimoNivelCompletado;
        Intent intent = new Intent(this, Nivel.class);
        Bundle b = new Bundle();
        b.putInt("nivel", nivel + 1);
        intent.putExtras(b);
        startActivity(intent);
    }

    protected void buttonSoundClick() {
        try{
            if(btnclick.isPlaying()) {
                btnclick.stop();
            }
            btnclick.release();
            btnclick = MediaPlayer.create(this, R.raw.btnclick);
            btnclick.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
