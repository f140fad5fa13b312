/*
 * Robolectric tests of a level's four paid helps, reached through Nivel.respuestaAyuda or the help
 * dialogs: removing a wrong letter, revealing a letter, the PRO hint and solving the word. The
 * coin changes checked here fix their prices at 75, 150, 250 charged once, and 500. Level 1's
 * answer is INIESTA, with seven boxes over sixteen letter buttons. Several tests save level state
 * first, so the offered letters are known.
 */
package com.tortalia.footballsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class HelpsTest extends GameTest {

    private static final String NOT_ENOUGH = "No tienes suficientes monedas, ¡Compra más!";

    @Test
    public void helpWithTooFewCoinsOffersTheCoinShop() {
        // A first level gives 100 coins, fewer than the 150 a reveal costs.
        Nivel level = startLevel(1);
        level.findViewById(R.id.btn_ayuda).performClick();
        tapInDialog(R.id.btn_mostrarletra);
        assertEquals(NOT_ENOUGH, dialogText(R.id.title));
        assertEquals("COMPRAR", dialogText(R.id.btn_comprarmonedas));
        // The buy button of the shortage dialog leads to the coin shop dialog, and the failed help
        // has charged nothing.
        tapInDialog(R.id.btn_comprarmonedas);
        assertNotNull(dialog().findViewById(R.id.btn_500monedas));
        assertEquals("NIVEL 1 - MONEDAS: 100", label(level));
    }

    @Test
    public void proHintButtonShowsHintOnlyOnceBought() {
        saveProgress(0, 1000);
        Nivel level = startLevel(1);
        // Before the PRO help is bought, its button shows an offer whose button opens the helps
        // dialog; buying it there makes the next tap show the hint.
        level.findViewById(R.id.btn_ayudapro).performClick();
        assertEquals("No has comprado la ayuda PRO para este nivel, ¡Consíguela!", dialogText(R.id.title));
        assertEquals("AYUDAS", dialogText(R.id.btn_comprarmonedas));
        tapInDialog(R.id.btn_comprarmonedas);
        tapInDialog(R.id.btn_ayudapro);
        tapInDialog(R.id.dismiss);

        level.findViewById(R.id.btn_ayudapro).performClick();
        assertEquals("Jugador del Barcelona", dialogText(R.id.texto));
    }

    @Test
    public void helpsChargeTheirPricesAndProHintOnlyOnce() {
        saveProgress(0, 1000);
        // With 1000 coins, removing a letter leaves 1000 - 75 = 925.
        Nivel level = startLevel(1);
        String before = letters(level);
        Nivel.respuestaAyuda(1, level);
        assertEquals("NIVEL 1 - MONEDAS: 925", label(level));
        // The first blank slot is the removed letter, and its old text is not in the answer.
        int gone = letters(level).indexOf('_');
        assertTrue("INIESTA".indexOf(before.charAt(gone)) < 0);

        Nivel.respuestaAyuda(2, level);
        assertEquals("NIVEL 1 - MONEDAS: 775", label(level));
        // 1000 - 75 - 150 = 775, and one box of seven now holds a letter, so six stay blank.
        assertEquals(6, boxes(level, 7).replaceAll("[^_]", "").length());

        // The first call shows the hint; 775 - 250 = 525 after the second call shows the hint is
        // charged only once across both.
        Nivel.respuestaAyuda(3, level);
        assertEquals("Jugador del Barcelona", dialogText(R.id.texto));
        Nivel.respuestaAyuda(3, level);
        assertEquals("NIVEL 1 - MONEDAS: 525", label(level));

        // Solving costs 500, leaving 25 saved; it also marks level 1 completed and opens the
        // completion screen.
        Nivel.respuestaAyuda(4, level);
        assertEquals(25, prefs().getInt("monedas", 0));
        assertEquals(1, prefs().getInt("ultimoNivelCompletado", 0));
        assertEquals(NivelCompletado.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooFewCoinsForAnyHelpChargesNothing() {
        // 50 coins is below the cheapest help, which costs 75.
        saveProgress(0, 50);
        Nivel level = startLevel(1);
        for (int help = 1; help <= 4; help++) {
            Nivel.respuestaAyuda(help, level);
            assertEquals(NOT_ENOUGH, dialogText(R.id.title));
            tapInDialog(R.id.dismiss);
        }
        assertEquals("NIVEL 1 - MONEDAS: 50", label(level));
    }

    /** Level 1 entered before, with these sixteen letters and nothing used yet. */
    private static void enteredLevelOneWithLetters(String letters) {
        // Marks the level as entered before, so it loads these saved lists instead of drawing new
        // letters.
        prefs().edit().putBoolean("primeraVezEnNivel", false).commit();
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        // Splitting on the empty string gives one single-character entry per letter, sixteen here.
        db.putListString("letras", new ArrayList<String>(Arrays.asList(letters.split(""))));
        // Seven entries, one per answer box of INIESTA, and sixteen in the next list, one per
        // letter button.
        db.putListInt("letrasPalabraAyuda", new ArrayList<Integer>(Collections.nCopies(7, 0)));
        db.putListInt("letrasDadasAyuda", new ArrayList<Integer>(Collections.nCopies(16, 0)));
    }

    @Test
    public void noWrongLetterLeftToRemoveChargesNothing() {
        saveProgress(0, 100);
        // Every letter here belongs to INIESTA, so the remove help has no wrong letter to take.
        enteredLevelOneWithLetters("INIESTAINIESTAIN");
        Nivel level = startLevel(1);
        // Tried twice to show the refusal is free every time, not only the first.
        for (int tries = 0; tries < 2; tries++) {
            Nivel.respuestaAyuda(1, level);
            assertEquals("No quedan más letras por sacar, ¡chequeá las repetidas!", dialogText(R.id.texto));
            assertEquals("NIVEL 1 - MONEDAS: 100", label(level));
            tapInDialog(R.id.dismiss);
        }
    }

    @Test
    public void revealTakesItsLetterBackFromABoxItWasWronglyPutIn() {
        saveProgress(0, 1000);
        // Only the first seven letters can spell INIESTA; the rest are Z.
        enteredLevelOneWithLetters("INIESTAZZZZZZZZZ");
        Nivel level = startLevel(1);
        // Fills all seven boxes with a wrong answer, so every answer letter sits in a box and the
        // reveal must take its letter back from one of them.
        type(level, "NIESTAI");
        Nivel.respuestaAyuda(2, level);
        assertEquals("NIVEL 1 - MONEDAS: 850", label(level));
        // A helped box is disabled; exactly one must exist, and it must hold the right letter for
        // its position.
        int helped = 0;
        for (int i = 1; i <= 7; i++) {
            if (!box(level, i).isEnabled()) {
                helped++;
                assertEquals(String.valueOf("INIESTA".charAt(i - 1)), box(level, i).getText().toString());
            }
        }
        assertEquals(1, helped);
    }

    @Test
    public void boxesEmptiedOnReturnCanBeRevealedAgain() {
        saveProgress(0, 1000);
        ActivityController<Nivel> first = Robolectric.buildActivity(Nivel.class, new Intent().putExtra("nivel", 1)).setup();
        // Types six of the seven letters, then leaves the level.
        type(first.get(), "INIEST");
        first.pause().stop().destroy();

        // The typed letters are not kept in the boxes, so two reveals at 150 each fill two boxes:
        // 1000 - 300 = 700 coins, and five of seven boxes blank.
        Nivel again = startLevel(1);
        Nivel.respuestaAyuda(2, again);
        Nivel.respuestaAyuda(2, again);
        assertEquals("NIVEL 1 - MONEDAS: 700", label(again));
        assertEquals(5, boxes(again, 7).replaceAll("[^_]", "").length());
    }
}
