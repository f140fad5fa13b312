/*
 * Runs one level of a word-guessing game. The level number from the intent picks an upper-case
 * word and a hint. Sixteen letter buttons show the word's letters mixed with random filler, taps
 * move letters into answer boxes built at runtime, and the word is checked once every box is full.
 * Per-level progress lives in GlobalPreferences and three TinyDB lists (button letters, box codes,
 * button codes), so a restart rebuilds the same board. Paid helps are static methods reached
 * through respuestaAyuda; they act on the current screen through the static actNivel and spend
 * coins kept in both nMonedas and GlobalPreferences. The activity also drives a Google Play Games
 * client for a leaderboard, sets up in-app billing to read coin-pack prices, loads a banner ad and
 * shares a screenshot.
 */
package com.tortalia.footballsmart;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortalia.footballsmart.util.IabHelper;
import com.tortalia.footballsmart.util.IabResult;
import com.tortalia.footballsmart.util.Inventory;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own Play Games connection listener, so the client built in iniciarGooglePlay
 * reports success, suspension and failure straight back to the sign-in flags kept below.
 */
public class Nivel extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    /**
     * Set in onCreate and read by the static help methods to reach instance state such as palabra,
     * posEspacio and colocarEnLetra. Those methods therefore act on the most recently created
     * Nivel, whichever activity object they were handed.
     */
    private static Nivel actNivel;
    /**
     * Number of answer boxes currently filled. Placing a letter adds one and returning a letter
     * subtracts one. When it equals longuitudPalabra the answer is checked, so every path that
     * fills or empties a box must keep it in step.
     */
    private Integer longPalabraRespuesta = 0;
    /**
     * True only for answers made of two words; buscarNivel sets it together with posEspacio.
     */
    private boolean espacio = false;
    /**
     * Index of the first box of the second word, or -1 for one-word answers. With 4, box index 4
     * (the fifth box) gets an extra left margin. The value is also passed on to NivelCompletado.
     */
    private Integer posEspacio = -1;
    /**
     * Upper-case answer for the level. Box letters are compared with it character by character,
     * and quitarLetra uses contains on it to decide which buttons may be removed.
     */
    private String palabra;
    /**
     * Hint text for the current level, set in buscarNivel. Being public and static, it can be read
     * without a reference to the activity.
     */
    public static String ayudaPro;
    /**
     * Length of palabra. It bounds the answer boxes, posOcup and letrasPalabraAyuda, which all
     * hold one entry per letter.
     */
    private static Integer longuitudPalabra;
    /**
     * One entry per answer box: the index (0 to 15) of the letter button whose letter sits in that
     * box, or -1 when the box is empty. Returning a letter uses this entry to make the right
     * button visible again.
     */
    private Integer[] posOcup;
    /**
     * One code per answer box, persisted under the same TinyDB key; the codes are listed in
     * inicializarLetrasPalabraAyuda. Most methods reload it from TinyDB before changing it and
     * save it afterwards, so the stored copy is the one that counts.
     */
    private static ArrayList<Integer> letrasPalabraAyuda;
    /**
     * One code per letter button: 0 for available, 1 once the user placed that letter, and 2 once
     * quitarLetra removed it. Buttons coded 2 are hidden again by quitarLetrasPagadas after a
     * restart.
     */
    private static ArrayList<Integer> letrasDadasAyuda;
    /**
     * The 16 letters in button order: index i belongs to btn_letra(i+1). The array is not changed
     * when letters move, so it keeps describing the full starting board that is saved and
     * restored.
     */
    private String[] letras;
    /**
     * Static so that the static updateUi can refresh the label after a help spends coins;
     * textoNivel assigns it.
     */
    public static TextView text_nivelcoins;
    /**
     * Static and -1 until an intent supplies a level. Without extras it keeps whatever an earlier
     * Nivel set.
     */
    private static Integer nivel = -1;
    /**
     * In-memory copy of the coin count. restarMonedas changes it together with
     * GlobalPreferences.monedas so the two stay equal.
     */
    public static Integer nMonedas;
    /**
     * Click sound player, recreated on every click by buttonSoundClick, and the player started
     * when the last playable level is solved.
     */
    public static MediaPlayer btnclick, theChampions;
    /**
     * Shared store for the three progress lists, created in onCreate before any method reads or
     * writes them.
     */
    private static TinyDB tinydb;

    // Googles play
    private static int RC_SIGN_IN = 9001;
    /**
     * Play Games client, built in iniciarGooglePlay and connected from onStart, the leaderboard
     * button, onConnectionSuspended and a successful sign-in result.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a sign-in resolution is on screen, so further failures are ignored until
     * onActivityResult clears it.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Lets the first connection failure start a sign-in resolution by itself; onConnectionFailed
     * clears it after that first attempt.
     */
    private boolean mAutoStartSignInFlow = true;
    /**
     * Set by the leaderboard button when the client is not connected, so the next failure starts a
     * sign-in resolution even after the automatic attempt is used up.
     */
    private boolean mSignInClicked = false;
    /**
     * This flag and mInSignInFlow are read only in onStart in this class, which skips connecting
     * while either is true.
     */
    private boolean mExplicitSignOut = false;
    private boolean mInSignInFlow = false;
    /**
     * Leaderboard used both for opening the leaderboard screen and for submitting the number of
     * completed levels.
     */
    private String LEADERBOARD_ID = "LEADERBOARD_ID_PLACEHOLDER";

    // IAB
    public static IabHelper mHelper;
    /**
     * Localized prices of the five coin packs, filled by mQueryFinishedListener. They stay null
     * until a price query succeeds.
     */
    public static String m500Monedas, m1000Monedas, m2000Monedas, m5000Monedas, m10000Monedas;
    /**
     * Callback for the inventory query started in cargarCompras. It returns early when onDestroy
     * has already cleared mHelper or when the query failed, leaving the prices as they were.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null || result.isFailure()) {
                return;
            }

            // The product ids read here must match the list requested in cargarCompras, because
            // only requested ids carry price details in the inventory.
            m500Monedas = inventory.getSkuDetails("500monedas").getPrice();
            m1000Monedas = inventory.getSkuDetails("1000monedas").getPrice();
            m2000Monedas = inventory.getSkuDetails("2000monedas").getPrice();
            m5000Monedas = inventory.getSkuDetails("5000monedas").getPrice();
            m10000Monedas = inventory.getSkuDetails("10000monedas").getPrice();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The Facebook SDK is initialized before super.onCreate and the layout, so it is ready
        // before any view of this screen is created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nivel);
        // Preferences are loaded before anything reads GlobalPreferences: the completed-level
        // check below, the coin count and the first-visit flag all depend on them.
        GlobalPreferences.loadPreferences(this);
        tinydb = new TinyDB(getApplicationContext());
        // Stored before any step that can trigger a static help or a sound, since those use
        // actNivel as their context.
        actNivel = this;
        btnclick = MediaPlayer.create(this, R.raw.btnclick);

        // Levanto el bundle del intet con el nivel.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Bundle.getInt returns 0 when the key is missing, so an intent without "nivel" yields
            // level 0. That is at or below any completed count of zero or more, so the activity
            // closes.
            nivel = b.getInt("nivel");
        }
        // Si el nivel a jugar es menor o igual que el ultimo completado,
        // cierro la activity.
        if (nivel <= GlobalPreferences.ultimoNivelCompletado) {
            finish();

        } else {
            // Steps run in dependency order. iniciarVisual sets nMonedas before buscarNivel calls
            // textoNivel, which unboxes it into the label. buscarNivel sets palabra before
            // iniciarNivel reads its length; level 182 has none and finishes there, so the rest
            // is skipped. The client built here is used by onStart and the leaderboard button.
            iniciarGooglePlay();
            iniciarHelper();
            iniciarVisual();
            buscarNivel();
            if (isFinishing()) return;
            iniciarNivel();
            iniciarPublicidad();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalPreferences.savePreferences(this);
        tinydb.putListInt("letrasPalabraAyuda", letrasPalabraAyuda);
        tinydb.putListInt("letrasDadasAyuda",letrasDadasAyuda);
        tinydb.putListString("letras", new ArrayList<String>(Arrays.asList(letras)));
        btnclick.stop();
    }

    @Override
    protected void onStop() {
        // Disconnects the Play Games client and writes the same state again as onPause, so
        // stopping also leaves an up-to-date copy.
        super.onStop();
        mGoogleApiClient.disconnect();
        GlobalPreferences.savePreferences(this);
        tinydb.putListInt("letrasPalabraAyuda", letrasPalabraAyuda);
        tinydb.putListInt("letrasDadasAyuda",letrasDadasAyuda);
        tinydb.putListString("letras", new ArrayList<String>(Arrays.asList(letras)));
    }
    @Override
    protected void onStart() {
        // Connects only while GlobalPreferences.logueo is false, then sets and saves it. Later
        // starts therefore skip the automatic connect for as long as the saved flag stays true.
        super.onStart();
        if (!mInSignInFlow && !mExplicitSignOut && !GlobalPreferences.logueo) {
            mGoogleApiClient.connect();
            GlobalPreferences.logueo = true;
            GlobalPreferences.savePreferences(actNivel);
        }
    }

    /**
     * Disposes the shared billing helper and clears it, so the setup and query callbacks, which
     * check for null, return without using a disposed helper. A dispose still in progress is only
     * logged.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) try {
            mHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        mHelper = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        // Billing results are handled first and anything billing does not recognize goes to the
        // superclass. The Play Games handling after it also runs only while mHelper is set.
        if (mHelper != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("03 - ", "onActivityResult handled by IABUtil.");
            }
            // play services
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED
                    || resultCode == RESULT_CANCELED) {
                mGoogleApiClient.disconnect();
            }
            // The sign-in resolution has ended, so both flags are cleared and a later failure
            // follows the normal path. Only a successful result reconnects.
            if (requestCode == RC_SIGN_IN) {
                mSignInClicked = false;
                mResolvingConnectionFailure = false;
                if (resultCode == RESULT_OK) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A resolution is already on screen, so this failure is ignored until onActivityResult
        // clears the flag.
        if (mResolvingConnectionFailure) {
            return;
        }

        // A resolution starts only for the first automatic attempt or after the leaderboard button
        // set mSignInClicked. Clearing both flags first means each such trigger starts at most one
        // resolution.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // When the helper reports it could not start a resolution, the flag is cleared so a
            // later failure can try again.
            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
                    connectionResult, RC_SIGN_IN, "Error")) {
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    /**
     * Creates the billing helper with the app key and starts its asynchronous setup. A failed
     * setup is only logged: the price query still follows unless onDestroy has cleared mHelper in
     * the meantime.
     */
    protected void iniciarHelper() {

        String base64EncodedPublicKey =
                "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("01 - ", "Problem setting up In-app Billing: " + result);
                }

                if (mHelper == null) return;

                cargarCompras();

            }
        });
    }
    /**
     * Only builds the client for the Games API and scope, with this activity as both listeners;
     * connecting is left to onStart and the leaderboard button.
     */
    protected void iniciarGooglePlay() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
    }
    /**
     * Sets the starting coin count, colours the status bar and wires every fixed button on the
     * screen. On the first launch of the app, 100 coins are written both to nMonedas and to the
     * saved preferences, and the first-launch flag is saved as false so this happens once.
     */
    protected void iniciarVisual() {

        // Verifico si es la primera vez que se abre la app
        // para darles 100 monedas iniciales.
        if (GlobalPreferences.primeraVezApp) {
            nMonedas = 100;
            GlobalPreferences.monedas = 100;
            GlobalPreferences.primeraVezApp = false;
            GlobalPreferences.savePreferences(this);
        } else {
            nMonedas = GlobalPreferences.monedas;
        }
        //status bar
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.DarkColor));
        }

        final TextView text_titlenivel = (TextView) findViewById(R.id.text_titlenivel);
        assert text_titlenivel != null;
        Button btn_share = (Button) findViewById(R.id.btn_share);
        assert btn_share != null;
        Button btn_inappcoins = (Button) findViewById(R.id.btn_inappcoins);
        assert btn_inappcoins != null;
        Button btn_borrar = (Button) findViewById(R.id.btn_borrar);
        assert btn_borrar != null;
        Button btn_ayuda = (Button) findViewById(R.id.btn_ayuda);
        assert btn_ayuda != null;
        Button btn_ayudapro = (Button) findViewById(R.id.btn_ayudapro);
        assert btn_ayudapro != null;
        Button btn_achivements = (Button) findViewById(R.id.btn_achivements);
        assert btn_achivements != null;

        // Acomodamiento de estilo de texto:
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.otf");
        text_titlenivel.setTypeface(tf);
        text_titlenivel.setTextSize(50);
        
        // Captures the whole window, writes it as a PNG and offers it through the system share
        // chooser with a help request naming the level. For level 7 the file is
        // "screenshoot-smartfootball-help-n7.png", so sharing the same level again overwrites the
        // earlier image.
        btn_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonSoundClick();

                // Identifica que se quiere hacer screenshoot de toda la vista.
                View v1 = v.getRootView();
                // Get Bitmap of the entire view
                Bitmap bm = screenShot(v1);

                // Create a file to save this screenshoot
                String nombImg = "screenshoot-smartfootball-help-n" + Integer.toString(nivel)+".png";
                File file = saveBitmap(bm, nombImg);
                Log.i("chase", "filepath: " + file.getAbsolutePath());

                // Convert file into a Uri to send
                Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));

                // Lanzar el intento de compartir com imagen
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String message = "¡Necesito ayuda en el nivel "+nivel+"!";
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "compartir via"));

            }
        });

        // The remaining buttons open dialogs by flag through iniciarDialogFragment: 1 for buying
        // coins and 2 for the help menu.
        btn_inappcoins.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonSoundClick();
                iniciarDialogFragment(1,"");
            }
        });
        // Clears the user's letters from the answer boxes; letters placed by a help stay.
        btn_borrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonSoundClick();
                borrarRsp();
            }
        });
        btn_ayuda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonSoundClick();
                iniciarDialogFragment(2,"");
            }
        });
        // Preferences are reloaded first so the check sees the saved ayudaPro flag, which the
        // static ayudaPro help changes. A bought hint opens dialog 3 and an unbought one dialog 4,
        // both tagged "ayudaPro".
        btn_ayudapro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonSoundClick();
                // Si es Pro
                GlobalPreferences.loadPreferences(actNivel);
                if (GlobalPreferences.ayudaPro) {
                    iniciarDialogFragment(3,"ayudaPro");

                    // Sino, lanzar dialogo de No Pro
                } else {
                    iniciarDialogFragment(4,"ayudaPro");
                }

            }
        });
        // When connected, this opens the leaderboard screen. Otherwise it sets mSignInClicked, so
        // the failure that the connect call below may report starts a sign-in resolution.
        btn_achivements.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonSoundClick();
                if(mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, LEADERBOARD_ID), 1);
                } else {
                    mSignInClicked = true;
                }
                mGoogleApiClient.connect();
            }
        });
    }

    /**
     * Maps the level number to its answer, hint and optional word gap, and calls textoNivel with
     * the same number so the label and picture match. Every answer is upper case. The letters of
     * the answer are placed on buttons directly, so a letter outside the A to Z filler alphabet,
     * such as the Ñ of level 155, is still available to the player.
     */
    protected void buscarNivel() {
        switch (nivel) {
            case 1:
                textoNivel(1);
                palabra = "INIESTA";
                ayudaPro = "Jugador del Barcelona";
                break;
            case 2:
                textoNivel(2);
                palabra = "CAVANI";
                ayudaPro = "Jugador del París Saint-Germain";
                break;
            case 3:
                textoNivel(3);
                palabra = "SOLDADO";
                ayudaPro = "Jugador español";
                break;
            case 4:
                textoNivel(4);
                palabra = "MARADONA";
                ayudaPro = "Histórica estrella mundial";
                break;
            case 5:
                textoNivel(5);
                palabra = "VALDERRAMA";
                ayudaPro = "Ex-jugador colombiano";
                break;
            case 6:
                textoNivel(6);
                palabra = "MULLER";
                ayudaPro = "Jugador alemán";
                break;
            case 7:
                textoNivel(7);
                palabra = "KAKA";
                ayudaPro = "Jugador brasilero";
                break;
            case 8:
                textoNivel(8);
                palabra = "TEVEZ";
                ayudaPro = "Jugador argentino";
                break;
            case 9:
                textoNivel(9);
                palabra = "CASSANO";
                ayudaPro = "Jugador italiano";
                break;
            case 10:
                textoNivel(10);
                palabra = "TREZEGUET";
                ayudaPro = "Jugador histórico de la Juventus";
                break;
            case 11:
                textoNivel(11);
                palabra = "ZABALETA";
                ayudaPro = "Jugador argentino";
                break;
            case 12:
                textoNivel(12);
                palabra = "MILITO";
                ayudaPro = "Jugador argentino";
                break;
            case 13:
                textoNivel(13);
                palabra = "JUANMATA";
                ayudaPro = "Jugador español";
                // posEspacio is the index of the first letter of the second word; with 4 the fifth
                // box is pushed right by the gap margin.
                espacio = true;
                posEspacio = 4;
                break;
            case 14:
                textoNivel(14);
                palabra = "BALLACK";
                ayudaPro = "Ex-jugador alemán";
                break;
            case 15:
                textoNivel(15);
                palabra = "PASTORE";
                ayudaPro = "Jugador argentino";
                break;
            case 16:
                textoNivel(16);
                palabra = "LIVERPOOL";
                ayudaPro = "Equipo inglés";
                break;
            case 17:
                textoNivel(17);
                palabra = "BUFFON";
                ayudaPro = "Arquero de la liga italiana";
                break;
            case 18:
                textoNivel(18);
                palabra = "VARANE";
                ayudaPro = "Jugador francés";
                break;
            case 19:
                textoNivel(19);
                palabra = "ROBINHO";
                ayudaPro = "Jugador brasilero";
                break;
            case 20:
                textoNivel(20);
                palabra = "DANILO";
                ayudaPro = "Jugador del Real Madrid";
                break;
            case 21:
                textoNivel(21);
                palabra = "CALLEJON";
                ayudaPro = "Jugador español";
                break;
            case 22:
                textoNivel(22);
                palabra = "CRESPO";
                ayudaPro = "Ex-goleador argentino";
                break;
            case 23:
                textoNivel(23);
                palabra = "CASILLAS";
                ayudaPro = "Jugador histórico del Real Madrid";
                break;
            case 24:
                textoNivel(24);
                palabra = "COMAN";
                ayudaPro = "Jugador francés";
                break;
            case 25:
                textoNivel(25);
                palabra = "BARZAGLI";
                ayudaPro = "Jugador italiano";
                break;
            case 26:
                textoNivel(26);
                palabra = "MONREAL";
                ayudaPro = "Jugador español";
                break;
            case 27:
                textoNivel(27);
                palabra = "LLORENTE";
                ayudaPro = "Jugador español";
                break;
            case 28:
                textoNivel(28);
                palabra = "OCHOA";
                ayudaPro = "Arquero mexicano";
                break;
            case 29:
                textoNivel(29);
                palabra = "ABATE";
                ayudaPro = "Jugador italiano";
                break;
            case 30:
                textoNivel(30);
                palabra = "MASCHERANO";
                ayudaPro = "Jugador argentino";
                break;
            case 31:
                textoNivel(31);
                palabra = "VALENCIA";
                ayudaPro = "Equipo español";
                break;
            case 32:
                textoNivel(32);
                palabra = "CANTONA";
                ayudaPro = "Ex-jugador francés";
                break;
            case 33:
                textoNivel(33);
                palabra = "KOMPANY";
                ayudaPro = "Jugador belga";
                break;
            case 34:
                textoNivel(34);
                palabra = "MONACO";
                ayudaPro = "Equipo francés";
                break;
            case 35:
                textoNivel(35);
                palabra = "LAMPARD";
                ayudaPro = "Jugador inglés";
                break;
            case 36:
                textoNivel(36);
                palabra = "LAVEZZI";
                ayudaPro = "Jugador argentino";
                break;
            case 37:
                textoNivel(37);
                palabra = "VIDAL";
                ayudaPro = "Jugador del Bayern Munchen";
                break;
            case 38:
                textoNivel(38);
                palabra = "RONALDO";
                ayudaPro = "Jugador del Real Madrid";
                break;
            case 39:
                textoNivel(39);
                palabra = "TORRES";
                ayudaPro = "Jugador español";
                break;
            case 40:
                textoNivel(40);
                palabra = "ZANETTI";
                ayudaPro = "Jugador histórico del Inter de Milán";
                break;
            case 41:
                textoNivel(41);
                palabra = "ROMARIO";
                ayudaPro = "Ex-jugador brasilero";
                break;
            case 42:
                textoNivel(42);
                palabra = "ZAMORANO";
                ayudaPro = "Jugador histórico chileno";
                break;
            case 43:
                textoNivel(43);
                palabra = "PUSKAS";
                ayudaPro = "Ex-jugador húngaro";
                break;
            case 44:
                textoNivel(44);
                palabra = "VILLAREAL";
                ayudaPro = "Equipo español";
                break;
            case 45:
                textoNivel(45);
                palabra = "KEMPES";
                ayudaPro = "Jugador histórico argentino";
                break;
            case 46:
                textoNivel(46);
                palabra = "ARSENAL";
                ayudaPro = "Equipo inglés";
                break;
            case 47:
                textoNivel(47);
                palabra = "SANTOS";
                ayudaPro = "Equipo brasilero";
                break;
            case 48:
                textoNivel(48);
                palabra = "MESSI";
                ayudaPro = "Jugador argentino";
                break;
            case 49:
                textoNivel(49);
                palabra = "CARVAJAL";
                ayudaPro = "Jugador español";
                break;
            case 50:
                textoNivel(50);
                palabra = "BELLARABI";
                ayudaPro = "Jugador alemán";
                break;
            case 51:
                textoNivel(51);
                palabra = "MANGALA";
                ayudaPro = "Jugador francés";
                break;
            case 52:
                textoNivel(52);
                palabra = "MILAN";
                ayudaPro = "Equipo italiano";
                break;
            case 53:
                textoNivel(53);
                palabra = "BOATENG";
                ayudaPro = "Jugador del Bayern Munchen";
                break;
            case 54:
                textoNivel(54);
                palabra = "LAMELA";
                ayudaPro = "Jugador argentino";
                break;
            case 55:
                textoNivel(55);
                palabra = "MORATA";
                ayudaPro = "Jugador español";
                break;
            case 56:
                textoNivel(56);
                palabra = "SMALLING";
                ayudaPro = "Jugador del Manchester United";
                break;
            case 57:
                textoNivel(57);
                palabra = "COLOCOLO";
                ayudaPro = "Equipo chileno";
                espacio = true;
                posEspacio = 4;
                break;
            case 58:
                textoNivel(58);
                palabra = "DRAXLER";
                ayudaPro = "Jugador alemán";
                break;
            case 59:
                textoNivel(59);
                palabra = "RONCAGLIA";
                ayudaPro = "Jugador argentino";
                break;
            case 60:
                textoNivel(60);
                palabra = "PERROTTA";
                ayudaPro = "Jugador italiano";
                break;
            case 61:
                textoNivel(61);
                palabra = "MALOUDA";
                ayudaPro = "Jugador francés";
                break;
            case 62:
                textoNivel(62);
                palabra = "ZENIT";
                ayudaPro = "Equipo ruso";
                break;
            case 63:
                textoNivel(63);
                palabra = "FRED";
                ayudaPro = "Jugador brasilero";
                break;
            case 64:
                textoNivel(64);
                palabra = "DAVIDSILVA";
                ayudaPro = "Jugador español";
                espacio = true;
                posEspacio = 5;
                break;
            case 65:
                textoNivel(65);
                palabra = "ABREU";
                ayudaPro = "Jugador uruguayo";
                break;
            case 66:
                textoNivel(66);
                palabra = "BIGLIA";
                ayudaPro = "Jugador argentino";
                break;
            case 67:
                textoNivel(67);
                palabra = "OLIMPIA";
                ayudaPro = "Equipo paraguayo";
                break;
            case 68:
                textoNivel(68);
                palabra = "ESSIEN";
                ayudaPro = "Jugador ghanés";
                break;
            case 69:
                textoNivel(69);
                palabra = "FLORENZI";
                ayudaPro = "Jugador italiano";
                break;
            case 70:
                textoNivel(70);
                palabra = "ROMA";
                ayudaPro = "Equipo italiano";
                break;
            case 71:
                textoNivel(71);
                palabra = "GUARDADO";
                ayudaPro = "Jugador mexicano";
                break;
            case 72:
                textoNivel(72);
                palabra = "AZPILICUETA";
                ayudaPro = "Jugador español";
                break;
            case 73:
                textoNivel(73);
                palabra = "ESCOBAR";
                ayudaPro = "Jugador boliviano";
                break;
            case 74:
                textoNivel(74);
                palabra = "GALATASARAY";
                ayudaPro = "Equipo turco";
                break;
            case 75:
                textoNivel(75);
                palabra = "MORIENTES";
                ayudaPro = "Ex-jugador español";
                break;
            case 76:
                textoNivel(76);
                palabra = "ASAMOAH";
                ayudaPro = "Jugador de la Juventus";
                break;
            case 77:
                textoNivel(77);
                palabra = "FABREGAS";
                ayudaPro = "Jugador español";
                break;
            case 78:
                textoNivel(78);
                palabra = "MIRANDA";
                ayudaPro = "Jugador brasilero";
                break;
            case 79:
                textoNivel(79);
                palabra = "CASSIO";
                ayudaPro = "Arquero brasilero";
                break;
            case 80:
                textoNivel(80);
                palabra = "KANTE";
                ayudaPro = "Jugador campeón con Leicester";
                break;
            case 81:
                textoNivel(81);
                palabra = "MANDANDA";
                ayudaPro = "Arquero francés";
                break;
            case 82:
                textoNivel(82);
                palabra = "ANCELOTTI";
                ayudaPro = "Director técnico";
                break;
            case 83:
                textoNivel(83);
                palabra = "ROSARIOCENTRAL";
                ayudaPro = "Equipo argentino";
                espacio = true;
                // The first word has seven letters, so the second word starts at box index 7 and
                // that box receives the gap.
                posEspacio = 7;
                break;
            case 84:
                textoNivel(84);
                palabra = "SAVIOLA";
                ayudaPro = "Ex-jugador del Real Madrid y Barcelona";
                break;
            case 85:
                textoNivel(85);
                palabra = "CANNAVARO";
                ayudaPro = "Ex-jugador italiano";
                break;
            case 86:
                textoNivel(86);
                palabra = "BEBETO";
                ayudaPro = "Ex-jugador brasilero";
                break;
            case 87:
                textoNivel(87);
                palabra = "HUNTELAAR";
                ayudaPro = "Jugador holandés";
                break;
            case 88:
                textoNivel(88);
                palabra = "BALE";
                ayudaPro = "Jugador del Real Madrid";
                break;
            case 89:
                textoNivel(89);
                palabra = "AIMAR";
                ayudaPro = "Ex-jugador argentino";
                break;
            case 90:
                textoNivel(90);
                palabra = "BUSQUETS";
                ayudaPro = "Jugador español";
                break;
            case 91:
                textoNivel(91);
                palabra = "RIVALDO";
                ayudaPro = "Ex-jugador brasilero";
                break;
            case 92:
                textoNivel(92);
                palabra = "MALDINI";
                ayudaPro = "Jugador histórico del Milan";
                break;
            case 93:
                textoNivel(93);
                palabra = "ESTUDIANTES";
                ayudaPro = "Equipo argentino";
                break;
            case 94:
                textoNivel(94);
                palabra = "ATALANTA";
                ayudaPro = "Equipo italiano";
                break;
            case 95:
                textoNivel(95);
                palabra = "MOURINHO";
                ayudaPro = "Director técnico";
                break;
            case 96:
                textoNivel(96);
                palabra = "PAROLO";
                ayudaPro = "Jugador italiano";
                break;
            case 97:
                textoNivel(97);
                palabra = "ALABA";
                ayudaPro = "Jugador austríaco";
                break;
            case 98:
                textoNivel(98);
                palabra = "AMERICA";
                ayudaPro = "Equipo mexicano";
                break;
            case 99:
                textoNivel(99);
                palabra = "BOCAJUNIORS";
                ayudaPro = "Equipo argentino";
                espacio = true;
                posEspacio = 4;
                break;
            case 100:
                textoNivel(100);
                palabra = "CRUZAZUL";
                ayudaPro = "Equipo mexicano";
                espacio = true;
                posEspacio = 4;
                break;
            case 101:
                textoNivel(101);
                palabra = "CRYSTALPALACE";
                ayudaPro = "Equipo inglés";
                espacio = true;
                posEspacio = 7;
                break;
            case 102:
                textoNivel(102);
                palabra = "CUADRADO";
                ayudaPro = "Jugador colombiano";
                break;
            case 103:
                textoNivel(103);
                palabra = "ROJO";
                ayudaPro = "Jugador argentino";
                break;
            case 104:
                textoNivel(104);
                palabra = "FUENZALIDA";
                ayudaPro = "Jugador chileno";
                break;
            case 105:
                textoNivel(105);
                palabra = "MIRALLAS";
                ayudaPro = "Jugador belga";
                break;
            case 106:
                textoNivel(106);
                palabra = "SEVILLA";
                ayudaPro = "Equipo español";
                break;
            case 107:
                textoNivel(107);
                palabra = "RAYOVALLECANO";
                ayudaPro = "Equipo español";
                espacio = true;
                posEspacio = 4;
                break;
            case 108:
                textoNivel(108);
                palabra = "GRANADA";
                ayudaPro = "Equipo español";
                break;
            case 109:
                textoNivel(109);
                palabra = "ATLETICOMADRID";
                ayudaPro = "Equipo español";
                espacio = true;
                // Here the first word has eight letters, so the gap goes before box index 8.
                posEspacio = 8;
                break;
            case 110:
                textoNivel(110);
                palabra = "OSCAR";
                ayudaPro = "Jugador brasilero";
                break;
            case 111:
                textoNivel(111);
                palabra = "SALAH";
                ayudaPro = "Jugador egipcio";
                break;
            case 112:
                textoNivel(112);
                palabra = "MALAGA";
                ayudaPro = "Equipo español";
                break;
            case 113:
                textoNivel(113);
                palabra = "BARCELONA";
                ayudaPro = "Equipo español";
                break;
            case 114:
                textoNivel(114);
                palabra = "CLICHY";
                ayudaPro = "Jugador francés";
                break;
            case 115:
                textoNivel(115);
                palabra = "CARPI";
                ayudaPro = "Equipo italiano";
                break;
            case 116:
                textoNivel(116);
                palabra = "GENOVA";
                ayudaPro = "Equipo italiano";
                break;
            case 117:
                textoNivel(117);
                palabra = "FROSINONE";
                ayudaPro = "Equipo italiano";
                break;
            case 118:
                textoNivel(118);
                palabra = "TORINO";
                ayudaPro = "Equipo italiano";
                break;
            case 119:
                textoNivel(119);
                palabra = "HONDA";
                ayudaPro = "Jugador japonés";
                break;
            case 120:
                textoNivel(120);
                palabra = "MERTENS";
                ayudaPro = "Jugador belga";
                break;
            case 121:
                textoNivel(121);
                palabra = "DIEGOCOSTA";
                ayudaPro = "Jugador español";
                espacio = true;
                posEspacio = 5;
                break;
            case 122:
                textoNivel(122);
                palabra = "BRAVO";
                ayudaPro = "Jugador chileno";
                break;
            case 123:
                textoNivel(123);
                palabra = "OBLAK";
                ayudaPro = "Arquero de la liga española";
                break;
            case 124:
                textoNivel(124);
                palabra = "LUCAS";
                ayudaPro = "Jugador brasilero";
                break;
            case 125:
                textoNivel(125);
                palabra = "DOST";
                ayudaPro = "Jugador holandés";
                break;
            case 126:
                textoNivel(126);
                palabra = "SANDRO";
                ayudaPro = "Jugador brasilero";
                break;
            case 127:
                textoNivel(127);
                palabra = "NAGATOMO";
                ayudaPro = "Jugador japonés";
                break;
            case 128:
                textoNivel(128);
                palabra = "BIABIANY";
                ayudaPro = "Jugador francés";
                break;
            case 129:
                textoNivel(129);
                palabra = "PALACIO";
                ayudaPro = "Jugador argentino";
                break;
            case 130:
                textoNivel(130);
                palabra = "MAKELELE";
                ayudaPro = "Jugador francés";
                break;
            case 131:
                textoNivel(131);
                palabra = "ROBBEN";
                ayudaPro = "Jugador holandés";
                break;
            case 132:
                textoNivel(132);
                palabra = "ALBA";
                ayudaPro = "Jugador español";
                break;
            case 133:
                textoNivel(133);
                palabra = "CORREA";
                ayudaPro = "Jugador argentino";
                break;
            case 134:
                textoNivel(134);
                palabra = "CARRASCO";
                ayudaPro = "Jugador belga";
                break;
            case 135:
                textoNivel(135);
                palabra = "KOKE";
                ayudaPro = "Jugador español";
                break;
            case 136:
                textoNivel(136);
                palabra = "MANOLAS";
                ayudaPro = "Jugador griego";
                break;
            case 137:
                textoNivel(137);
                palabra = "GIROUD";
                ayudaPro = "Jugador francés";
                break;
            case 138:
                textoNivel(138);
                palabra = "MUSA";
                ayudaPro = "Jugador nigeriano";
                break;
            case 139:
                textoNivel(139);
                palabra = "LUKAKU";
                ayudaPro = "Jugador belga";
                break;
            case 140:
                textoNivel(140);
                palabra = "HERRERA";
                ayudaPro = "Jugador mexicano";
                break;
            case 141:
                textoNivel(141);
                palabra = "MORENO";
                ayudaPro = "Jugador colombiano";
                break;
            case 142:
                textoNivel(142);
                palabra = "MARCELO";
                ayudaPro = "Jugador brasilero";
                break;
            case 143:
                textoNivel(143);
                palabra = "BENATIA";
                ayudaPro = "Jugador marroquí";
                break;
            case 144:
                textoNivel(144);
                palabra = "CAMACHO";
                ayudaPro = "Jugador español";
                break;
            case 145:
                textoNivel(145);
                palabra = "KOKORIN";
                ayudaPro = "Jugador ruso";
                break;
            case 146:
                textoNivel(146);
                palabra = "CANDREVA";
                ayudaPro = "Jugador italiano";
                break;
            case 147:
                textoNivel(147);
                palabra = "MURIEL";
                ayudaPro = "Jugador colombiano";
                break;
            case 148:
                textoNivel(148);
                palabra = "CABAYE";
                ayudaPro = "Jugador francés";
                break;
            case 149:
                textoNivel(149);
                palabra = "SALVIO";
                ayudaPro = "Jugador argentino";
                break;
            case 150:
                textoNivel(150);
                palabra = "ZAPATA";
                ayudaPro = "Jugador colombiano";
                break;
            case 151:
                textoNivel(151);
                palabra = "PESCARA";
                ayudaPro = "Equipo italiano";
                break;
            case 152:
                textoNivel(152);
                palabra = "MALLORCA";
                ayudaPro = "Equipo español";
                break;
            case 153:
                textoNivel(153);
                palabra = "CAPELLO";
                ayudaPro = "Director técnico";
                break;
            case 154:
                textoNivel(154);
                palabra = "LACAZETTE";
                ayudaPro = "Jugador francés";
                break;
            case 155:
                textoNivel(155);
                palabra = "PEÑAROL";
                ayudaPro = "Equipo uruguayo";
                break;
            case 156:
                textoNivel(156);
                palabra = "NACIONAL";
                ayudaPro = "Equipo uruguayo";
                break;
            case 157:
                textoNivel(157);
                palabra = "REYES";
                ayudaPro = "Jugador español";
                break;
            case 158:
                textoNivel(158);
                palabra = "ABIDAL";
                ayudaPro = "Jugador francés";
                break;
            case 159:
                textoNivel(159);
                palabra = "LENO";
                ayudaPro = "Arquero alemán";
                break;
            case 160:
                textoNivel(160);
                palabra = "RAMOS";
                ayudaPro = "Jugador español";
                break;
            case 161:
                textoNivel(161);
                palabra = "MOTTA";
                ayudaPro = "Jugador italiano";
                break;
            case 162:
                textoNivel(162);
                palabra = "GAITAN";
                ayudaPro = "Jugador argentino";
                break;
            case 163:
                textoNivel(163);
                palabra = "CAMBIASSO";
                ayudaPro = "Jugador argentino";
                break;
            case 164:
                textoNivel(164);
                palabra = "PIENAAR";
                ayudaPro = "Jugador sudafricano";
                break;
            case 165:
                textoNivel(165);
                palabra = "BENZEMA";
                ayudaPro = "Jugador italiano";
                break;
            case 166:
                textoNivel(166);
                palabra = "DIARRA";
                ayudaPro = "Jugador francés";
                break;
            case 167:
                textoNivel(167);
                palabra = "PATO";
                ayudaPro = "Jugador brasilero";
                break;
            case 168:
                textoNivel(168);
                palabra = "ANGELESGALAXY";
                ayudaPro = "Equipo de la MLS";
                espacio = true;
                posEspacio = 7;
                break;
            case 169:
                textoNivel(169);
                palabra = "TORONTO";
                ayudaPro = "Equipo de la MLS";
                break;
            case 170:
                textoNivel(170);
                palabra = "PAREJA";
                ayudaPro = "Jugador argentino";
                break;
            case 171:
                textoNivel(171);
                palabra = "INDEPENDIENTE";
                ayudaPro = "Equipo argentino";
                break;
            case 172:
                textoNivel(172);
                palabra = "JESSE";
                ayudaPro = "Jugador español";
                break;
            case 173:
                textoNivel(173);
                palabra = "DECO";
                ayudaPro = "Ex-jugador portugués";
                break;
            case 174:
                textoNivel(174);
                palabra = "HULK";
                ayudaPro = "Jugador brasilero";
                break;
            case 175:
                textoNivel(175);
                palabra = "ARMANI";
                ayudaPro = "Arquero colombiano";
                break;
            case 176:
                textoNivel(176);
                palabra = "PERUZZI";
                ayudaPro = "Jugador argentino";
                break;
            case 177:
                textoNivel(177);
                palabra = "CUBAS";
                ayudaPro = "Jugador argentino";
                break;
            case 178:
                textoNivel(178);
                palabra = "BLANCO";
                ayudaPro = "Jugador argentino";
                break;
            case 179:
                textoNivel(179);
                palabra = "DENIS";
                ayudaPro = "Jugador argentino";
                break;
            case 180:
                textoNivel(180);
                palabra = "CUESTA";
                ayudaPro = "Jugador argentino";
                break;
            case 181:
                textoNivel(181);
                palabra = "TEOFILO";
                ayudaPro = "Jugador colombiano";
                break;
            case 182:
                finish();
                break;
        }
    }
    /**
     * Shows the level picture and the level-and-coins label, and makes the picture open the zoom
     * dialog. The picture is looked up by name, so level 12 needs a drawable called "nivel_12".
     * The zoom dialog receives the level number as its tag.
     */
    protected void textoNivel(int nivelIng){
        ImageView wid_imagen = (ImageView) findViewById(R.id.wid_imagen);
        assert wid_imagen != null;
        text_nivelcoins = (TextView) findViewById(R.id.text_nivelcoins);
        assert text_nivelcoins != null;
        // Unboxes nMonedas, which iniciarVisual must already have set. For level 12 with 100 coins
        // the label reads "NIVEL 12 - MONEDAS: 100".
        String st_text_nivelcoins = "NIVEL " + Integer.toString(nivelIng) + " - MONEDAS: " + Integer.toString(nMonedas);

        wid_imagen.setImageResource(getResourceId("nivel_" + nivelIng, "drawable", getPackageName()));
        wid_imagen.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                iniciarDialogFragment(5,Integer.toString(nivel));
                buttonSoundClick();
            }
        });
        text_nivelcoins.setText(st_text_nivelcoins);
    }

    /**
     * Builds the board in a fixed order. Letters come first, chosen or restored, then they are
     * written to the buttons. The answer boxes are created next and posOcup marks them empty. The
     * help codes are set up on a first visit, help-filled boxes are re-filled, and removed buttons
     * are hidden. Re-filling needs the boxes and posOcup, and both restore steps need the button
     * texts.
     */
    protected void iniciarNivel() {

        longuitudPalabra = palabra.length();
        // Sixteen slots, one per letter button btn_letra1 to btn_letra16.
        letras = new String[16];

        inicializarLetras();
        cargarLetrasEnBotones(letras);
        hacerVisiblesRespuesta();
        inicializarPosOcup(longuitudPalabra);
        inicializarLetrasPalabraAyuda();
        ponerPalabrasOcupadas();
        quitarLetrasPagadas();
    }
    /**
     * Loads the banner with the emulator registered as a test device, so ads requested from an
     * emulator are test ads.
     */
    protected void iniciarPublicidad() {
        AdView adView = (AdView) this.findViewById(R.id.AdView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        assert adView != null;
        adView.loadAd(adRequest);
    }

    /**
     * On a first visit, fills 16 random letters, writes the answer's letters over distinct slots,
     * shuffles and saves the result. Later visits restore the saved letters instead, so the board
     * survives restarts. For a five-letter answer, five distinct slots among 0 to 14 get its
     * letters and the other eleven keep random filler.
     */
    protected void inicializarLetras() {

        if(GlobalPreferences.primeraVezEnNivel) {

            String AL = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            int al = AL.length();

            Random r = new Random();

            // Cargo letras random
            for (int i = 0; i < 16; i++) {
                letras[i] = Character.toString(AL.charAt(r.nextInt(al)));
            }

            // Cargo la palabra posta
            Integer[] posUsadas = new Integer[longuitudPalabra];
            for (int i = 0; i < longuitudPalabra; i++) {
                // nextInt(15) draws only slots 0 to 14, so the distinct-slot loop can finish only
                // for answers of at most 15 letters; the longest answers in buscarNivel have 14.
                int pos = r.nextInt(15);
                while (Arrays.asList(posUsadas).contains(pos)) {
                    // posUsadas starts as all nulls. The boxed pos is compared by equals, so
                    // nulls never match and only slots already taken are rejected.
                    pos = r.nextInt(15);
                }
                letras[pos] = Character.toString(palabra.charAt(i));
                posUsadas[i] = pos;
            }

            // Cambio el orden de las letras.
            shuffleArray(letras);

            tinydb.putListString("letras", new ArrayList<String>(Arrays.asList(letras)));
        }
        else {

            // Restores as many letters as were saved, in button order.
            for (int i = 0; i < tinydb.getListString("letras").size(); i++) {
                letras[i] = tinydb.getListString("letras").get(i);
            }
        }
    }
    /**
     * Writes letter i to the button named btn_letra(i+1), so button order and letras order stay
     * the same; later lookups turn a button index back into its name the same way.
     */
    protected void cargarLetrasEnBotones(String[] letras) {

        // Cargo botones con las letras
        for (int i = 0; i < 16; i++) {
            String letra = letras[i];
            String boton = "btn_letra" + Integer.toString(i + 1);
            Button btn_letra = (Button) findViewById(getResourceId(boton, "id", getPackageName()));
            assert btn_letra != null;
            Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Regular.ttf");
            btn_letra.setTypeface(typeFace);
            btn_letra.setText(letra);
        }
    }
    /**
     * Adds one empty answer button per letter to the row tableRow1_1. Each gets weight 1, so they
     * share the row width, and a 15 dp left margin marks the word gap. Dimensions are converted
     * from dp to pixels, so on a screen with density 2.0 the 40 dp side padding becomes 80 px.
     */
    protected void hacerVisiblesRespuesta() {

        Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Regular.ttf");
        ViewGroup linearLayout = (ViewGroup) findViewById(R.id.tableRow1_1);
        assert linearLayout != null;
        int dim = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int padbut = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        int marleft= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        linearLayout.setPadding(dim, 0, dim, padbut);

        for(int i = 0; i < longuitudPalabra;i++) {
            String boton="btn_rsp" + Integer.toString(i+1);

            Button bt = new Button(this);
            // The fixed 40 px width is a base size: with weight 1.0 each box also gets an equal
            // share of the leftover row width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            if(espacio) {
                if (i == posEspacio) {
                    params.setMargins(marleft, 0, 0, 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
            }
            else {
                params.setMargins(0, 0, 0, 0);
            }
            bt.setText("");
            bt.setTextSize(20f);
            bt.setPadding(0,0,0,0);
            bt.setTypeface(typeFace);
            bt.setLayoutParams(params);
            bt.setTextColor(Color.BLACK);
            bt.setVisibility(View.VISIBLE);
            // Each box takes the resource id of the name btn_rspN, so later code can find box i
            // through getResourceId("btn_rsp" + (i + 1)) as it does for the fixed letter buttons.
            bt.setId(getResourceId(boton,"id", getPackageName()));
            // Tapping a box sends its letter back to the letter button it came from.
            bt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickBotonRespuesta(v);
                }
            });
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                bt.setBackground(getDrawable(R.drawable.bgbtnrsp));
            }
            else {
                bt.setBackgroundResource(R.drawable.bgbtnrsp);
            }
            linearLayout.addView(bt);

        }
    }
    /**
     * An Integer array starts as nulls, so every entry is set to -1 to mean empty;
     * primeraPosNoOcup looks for -1.
     */
    protected void inicializarPosOcup(Integer i) {

        posOcup= new Integer[i];
        for(int a = 0; a < i;a++) {
            posOcup[a] = -1;
        }
    }
    /**
     * Runs its work only on a first visit to a level. It creates both code lists filled with 0,
     * clears the first-visit flag so later loads restore instead of re-randomizing, and re-enables
     * the remove-letter help. On later visits the lists are loaded from TinyDB by the steps that
     * follow.
     */
    protected void inicializarLetrasPalabraAyuda() {

        // Planilla para marcar cuales letras de la palabra fueron rellenadas con ayuda.
        // Si posicion en 2, indica que fue rellenada
        // Si posicion en 1, indica que el usuario puso una letra incorrecta
        // Si posicion en 3, indica que el usuario acerto la letra
        // Si posicion en 0, indica que esta libre.

        if(GlobalPreferences.primeraVezEnNivel) {
            letrasDadasAyuda = new ArrayList<Integer>();
            letrasPalabraAyuda = new ArrayList<Integer>();
            for(int i = 0; i < longuitudPalabra; i++) {
                letrasPalabraAyuda.add(0);
            }
            for(int i = 0; i < 16; i++) {
                letrasDadasAyuda.add(0);
            }
            GlobalPreferences.primeraVezEnNivel=false;
            GlobalPreferences.quitarLetra=true;
            GlobalPreferences.savePreferences(this);
            tinydb.putListInt("letrasPalabraAyuda", letrasPalabraAyuda);
            tinydb.putListInt("letrasDadasAyuda", letrasDadasAyuda);
        }
    }
    /**
     * Re-fills the boxes that help had filled (code 2) after a restart. It uses the first visible
     * button showing the same letter, not necessarily the button used originally. Boxes with other
     * codes start empty here and are coded free (0) again.
     */
    protected void ponerPalabrasOcupadas() {

        letrasPalabraAyuda = tinydb.getListInt("letrasPalabraAyuda");

        // Si esta ocupado por AYUDA, rellenar
        for(int j = 0; j < longuitudPalabra; j++) {
            if(letrasPalabraAyuda.get(j) == 2) {
                for(int i = 0; i < 16; i++) {
                    String boton="btn_letra" + Integer.toString(i + 1);
                    Button btn_letra = (Button) actNivel.findViewById(actNivel.getResourceId(boton,"id",actNivel.getPackageName()));
                    assert btn_letra != null;
                    if(btn_letra.getText() != "" && btn_letra.getText().charAt(0) == actNivel.palabra.charAt(j)) {
                        // Only fills while a box is still free, so the count cannot go past the
                        // word length.
                        if(actNivel.longPalabraRespuesta < longuitudPalabra) {
                            btn_letra.setVisibility(View.INVISIBLE);
                            btn_letra.setClickable(false);
                            // Writes the letter into box j and records button i as its source, so
                            // a later return finds the right button.
                            actNivel.colocarEnLetra(btn_letra.getText().charAt(0), i, j);
                            // Lo marco como una letra rellenada con ayuda
                            letrasPalabraAyuda.set(j, 2);
                            btn_letra.setText("");
                            break;
                        }
                    }
                }
            } else {
                // The boxes were just created empty and the user's letters are back on their
                // buttons, because letras keeps the full board, so codes 1 and 3 no longer
                // describe anything and are reset.
                letrasPalabraAyuda.set(j, 0);
            }
        }
        tinydb.putListInt("letrasPalabraAyuda",letrasPalabraAyuda);
    }
    /**
     * Buttons refilled from letras would show letters that quitarLetra had removed, so each button
     * coded 2 is blanked, hidden and made unclickable again.
     */
    protected void quitarLetrasPagadas() {

        letrasDadasAyuda = tinydb.getListInt("letrasDadasAyuda");

        for(int j = 0; j < 16; j++) {
            if(letrasDadasAyuda.get(j) == 2) {
                String boton="btn_letra" + Integer.toString(j + 1);
                Button btn_letra = (Button) actNivel.findViewById(actNivel.getResourceId(boton,"id",actNivel.getPackageName()));
                assert btn_letra != null;
                btn_letra.setText("");
                btn_letra.setVisibility(View.INVISIBLE);
                btn_letra.setClickable(false);
                letrasDadasAyuda.set(j,2);
            }
        }
        tinydb.putListInt("letrasDadasAyuda", letrasDadasAyuda);
    }

    /**
     * Its public (View) signature is the one an XML onClick handler needs; nothing in this class
     * registers it. It finds which of the 16 buttons was tapped by comparing ids and, while a box
     * is free, moves that letter into the first empty box. The letter is read before the text is
     * cleared, since clearing it first would lose it.
     */
    public void clickBotonLetra(View view) {

        for(int i = 0; i < 16; i++) {

            String boton="btn_letra" + Integer.toString(i + 1);
            if(view.getId() == getResourceId(boton,"id", getPackageName())) {
                if(longPalabraRespuesta < longuitudPalabra) {
                    Button btn_letra = (Button) findViewById(getResourceId(boton,"id",getPackageName()));
                    assert btn_letra != null;
                    btn_letra.setVisibility(View.INVISIBLE);
                    btn_letra.setClickable(false);
                    colocarUltimaLetra(btn_letra.getText().charAt(0), i);
                    btn_letra.setText("");
                    buttonSoundClick();
                }
            }
        }
    }
    /**
     * Finds which box was tapped and, when it holds a letter, returns the letter to its source
     * button and marks the box empty. Help-filled boxes are disabled by colocarEnLetra, so they do
     * not reach this handler.
     */
    public void clickBotonRespuesta(View view) {

        for (int i = 0; i <longuitudPalabra;i++) {
            String boton="btn_rsp"+Integer.toString(i+1);
            if(view.getId() == getResourceId(boton,"id",getPackageName())) {

                Button btn_rsp = (Button) findViewById(getResourceId(boton,"id",getPackageName()));
                assert btn_rsp != null;
                if(btn_rsp.getText()!="") {
                    devolverLetraBoton(btn_rsp.getText().charAt(0),i);
                    btn_rsp.setText("");
                    posOcup[i] = -1;
                    buttonSoundClick();
                }
            }
        }
    }
    /**
     * Opens the dialog for a flag: 1 coin purchase, 2 help menu, 3 and 4 the pro-hint dialogs, 5
     * the picture zoom. The tag is passed to show. Other flags do nothing.
     */
    protected void iniciarDialogFragment(int flag, String tag) {

        FragmentManager fm = getFragmentManager();

        switch (flag) {
            case 1:
                DialogFragmentInAppCoins dInAppCoins = new DialogFragmentInAppCoins();
                dInAppCoins.show(fm, tag);
                break;
            case 2:
                DialogFragmentHelps dHelps = new DialogFragmentHelps();
                dHelps.show(fm, tag);
                break;
            case 3:
                DialogFragmentAllLvlFinished dAllLevelFinished = new DialogFragmentAllLvlFinished();
                dAllLevelFinished.show(fm, tag);
                break;
            case 4:
                DialogFragmentNECoins dNECoins = new DialogFragmentNECoins();
                dNECoins.show(fm, tag);
                break;
            case 5:
                DialogFragmentImageZoom dImageZoom = new DialogFragmentImageZoom();
                dImageZoom.show(fm, tag);
                break;
        }
    }
    /**
     * The player is stopped if needed, released and recreated on every click, so each click plays
     * the sound from its start. Any failure is only logged, so a sound problem cannot break the
     * click that caused it.
     */
    protected void buttonSoundClick() {

        try {
            if(btnclick.isPlaying()) {
                btnclick.stop();
            }
            btnclick.release();
            btnclick = MediaPlayer.create(actNivel, R.raw.btnclick);
            btnclick.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns every letter the user placed, skipping boxes coded 2 so help letters stay. Each
     * return goes through devolverLetraBoton, which reloads, updates and saves the lists; the
     * final save writes the same current list once more.
     */
    protected void borrarRsp() {

        // Cargo las palabras ocupadas por el usuario
        letrasPalabraAyuda = tinydb.getListInt("letrasPalabraAyuda");

        for(int i = 0; i <longuitudPalabra;i++) {

            // Si posicion en 2 indica que esta ocupado por una letra de ayuda
            if(letrasPalabraAyuda.get(i)!= 2) {

                String boton="btn_rsp" + Integer.toString(i + 1);
                Button btn_rsp = (Button) findViewById(getResourceId(boton,"id",getPackageName()));
                assert btn_rsp != null;
                if(!btn_rsp.getText().equals("")) {
                    devolverLetraBoton(btn_rsp.getText().charAt(0), i);
                    btn_rsp.setText("");
                    posOcup[i] = -1;
                }
            }
        }
        tinydb.putListInt("letrasPalabraAyuda",letrasPalabraAyuda);
    }
    /**
     * Returns the first empty box, or -2 when every box is filled. With posOcup {5, -1, -1} it
     * returns 1.
     */
    protected int primeraPosNoOcup() {

        int priPos = -2;
        for(int i = 0; i < longuitudPalabra;i++) {
            if(posOcup[i] == -1) {
                priPos = i;
                break;
            }
        }
        return priPos;
    }
    /**
     * Returns the source button index stored for box pos, -1 when that box is empty, or -2 when
     * pos is outside the word.
     */
    protected int buscarIdPos(int pos) {

        int id = -2;
        for(int i = 0; i < longuitudPalabra;i++) {
            if(i == pos) {
                id = posOcup[i];
                break;
            }
        }
        return id;
    }
    /**
     * Places a tapped letter in the first empty box and records its source button. The box gets
     * code 3 when the letter is right for that position and code 1 when not, and the button gets
     * code 1. For ROMA with R already placed, tapping M fills box 1, where O belongs, so box 1
     * gets code 1. When every box is full nothing is placed, and the lists are still saved
     * unchanged.
     */
    protected void colocarUltimaLetra(char letra,int idLetra) {

        // Cargo las palabras ocupadas por el usuario
        letrasPalabraAyuda = tinydb.getListInt("letrasPalabraAyuda");
        letrasDadasAyuda = tinydb.getListInt("letrasDadasAyuda");
        int pos = primeraPosNoOcup();

        if(pos != -2) {

            posOcup[pos] = idLetra;
            String boton="btn_rsp" + Integer.toString(pos + 1);
            Button btn_rsp = (Button) findViewById(getResourceId(boton,"id",getPackageName()));
            assert btn_rsp != null;
            btn_rsp.setText(Character.toString(letra));
            longPalabraRespuesta += 1;

            if(palabra.charAt(pos)==letra) {
                // Le indica que el usuario puso la letra correcta en esa posicion.
                letrasPalabraAyuda.set(pos, 3);
            }
            else{
                // Le indica que el usuario NO acerto con esa letra
                letrasPalabraAyuda.set(pos, 1);
            }

            letrasDadasAyuda.set(idLetra,1);

            // equals compares the boxed values; the answer is checked once the last free box is
            // filled.
            if(longPalabraRespuesta.equals(longuitudPalabra)) {
                chequearPalabra();
            }
        }
        // Guardo las palabras ocupadas por el usuario
        tinydb.putListInt("letrasPalabraAyuda", letrasPalabraAyuda);
        tinydb.putListInt("letrasDadasAyuda", letrasDadasAyuda);
    }
    /**
     * Puts a help letter into a chosen box and disables the box so the user cannot take it out.
     * When the box already holds a letter, devolverEnBoton first returns it to its button and
     * lowers the count, and the count is raised again here, so the total stays the same. The
     * callers set box code 2 themselves.
     */
    protected void colocarEnLetra(char letra, int idLetra, int pos) {

        String boton="btn_rsp" + Integer.toString(pos + 1);
        Button btn_rsp = (Button) findViewById(getResourceId(boton,"id",getPackageName()));
        assert btn_rsp != null;

        if(btn_rsp.getText()=="") {

            btn_rsp.setText(Character.toString(letra));
            posOcup[pos] = idLetra;
            longPalabraRespuesta += 1;
            btn_rsp.setEnabled(false);

            if(longPalabraRespuesta.equals(longuitudPalabra)) {
                chequearPalabra();
            }

        } else {
            // Si el boton ya tiene cargado alguna letra
            devolverEnBoton(btn_rsp.getText().charAt(0), posOcup[pos], pos);
            btn_rsp.setText(Character.toString(letra));
            posOcup[pos] = idLetra;
            btn_rsp.setEnabled(false);
            longPalabraRespuesta += 1;

            if(longPalabraRespuesta.equals(longuitudPalabra)) {
                chequearPalabra();
            }
        }

    }
    /**
     * Reverses a placement: it finds the source button through posOcup and makes it visible and
     * clickable with its letter again. It marks the box empty (posOcup -1, code 0), sets the
     * button code back to 0 and lowers the count, then saves both lists.
     */
    protected void devolverLetraBoton(char letra, int pos) {

        // Cargo las palabras ocupadas por el usuario
        letrasPalabraAyuda = tinydb.getListInt("letrasPalabraAyuda");
        letrasDadasAyuda = tinydb.getListInt("letrasDadasAyuda");
        int idLetra = buscarIdPos(pos);

        if(idLetra != -2) {
            String boton="btn_letra" + Integer.toString(idLetra + 1);
            Button btn_letra = (Button) findViewById(getResources().getIdentifier(boton, "id", getPackageName()));
            assert btn_letra != null;
            btn_letra.setVisibility(View.VISIBLE);
            btn_letra.setText(Character.toString(letra));
            btn_letra.setClickable(true);
            posOcup[pos] = -1;
            letrasPalabraAyuda.set(pos, 0);
            letrasDadasAyuda.set(idLetra,0);
            longPalabraRespuesta -= 1;
        }
        // Guardo las palabras ocupadas por el usuario
        tinydb.putListInt("letrasPalabraAyuda", letrasPalabraAyuda);
        tinydb.putListInt("letrasDadasAyuda", letrasDadasAyuda);
    }
    /**
     * Does the same as devolverLetraBoton, except that the caller passes the source button index
     * directly; colocarEnLetra passes it from posOcup before overwriting the box.
     */
    protected void devolverEnBoton(char letra, int idLetra, int pos) {

        // Cargo las palabras ocupadas por el usuario
        letrasPalabraAyuda = tinydb.getListInt("letrasPalabraAyuda");
        letrasDadasAyuda = tinydb.getListInt("letrasDadasAyuda");

        if(idLetra != -2) {
            String boton="btn_letra" + Integer.toString(idLetra + 1);
            Button btn_letra = (Button) findViewById(getResources().getIdentifier(boton, "id", getPackageName()));
            assert btn_letra != null;
            btn_letra.setVisibility(View.VISIBLE);
            btn_letra.setText(Character.toString(letra));
            btn_letra.setClickable(true);
            posOcup[pos] = -1;
            letrasPalabraAyuda.set(pos, 0);
            letrasDadasAyuda.set(idLetra,0);
            longPalabraRespuesta -= 1;
        }
        // Guardo las palabras ocupadas por el usuario
        tinydb.putListInt("letrasPalabraAyuda", letrasPalabraAyuda);
        tinydb.putListInt("letrasDadasAyuda", letrasDadasAyuda);
    }
    /**
     * Joins the first character of every box. chequearPalabra calls it only after the count
     * reaches the word length, when every box should hold a letter.
     */
    protected String formarPalabraActual() {
        String palabra = "";

        for (int i = 0; i< longuitudPalabra; i++) {
            String boton="btn_rsp" + Integer.toString(i + 1);
            Button btn_rsp = (Button) findViewById(getResourceId(boton,"id",getPackageName()));
            assert btn_rsp != null;
            char letra = btn_rsp.getText().charAt(0);
            palabra += letra;
        }
        return palabra;
    }
    /**
     * On a match, the completed-level count is advanced only when this level is the next one after
     * it, and the per-level flags are reset so the next level starts fresh. It then opens
     * NivelCompletado with the word and gap, or plays the finale for the last playable level, and
     * closes. A wrong word counts an attempt and shakes the boxes.
     */
    protected void chequearPalabra() {
        String palabraActual = formarPalabraActual();
        if(palabraActual.equals(palabra)) {

            if (nivel == GlobalPreferences.ultimoNivelCompletado + 1) {
                GlobalPreferences.ultimoNivelCompletado++;
                GlobalPreferences.quitarLetra=true;
                GlobalPreferences.primeraVezEnNivel=true;
                GlobalPreferences.ayudaPro=false;
                GlobalPreferences.ultimoNivelCompletadoPlayStore++;

                // ultimoNivelCompletadoPlayStore counts completions not yet sent. While the client
                // is connected the levels completed so far are submitted, as the leaderboard keeps
                // the best score, and the count is zeroed; otherwise it keeps growing and is saved.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.submitScore(mGoogleApiClient, LEADERBOARD_ID, GlobalPreferences.ultimoNivelCompletado);
                    GlobalPreferences.ultimoNivelCompletadoPlayStore = 0;
                }
            }

            GlobalPreferences.savePreferences(this);

            // ultimoNivelJugable marks the final level, for which no completion screen is opened.
            if (nivel != GlobalPreferences.ultimoNivelJugable) {
                Intent intent = new Intent(this, NivelCompletado.class);
                Bundle b = new Bundle();
                b.putString("palabra", palabra);
                b.putInt("posEspacio", posEspacio);
                intent.putExtras(b);
                startActivity(intent);
            } else {
                theChampions = MediaPlayer.create(this, R.raw.champions_alllvl);
                theChampions.start();
            }
            finish();

        }else {
            // The attempt count is saved at once, so it survives the user leaving right after the
            // mistake.
            GlobalPreferences.intentos++;
            GlobalPreferences.savePreferences(this);
            shakeBotonesRsp();
        }

    }
    /**
     * Turns every box's text red and plays the shake animation on it. A delayed task per box
     * restores black text after 700 ms.
     */
    protected void shakeBotonesRsp() {

        final Animation shake;
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        for(int i = 0; i < longuitudPalabra;i++) {
            String boton="btn_rsp" + Integer.toString(i + 1);
            final Button btn_rsp = (Button) findViewById(getResourceId(boton, "id", getPackageName()));
            assert btn_rsp != null;
            btn_rsp.setTextColor(Color.RED);
            btn_rsp.startAnimation(shake);
            btn_rsp.postDelayed(new Runnable() {
                public void run() {

                    btn_rsp.setTextColor(Color.BLACK);
                }
            }, 700);
        }
    }
    /**
     * Looks up a resource id by name, type and package. getIdentifier returns 0 for an unknown
     * name; -1 is returned only when the lookup itself throws.
     */
    protected int getResourceId(String pVariableName, String pResourcename, String pPackageName) {

        int identifier;
        try {
            identifier = getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            identifier = -1;
        }
        return identifier;
    }
    /**
     * Draws the view into a bitmap of the view's current size. createBitmap rejects a zero width
     * or height, so the view must already be laid out.
     */
    protected Bitmap screenShot(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
    /**
     * Writes the bitmap as PNG to a Screenshots folder on external storage, creating the folder
     * when needed. PNG is lossless, so the quality value 90 has no effect. Write errors are only
     * logged and the File is returned either way.
     */
    protected static File saveBitmap(Bitmap bm, String fileName) {
        final String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Screenshots";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        File file = new File(dir, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     * Fisher-Yates shuffle in place: each position from the end swaps with a random position at or
     * before it. For 16 letters, i runs from 15 down to 1 and index is drawn from 0 to i.
     */
    protected static void shuffleArray(String[] ar) {
        Random r = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = r.nextInt(i + 1);
            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }
    /**
     * Rebuilds the level-and-coins label from the static fields after a help spends coins;
     * textoNivel must already have set text_nivelcoins.
     */
    protected static void updateUi() {
        String stNivel = "NIVEL " + Integer.toString(nivel) + " - MONEDAS: " + Integer.toString(nMonedas);
        text_nivelcoins.setText(stNivel);
    }
    /**
     * Asks billing for details of the five coin-pack ids; the true argument requests product
     * details, which is where the prices in mQueryFinishedListener come from. A query already
     * running is only logged.
     */
    protected void cargarCompras() {

        List<String> additionalSkuList = new ArrayList<String>();
        additionalSkuList.add("500monedas");
        additionalSkuList.add("1000monedas");
        additionalSkuList.add("2000monedas");
        additionalSkuList.add("5000monedas");
        additionalSkuList.add("10000monedas");

        try {
            mHelper.queryInventoryAsync(true,additionalSkuList,  mQueryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }
    /**
     * Entry point for the help dialogs. Each flag has a cost: 1 removes a letter for 75, 2 reveals
     * one for 150, 3 buys the hint for 250, 4 completes the level for 500, and 5 opens the coin
     * shop. A help runs and is charged only when the coins cover it. With 100 coins, flag 2 shows
     * the not-enough-coins dialog and nothing is spent, while flag 1 removes a letter and leaves
     * 25.
     */
    public static void respuestaAyuda(int flag,Activity act) {

        FragmentManager fm = act.getFragmentManager();
        DialogFragmentNECoins df1 = new DialogFragmentNECoins();
        DialogFragmentAllLvlFinished df2 = new DialogFragmentAllLvlFinished();
        switch (flag) {
            case 1:
                // quitarla
                if (nMonedas >= 75 && GlobalPreferences.quitarLetra) {
                    quitarLetra(act);
                    restarMonedas(75,act);
                    updateUi();
                } else{
                    // Si ya no quedan letras para quitar en este nivel, no se habilita el uso de ayuda.
                    if(!GlobalPreferences.quitarLetra) {
                        df2.show(fm, "quitarLetra");
                    } else {
                        df1.show(fm, "");
                    }
                }
                break;
            case 2:
                // mostrarla
                if (nMonedas >= 150) {
                    mostrarLetra(act);
                    restarMonedas(150,act);
                    updateUi();
                } else {
                    df1.show(fm, "");
                }
                break;
            case 3:
                // ayuda pro
                if (nMonedas >= 250 && !GlobalPreferences.ayudaPro) {
                    ayudaPro(act);
                    restarMonedas(250,act);
                    updateUi();
                } else if(GlobalPreferences.ayudaPro){
                    df2.show(fm, "ayudaPro");
                } else {
                    df1.show(fm, "");
                }
                break;
            case 4:
                // completar nivel
                if (nMonedas >= 500) {
                    // completarNivel finishes the activity first, and the coins are still taken
                    // and saved afterwards through act.
                    completarNivel(act);
                    restarMonedas(500,act);
                    updateUi();
                } else {
                    df1.show(fm, "");
                }
                break;
            case 5:
                // Comprar monedas.
                DialogFragmentInAppCoins dInAppCoins = new DialogFragmentInAppCoins();
                dInAppCoins.show(fm, "");
                break;
        }
    }
    /**
     * Goes once through the 16 buttons, starting at a random one. It removes the first one that is
     * still showing, not already removed, and whose letter appears nowhere in the word. Letters
     * that occur in the word are never removed, even extra copies.
     */
    protected static void quitarLetra(Activity act) {

        letrasDadasAyuda = tinydb.getListInt("letrasDadasAyuda");
        boolean quitada = false;
        // The scan starts at a random button and wraps around. With inicio 14, k runs 14, 15, 0, 1
        // and so on up to 13, so every button is tried once.
        int inicio = new Random().nextInt(16);
        for(int j = 0;j<16;j++) {
            int k = (inicio + j) % 16;
            String boton = "btn_letra" + Integer.toString(k + 1);
            Button btn_letra = (Button) act.findViewById(actNivel.getResourceId(boton, "id", act.getPackageName()));
            assert btn_letra != null;
            if (letrasDadasAyuda.get(k) != 2 && !btn_letra.getText().equals("")) {
                // contains is checked on the whole word, so any letter occurring in it is kept
                // regardless of how many copies the buttons hold.
                if (!actNivel.palabra.contains(btn_letra.getText().toString())) {
                    btn_letra.setText("");
                    btn_letra.setVisibility(View.INVISIBLE);
                    btn_letra.setClickable(false);
                    letrasDadasAyuda.set(k, 2);
                    quitada = true;
                    break;
                }
            }
        }

        // No button can go. The help is disabled for this level, and the 75 the caller charges
        // next is refunded in advance.
        if(!quitada) {
            FragmentManager fm = act.getFragmentManager();
            DialogFragmentAllLvlFinished df2 = new DialogFragmentAllLvlFinished();
            df2.show(fm,"quitarLetra");
            restarMonedas(-75,act);
            GlobalPreferences.quitarLetra=false;
            GlobalPreferences.savePreferences(act);
        }
        tinydb.putListInt("letrasDadasAyuda", letrasDadasAyuda);
    }
    /**
     * Candidates are the boxes that are neither help-filled (2) nor already correct (3). One is
     * chosen at random and filled from a visible button with the matching letter. For ROMA with
     * box 0 correct, the candidates are boxes 1, 2 and 3. When no visible button holds the letter,
     * the user put it in a wrong box (1): it goes back to its button and the help runs again.
     */
    protected static void mostrarLetra(Activity act) {

        letrasPalabraAyuda = tinydb.getListInt("letrasPalabraAyuda");
        // j counts the candidate boxes and ends equal to the size of letrasNoOcupadas.
        int j = 0;
        ArrayList<Integer> letrasNoOcupadas = new ArrayList<Integer>();
        for(int i = 0;i < longuitudPalabra;i++) {
            if(letrasPalabraAyuda.get(i) != 2 &&
                    letrasPalabraAyuda.get(i) != 3) {

                letrasNoOcupadas.add(i);
                j++;
            }
        }

        Random r = new Random();
        // k picks one candidate position in the list; letrasNoOcupadas.get(k) is the box to fill.
        int k = r.nextInt(j);

        for(int i = 0;i<16;i++) {

            String boton="btn_letra" + Integer.toString(i + 1);
            Button btn_letra = (Button) act.findViewById(actNivel.getResourceId(boton,"id",act.getPackageName()));
            assert btn_letra != null;
            if(btn_letra.getText()!= "") {

                // The first visible button showing the letter the chosen box needs supplies it,
                // and that button is hidden.
                if(btn_letra.getText().charAt(0)==actNivel.palabra.charAt(letrasNoOcupadas.get(k))) {
                    btn_letra.setVisibility(View.INVISIBLE);
                    btn_letra.setClickable(false);
                    actNivel.colocarEnLetra(btn_letra.getText().charAt(0),i,letrasNoOcupadas.get(k));
                    letrasPalabraAyuda.set(letrasNoOcupadas.get(k),2);
                    btn_letra.setText("");
                    break;
                }
            }
        }
        // This loop runs only when no visible button held the letter, which leaves the chosen box
        // without code 2. It looks for a box coded 1 that holds that letter.
        for(int i = 0;i < longuitudPalabra && letrasPalabraAyuda.get(letrasNoOcupadas.get(k)) != 2;i++) {
            String boton="btn_rsp" + Integer.toString(i + 1);
            Button btn_rsp = (Button) act.findViewById(actNivel.getResourceId(boton,"id",act.getPackageName()));
            assert btn_rsp != null;
            if(letrasPalabraAyuda.get(i) == 1 && btn_rsp.getText().toString().equals(Character.toString(actNivel.palabra.charAt(letrasNoOcupadas.get(k))))) {
                actNivel.devolverLetraBoton(btn_rsp.getText().charAt(0), i);
                btn_rsp.setText("");
                // The misplaced letter is back on its button, so a fresh call rebuilds the
                // candidate list and draws again; the new draw may choose a different box. That
                // call saves the list, which is why this path returns without the save below.
                mostrarLetra(act);
                return;
            }
        }
        tinydb.putListInt("letrasPalabraAyuda",letrasPalabraAyuda);
    }
    /**
     * Marks the hint as bought for this level, saves it and shows the hint dialog tagged
     * "ayudaPro", the same dialog the pro-hint button opens once the hint is owned.
     */
    protected static void ayudaPro(Activity act) {

        GlobalPreferences.ayudaPro = true;
        GlobalPreferences.savePreferences(act);
        FragmentManager fm = act.getFragmentManager();
        DialogFragmentAllLvlFinished df2 = new DialogFragmentAllLvlFinished();
        df2.show(fm,"ayudaPro");
    }
    /**
     * Completes the level without checking letters. The calling activity is finished first, then
     * progress advances as in chequearPalabra: the count, the per-level flags and the pending
     * leaderboard count are updated and saved. Nothing is submitted to the leaderboard here. The
     * completion screen takes palabra and posEspacio from actNivel.
     */
    protected static void completarNivel(Activity act) {

        act.finish();
        GlobalPreferences.ultimoNivelCompletado++;
        GlobalPreferences.quitarLetra=true;
        GlobalPreferences.primeraVezEnNivel=true;
        GlobalPreferences.ayudaPro=false;
        GlobalPreferences.ultimoNivelCompletadoPlayStore++;
        GlobalPreferences.savePreferences(act);

        if (nivel != GlobalPreferences.ultimoNivelJugable) {
            Intent intent = new Intent(act, NivelCompletado.class);
            Bundle b = new Bundle();
            b.putString("palabra", actNivel.palabra);
            b.putInt("posEspacio", actNivel.posEspacio);
            intent.putExtras(b);
            act.startActivity(intent);
        }
    }
    /**
     * Subtracts from both the in-memory and the saved coin count and saves. A negative amount adds
     * coins, so -75 gives back the 75 of a remove-letter help.
     */
    protected static void restarMonedas(int monedas, Activity act) {

        nMonedas = nMonedas - monedas;
        GlobalPreferences.monedas = GlobalPreferences.monedas - monedas;
        GlobalPreferences.savePreferences(act);

    }
}
