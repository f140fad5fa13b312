/*
 * Shows one level image enlarged, loading the drawable whose resource name is "nivel_" followed by
 * the fragment's tag and setting it as the background of a single ImageView. The drawable id is
 * looked up by name at runtime through getResourceId. Tapping the image plays a click sound
 * through a static MediaPlayer and closes the dialog.
 */
package com.tortalia.footballsmart;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

public class DialogFragmentImageZoom extends DialogFragment {

    public static MediaPlayer btnclick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before anything is inflated, since requestFeature fails once the dialog's content
        // has been set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        btnclick = MediaPlayer.create(getActivity(), R.raw.btnclick);

        final View rootView = inflater.inflate(R.layout.fragment_dialog_image_zoom, container, false);
        ImageView wid_imagen_zoom = (ImageView) rootView.findViewById(R.id.wid_imagen_zoom);

        // For example, a tag of "12" gives the name "nivel_12"; a null tag would give "nivel_null"
        // through string concatenation.
        final String id = "nivel_" + getTag();

        // Context.getDrawable(int) exists only from API 21; older devices set the background by
        // resource id instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If no drawable has that name, the lookup returns 0 and getDrawable throws
            // Resources.NotFoundException.
            final Drawable bg = getActivity().getDrawable(getResourceId(id, "drawable", getActivity().getPackageName()));
            wid_imagen_zoom.setBackground(bg);
        } else {
            // On this path an id of 0 just leaves the view without a background, because
            // setBackgroundResource skips loading when the id is 0.
            wid_imagen_zoom.setBackgroundResource(getResourceId(id, "drawable", getActivity().getPackageName()));
        }

        // The whole image is the close control; there is no separate dismiss button.
        wid_imagen_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    /**
     * Returns the id that getIdentifier finds by name and type within the package, which is 0 when
     * no such resource exists; -1 is returned only when the lookup itself throws.
     */
    protected int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        int id = -1;
        try {
            id = getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return id;
    }

    /**
     * Stops any sound in progress, releases the player and starts a new one so each tap plays from
     * the start; failures are printed and do not stop the dismiss that follows.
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
