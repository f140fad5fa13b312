/*
 * Shows a one-message dialog whose text depends on the tag the fragment was shown with, plus one
 * button that plays a click sound and closes it. The tag "ayudaPro" shows the text held in
 * Nivel.ayudaPro, "quitarLetra" shows a fixed no-more-letters message, and any other tag shows the
 * all-levels-finished message. A static MediaPlayer is created when the view is built and is
 * replaced on every click.
 */
package com.tortalia.footballsmart;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogFragmentAllLvlFinished extends DialogFragment {

    /**
     * Static, so one player is shared by all instances of this dialog; onCreateView and every
     * click replace it.
     */
    public static MediaPlayer btnclick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        btnclick = MediaPlayer.create(getActivity(), R.raw.btnclick);

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");

        View rootView = inflater.inflate(R.layout.fragment_dialog_all_level_finished, container, false);

        TextView texto = (TextView) rootView.findViewById(R.id.texto);
        texto.setTypeface(typeFace);

        // The dialog must be shown with a non-null tag, because equals is called on getTag()
        // directly.
        if (getTag().equals("ayudaPro")) {
            texto.setText(Nivel.ayudaPro);
        } else if (getTag().equals("quitarLetra")) {
            texto.setText("No quedan más letras por sacar, ¡chequeá las repetidas!");
        } else {
            texto.setText("¡Terminaste con todos los niveles! Actualiza Smart Football para nuevos niveles");
        }

        Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                dismiss();
            }
        });

        dismiss.setTypeface(typeFace);

        // Drops the title bar; requestFeature has to run before the dialog's content is set, which
        // is why it happens inside onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return rootView;
    }

    /**
     * Stops the player if it is playing, releases it, then creates and starts a fresh one so each
     * tap plays from the start; any exception, such as a null player after a failed create, is
     * printed and swallowed so the click handler still dismisses.
     */
    protected void buttonSoundClick() {
        try {
            if (btnclick.isPlaying()) {
                btnclick.stop();
            }
            btnclick.release();
            btnclick = MediaPlayer.create(getActivity(), R.raw.btnclick);
            btnclick.start();
        } catch (Exception e) {e.printStackTrace();}
    }

}
