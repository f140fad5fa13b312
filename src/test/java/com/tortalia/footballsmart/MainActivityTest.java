/*
 * Robolectric tests of the start screen: its play button opens the level after the last completed
 * one, and once every level is done it shows the finished dialog instead.
 */
package com.tortalia.footballsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends GameTest {

    @Test
    public void startShowsButtonThatOpensNextLevel() {
        // The package's launch intent must resolve to MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tortalia.footballsmart");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Button play = (Button) main.findViewById(R.id.button);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals("JUGAR", play.getText().toString());

        play.performClick();
        Intent level = shadowOf(main).getNextStartedActivity();
        assertEquals(Nivel.class.getName(), level.getComponent().getClassName());
        // With no progress saved, the play button asks for level 1.
        assertEquals(1, level.getIntExtra("nivel", 0));

        // Progress saved after the screen was built still counts: 40 completed gives level 41, so
        // the button reads progress on each tap.
        saveProgress(40, 0);
        play.performClick();
        assertEquals(41, shadowOf(main).getNextStartedActivity().getIntExtra("nivel", 0));
    }

    @Test
    public void allLevelsDoneShowsFinishedDialogInsteadOfLevel182() {
        // 181 completed leaves no level; the dialog shows at start, and after it is dismissed the
        // play button shows it again and starts no level.
        saveProgress(181, 0);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(dialogText(R.id.texto).startsWith("¡Terminaste con todos los niveles!"));
        tapInDialog(R.id.dismiss);
        assertFalse(dialog().isShowing());

        main.findViewById(R.id.button).performClick();
        assertTrue(dialog().isShowing());
        assertTrue(dialogText(R.id.texto).startsWith("¡Terminaste con todos los niveles!"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
