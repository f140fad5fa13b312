/*
 * Holds the game's progress and help flags in static fields and copies them to and from one
 * SharedPreferences file. loadPreferences overwrites all ten stored fields from storage, and
 * savePreferences writes the same ten keys back. A value changed in memory is lost if another load
 * runs before a save.
 */
package com.tortalia.footballsmart;

import android.app.Activity;
import android.content.SharedPreferences;

public class GlobalPreferences {

    public static final String PREFS_NAME = "smartfootball-prefsfile";
    public static final int ultimoNivelJugable = 181;                   //Número más alto de Nivel - Posición del último nivel
    /**
     * Stored and loaded like the other counters, and starts at 0 when no value has been saved.
     */
    public static int ultimoNivelCompletadoPlayStore;
    public static int ultimoNivelCompletado;                            //Sirve para continuar el juego desde el último nivel jugado

    public static boolean primeraVezApp;

    //Global Preferences for every session
    public static boolean primeraVezEnNivel;
    public static boolean crearLetras, quitarLetra, ayudaPro, logueo;
    public static int intentos;
    public static int monedas;


    public static void savePreferences(Activity act){
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
        SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ultimoNivelCompletadoPlayStore", ultimoNivelCompletadoPlayStore);
        editor.putInt("ultimoNivelCompletado", ultimoNivelCompletado);
        editor.putBoolean("primeraVezEnNivel", primeraVezEnNivel);
        editor.putBoolean("primeraVezApp", primeraVezApp);


        //Global Preferences
        editor.putBoolean("crearLetras", crearLetras);
        editor.putBoolean("quitarLetra", quitarLetra);
        editor.putBoolean("ayudaPro", ayudaPro);
        editor.putBoolean("logueo", logueo);
        editor.putInt("intentos", intentos);
        editor.putInt("monedas", monedas);

        // apply() updates the in-memory copy at once and writes to disk in the background, so the
        // caller is not blocked.
        editor.apply();
    }


    public static void loadPreferences(Activity act){
        SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, 0);
        // Defaults apply only when a key was never saved: counters start at 0, both first-time
        // flags and quitarLetra start true, and the other flags start false.
        ultimoNivelCompletadoPlayStore = settings.getInt("ultimoNivelCompletadoPlayStore", 0);
        ultimoNivelCompletado = settings.getInt("ultimoNivelCompletado", 0);
        primeraVezEnNivel = settings.getBoolean("primeraVezEnNivel", true);
        primeraVezApp = settings.getBoolean("primeraVezApp", true);

        //Global Preferences
        quitarLetra = settings.getBoolean("quitarLetra", true);
        crearLetras = settings.getBoolean("crearLetras", false);
        ayudaPro = settings.getBoolean("ayudaPro", false);
        logueo = settings.getBoolean("logueo", false);
        intentos = settings.getInt("intentos", 0);
        monedas = settings.getInt("monedas", 0);
    }
}
