/*
 * Robolectric tests of a level screen: how it shows its picture, letters and answer boxes, how
 * taps move letters between buttons and boxes, and what a wrong or right answer does. They also
 * cover which levels close at once, and what a level saves and restores. Further tests cover the
 * zoom, sharing, the leaderboard and the first-open coin grant. Answers used here include INIESTA
 * for level 1, SOLDADO for 3, VALDERRAMA for 5, JUANMATA for 13 and TEOFILO for 181, the last
 * level.
 */
package com.tortalia.footballsmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class NivelTest extends GameTest {

    @Test
    public void levelShowsPictureLabelLettersAndBoxes() {
        Nivel level = startLevel(13);
        assertEquals("NIVEL 13 - MONEDAS: 100", label(level));
        ImageView picture = (ImageView) level.findViewById(R.id.wid_imagen);
        assertEquals(R.drawable.nivel_13, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // Each answer letter is crossed out of the offered set as it is found, so repeated
        // letters, such as the three A of JUANMATA, need as many buttons.
        char[] offered = letters(level).toCharArray();
        for (char c : "JUANMATA".toCharArray()) {
            int at = new String(offered).indexOf(c);
            assertTrue("letter " + c + " offered", at >= 0);
            offered[at] = '*';
        }
        // Eight boxes in one row; only the fifth has a left margin, which is the gap between JUAN
        // and MATA.
        ViewGroup row = (ViewGroup) level.findViewById(R.id.tableRow1_1);
        assertEquals(8, row.getChildCount());
        for (int i = 0; i < 8; i++) {
            int margin = ((LinearLayout.LayoutParams) row.getChildAt(i).getLayoutParams()).leftMargin;
            assertEquals("gap before box " + i, i == 4, margin > 0);
        }
    }

    @Test
    public void lettersFillTheFirstEmptyBoxAndGoBackAndEraseKeepsHelpLetters() {
        saveProgress(0, 1000);
        Nivel level = startLevel(1);
        int used = letters(level).indexOf('I') + 1;
        type(level, "IN");
        assertEquals("IN_____", boxes(level, 7));
        assertEquals(View.INVISIBLE, letter(level, used).getVisibility());

        // Tapping a filled box empties it and gives its letter back to the button it came from;
        // the N keeps its box.
        box(level, 1).performClick();
        assertEquals("_N_____", boxes(level, 7));
        assertEquals(View.VISIBLE, letter(level, used).getVisibility());
        assertEquals("I", letter(level, used).getText().toString());

        level.findViewById(R.id.btn_ayuda).performClick();
        tapInDialog(R.id.btn_mostrarletra);
        // The revealed box is found as the first disabled one.
        int helped = 1;
        while (box(level, helped).isEnabled()) {
            helped++;
        }
        type(level, "A");
        // Erase clears typed letters, including the N left from before, but keeps the revealed
        // letter in its box.
        level.findViewById(R.id.btn_borrar).performClick();
        StringBuilder expected = new StringBuilder("_______");
        expected.setCharAt(helped - 1, "INIESTA".charAt(helped - 1));
        assertEquals(expected.toString(), boxes(level, 7));
    }

    @Test
    public void wrongAnswerCountsAttemptAndShakesRightOneSavesAndCompletes() {
        Nivel level = startLevel(1);
        // Fills all seven boxes in the wrong order: one attempt is counted, the letters turn red,
        // the boxes shake and no screen opens.
        type(level, "NIESTAI");
        assertEquals(1, prefs().getInt("intentos", 0));
        assertEquals(Color.RED, box(level, 1).getCurrentTextColor());
        assertNotNull(box(level, 7).getAnimation());
        assertNull(shadowOf(level).getNextStartedActivity());

        level.findViewById(R.id.btn_borrar).performClick();
        type(level, "INIESTA");
        // Solving saves level 1 as completed, sends the word to the completion screen and finishes
        // the level.
        assertEquals(1, prefs().getInt("ultimoNivelCompletado", 0));
        Intent done = shadowOf(level).getNextStartedActivity();
        assertEquals(NivelCompletado.class.getName(), done.getComponent().getClassName());
        assertEquals("INIESTA", done.getStringExtra("palabra"));
        assertTrue(level.isFinishing());
    }

    @Test
    public void lastLevelPlaysChampionsAndOpensNoCompletionScreen() {
        saveProgress(180, 0);
        Nivel level = startLevel(181);
        // The last level saves 181, plays the champions sound and finishes without a completion
        // screen.
        type(level, "TEOFILO");
        assertEquals(181, prefs().getInt("ultimoNivelCompletado", 0));
        assertEquals(R.raw.champions_alllvl, shadowOf(Nivel.theChampions).getSourceResId());
        assertTrue(Nivel.theChampions.isPlaying());
        assertNull(shadowOf(level).getNextStartedActivity());
        assertTrue(level.isFinishing());
    }

    @Test
    public void replayedLevelAndLevelPastTheLastCloseAtOnce() {
        saveProgress(5, 0);
        // Only create runs: level 5 with 5 completed, and level 182 with all completed, both
        // finish at once.
        Nivel level = Robolectric.buildActivity(Nivel.class, new Intent().putExtra("nivel", 5)).create().get();
        assertTrue(level.isFinishing());

        saveProgress(181, 0);
        Nivel past = Robolectric.buildActivity(Nivel.class, new Intent().putExtra("nivel", 182)).create().get();
        assertTrue(past.isFinishing());
    }

    @Test
    public void pictureZoomsAndTapCloses() {
        Nivel level = startLevel(2);
        // The zoom dialog shows the same picture as its background, and a tap on it closes the
        // dialog.
        level.findViewById(R.id.wid_imagen).performClick();
        View zoom = dialog().findViewById(R.id.wid_imagen_zoom);
        assertEquals(R.drawable.nivel_2, shadowOf(zoom.getBackground()).getCreatedFromResId());
        zoom.performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void shareSavesScreenshotAndOffersHelpMessage() throws Exception {
        Nivel level = startLevel(7);
        // The screenshot is written to Screenshots under external storage, named with the level
        // number, and checked by PNG's first four bytes.
        level.findViewById(R.id.btn_share).performClick();
        File png = new File(Environment.getExternalStorageDirectory(), "Screenshots/screenshoot-smartfootball-help-n7.png");
        byte[] head = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        // The chooser wraps a share intent carrying the help text for level 7 and the screenshot
        // file as its stream.
        Intent chooser = shadowOf(level).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("¡Necesito ayuda en el nivel 7!", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(png.getAbsolutePath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void leaderboardOpensWhenSignedInAndSolvedLevelSubmitsLevelsCompleted() {
        saveProgress(4, 0);
        // Signed in, with 2 levels completed known to the leaderboard.
        prefs().edit().putBoolean("logueo", true).putInt("ultimoNivelCompletadoPlayStore", 2).commit();
        Nivel level = startLevel(5);
        level.findViewById(R.id.btn_achivements).performClick();
        // The first tap opens nothing; the leaderboard opens only after idling has let the queued
        // work finish.
        assertNull(shadowOf(level).getNextStartedActivity());
        idle();
        level.findViewById(R.id.btn_achivements).performClick();
        Intent board = shadowOf(level).getNextStartedActivity();
        assertEquals(Games.Leaderboards.ACTION_SHOW_LEADERBOARD, board.getAction());
        assertEquals("LEADERBOARD_ID_PLACEHOLDER", board.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));

        // Solving level 5 submits 5, the levels completed, and sets ultimoNivelCompletadoPlayStore
        // to 0.
        type(level, "VALDERRAMA");
        assertEquals(Long.valueOf(5), Games.Leaderboards.SCORES.get("LEADERBOARD_ID_PLACEHOLDER"));
        assertEquals(0, prefs().getInt("ultimoNivelCompletadoPlayStore", -1));
    }

    @Test
    public void leftLevelComesBackWithItsLettersHelpLettersAndRemovedLetters() {
        saveProgress(0, 1000);
        ActivityController<Nivel> first = Robolectric.buildActivity(Nivel.class, new Intent().putExtra("nivel", 1)).setup();
        Nivel level = first.get();
        String offered = letters(level);
        type(level, "IN");
        level.findViewById(R.id.btn_ayuda).performClick();
        tapInDialog(R.id.btn_quitarletra);
        level.findViewById(R.id.btn_ayuda).performClick();
        tapInDialog(R.id.btn_mostrarletra);
        int helped = 1;
        while (box(level, helped).isEnabled()) {
            helped++;
        }
        int removed = 1;
        while (letter(level, removed).getVisibility() == View.VISIBLE || "INIESTA".indexOf(offered.charAt(removed - 1)) >= 0) {
            removed++;
        }
        // Destroying the activity saves the level, so the next start restores it.
        first.pause().stop().destroy();

        Nivel again = startLevel(1);
        assertEquals(View.INVISIBLE, letter(again, removed).getVisibility());
        assertEquals(String.valueOf("INIESTA".charAt(helped - 1)), box(again, helped).getText().toString());
        assertFalse(box(again, helped).isEnabled());
        // Each slot keeps its first letter or is blank, so the saved order returns instead of a
        // new draw; exactly two blanks remain.
        String now = letters(again);
        for (int i = 0; i < 16; i++) {
            assertTrue(now.charAt(i) == '_' || now.charAt(i) == offered.charAt(i));
        }
        assertEquals(2, now.replaceAll("[^_]", "").length());
    }

    @Test
    public void firstLevelOpenedGrantsHundredCoinsOnce() {
        Nivel level = startLevel(1);
        assertEquals("NIVEL 1 - MONEDAS: 100", label(level));
        // The free 100 coins drop to 25 after the 75-coin help, and reopening the level still
        // shows 25, so the grant is not repeated.
        Nivel.respuestaAyuda(1, level);
        assertEquals("NIVEL 1 - MONEDAS: 25", label(startLevel(1)));
    }

    @Test
    public void solvingLevelAheadOfProgressDoesNotAdvanceIt() {
        // Level 3 with no progress: solving it opens the completion screen but leaves
        // ultimoNivelCompletado at 0.
        Nivel level = startLevel(3);
        type(level, "SOLDADO");
        assertEquals(0, prefs().getInt("ultimoNivelCompletado", -1));
        assertEquals(NivelCompletado.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
    }
}
