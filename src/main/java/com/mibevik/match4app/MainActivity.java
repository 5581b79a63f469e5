/*
 * Runs the app's main menu screen. It builds the buttons and the navigation drawer, shows a banner
 * ad, and puts deck files into storage, first from bundled assets and then from a downloaded web
 * page. It keeps the deck builder locked until an in-app purchase is found, or until a one-time
 * free trial is unlocked by a rewarded video. Billing data enters through
 * billingClientStartConnection, which queries owned purchases and passes them to
 * onPurchasesUpdated, the same handler the purchase flow reports to; that handler sets the lock,
 * the pending flags and the ad state that the button handlers read later. onResume creates the
 * billing client, reconnects while a purchase is pending, shows any deferred failure message and
 * only then resets the flags that record a purchase launch.
 */
package com.mibevik.match4app;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Implements PurchasesUpdatedListener so that the billing client built in onResume sends
 * purchase-flow results here; billingClientStartConnection routes the results of its
 * owned-purchases query into the same method.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Static reference assigned in the constructor, so it holds whichever instance of this
     * activity was constructed most recently.
     */
    public static MainActivity AdMobMemoryLeakWorkAroundActivity;
    /**
     * Product ids sent in the product-details query; onPurchasesUpdated lowercases them and looks
     * for them in each purchase's SKU list.
     */
    private static final String REMOVE_ADS_SKU = "remove_ads";
    private static final String DECK_BUILDER_SKU = "deck_builder";

    private static final String TAG = "Fruta";

    private Button removeAdButton;
    private Button playButton;
    private Button reviewDeckButton;
    private Button createDeckButton;
    private RelativeLayout adscontainer;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout dl;
    private NavigationView nv;
    private RelativeLayout spinningWheel;
    private boolean showingRewardAd = false;
    /**
     * Set by the rewarded-video listener and also by an owned remove-ads purchase. Once true, a
     * free-trial tap opens the builder without a video, and the ad dismissal callback launches the
     * trial.
     */
    private boolean userEarnedReward = false;
    private boolean userAcceptedReward = false;
    private RewardedAd rewardedAd;
    private boolean rewardedAdIsLoading = false;
    private Button freeTrialButton;
    /**
     * Set during one onPurchasesUpdated pass when a PENDING purchase of that product appears. The
     * end of that method clears the matching pending state unless the flag was set, and
     * desplegarAlertPending uses the flags to pick its message.
     */
    private boolean seHaChequeadoQueCreateDeckEstaEnPending = false;
    private boolean seHaChequeadoQueRemoveAdEstaEnPending = false;
    private FirebaseUser user = null;
    private static final int RC_SIGN_IN = 123;
    /**
     * True until the first failed deck download. copyAssets copies bundled decks only while it is
     * true, and RetrieveSiteData flips it to allow exactly one retry.
     */
    private boolean primerIntentoSeededDeck = true;
    private File deckStorageDir = null;
    /**
     * Marks that a free-trial attempt found no rewarded ad loaded; the next attempt that also
     * finds no ad clears it and lets the trial open without a video.
     */
    private boolean rewardVideoYaSeIntentoAntesyFallo = false;
    /**
     * Day value from getTodayDay of the last successful download. The initial value is larger than
     * any four-digit year can produce (9999 * 366 + 366 = 3,660,366), so the refresh check in
     * onResume stays false until a download has succeeded.
     */
    private int yaConectoSeededDecksDate = 9999999;
    /**
     * Becomes true only when onPurchasesUpdated sees a PURCHASED remove-ads product. While false,
     * banners are loaded and the REMOVE_ADS extra is sent as NO.
     */
    private boolean removeAdsForever = false;
    /**
     * Deck names read from the surprise-deck file, or copied from Constants when that file is
     * missing or unreadable; passed to the next screens only while ads are shown.
     */
    private List<String> mazosConSorpresa = new ArrayList<>();
    /**
     * Lock on the deck builder. While true, a Create Deck tap starts the purchase flow instead of
     * opening the builder, and a Review tap passes CANDADITO as Closed.
     */
    private boolean candadito = false;
    /**
     * Set when a purchase result is not OK and no recheck is running. onResume shows the failure
     * message then, before it clears the launch flags that purchaseFailed reads.
     */
    private boolean purchaseFailedMessagePendiente = false;
    /**
     * A purchase of the deck builder (or, for the Ad variant, of remove-ads) is known to be
     * PENDING. Taps on that product then show the pending message and reconnect to recheck,
     * instead of launching a new flow.
     */
    private boolean purchaseStatePending = false;
    private boolean purchaseStatePendingAd = false;
    /**
     * Set after the first report of a pending purchase, so that later reports of the same purchase
     * go through desplegarAlertPending instead of the first-time handling; cleared when a flow
     * launches or when the purchase resolves.
     */
    private boolean recheckStatePending = false;
    private boolean recheckStatePendingAd = false;
    /**
     * Lets the first successful billing setup skip the second product-details reload check in
     * billingClientStartConnection.
     */
    private boolean primerOnPurchase = true;
    /**
     * Created in a field initializer, so it posts to the looper of the thread that constructs the
     * activity; used for the delayed hiding of the spinner and the delayed title reset.
     */
    private Handler handler = new Handler();
    /**
     * True from a purchase launch until onResume clears it. purchaseFailed and the alert methods
     * show a message only for the product whose flag is set, and they clear that flag.
     */
    private boolean vieneDeLanzarVenta = false;
    private boolean vieneDeLanzarVentaAds = false;
    private FullScreenContentCallback fullScreenContentCallbackAdReward;
    private RequestConfiguration requestConfiguration;
    private AdView mAdView;
    private Picasso picasso;
    /**
     * Filled asynchronously by loadSkuDetailsListVariable. lanzarVenta reads position 0 and
     * lanzarVentaAds reads position 1, so a null or empty list blocks both launches.
     */
    private List<SkuDetails> skuDetailsListVariable;
    private BillingClient billingClient;
    private DialogFragmentSoloOK alertCopiaTrucha;
    /**
     * Set when billing setup returns code 3; after that, both purchase launches only show the
     * unavailable message.
     */
    private boolean esCelularViejoBillingUnavailable = false;
    /**
     * False when the main layout fails to inflate. The alternate layout lacks most buttons, so the
     * button fields stay null and view access is guarded by this flag.
     */
    private boolean esCopiaLegitima = true;
    private MultiPlayerSingletonF MPSingletonF;

    /**
     * Consumption results are ignored; this listener is only passed by consumirTesting.
     */
    final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        }
    };

    /**
     * Acts only on failure. The product whose flow was just launched is marked pending again, so
     * the next tap shows the pending message and reconnects to recheck. For the deck builder the
     * lock is restored; for remove-ads PicassoSingleton.recargarScroller is set. A successful
     * acknowledgement changes nothing here, because onPurchasesUpdated has already applied the
     * purchase.
     */
    final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = resultAcknoledge -> {
        if (resultAcknoledge.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (vieneDeLanzarVenta) {
                purchaseStatePending = true;
                poneCandadito();
            }
            if (vieneDeLanzarVentaAds) {
                purchaseStatePendingAd = true;
                PicassoSingleton.recargarScroller = true;
            }
        }
    };

    public MainActivity() {
        AdMobMemoryLeakWorkAroundActivity = this;
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen through a new-task launch instead of finishing
        // this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both shared singletons are fetched with the application context, not the activity, so
        // they do not hold this screen.
        picasso = PicassoSingleton.getSharedInstance(getApplicationContext());
        MPSingletonF = MultiPlayerSingletonF.getSharedInstance(getApplicationContext());

        // The initialization callback is empty; the banner request further down does not wait for
        // it.
        MobileAds.initialize(this, initializationStatus -> {

        });

        // The theme is set before super.onCreate so that the inflated views pick it up.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        // If inflating the main layout throws, the alternate layout is used and the copy is marked
        // as not legitimate; the copy alert then asks the user to act on it.
        try {
            setContentView(R.layout.activity_main);
        } catch (Exception e) {
            esCopiaLegitima = false;
            setContentView(R.layout.activity_main_alt);
            showAlertCopiaTrucha();
        }

        // removeAdsForever still holds its initial false at this point, so on creation the banner
        // is set up in whichever container the inflated layout provides.
        if (!removeAdsForever) {
            if (esCopiaLegitima) {
                adscontainer = findViewById(R.id.RLadViewMain);
            } else {
                adscontainer = findViewById(R.id.RLadViewMainAlt);
            }
            // Test device ids are registered before the first ad request, so they apply to the
            // banner loaded right after.
            requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Constants.testDevices).build();
            MobileAds.setRequestConfiguration(requestConfiguration);

            loadAd();
        }

        // The signed-in user decides below whether the delete-account item is visible; onResume
        // reads the user again and updates the item.
        user = FirebaseAuth.getInstance().getCurrentUser();

        if (esCopiaLegitima) {
            dl = findViewById(R.id.activity_main);
            spinningWheel = findViewById(R.id.loadingPanel);
        } else {
            dl = findViewById(R.id.activity_main_alt);
        }

        // The listener is added before syncState, so the toggle icon matches the drawer's current
        // closed or open state.
        drawerToggle = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);

        dl.addDrawerListener(drawerToggle);

        drawerToggle.syncState();

        final ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);

        nv = findViewById(R.id.nvmain);

        // The delete-account item is hidden when nobody is signed in, or when the alternate layout
        // is in use.
        if (user == null || !esCopiaLegitima) {
            Menu menu = nv.getMenu();
            MenuItem menuDeleteMain = menu.findItem(R.id.deleteMain);
            menuDeleteMain.setVisible(false);
        }

        if (esCopiaLegitima) {
            // Each item closes the drawer before leaving the screen. The delete item starts the
            // sign-in flow, and onActivityResult handles its result.
            nv.setNavigationItemSelectedListener(item -> {
                int id = item.getItemId();

                switch (id) {
                    case R.id.homepagemain:
                        dl.closeDrawers();
                        Intent httpintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://decks.example"));
                        startActivity(httpintent);
                        break;
                    case R.id.downloads:
                        dl.closeDrawers();
                        Intent httpDownloads = new Intent(Intent.ACTION_VIEW, Uri.parse("http://decks.example/download-decks-1"));
                        startActivity(httpDownloads);
                        break;
                    case R.id.deleteMain:
                        dl.closeDrawers();
                        createSignInIntentToDelete();
                        break;
                    case R.id.privacypolicy:
                        dl.closeDrawers();
                        Intent httpPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse("http://decks.example/privacy-policy-android"));
                        startActivity(httpPolicy);
                        break;
                }
                return true;
            });
        } else {
            nv.setNavigationItemSelectedListener(item -> {
                int id = item.getItemId();

                switch (id) {
                    case R.id.homepagemainalt:
                        dl.closeDrawers();
                        Intent httpRate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mibevik.match4app"));
                        startActivity(httpRate);
                        break;
                    case R.id.downloadsalt:
                        dl.closeDrawers();
                        Intent httpDownloadsAlt = new Intent(Intent.ACTION_VIEW, Uri.parse("http://decks.example/download-decks-1"));
                        startActivity(httpDownloadsAlt);
                        break;
                    case R.id.deleteMain:
                        dl.closeDrawers();
                        createSignInIntentToDelete();
                        break;
                    case R.id.privacypolicyalt:
                        dl.closeDrawers();
                        Intent httpPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse("http://decks.example/privacy-policy-android"));
                        startActivity(httpPolicy);
                        break;
                }
                return true;
            });
        }

        // Storage steps run only while external storage is mounted, read-only included. copyAssets
        // may also start a background download.
        if (isExternalStorageReadable()) {
            deckStorageDir = FileUtils.getDeckStorageDir(this);
            copyAssets(deckStorageDir);
            // The surprise-deck file holds one deck name per line, and a line reading EMPTY turns
            // off the shared flag instead of adding a name.
            if (!removeAdsForever && PicassoSingleton.hayMazosConSorpresa) {
                try {
                    File mazoSorpresaFile = FileUtils.getDeckStorageDir(this);
                    String mazoSorpresaFilename = String.format("mazossorpresaXR4.txt");
                    File files = new File(mazoSorpresaFile, mazoSorpresaFilename);
                    if (files.exists()) {
                        FileInputStream is = new FileInputStream(files);
                        BufferedReader r = new BufferedReader(new InputStreamReader(is));

                        String line;

                        while ((line = r.readLine()) != null) {
                            if (line.equals("EMPTY")) {
                                PicassoSingleton.hayMazosConSorpresa = false;
                            } else {
                                mazosConSorpresa.add(line);
                            }
                        }
                        r.close();
                    } else {
                        // When the file is missing, the Constants list is used and written with
                        // newlines only between entries, so reading it back gives the same names
                        // without a blank trailing line.
                        mazosConSorpresa = new ArrayList<String>(Constants.listaDeMazosSorpresa);
                        FileWriter fWriter = new FileWriter(files);
                        int sizeMCS = Constants.listaDeMazosSorpresa.size();
                        for (int iMCS = 0; iMCS < sizeMCS; iMCS++) {
                            fWriter.write(Constants.listaDeMazosSorpresa.get(iMCS));
                            if (iMCS < sizeMCS - 1) {
                                fWriter.write("\n");
                            }
                        }
                        fWriter.close();
                    }
                } catch (IOException e) {
                    // Any read or write failure falls back to the full Constants list.
                    mazosConSorpresa = new ArrayList<String>(Constants.listaDeMazosSorpresa);
                }
            }
        }

        // Remove-ads and free-trial buttons start invisible; the banner's onAdLoaded reveals the
        // first, and poneCandadito decides about the second.
        if (esCopiaLegitima) {
            removeAdButton = findViewById(R.id.ButtonRemoveAds);
            removeAdButton.setVisibility(View.INVISIBLE);

            playButton = findViewById(R.id.ButtonPlayMain);
            createDeckButton = findViewById(R.id.ButtonCreateDeck);
            reviewDeckButton = findViewById(R.id.ButtonViewDeck);
            freeTrialButton = findViewById(R.id.ButtonFreeTrial);
            freeTrialButton.setVisibility(View.INVISIBLE);
        }

        // The screen starts locked and stays locked until onPurchasesUpdated sees a PURCHASED deck
        // builder.
        poneCandadito();
    }

    /**
     * Locks the deck builder, then, unless the trial is gone for good, reads the free-trial file
     * to decide whether the trial button shows. The lock icon is drawn only above API 22; on 22 or
     * lower the trial button gets text and a background instead. An OutOfMemoryError from loading
     * the drawable is swallowed, keeping whatever state was set before it.
     */
    private void poneCandadito() {
        candadito = true;

        if (esCopiaLegitima) {
            try {
                if (Build.VERSION.SDK_INT > 22) {
                    createDeckButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            ResourcesCompat.getDrawable(getResources(), R.drawable.candadito, null), null, null);
                }

                // Missing file means a first run: show the button, start loading a rewarded ad,
                // and create the file with the first token and a count of 0. An existing file is
                // read line by line. The eight tokens checked below set the count to 0 through 7
                // in the order listed, and they show the button. Any other line sets 9, which is
                // what the marker written by registrarCompraEnFreeTrialFile produces. With several
                // lines, the last line decides the count.
                if (!PicassoSingleton.sacarFreeTrialForever) {
                    try {
                        File archivoFreeTrial = FileUtils.getDeckStorageDir(this);
                        String nombreArchivoFreeTrial = String.format("freetrialXR4.txt");
                        File files = new File(archivoFreeTrial, nombreArchivoFreeTrial);
                        if (files.exists()) {
                            FileInputStream is = new FileInputStream(files);
                            BufferedReader r = new BufferedReader(new InputStreamReader(is));

                            String line;

                            while ((line = r.readLine()) != null) {
                                if (line.equals("EFES") || line.equals("AJASH") || line.equals("SHTAIM") || line.equals("SHALOSH") || line.equals("ARBA") || line.equals("JAMESH")
                                        || line.equals("SHESH") || line.equals("SHEVA")) {
                                    if (line.equals("EFES")) {
                                        PicassoSingleton.numeroBusquedasFreeTrial = 0;
                                    } else if (line.equals("AJASH")) {
                                        PicassoSingleton.numeroBusquedasFreeTrial = 1;
                                    } else if (line.equals("SHTAIM")) {
                                        PicassoSingleton.numeroBusquedasFreeTrial = 2;
                                    } else if (line.equals("SHALOSH")) {
                                        PicassoSingleton.numeroBusquedasFreeTrial = 3;
                                    } else if (line.equals("ARBA")) {
                                        PicassoSingleton.numeroBusquedasFreeTrial = 4;
                                    } else if (line.equals("JAMESH")) {
                                        PicassoSingleton.numeroBusquedasFreeTrial = 5;
                                    } else if (line.equals("SHESH")) {
                                        PicassoSingleton.numeroBusquedasFreeTrial = 6;
                                    } else {
                                        PicassoSingleton.numeroBusquedasFreeTrial = 7;
                                    }

                                    freeTrialButton.setVisibility(View.VISIBLE);
                                    // A rewarded ad loads only when no reward has been earned and
                                    // none is held. The callback is built first because
                                    // loadRewardedAd attaches it to the ad once it loads.
                                    if (!userEarnedReward && rewardedAd == null) {
                                        creaFullScreenContentCallbackAdReward();
                                        loadRewardedAd();
                                    }
                                    if (Build.VERSION.SDK_INT <= 22) {
                                        freeTrialButton.setText(getResources().getString(R.string.free_trial_button));
                                        freeTrialButton.setAllCaps(false);
                                        freeTrialButton.setBackgroundResource(R.drawable.button_background);
                                    }
                                } else {
                                    PicassoSingleton.numeroBusquedasFreeTrial = 9;
                                }
                            }
                        } else {
                            freeTrialButton.setVisibility(View.VISIBLE);
                            if (!userEarnedReward && rewardedAd == null) {
                                creaFullScreenContentCallbackAdReward();
                                loadRewardedAd();
                            }
                            if (Build.VERSION.SDK_INT <= 22) {
                                freeTrialButton.setText(getResources().getString(R.string.free_trial_button));
                                freeTrialButton.setAllCaps(false);
                                freeTrialButton.setBackgroundResource(R.drawable.button_background);
                            }
                            FileWriter fWriter = new FileWriter(files);
                            fWriter.write("EFES");
                            PicassoSingleton.numeroBusquedasFreeTrial = 0;
                            fWriter.close();
                        }
                    } catch (IOException e) {
                        // A read or write failure hides the trial and sets the count to 9, the
                        // same state as a used-up trial.
                        freeTrialButton.setVisibility(View.INVISIBLE);
                        PicassoSingleton.numeroBusquedasFreeTrial = 9;
                    }
                }
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Unlocks the deck builder. The icon removal is posted to the UI thread because billing
     * callbacks also call this method. The trial button is null in the alternate layout, and the
     * exception that causes is swallowed.
     */
    private void sacaCandadito() {
        candadito = false;

        this.runOnUiThread(() -> {
            if (createDeckButton != null) {
                createDeckButton.setCompoundDrawables(null, null, null, null);
            }
        });

        try {
            freeTrialButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the deck-builder purchase. Checks run in this order: billing unavailable shows its
     * message; a known pending purchase shows the pending alert unless a recheck is already
     * running; missing product details show the not-available message and request the details
     * again, so a later tap can succeed; otherwise the flow launches and its result arrives in
     * onPurchasesUpdated.
     */
    private void lanzarVenta() {
        vieneDeLanzarVenta = true;
        if (esCelularViejoBillingUnavailable) {
            desplegarAlertesCelularViejoBillingUnavailable();
        } else {
            if (purchaseStatePending) {
                if (!recheckStatePending) {
                    desplegarAlertPending();
                }
            } else {
                if (skuDetailsListVariable == null || skuDetailsListVariable.isEmpty()) {
                    desplegarAlertVentaNoDisponible();
                    if (skuDetailsListVariable == null || skuDetailsListVariable.isEmpty()) {
                        loadSkuDetailsListVariable();
                    }
                } else {
                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsListVariable.get(0))
                                    .build();
                    billingClient.launchBillingFlow(this, billingFlowParams);
                    recheckStatePending = false;
                }
            }
        }
    }

    /**
     * Same sequence as lanzarVenta, for the remove-ads product, using its own pending and recheck
     * flags and the second product-details entry.
     */
    private void lanzarVentaAds() {
        vieneDeLanzarVentaAds = true;
        if (esCelularViejoBillingUnavailable) {
            desplegarAlertesCelularViejoBillingUnavailable();
        } else {
            if (purchaseStatePendingAd) {
                if (!recheckStatePendingAd) {
                    desplegarAlertPending();
                }
            } else {
                if (skuDetailsListVariable == null || skuDetailsListVariable.isEmpty()) {
                    desplegarAlertVentaNoDisponible();
                    if (skuDetailsListVariable == null || skuDetailsListVariable.isEmpty()) {
                        loadSkuDetailsListVariable();
                    }
                } else {
                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsListVariable.get(1))
                                    .build();
                    billingClient.launchBillingFlow(this, billingFlowParams);
                    recheckStatePendingAd = false;
                }
            }
        }
    }

    @Override
    protected void onResume() {

        // The banner is recreated when a button tap destroyed it, and resumed otherwise.
        if (!removeAdsForever) {
            if (mAdView == null) {
                loadAd();
            } else {
                mAdView.resume();
            }
        }

        try {
            // A purchase seen while another screen was open may have removed the trial, so the
            // button is hidden again here.
            if (PicassoSingleton.sacarFreeTrialForever) {
                if (freeTrialButton != null) {
                    freeTrialButton.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }

        // Refetches once more than five day units have passed. Example: a stored value D = 366Y +
        // 10 triggers a new download when today gives 366Y + 16 or more, because 16 - 5 = 11 > 10.
        if (yaConectoSeededDecksDate < getTodayDay() - 5 && isExternalStorageReadable()) {
            PicassoSingleton.yaConectoSeededDecks = false;
            new RetrieveSiteData().execute(System.getProperty("match4app.decks.url", "https://decks.example/seededdecks"));
        }

        // Buttons disabled before leaving the screen are enabled again, and the title and review
        // label set while waiting are restored.
        habilitaBotones();

        final ActionBar ab = getSupportActionBar();

        ab.setTitle(getResources().getString(R.string.app_name));
        if (reviewDeckButton != null) {
            reviewDeckButton.setText(getResources().getString(R.string.button_VD));
        }

        super.onResume();

        try {
            user = FirebaseAuth.getInstance().getCurrentUser();

            // A signed-in user gets the delete item and a single read of node W. If that read is
            // cancelled, the waiting time falls back to 90 and database access is marked as not
            // permitted.
            if (user != null) {
                Menu menu = nv.getMenu();
                MenuItem menuDeleteMain = menu.findItem(R.id.deleteMain);
                menuDeleteMain.setVisible(true);
                MPSingletonF.waitingTimeNode = MPSingletonF.database.getReference("/W");
                MPSingletonF.waitingTimeNode.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        MPSingletonF.timerWaitingOpponent = dataSnapshot.getValue(Integer.class); // en Multiplayer, el tiempo en segundos que está autorizado como máximo a esperar a un oponente
                        MPSingletonF.accesoPermitidoADatabase = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Failed to read value
                        MPSingletonF.timerWaitingOpponent = 90;
                        MPSingletonF.accesoPermitidoADatabase = false;
                    }
                });
            } else {
                Menu menu = nv.getMenu();
                MenuItem menuDeleteMain = menu.findItem(R.id.deleteMain);
                menuDeleteMain.setVisible(false);
            }
        } catch (Exception e) {
        }

        // The deferred failure message is shown here, before the launch flags are cleared at the
        // end of this method, because purchaseFailed needs them to choose a message.
        if (purchaseFailedMessagePendiente) {
            purchaseFailedMessagePendiente = false;
            purchaseFailed();
        }

        // The billing client is built once, with pending purchases enabled, and connects only in a
        // legitimate copy. Later resumes reconnect only while a purchase is pending, so a purchase
        // that has since completed is picked up by the query.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                    .setListener(this).build();
            if (esCopiaLegitima) {
                billingClientStartConnection();
            }
        } else {
            if ((purchaseStatePendingAd || purchaseStatePending) && esCopiaLegitima) {
                billingClientStartConnection();
            }
        }

        // The launch flags are cleared on every resume, so a later result is not tied to a tap
        // from before this screen was left.
        vieneDeLanzarVenta = false;
        vieneDeLanzarVentaAds = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // dismissAllowingStateLoss avoids failing if the state is already saved; the field is
        // cleared so that the dialog's own timer leaves it alone.
        if (alertDialogV != null) {
            alertDialogV.dismissAllowingStateLoss();
            alertDialogV = null;
        }
    }

    /**
     * Central purchase handler, called both by the purchase flow and by the owned-purchases query.
     * A result that is not OK either shows the pending alert for a running recheck or defers a
     * failure message to the next onResume. An OK result with an empty list relocks the builder
     * and clears all pending state. Otherwise each purchase is applied by SKU, and pending states
     * that this pass did not confirm are cleared at the end.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        seHaChequeadoQueCreateDeckEstaEnPending = false;
        seHaChequeadoQueRemoveAdEstaEnPending = false;
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (recheckStatePending || recheckStatePendingAd) {
                if (recheckStatePending && vieneDeLanzarVenta) {
                    desplegarAlertPending();
                } else if (recheckStatePendingAd && vieneDeLanzarVentaAds) {
                    desplegarAlertPending();
                }
            } else {
                purchaseFailedMessagePendiente = true;
            }
        } else if (purchases != null) {
            // chequea si se registra compra de remove_ads o deck_builder
            // And acknowledge the purchase if not already acknowledged.
            if (purchases.size() == 0) {
                // No hay compras, por lo tanto deberá respetarse el candadito
                poneCandadito();
                purchaseStatePending = false;
                if (recheckStatePending) {
                    recheckStatePending = false;
                }
                purchaseStatePendingAd = false;
                if (recheckStatePendingAd) {
                    recheckStatePendingAd = false;
                }
            } else {
                // En la cuenta ya existe algún producto asignado
                boolean compraAnalizada = false;
                for (Purchase purchase : purchases) {
                    // An owned remove-ads purchase destroys the banner, hides its button, and
                    // counts as an earned reward so that the trial needs no video. If hiding the
                    // button throws on the callback thread, it is retried on the UI thread.
                    if (purchase.getSkus().contains(REMOVE_ADS_SKU.toLowerCase())) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            removeAdsForever = true;
                            userEarnedReward = true;
                            try {
                                removeAdButton.setVisibility(View.GONE);
                            } catch (Exception e) {
                                this.runOnUiThread(() -> {
                                    if (removeAdButton != null) {
                                        removeAdButton.setVisibility(View.GONE);
                                    }
                                });
                            }
                            destroyAd();
                            compraAnalizada = true;
                            // Unacknowledged purchases are acknowledged, and a failure is handled
                            // by the listener above. An acknowledged purchase shows the remove-ads
                            // pending state is over.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            } else {
                                purchaseStatePendingAd = false;
                                recheckStatePendingAd = false;
                            }
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            // mensajear compra pending - solo una vez
                            seHaChequeadoQueRemoveAdEstaEnPending = true;
                            removeAdButton.setVisibility(View.GONE);
                            purchaseStatePendingAd = true;
                            if (recheckStatePendingAd) {
                                desplegarAlertPending();
                            } else {
                                recheckStatePendingAd = true;
                                showAlertDialogGeneric(getResources().getString(R.string.purchase_pending), getResources().getString(R.string.purchase_pending_ii));
                            }
                        }
                    } else if (purchase.getSkus().contains(DECK_BUILDER_SKU.toLowerCase())) {
                        // An owned deck builder unlocks the screen and removes the trial for good.
                        // The first time, while it is still unacknowledged, the marker is also
                        // written to the trial file.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            compraAnalizada = true;
                            sacaCandadito();
                            PicassoSingleton.sacarFreeTrialForever = true;
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                registrarCompraEnFreeTrialFile();
                            } else {
                                purchaseStatePending = false;
                                recheckStatePending = false;
                            }
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            // mensajear compra pending - solo una vez
                            seHaChequeadoQueCreateDeckEstaEnPending = true;
                            purchaseStatePending = true;
                            if (recheckStatePending) {
                                desplegarAlertPending();
                            } else {
                                recheckStatePending = true;
                            }
                            if (!PicassoSingleton.sacarFreeTrialForever) {
                                registrarCompraEnFreeTrialFile();
                            }
                        }
                    }
                }
                // compraAnalizada is set only for PURCHASED items, so a list holding only pending
                // purchases relocks the builder.
                if (!compraAnalizada) {
                    poneCandadito();
                }
            }
        }

        // Pending states not confirmed in this pass are dropped. Example: a deck builder that was
        // pending and is now PURCHASED sets compraAnalizada but not the pass flag, so
        // purchaseStatePending is cleared here.
        if (!seHaChequeadoQueCreateDeckEstaEnPending) {
            purchaseStatePending = false;
        }
        if (!seHaChequeadoQueRemoveAdEstaEnPending) {
            purchaseStatePendingAd = false;
        }
    }

    /**
     * Connects the billing client and, once setup succeeds, loads product details when they are
     * missing and queries owned purchases. A failed setup relocks the builder, and either shows
     * the pending alert for a running recheck or records that billing is unavailable.
     */
    private void billingClientStartConnection() {
        if (billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsListVariable == null) {
                            loadSkuDetailsListVariable();
                        }

                        // First successful setup: details load only when the list is null. Later
                        // setups also reload when an earlier query returned an empty list.
                        if (primerOnPurchase) {
                            primerOnPurchase = false;
                        } else {
                            if (skuDetailsListVariable == null || skuDetailsListVariable.isEmpty()) {
                                loadSkuDetailsListVariable();
                            }
                        }

                        // Owned purchases go through onPurchasesUpdated, so the state found at
                        // startup and the result of a purchase flow share the same logic.
                        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                                onPurchasesUpdated(billingResult, purchases);
                            }
                        });
                    } else {
                        // A failed setup cannot confirm any purchase, so the builder is locked
                        // again.
                        poneCandadito();

                        if (recheckStatePending || recheckStatePendingAd) {
                            desplegarAlertPending();
                        } else {
                            if (billingResult.getResponseCode() == 3) { // (3) BILLING_UNAVAILABLE
                                esCelularViejoBillingUnavailable = true;
                            }
                        }
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            // With no client, a running recheck can only report the pending state.
            if (recheckStatePending || recheckStatePendingAd) {
                desplegarAlertPending();
            }
        }
    }

    /**
     * Turns a product id into a title. Example: "deck_builder" becomes "deck builder", and
     * WordUtils.capitalize then gives "Deck Builder".
     */
    private String obtenerNombreMazoDeSku(String SKU) {
        String strOrig = SKU;
        strOrig = strOrig.replaceAll("_", " ");

        String nombreMazo = WordUtils.capitalize(strOrig);

        return nombreMazo;
    }

    /**
     * Shows the failure message only for the product whose purchase was launched, and clears that
     * flag so the message appears once.
     */
    private void purchaseFailed() {
        if (vieneDeLanzarVenta) {
            vieneDeLanzarVenta = false;
            showAlertDialogGeneric(getResources().getString(R.string.purchase_failed), "");
        } else if (vieneDeLanzarVentaAds) {
            vieneDeLanzarVentaAds = false;
            showAlertDialogGeneric(getResources().getString(R.string.purchase_failed), "");
        }
    }

    /**
     * Restores the buttons and title that a purchase tap changed. It then shows the pending
     * message for whichever product was launched, or was found pending in this pass, and clears
     * both pass flags.
     */
    private void desplegarAlertPending() {
        final ActionBar ab = getSupportActionBar();

        ab.setTitle(getResources().getString(R.string.app_name));
        if (reviewDeckButton != null) {
            reviewDeckButton.setText(getResources().getString(R.string.button_VD));
        }

        habilitaBotones();

        if (vieneDeLanzarVenta || seHaChequeadoQueCreateDeckEstaEnPending) {
            vieneDeLanzarVenta = false;
            showAlertDialogGeneric(getResources().getString(R.string.purchase_pending), getResources().getString(R.string.purchase_pending_ii));
        } else if (vieneDeLanzarVentaAds || seHaChequeadoQueRemoveAdEstaEnPending) {
            vieneDeLanzarVentaAds = false;
            showAlertDialogGeneric(getResources().getString(R.string.purchase_pending), getResources().getString(R.string.purchase_pending_ii));
        }

        seHaChequeadoQueCreateDeckEstaEnPending = false;
        seHaChequeadoQueRemoveAdEstaEnPending = false;
    }

    /**
     * Shown when billing setup returned code 3. It restores the screen and names the failure only
     * for the product the user just tried to buy.
     */
    private void desplegarAlertesCelularViejoBillingUnavailable() {
        habilitaBotones();

        final ActionBar ab = getSupportActionBar();

        ab.setTitle(getResources().getString(R.string.app_name));
        if (reviewDeckButton != null) {
            reviewDeckButton.setText(getResources().getString(R.string.button_VD));
        }

        if (vieneDeLanzarVenta) {
            vieneDeLanzarVenta = false;
            showAlertDialogGeneric(getResources().getString(R.string.purchase_unavailable), getResources().getString(R.string.purchase_unavailable_ii));
        } else if (vieneDeLanzarVentaAds) {
            vieneDeLanzarVentaAds = false;
            showAlertDialogGeneric(getResources().getString(R.string.purchase_unavailable), getResources().getString(R.string.purchase_unavailable_ii));
        }
    }

    /**
     * Shown when no product details are available. It uses the same restore-and-message steps as
     * the unavailable alert, with a different second line.
     */
    private void desplegarAlertVentaNoDisponible() {
        habilitaBotones();

        final ActionBar ab = getSupportActionBar();

        ab.setTitle(getResources().getString(R.string.app_name));
        if (reviewDeckButton != null) {
            reviewDeckButton.setText(getResources().getString(R.string.button_VD));
        }

        if (vieneDeLanzarVenta) {
            vieneDeLanzarVenta = false;
            showAlertDialogGeneric(getResources().getString(R.string.purchase_unavailable), getResources().getString(R.string.purchase_unavailable_iii));
        } else if (vieneDeLanzarVentaAds) {
            vieneDeLanzarVentaAds = false;
            showAlertDialogGeneric(getResources().getString(R.string.purchase_unavailable), getResources().getString(R.string.purchase_unavailable_iii));
        }
    }

    /**
     * Consumes the given purchase through its token so that the product can be bought again; the
     * result goes to the empty onConsumeListener.
     */
    private void consumirTesting(Purchase purchase) {
        // CONSUMIR TESTING
        String purchaseToken = purchase.getPurchaseToken();
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.consumeAsync(consumeParams, onConsumeListener);
    }

    DialogFragmentCompleto alertDialogC;

    /**
     * Requests details for both products as in-app items. The callback replaces
     * skuDetailsListVariable with whatever list is returned, so later launches re-check it for
     * null or empty. Without a client nothing is requested.
     */
    private void loadSkuDetailsListVariable() {
        if (billingClient == null) {
            return;
        }
        List<String> skuList = new ArrayList<String>();
        skuList.add(DECK_BUILDER_SKU);
        skuList.add(REMOVE_ADS_SKU);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> skuDetailsListVariable = skuDetailsList
        );
    }

    /**
     * Most recent generic alert. onPause dismisses it, and its timer clears this field only if no
     * newer alert has taken its place.
     */
    MyAlertDialogFragment alertDialogV;
    FragmentManager fmAlert;

    /**
     * Non-cancelable message that closes itself after 6 seconds. The 1-second ticks do nothing.
     * The timer dismisses the alert it was started for.
     */
    private void showAlertDialogGeneric(String mensaje1, String mensaje2) {
        FragmentManager fmAlert = getSupportFragmentManager();
        alertDialogV = MyAlertDialogFragment.newInstance(mensaje1, mensaje2);
        alertDialogV.show(fmAlert, "fragment_alert");
        alertDialogV.setCancelable(false);
        // The dialog is captured in a local variable because alertDialogV may point to a newer
        // alert by the time the timer finishes.
        final MyAlertDialogFragment dialogoV = alertDialogV;

        CountDownTimer cdtV = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dialogoV.dismissAllowingStateLoss();
                // The field is cleared only if it still refers to this dialog, so a newer alert
                // shown within the 6 seconds stays reachable for onPause.
                if (alertDialogV == dialogoV) {
                    alertDialogV = null;
                }
            }
        };
        cdtV.start();
    }

    /**
     * Opens mode selection. All buttons are disabled first so that repeated taps do nothing until
     * onResume enables them again. The ad-removal state is passed on, together with the
     * surprise-deck list while ads are shown.
     */
    public void sendMessagePlay(View view) {
        if (!removeAdsForever) {
            destroyAd();
        }
        playButton.setEnabled(false);
        reviewDeckButton.setEnabled(false);
        createDeckButton.setEnabled(false);
        if (esCopiaLegitima) {
            removeAdButton.setEnabled(false);
            freeTrialButton.setEnabled(false);
        }
        if (esCopiaLegitima) {
            final ActionBar ab = getSupportActionBar();
            ab.setTitle(getResources().getString(R.string.please_wait));

            Intent intent = new Intent(this, PlayModeSelectionActivity.class);
            Bundle extras = new Bundle();
            if (removeAdsForever) {
                extras.putString("REMOVE_ADS", "YES");
            } else {
                extras.putString("REMOVE_ADS", "NO");
                extras.putStringArrayList("MAZOS_SORPRESA", (ArrayList<String>) mazosConSorpresa);
            }
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            showAlertCopiaTrucha();
        }
    }

    /**
     * While a deck-builder purchase is pending, it repeats the pending message and reconnects to
     * recheck. Otherwise it disables the buttons and either starts the purchase, when locked, or
     * opens the builder in create mode.
     */
    public void sendMessageCreateDeck(View view) {
        if (purchaseStatePending) {
            showAlertDialogGeneric(getResources().getString(R.string.purchase_pending), getResources().getString(R.string.purchase_pending_ii));
            if (billingClient != null) {
                billingClientStartConnection();
            }
        } else {
            if (!removeAdsForever) {
                destroyAd();
            }
            playButton.setEnabled(false);
            reviewDeckButton.setEnabled(false);
            createDeckButton.setEnabled(false);
            if (esCopiaLegitima) {
                removeAdButton.setEnabled(false);
                freeTrialButton.setEnabled(false);

                final ActionBar ab = getSupportActionBar();
                ab.setTitle(getResources().getString(R.string.please_wait));

                // The spinner is shown for 500 ms and the title restored after 2000 ms. The
                // buttons are not re-enabled here; the alert methods and onResume do that.
                if (candadito) {
                    lanzarVenta();

                    if (spinningWheel != null) {
                        spinningWheel.setVisibility(View.VISIBLE);
                    }

                    if (spinningWheel != null) {
                        Runnable runnable = () -> spinningWheel.setVisibility(View.GONE);
                        handler.postDelayed(runnable, 500);
                    }

                    Runnable runnable = () -> {
                        ab.setTitle(getResources().getString(R.string.app_name));
                        if (reviewDeckButton != null) {
                            reviewDeckButton.setText(getResources().getString(R.string.button_VD));
                        }
                    };
                    handler.postDelayed(runnable, 2000);
                } else {
                    // An unlocked builder opens in create mode with the trial off.
                    Bundle extras = new Bundle();
                    extras.putString("EXTRA_MESSAGE", "Create");
                    extras.putString("FREE_TRIAL", "NO");
                    extras.putString("CANDADITO", "Open");
                    extras.putInt("VOLVER_A_MENU_PRINCIPAL", -1);
                    if (removeAdsForever) {
                        extras.putString("REMOVE_ADS", "YES");
                    } else {
                        extras.putString("REMOVE_ADS", "NO");
                    }
                    Intent intent = new Intent(this, CreateDeckActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            } else {
                showAlertCopiaTrucha();
            }
        }
    }

    /**
     * Free-trial entry. With ads removed or a reward already earned, the trial opens at once.
     * Otherwise, after an earlier failed attempt, it tries the video directly; if not, it first
     * asks through the reward dialog. Trace with no ad ever loading: the first tap goes dialog,
     * accept, no ad, failure flag set and retry alert shown; the second tap goes to
     * showRewardedAd, still no ad, flag cleared, and the trial opens.
     */
    public void sendMessageFreeTrial(View view) {
        if (!removeAdsForever) {
            destroyAd();
        }
        playButton.setEnabled(false);
        reviewDeckButton.setEnabled(false);
        createDeckButton.setEnabled(false);
        freeTrialButton.setEnabled(false);
        if (esCopiaLegitima) {
            removeAdButton.setEnabled(false);

            if (removeAdsForever || userEarnedReward) {
                hacerIntentFreeTrial();
            } else {
                if (rewardVideoYaSeIntentoAntesyFallo) {
                    showRewardedAd();
                } else {
                    showAlertDialogRewardVideo();
                }
            }
        }
    }

    /**
     * Opens deck review. The lock state and the surprise-deck list are passed on, and the review
     * label switches to its loading text until onResume restores it.
     */
    public void sendMessageViewDeck(View view) {
        if (!removeAdsForever) {
            destroyAd();
        }
        playButton.setEnabled(false);
        reviewDeckButton.setEnabled(false);
        createDeckButton.setEnabled(false);
        if (esCopiaLegitima) {
            removeAdButton.setEnabled(false);
            freeTrialButton.setEnabled(false);

            ViewGroup.LayoutParams params = reviewDeckButton.getLayoutParams();
            reviewDeckButton.setText(getResources().getString(R.string.loading_VD));
            reviewDeckButton.setLayoutParams(params);
        }
        if (esCopiaLegitima) {
            final ActionBar ab = getSupportActionBar();
            ab.setTitle(getResources().getString(R.string.please_wait));

            Bundle extras = new Bundle();
            if (candadito) {
                extras.putString("CANDADITO", "Closed");
            } else {
                extras.putString("CANDADITO", "Open");
            }
            // The trial extra is YES only when the trial button is showing, a reward was earned
            // and the trial has not been removed for good.
            if (freeTrialButton.getVisibility() == View.VISIBLE && userEarnedReward && !PicassoSingleton.sacarFreeTrialForever) {
                extras.putString("FREE_TRIAL", "YES");
            } else {
                extras.putString("FREE_TRIAL", "NO");
            }
            extras.putString("EXTRA_MESSAGE", "Review");
            if (removeAdsForever) {
                extras.putString("REMOVE_ADS", "YES");
            } else {
                extras.putString("REMOVE_ADS", "NO");
                extras.putStringArrayList("MAZOS_SORPRESA", (ArrayList<String>) mazosConSorpresa);
            }
            Intent intent = new Intent(this, DeckReviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            showAlertCopiaTrucha();
        }
    }

    /**
     * Treats a read-only mount as readable, because this check only guards the storage work in
     * onCreate and onResume.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Runs only until a download has succeeded. On the first attempt, every file in the
     * MazosSeeded assets folder is copied into the given folder, overwriting files of the same
     * name, and each name is recorded in the shared list. A download is then started while none
     * has succeeded.
     */
    private void copyAssets(File direccionCarpeta) {
        if (!PicassoSingleton.yaConectoSeededDecks) { // deberá primero intentar copiarse los assets. Si los conecta, listo.
            if (primerIntentoSeededDeck) {
                AssetManager assetManager = getAssets();
                String[] files = null;
                try {
                    files = assetManager.list("MazosSeeded");
                } catch (IOException e) {
                }
                if (files != null) {
                    for (String filename : files) {
                        // Each asset uses its own streams, closed in finally, so one failed copy
                        // does not stop the rest.
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            in = assetManager.open("MazosSeeded/" + filename);
                            File outFile = new File(direccionCarpeta, filename);
                            out = new FileOutputStream(outFile);
                            copyFile(in, out);
                            if (!PicassoSingleton.mazosSeededVersionOficialDinamica.contains(filename)) {
                                PicassoSingleton.mazosSeededVersionOficialDinamica.add(filename);
                            }
                        } catch (IOException e) {
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            }
            if (!PicassoSingleton.yaConectoSeededDecks) {
                new RetrieveSiteData().execute(System.getProperty("match4app.decks.url", "https://decks.example/seededdecks"));
            }
        }
    }

    /**
     * Downloads the deck page off the main thread. Success marks the decks as fetched and records
     * today's day value. Trace of failures: the first failure clears primerIntentoSeededDeck and
     * calls copyAssets, which skips the asset copy and starts a second download; if that fails
     * too, the flag is already false, so no further attempt follows.
     */
    public class RetrieveSiteData extends AsyncTask<String, Void, String> { // Class with extends AsyncTask class
        @Override
        protected String doInBackground(String... strings) {
            try {
                getHtml(strings[0]);
                PicassoSingleton.yaConectoSeededDecks = true;
                yaConectoSeededDecksDate = getTodayDay();
            } catch (IOException e) {
                PicassoSingleton.yaConectoSeededDecks = false;
                if (primerIntentoSeededDeck) {
                    primerIntentoSeededDeck = false;
                    copyAssets(deckStorageDir);
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            //After the process is completed
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. An IOException ends the copy quietly,
     * possibly leaving a partial file. The caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) {
        byte[] buffer = new byte[1024];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Fetches the index page with 5-second connect and read timeouts. A failure on the page itself
     * reaches RetrieveSiteData as an IOException. Each listed deck file is downloaded, named from
     * its own content and saved into deckStorageDir. Errors on a single file are caught inside the
     * loop, so the remaining files are still tried.
     */
    private void getHtml(String direccion) throws IOException {
        InputStream is = null;
        URL url = new URL(direccion);
        URLConnection urlConnection = url.openConnection();
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        urlConnection.connect();

        is = urlConnection.getInputStream();
        try {

        InputStreamReader inputStreamReader = new InputStreamReader(is);

        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String inputLine;
        while ((inputLine = bufferedReader.readLine()) != null) {
            if (inputLine.contains(".txt")) {
                inputLine = inputLine.replaceAll("href=\"//", " https://");
                inputLine = inputLine.replaceAll(".txt", ".txt ");
                List list = extractUrls(inputLine);
                // A LinkedHashSet removes repeated links while keeping their first-seen order.
                Set<String> set = new LinkedHashSet<String>();
                set.addAll(list);
                list.clear();
                list.addAll(set);
                for (final String currentFile : (List<String>) list) {
                    InputStream in = null;
                    OutputStream out = null;
                    InputStream txtConNombreIs = null;
                    InputStream txtSinNombreIs = null;
                    try {
                        URL urlArchivo = null;
                        // The same query suffix is added to every file URL before it is opened.
                        urlArchivo = new URL(currentFile + "?ver=2");

                        urlArchivo.openConnection().connect();
                        // download the file
                        in = new BufferedInputStream(urlArchivo.openStream(), 8192);
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int nRead;
                        byte[] data = new byte[1024];
                        while ((nRead = in.read(data)) >= 0) {
                            buffer.write(data, 0, nRead);
                        }

                        byte[] byteArray = buffer.toByteArray();
                        // The bytes are read once and wrapped twice: one stream is parsed for the
                        // deck name and the other is written out unchanged.
                        txtConNombreIs = new ByteArrayInputStream(byteArray); // copia de la que se lee el nombre del mazo
                        txtSinNombreIs = new ByteArrayInputStream(byteArray); // copia que se guarda en el archivo

                        String cadenaTexto = convertStreamToString(txtConNombreIs);
                        // The name is the text inside the first string element after the Nombre
                        // Mazo key. Example: "<key>Nombre Mazo</key><string>Fruits</string>" gives
                        // "Fruits", which is saved as "Fruits.txt". A file without that key throws
                        // ArrayIndexOutOfBoundsException and is skipped.
                        String nombreDelMazo = cadenaTexto.split("<key>Nombre Mazo</key>")[1].split("</string>")[0].split("<string>")[1];
                        String nombreMazoDescargado = nombreDelMazo + ".txt";
                        File outFile = new File(deckStorageDir, nombreMazoDescargado);
                        // A name whose canonical path falls outside deckStorageDir, for example
                        // one beginning with "../", raises an IOException, so that file is skipped
                        // instead of written.
                        if (!isInsideFolder(deckStorageDir, outFile)) {
                            throw new IOException("Invalid deck name: " + nombreMazoDescargado);
                        }
                        out = new FileOutputStream(outFile);
                        copyFile(txtSinNombreIs, out); // acá se copian los streams
                        // A saved deck sets the shared reload flag and is added to the list of
                        // official deck names once.
                        PicassoSingleton.recargarScroller = true;
                        if (!PicassoSingleton.mazosSeededVersionOficialDinamica.contains(nombreMazoDescargado)) {
                            PicassoSingleton.mazosSeededVersionOficialDinamica.add(nombreMazoDescargado);
                        }
                    } catch (MalformedURLException e) {
                    } catch (ArrayIndexOutOfBoundsException e) {
                    } catch (IOException e) {
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                        if (txtConNombreIs != null) {
                            try {
                                txtConNombreIs.close();
                            } catch (IOException e) {
                            }
                        }
                        if (txtSinNombreIs != null) {
                            try {
                                txtSinNombreIs.close();
                            } catch (IOException e) {
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        }
        } finally {
            // The index stream is closed even when reading its lines throws.
            is.close();
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. The prefix ends with
     * a separator, so a sibling folder such as "decks2" does not count as inside "decks". A null
     * folder falls back to the canonical current directory.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String basePath = (folder != null ? folder : new File("")).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * The \A delimiter makes the whole stream a single token; an empty stream yields "".
     */
    static String convertStreamToString(java.io.InputStream is) {
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Builds an ordered day value: the year times 366 plus the day of the year, so later days
     * always give larger values. Returns 0 if anything throws.
     */
    private int getTodayDay() {
        try {
            // Example: day 3 of year Y gives 366Y + 3, and day 360 of year Y - 1 gives 366Y - 6,
            // so the values are 9 apart across the year boundary.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            return year * 366 + day;
        } catch (java.lang.Exception e) {
            return 0;
        }
    }

    /**
     * Returns every match in the order found, or an empty list. A match is one of the listed
     * schemes, a colon, one or more "//" or backslash runs, then characters from the class. Spaces
     * and quotes are outside that class, so they end a match.
     */
    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        while (m.find()) {
            result.add(input.substring(m.start(0), m.end(0)));
        }
        return result;
    }

    /**
     * Signing in again through FirebaseUI, with email, Google or Facebook, comes before the
     * delete; onActivityResult then deletes the user who just signed in, using request code
     * RC_SIGN_IN.
     */
    private void createSignInIntentToDelete() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build());

        // Create and launch sign-in intent
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setIsSmartLockEnabled(false)
                .setAvailableProviders(providers)
                .setTheme(R.style.FirebaseTheme)
                .setLogo(R.drawable.deleteaccount)
                .build();

        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in leads to deletion. After a successful delete, the menu item is
        // hidden and a confirmation alert is shown.
        if (requestCode == RC_SIGN_IN) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {

                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

                if (currentUser != null) {
                    currentUser.delete().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Menu menu = nv.getMenu();
                            MenuItem menuDeleteMain = menu.findItem(R.id.deleteMain);
                            menuDeleteMain.setVisible(false);

                            showAlertDialogGeneric(getResources().getString(R.string.account_removed_title), getResources().getString(R.string.account_removed_message));
                        }
                    });
                }
            }
        }

    }

    /**
     * Non-cancelable alert for the alternate-layout copy; the dialog receives 16 as its third
     * argument.
     */
    private void showAlertCopiaTrucha() {
        FragmentManager fmAlert = getSupportFragmentManager();
        alertCopiaTrucha = DialogFragmentSoloOK.newInstance(getResources().getString(R.string.copia_trucha), getResources().getString(R.string.copia_trucha_message), 16);
        alertCopiaTrucha.show(fmAlert, "fragment_alert");
        alertCopiaTrucha.setCancelable(false);
    }

    /**
     * Opens the app's store listing in a viewer activity.
     */
    public void doPositiveCopiaTrucha() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mibevik.match4app"));
        startActivity(intent);
    }

    /**
     * Mirrors sendMessageCreateDeck for remove-ads. A pending purchase repeats the message and
     * reconnects; otherwise the buttons are disabled, the spinner and title timers are set, and
     * the purchase launches.
     */
    public void sendMessageRemoveAd(View view) {
        if (purchaseStatePendingAd) {
            showAlertDialogGeneric(getResources().getString(R.string.purchase_pending), getResources().getString(R.string.purchase_pending_ii));
            if (billingClient != null) {
                billingClientStartConnection();
            }
        } else {
            if (!removeAdsForever) {
                destroyAd();
            }
            playButton.setEnabled(false);
            reviewDeckButton.setEnabled(false);
            createDeckButton.setEnabled(false);
            removeAdButton.setEnabled(false);
            if (esCopiaLegitima) {
                freeTrialButton.setEnabled(false);
            }
            final ActionBar ab = getSupportActionBar();
            ab.setTitle(getResources().getString(R.string.please_wait));

            if (spinningWheel != null) {
                spinningWheel.setVisibility(View.VISIBLE);
            }

            if (spinningWheel != null) {
                Runnable runnable = () -> spinningWheel.setVisibility(View.GONE);
                handler.postDelayed(runnable, 500);
            }

            Runnable runnable = () -> {
                ab.setTitle(getResources().getString(R.string.app_name));
                if (reviewDeckButton != null) {
                    reviewDeckButton.setText(getResources().getString(R.string.button_VD));
                }
            };
            handler.postDelayed(runnable, 2000);

            lanzarVentaAds();
        }
    }

    /**
     * Re-enables the buttons only in the main layout, because the alternate layout leaves these
     * fields null.
     */
    private void habilitaBotones() {
        if (esCopiaLegitima) {
            removeAdButton.setEnabled(true);
            playButton.setEnabled(true);
            reviewDeckButton.setEnabled(true);
            createDeckButton.setEnabled(true);
            freeTrialButton.setEnabled(true);
        }
    }

    /**
     * Ends the free trial permanently. The file is overwritten with a line that poneCandadito does
     * not recognise, so later reads set the count to 9. The shared flag is set and the button
     * hidden even if writing fails.
     */
    private void registrarCompraEnFreeTrialFile() {
        try {
            File archivoFreeTrial = FileUtils.getDeckStorageDir(this);
            String nombreArchivoFreeTrial = String.format("freetrialXR4.txt");
            File files = new File(archivoFreeTrial, nombreArchivoFreeTrial);
            PicassoSingleton.sacarFreeTrialForever = true;
            freeTrialButton.setVisibility(View.INVISIBLE);
            FileWriter fWriter = new FileWriter(files);
            fWriter.write("KANA"); // con que exista y tenga cualquier párrafo, equivale a que no se podrá volver a hacer FT
            PicassoSingleton.numeroBusquedasFreeTrial = 9;
            fWriter.close();
        } catch (IOException e) {
            PicassoSingleton.sacarFreeTrialForever = true;
            freeTrialButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the loaded rewarded ad; the listener only records the reward, and the dismissal
     * callback decides what happens next. With no ad loaded, the first attempt sets the failure
     * flag and shows a retry message, and the next attempt clears the flag and opens the trial.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    userEarnedReward = true;
                }
            });
        } else {

            if (rewardVideoYaSeIntentoAntesyFallo) {
                rewardVideoYaSeIntentoAntesyFallo = false;
                hacerIntentFreeTrial();
            } else {
                rewardVideoYaSeIntentoAntesyFallo = true;
                habilitaBotones();
                showAlertDialogGeneric(getResources().getString(R.string.reward_video_not_loaded), getResources().getString(R.string.retry_later));
            }
        }
    }

    /**
     * Asks the user to watch a video for the trial; the dialog receives 15 and true as its extra
     * arguments, and its answers arrive in doPositiveRewardVideo or doNegativeRewardVideo.
     */
    private void showAlertDialogRewardVideo() {
        String title = getResources().getString(R.string.free_trial);
        String message = getResources().getString(R.string.reward_video_free_trial_message);
        fmAlert = getSupportFragmentManager();
        alertDialogC = DialogFragmentCompleto.newInstance(title, message, 15, true);
        alertDialogC.show(fmAlert, "fragment_alert");
        alertDialogC.setCancelable(false);  // esto evita que se pueda hacer un cancel del alert al tocar afuera, y obliga a decidir Accept or Reject
    }

    /**
     * Accepting shows the video, then drops the dialog reference and dismisses it.
     */
    public void doPositiveRewardVideo() {
        showRewardedAd();
        fmAlert = null;
        if (alertDialogC != null) {
            alertDialogC.dismissAllowingStateLoss();
            alertDialogC = null;
        }
    }

    /**
     * Declining restores the buttons and closes the dialog. It also rebuilds or resumes the banner
     * that the trial tap destroyed.
     */
    public void doNegativeRewardVideo() {
        habilitaBotones();
        fmAlert = null;
        if (alertDialogC != null) {
            alertDialogC.dismissAllowingStateLoss();
            alertDialogC = null;
        }

        // Ad config
        if (!removeAdsForever) {
            if (mAdView == null) {
                loadAd();
            } else {
                mAdView.resume();
            }
        }
    }

    /**
     * Opens the builder in create mode with the trial on and the lock open; callers check
     * beforehand that a reward was earned, that ads were removed, or that a second ad load failed.
     */
    private void hacerIntentFreeTrial() {
        final ActionBar ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.please_wait));

        Bundle extras = new Bundle();
        extras.putString("EXTRA_MESSAGE", "Create");
        extras.putString("FREE_TRIAL", "YES");
        extras.putString("CANDADITO", "Open");
        extras.putInt("VOLVER_A_MENU_PRINCIPAL", -1);
        if (removeAdsForever) {
            extras.putString("REMOVE_ADS", "YES");
        } else {
            extras.putString("REMOVE_ADS", "NO");
        }
        Intent intent = new Intent(this, CreateDeckActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Builds a new banner each time and adds it to the container. Because addView was called
     * without layout params, RelativeLayout supplies its own, so the cast succeeds; those params
     * are then centered at the bottom. The listener is attached before the request so that the
     * load result can reveal the remove-ads button.
     */
    private void loadAd() {
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

        adscontainer.setVisibility(View.VISIBLE);

        adscontainer.addView(mAdView);

        RelativeLayout.LayoutParams mAdViewLayoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();

        mAdViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdView.setLayoutParams(mAdViewLayoutParams);
        AdRequest adRequest = new AdRequest.Builder().build();

        setearAdListener();
        mAdView.loadAd(adRequest);
    }

    /**
     * Tears down the banner on the UI thread and rechecks for null inside, because the posted
     * block may run after state has changed. The listener is removed before destruction so it
     * sends no more callbacks. The field is set to null so that onResume and a declined reward
     * rebuild the banner.
     */
    private void destroyAd() {
        if (mAdView != null) {
            this.runOnUiThread(() -> {
                if (mAdView != null) {
                    mAdView.setAdListener(null);
                }
                if (adscontainer != null) {
                    adscontainer.removeAllViews();
                }
                if (mAdView != null) {
                    mAdView.destroy();
                }
                mAdView = null;
                if (adscontainer != null) {
                    adscontainer.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Only a successful load acts: it shows the remove-ads button, unless ads were removed in the
     * meantime.
     */
    private void setearAdListener() {
        if (mAdView != null) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    if (!removeAdsForever) {
                        removeAdButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdImpression() {

                }
            });
        }
    }

    private void loadRewardedAd() {
        // Skips a new request only when an ad is held and a load is also marked in progress.
        if (rewardedAd != null && rewardedAdIsLoading) {
            return;
        }

        // Loads with the application context kept in PicassoSingleton; without it, nothing is
        // requested. The loading flag is set right after the request starts, and either callback
        // clears it.
        if (PicassoSingleton.applicationContext != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(PicassoSingleton.applicationContext, PicassoSingleton.applicationContext.getResources().getString(R.string.rewards_ad_unit_id), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // La referencia al rewardedAd será null.
                    rewardedAd = null;
                    rewardedAdIsLoading = false;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedIntersticial) {
                    rewardedAd = rewardedIntersticial;

                    // The callback must already exist here, which is why callers build it before
                    // loading.
                    rewardedAd.setFullScreenContentCallback(fullScreenContentCallbackAdReward);

                    rewardedAdIsLoading = false;
                }
            });
            rewardedAdIsLoading = true;
        }
    }

    /**
     * Builds the full-screen callback that the next loaded rewarded ad will use.
     */
    private void creaFullScreenContentCallbackAdReward() {
        fullScreenContentCallbackAdReward = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // When a reward was earned, the ad is discarded and the trial opens. Otherwise the
                // buttons come back, the failure flag resets, and a new ad loads only when none is
                // held.
                if (userEarnedReward) {
                    // El usuario ganó el reward: se limpia el ad y se lanza el free trial
                    rewardedAd = null;
                    hacerIntentFreeTrial();
                } else {
                    habilitaBotones();

                    rewardVideoYaSeIntentoAntesyFallo = false;

                    if (rewardedAd == null) {
                        creaFullScreenContentCallbackAdReward();
                        loadRewardedAd();
                    }
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // When the ad cannot be shown, only the buttons come back; the ad reference and
                // the flags are left unchanged.
                habilitaBotones();
            }
        };
    }
}
