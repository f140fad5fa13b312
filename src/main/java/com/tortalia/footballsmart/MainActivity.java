/*
 * Runs the start screen. It loads the stored progress, and its single button either opens the
 * level after the last completed one or, once the last playable level is done, shows the
 * all-levels-finished dialog. The same finished check runs again on every resume. Progress is
 * saved whenever the screen pauses or stops, and a level is started by passing its number as the
 * "nivel" extra to Nivel.
 */
package com.tortalia.footballsmart;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by the click listener and buttonSoundClick as the context for
     * reloading preferences and recreating the sound.
     */
    private static MainActivity actMain;
    public static MediaPlayer btnclick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        actMain = this;

        btnclick = MediaPlayer.create(this, R.raw.btnclick);
        GlobalPreferences.loadPreferences(this);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Regular.ttf");

        Button btn = (Button) findViewById(R.id.button);
        assert btn != null;

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonSoundClick();
                // Reloads before deciding, so the choice uses the stored progress rather than the
                // value read when the screen was created.
                GlobalPreferences.loadPreferences(actMain);

                // For example, with 0 levels completed this opens level 1, and with 180 it opens
                // 181; at 181 the dialog is shown instead.
                if (GlobalPreferences.ultimoNivelCompletado== GlobalPreferences.ultimoNivelJugable) {
                    FragmentManager fm = getFragmentManager();
                    DialogFragmentAllLvlFinished dialogFrag = new DialogFragmentAllLvlFinished();
                    dialogFrag.show(fm, "");
                }
                else
                    abrirNivel(GlobalPreferences.ultimoNivelCompletado+1);
            }
        });
        btn.setTypeface(typeFace);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GlobalPreferences.savePreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalPreferences.loadPreferences(this);
        if (GlobalPreferences.ultimoNivelCompletado== GlobalPreferences.ultimoNivelJugable) {
            FragmentManager fm = getFragmentManager();
            DialogFragmentAllLvlFinished dialogFrag = new DialogFragmentAllLvlFinished();
            dialogFrag.show(fm, "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalPreferences.savePreferences(this);
    }

    protected void abrirNivel(int nivel) {
        Intent intent = new Intent(this, Nivel.class);
        Bundle b = new Bundle();
        // NivelCompletado passes the next level under the same "nivel" key.
        b.putInt("nivel", nivel);
        intent.putExtras(b);
        startActivity(intent);
    }


    protected void buttonSoundClick() {
        try{
            if(btnclick.isPlaying()) {
                btnclick.stop();
            }
            btnclick.release();
            btnclick = MediaPlayer.create(actMain, R.raw.btnclick);
            btnclick.start();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
