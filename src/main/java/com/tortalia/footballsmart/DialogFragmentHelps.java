/*
 * Shows the help menu, where four option buttons each pass a fixed code to Nivel.respuestaAyuda
 * and a fifth button only closes the dialog. Every button first plays a click sound through a
 * static MediaPlayer that is rebuilt on each tap, then calls dismiss(). The codes come from the
 * button ids: btn_quitarletra sends 1, btn_mostrarletra 2, btn_ayudapro 3 and btn_completarnivel
 * 4, always together with the hosting activity. What each code does is up to Nivel; this dialog
 * only reports which option was tapped and closes.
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

public class DialogFragmentHelps extends DialogFragment {

    /**
     * Static player shared across instances; created in onCreateView and replaced on each click by
     * buttonSoundClick.
     */
    public static MediaPlayer btnclick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        btnclick = MediaPlayer.create(getActivity(), R.raw.btnclick);

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");

        View rootView = inflater.inflate(R.layout.fragment_dialog_helps, container, false);

        Button btn_quitarletra = (Button) rootView.findViewById(R.id.btn_quitarletra);
        btn_quitarletra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                // Code 1 is sent while the fragment is still attached, so getActivity() returns
                // the host; the dialog then closes whatever respuestaAyuda did.
                Nivel.respuestaAyuda(1, getActivity());
                dismiss();
            }
        });
        btn_quitarletra.setTypeface(typeFace);

        Button btn_mostrarletra = (Button) rootView.findViewById(R.id.btn_mostrarletra);
        btn_mostrarletra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                // Same pattern as the first option, with code 2.
                Nivel.respuestaAyuda(2, getActivity());
                dismiss();
            }
        });
        btn_mostrarletra.setTypeface(typeFace);

        Button btn_ayudapro = (Button) rootView.findViewById(R.id.btn_ayudapro);
        btn_ayudapro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                // Same pattern, with code 3.
                Nivel.respuestaAyuda(3, getActivity());
                dismiss();
            }
        });
        btn_ayudapro.setTypeface(typeFace);

        Button btn_completarnivel = (Button) rootView.findViewById(R.id.btn_completarnivel);
        btn_completarnivel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                // Same pattern, with code 4.
                Nivel.respuestaAyuda(4, getActivity());
                dismiss();
            }
        });
        btn_completarnivel.setTypeface(typeFace);

        // The close button plays the sound and dismisses without calling respuestaAyuda, so no
        // code is reported.
        Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                dismiss();
            }
        });
        dismiss.setTypeface(typeFace);

        TextView tQuitarLetra = (TextView) rootView.findViewById(R.id.tQuitarLetra);
        // Java assertions are off by default on Android, so these lines do not check anything at
        // runtime; if the layout lacked one of these ids, the later setTypeface call would throw a
        // NullPointerException.
        assert tQuitarLetra != null;
        TextView tMostrarLetra = (TextView) rootView.findViewById(R.id.tMostrarLetra);
        assert tMostrarLetra != null;
        TextView tAyudaPro = (TextView) rootView.findViewById(R.id.tAyudaPro);
        assert tAyudaPro != null;
        TextView tCompletarNivel = (TextView) rootView.findViewById(R.id.tCompletarNivel);
        assert tCompletarNivel != null;

        tQuitarLetra.setTypeface(typeFace);
        tMostrarLetra.setTypeface(typeFace);
        tAyudaPro.setTypeface(typeFace);
        tCompletarNivel.setTypeface(typeFace);

        // requestFeature must run before the dialog's content is set, so the title bar is removed
        // here during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return rootView;
    }

    /**
     * Restarts the click sound from the beginning by stopping, releasing and recreating the
     * player; exceptions are printed and swallowed so the option's action and dismiss() still run.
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
