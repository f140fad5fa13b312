/*
 * Builds a small dialog that tells the player something is missing and offers one way forward,
 * chosen by the tag passed to show(). With the tag "ayudaPro" its main button opens the helps
 * dialog; with any other tag it hands the action to Nivel.respuestaAyuda with the current
 * activity. The main button and the close button both end by dismissing this dialog. Main-button
 * clicks play a sound through a static player that each press replaces.
 */
package com.tortalia.footballsmart;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogFragmentNECoins extends DialogFragment {

    /**
     * Shared by every instance of this dialog; onCreateView creates it, and buttonSoundClick
     * releases and replaces it on each press.
     */
    public static MediaPlayer btnclick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        btnclick = MediaPlayer.create(this.getActivity(), R.raw.btnclick);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Montserrat-Regular.ttf");
        View rootView = inflater.inflate(R.layout.fragment_dialog_ne_coins,
                container, false);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        Button btn = (Button) rootView.findViewById(R.id.btn_comprarmonedas);
        title.setTypeface(typeFace);
        btn.setTypeface(typeFace);

        // The tag is the only input that picks the mode, so the title text, the button label and
        // the button action all change together in this branch.
        if(getTag().equals("ayudaPro")) {
            title.setText("No has comprado la ayuda PRO para este nivel, ¡Consíguela!");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonSoundClick();
                    FragmentManager fm = getFragmentManager();
                    DialogFragmentHelps dialogFrag = new DialogFragmentHelps();
                    // Shown through this dialog's fragment manager before dismiss() runs, while
                    // this fragment is still attached.
                    dialogFrag.show(fm, "");
                    dismiss();
                }
            });
            btn.setText("AYUDAS");
        }
        else {
            title.setText("No tienes suficientes monedas, ¡Compra más!");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonSoundClick();
                    // Runs before dismiss() so the activity reference is taken while the dialog is
                    // still attached.
                    Nivel.respuestaAyuda(5, getActivity());
                    dismiss();
                }
            });
            btn.setText("COMPRAR");
        }
        Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without any sound or other action, unlike the main button.
                dismiss();
            }
        });
        dismiss.setTypeface(typeFace);

        /** Setting style to remove title */
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return rootView;
    }

    /**
     * Creates a fresh click player on every press so the sound starts from the beginning, stopping
     * one that is still playing and releasing the old one. Errors are only printed, so a failed
     * sound does not stop the button's action.
     */
    protected void buttonSoundClick() {
        try{
            if(btnclick.isPlaying()) {
                btnclick.stop();
            }
            btnclick.release();
            btnclick = MediaPlayer.create(getActivity(), R.raw.btnclick);
            btnclick.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
