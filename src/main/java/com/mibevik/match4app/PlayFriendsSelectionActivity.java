/*
 * Screen where a player either creates a friend challenge or joins one with a four-digit code,
 * handing off to FirebaseUIActivity in both cases. The REMOVE_ADS extra read in onCreate decides
 * whether a bottom banner is built. The same YES or NO value is forwarded along with MODO 2 for
 * create or MODO 3 for join, plus the code when joining. The join dialog's text watcher and its
 * two submit paths write codigoEntrado, which callFirebaseWithFriendCode sends on. The two buttons
 * are hidden once a code is submitted and shown again in onResume.
 */
package com.mibevik.match4app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

public class PlayFriendsSelectionActivity extends AppCompatActivity {
    private static final String TAG ="Fruta";
    private Button createChallengeButton;
    private Button joinChallengeButton;
    /**
     * Set from the REMOVE_ADS extra in onCreate; true means no banner is built.
     */
    private boolean removeAdsForever = true;
    private RelativeLayout adscontainer;
    /**
     * Last complete four-digit code typed in the join dialog; read by callFirebaseWithFriendCode.
     */
    private String codigoEntrado = "";
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_mode_selection);

        Bundle extras=getIntent().getExtras();
        // Expects the REMOVE_ADS extra; only the exact value YES turns ads off.
        String removeAds = extras.getString("REMOVE_ADS");
        if(removeAds.equals("YES")){
            removeAdsForever = true;
        } else{
            removeAdsForever = false;
        }

        if(!removeAdsForever){
            adscontainer = findViewById(R.id.RLadViewFriendsMode);

            try {
                // Built on MainActivity's shared activity rather than this one; if construction
                // throws, mAdView stays null and the banner is skipped below.
                mAdView = new AdView(MainActivity.AdMobMemoryLeakWorkAroundActivity);
            }catch(Exception e)
            {
            }

            // Set your test devices. Check your logcat output for the hashed device ID to
            // get test ads on a physical device.
            RequestConfiguration requestConfiguration
                    = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Constants.testDevices)
                    .build();
            // Applied before any banner request so the listed test devices get test ads.
            MobileAds.setRequestConfiguration(requestConfiguration);



            if(mAdView != null){
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                adscontainer.addView(mAdView);

                // The view was just added to a RelativeLayout, so its params are RelativeLayout
                // params and the cast holds; the rules pin the banner to the bottom center.
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(relativeLayoutParams);

                AdRequest adRequest = new AdRequest.Builder().build();

                // Start loading the ad in the background.
                mAdView.loadAd(adRequest);
            }
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.label_play_friends));

        createChallengeButton = findViewById(R.id.ButtonCreateChallenge);
        joinChallengeButton = findViewById(R.id.ButtonJoinChallenge);
    }


    @Override
    protected void onResume(){
        super.onResume();
        // Shows both buttons again in case a join submission hid them before this activity left
        // the foreground.
        createChallengeButton.setVisibility(View.VISIBLE);
        joinChallengeButton.setVisibility(View.VISIBLE);
    }


    /**
     * Opens FirebaseUIActivity with MODO 2 and the ad flag, then finishes so this screen is not
     * returned to. REORDER_TO_FRONT brings an existing FirebaseUIActivity in the task forward
     * instead of starting another.
     */
    public void sendMessageCreateChallenge(View view) {
        Intent intent = new Intent(this,FirebaseUIActivity.class);
        Bundle dataToPass = new Bundle();
        dataToPass.putInt("MODO", 2);
        if(removeAdsForever){
            dataToPass.putString("REMOVE_ADS", "YES");
        } else{
            dataToPass.putString("REMOVE_ADS", "NO");
        }

        intent.putExtras(dataToPass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }


    /**
     * Shows a non-cancelable dialog asking for a four-digit numeric code. The code can be
     * submitted with the keyboard's done action or the confirm button. Both paths need exactly
     * four characters, hide this screen's buttons and call callFirebaseWithFriendCode.
     */
    public void sendMessageJoinChallenge(View view) {

        final EditText edittext = new EditText(PlayFriendsSelectionActivity.this);
        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps input at four characters, so the length checks below only need to tell
        // complete codes from short ones.
        edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        // One-slot array so the editor listener, created before the dialog exists, can reach the
        // dialog once it is assigned further down.
        final AlertDialog[] joinDialog = new AlertDialog[1];

        edittext.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The done action returns true even with fewer than four digits, so no default
                // handling runs for it.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(edittext.getText().toString().length() == 4) {
                        createChallengeButton.setVisibility(View.INVISIBLE);
                        joinChallengeButton.setVisibility(View.INVISIBLE);
                        codigoEntrado = edittext.getText().toString();
                        // Unlike the confirm button, the keyboard action does not close the dialog
                        // by itself, so it is dismissed here before leaving.
                        if(joinDialog[0] != null) {
                            joinDialog[0].dismiss();
                        }
                        callFirebaseWithFriendCode();
                    }
                    return true;
                }
                return false;
            }
        });

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(PlayFriendsSelectionActivity.this, R.style.Theme_MaterialComponents_Dialog);
        alertdialog.setTitle(getResources().getString(R.string.join_challenge_dialog));
        alertdialog.setMessage(getResources().getString(R.string.join_challenge_message));
        // Back and outside taps do not close the dialog; only cancel or a submitted code does.
        alertdialog.setCancelable(false);
        alertdialog.setView(edittext);
        alertdialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // The button is shown only with four digits, but the length is checked again here
                // since a click closes the dialog either way.
                if(edittext.getText().toString().length() == 4) {

                    codigoEntrado = edittext.getText().toString();
                    createChallengeButton.setVisibility(View.INVISIBLE);
                    joinChallengeButton.setVisibility(View.INVISIBLE);

                    callFirebaseWithFriendCode();
                }
            }
        });

        alertdialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog dialog = alertdialog.create();
        joinDialog[0] = dialog;
        // Opens the keyboard together with the dialog so the code can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();

        edittext.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.azul_edit_deck))));

        // Buttons are fetched only after show, since the dialog creates them when it is shown.
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        positiveButton.setTextColor(Color.parseColor("#FF0B8B42"));
        positiveButton.setBackgroundColor(Color.parseColor("#FFE1FCEA"));
        negativeButton.setTextColor(Color.parseColor("#FFFF0400"));
        negativeButton.setBackgroundColor(Color.parseColor("#FFFCB9B7"));

        // Confirm starts hidden; the watcher below reveals it once four digits are present.
        positiveButton.setVisibility(View.INVISIBLE);

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Reaching four digits shows confirm and records the code;
                // deleting a digit hides it again, while codigoEntrado keeps the last full code.
                if(edittext.getText().toString().length() == 4) {
                    positiveButton.setVisibility(View.VISIBLE);
                    codigoEntrado = edittext.getText().toString();
                } else{
                    positiveButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Opens FirebaseUIActivity with MODO 3, the entered code and the ad flag, then finishes this
     * screen. codigoEntrado holds four digits here because every caller checks the length first.
     */
    private void callFirebaseWithFriendCode(){
        Intent intent = new Intent(this,FirebaseUIActivity.class);
        Bundle dataToPass = new Bundle();
        dataToPass.putInt("MODO", 3);
        dataToPass.putString("CODE", codigoEntrado);
        if(removeAdsForever){
            dataToPass.putString("REMOVE_ADS", "YES");
        } else{
            dataToPass.putString("REMOVE_ADS", "NO");
        }

        intent.putExtras(dataToPass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }


    @Override
    public void onDestroy(){
        // Tears down the banner only when it was built: the banner is detached from its container
        // and destroyed before both references are dropped.
        if(mAdView!=null && adscontainer!=null) {
            mAdView.setAdListener(null);
            adscontainer.removeAllViews();
            adscontainer = null;
            mAdView.destroy();
            mAdView = null;
        }
        createChallengeButton=null;
        joinChallengeButton=null;
        super.onDestroy();
    }
}
