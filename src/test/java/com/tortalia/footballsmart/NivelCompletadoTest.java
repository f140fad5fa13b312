/*
 * Robolectric tests of the level-complete screen. The coins it pays depend on the wrong attempts
 * saved for the level. It shows the answer with its space restored, and it opens the next level
 * only after queued work on the main looper has run.
 */
package com.tortalia.footballsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NivelCompletadoTest extends GameTest {

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void completedLevelPaysForAttemptsAndOpensNextLevelAfterAd() {
        Nivel level = startLevel(1);
        // Three wrong attempts, each filling all boxes and then being erased.
        for (int attempt = 0; attempt < 3; attempt++) {
            type(level, "NIESTAI");
            level.findViewById(R.id.btn_borrar).performClick();
        }
        type(level, "INIESTA");
        // Built from the intent Nivel started on solving, so the screen gets the word just as the
        // level sent it.
        NivelCompletado done = Robolectric.buildActivity(NivelCompletado.class,
                shadowOf(level).getNextStartedActivity()).setup().get();
        assertEquals("PALABRA: INIESTA", text(done, R.id.tPalabra));
        // Three attempts pay 22 coins, added to the 100 the first level granted: 122.
        assertEquals("MONEDAS: 22", text(done, R.id.tPuntaje));
        assertEquals(122, prefs().getInt("monedas", 0));

        // The next level does not open on the tap itself; it opens once idling lets the queued
        // step run.
        done.findViewById(R.id.btn_sigLvl).performClick();
        assertNull(shadowOf(done).getNextStartedActivity());
        idle();
        Intent next = shadowOf(done).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("nivel", 0));

        Nivel second = startLevel(2);
        assertEquals("NIVEL 2 - MONEDAS: 122", label(second));
        // This fills the boxes with a wrong answer and counts one attempt, so the counter started
        // again from zero after level 1's three.
        type(second, "AVANIC");
        assertEquals(1, prefs().getInt("intentos", 0));
    }

    @Test
    public void twoWordAnswerShowsItsSpaceAndTapAnywhereGoesOn() {
        saveProgress(12, 40);
        // 30 saved attempts pay nothing, so the saved 40 coins stay.
        prefs().edit().putInt("intentos", 30).commit();
        // posEspacio 4 puts the space after JUAN.
        Intent solved = new Intent().putExtra("palabra", "JUANMATA").putExtra("posEspacio", 4);
        NivelCompletado done = Robolectric.buildActivity(NivelCompletado.class, solved).setup().get();
        assertEquals("PALABRA: JUAN MATA", text(done, R.id.tPalabra));
        assertEquals("MONEDAS: 0", text(done, R.id.tPuntaje));
        assertEquals(40, prefs().getInt("monedas", 0));

        done.findViewById(R.id.relativeLayout_nivelCompletado).performClick();
        idle();
        // The intent carries no level, so 13 comes from the saved 12 completed.
        assertEquals(13, shadowOf(done).getNextStartedActivity().getIntExtra("nivel", 0));
    }
}
