package com.tortalia.footballsmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's setup and the taps a player makes, shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @Before
    public void setUpHost() {
        // Robolectric's MediaPlayer gives a raw sound only once it knows the sound's media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        InAppBillingService.reset();
        Games.Leaderboards.SCORES.clear();
        Nivel.m500Monedas = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalPreferences.PREFS_NAME, 0);
    }

    /** Progress as a returning player has it saved. */
    static void saveProgress(int lastCompleted, int coins) {
        prefs().edit().putInt("ultimoNivelCompletado", lastCompleted).putInt("monedas", coins)
                .putBoolean("primeraVezApp", false).commit();
    }

    /** Opens level n as MainActivity does, with the "nivel" extra. */
    static Nivel startLevel(int n) {
        Nivel level = Robolectric.buildActivity(Nivel.class, new Intent().putExtra("nivel", n)).setup().get();
        idle();
        return level;
    }

    static Button button(Activity act, String idName) {
        return (Button) act.findViewById(act.getResources().getIdentifier(idName, "id", act.getPackageName()));
    }

    static Button letter(Activity act, int i) {
        return button(act, "btn_letra" + i);
    }

    static Button box(Activity act, int i) {
        return button(act, "btn_rsp" + i);
    }

    /** The sixteen letter buttons' texts; a used or removed letter shows as "_". */
    static String letters(Activity act) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 16; i++) {
            CharSequence text = letter(act, i).getText();
            s.append(text.length() == 0 ? "_" : text);
        }
        return s.toString();
    }

    /** The answer boxes' texts; an empty box shows as "_". */
    static String boxes(Activity act, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            CharSequence text = box(act, i).getText();
            s.append(text.length() == 0 ? "_" : text);
        }
        return s.toString();
    }

    /** Taps, for each letter of word, a visible letter button that holds it. */
    static void type(Activity act, String word) {
        for (char c : word.toCharArray()) {
            for (int i = 1; i <= 16; i++) {
                Button b = letter(act, i);
                if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(String.valueOf(c))) {
                    b.performClick();
                    break;
                }
            }
        }
    }

    static String label(Activity act) {
        return ((TextView) act.findViewById(R.id.text_nivelcoins)).getText().toString();
    }

    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }
}
