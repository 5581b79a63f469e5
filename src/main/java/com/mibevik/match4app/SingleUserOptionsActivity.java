/*
 * Runs the single-player options screen. It reads an ad-removal flag, and otherwise a deck list,
 * from the launching intent, and shows a bottom banner ad only when ads are not removed. It lets
 * the user pick 2 to 4 players and difficulty 1 to 3, swapping the opponent images to match. On
 * deck selection it passes these choices in a bundle to DeckReviewActivity and finishes. After the
 * first layout it stores the usable content height in PicassoSingleton, and onDestroy drops the
 * views and destroys the banner.
 */
package com.mibevik.match4app;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import java.util.ArrayList;
import java.util.List;

public class SingleUserOptionsActivity extends AppCompatActivity{

	private AdView mAdView;

	private ImageView tercerJugador;
	private ImageView cuartoJugador;
	private ImageView segundoJugador;
	/**
	 * Set in onCreate from the "REMOVE_ADS" extra. When true, no banner is built and no deck list
	 * is read. It is sent back out as "YES" or "NO" by selectDeckPressed.
	 */
	private boolean removeAdsForever=true;

	private TextView valueDifficulty;
	/**
	 * Player count, kept between 2 and 4 by the plus and minus handlers. The second player image
	 * stays visible, the third shows from 3 players and the fourth at 4.
	 */
	private int jugadores=2;
	/**
	 * Difficulty level: 1 is easy, 2 is medium and 3 is hard. It starts at medium and is sent on
	 * as "DIFICULTAD".
	 */
	private int dificultad=2;
	Drawable drawableEasy;
	Drawable drawableMedium;
	Drawable drawableHard;
	private Button selectDeckButton;
	/**
	 * Filled only when ads are not removed, and forwarded unchanged under "MAZOS_SORPRESA".
	 */
	private List<String> mazosConSorpresa;
	private static final String TAG = "Fruta";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single_user_options);
		selectDeckButton= findViewById(R.id.selectDeck);


		String buySurpriseDecks="";
		Bundle extras = getIntent().getExtras();
		buySurpriseDecks = extras.getString("REMOVE_ADS");
		// Any value other than "YES" counts as ads not removed, so the deck list is read.
		if (buySurpriseDecks.equals("YES"))
		{
			removeAdsForever=true;
		}
		else
		{
			removeAdsForever=false;
			//RECOGEMOS EL ARRAY
			mazosConSorpresa = extras.getStringArrayList("MAZOS_SORPRESA");
		}


		if (!removeAdsForever) {
			adscontainer = findViewById(R.id.RLadViewSingleUserOptions);

			try {
				// Built on MainActivity.AdMobMemoryLeakWorkAroundActivity rather than on this
				// activity. If construction throws, mAdView stays null and all banner setup below
				// is skipped.
				mAdView = new AdView(MainActivity.AdMobMemoryLeakWorkAroundActivity);
			} catch (Exception e) {
			}
			RequestConfiguration configuration =
					new RequestConfiguration.Builder()
							.setTestDeviceIds(Constants.testDevices)
							.build();
			// Set before loadAd so that requests from the listed test devices are served as test
			// ads.
			MobileAds.setRequestConfiguration(configuration);

			//HACEMOS ESTO PARA SOLUCIONAR UN ERROR DE MEMORY LEAK QUE DA ADING
			if (mAdView!=null) {
				mAdView.setAdSize(AdSize.BANNER);
				mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
				adscontainer.addView(mAdView);
				// The params are RelativeLayout params because the banner was just added to the
				// RelativeLayout container; the two rules pin it to the bottom centre.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView
						.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mAdView.setLayoutParams(params);

				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
		}

		tercerJugador= findViewById(R.id.tercerJugador);
		cuartoJugador= findViewById(R.id.cuartoJugador);
		segundoJugador= findViewById(R.id.segundoJugador);
		valueDifficulty= findViewById(R.id.valueDifficulty);



		// DRAWABLES

		drawableEasy = getResources().getDrawable(R.drawable.pceasy);
		drawableMedium = getResources().getDrawable(R.drawable.pcmedium);
		drawableHard = getResources().getDrawable(R.drawable.brain);


		ImageView tipito= findViewById(R.id.imagenTipito);
		// Ion plays the animated GIF from the app assets in the image view, and error(null) means
		// no fallback image is shown.
		Ion.with(tipito)
				.error(null)
				.animateGif(AnimateGifMode.ANIMATE)
				.load("file:///android_asset/boca.gif");

		getSupportActionBar().setTitle(getResources().getString(R.string.options_menu));
		// The button shows the loading text until onResume replaces it with the select-deck label.
		selectDeckButton.setText(getResources().getString(R.string.loading_VD_extended));

		//OBTENEMOS LA ALTURA MÁXIMA DE LA VISTA PARA AJUSTAR LAS TARJETAS
		segundoJugador.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				Window window = SingleUserOptionsActivity.this.getWindow();
				//r will be populated with the coordinates of your view that area still visible.
				window.getDecorView().getWindowVisibleDisplayFrame(r);

				// Usable height is the content view's bottom minus its top; for example, top 0 and
				// bottom 1800 give 1800, stored globally to size cards.
				int heightUsableView = window.findViewById(android.R.id.content).getBottom()-window.findViewById(android.R.id.content).getTop();
				PicassoSingleton.setHeightUsableView(heightUsableView);
				// Removing the listener after its first call stores the height once, instead of on
				// every later layout pass.
				segundoJugador.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

		});

	}



		public void buttonMasClicked(View view) {
		  // At 4 players nothing changes; for example, going from 2 to 3 reveals the third player
		  // image.
		  if (jugadores>=4){return;}
		  jugadores++;
		  if (jugadores==3){tercerJugador.setVisibility(View.VISIBLE);}
		  if (jugadores==4){cuartoJugador.setVisibility(View.VISIBLE);}
		}

		public void buttonMenosClicked(View view) {
			// Mirrors the plus handler. INVISIBLE keeps the hidden images' layout space, so the
			// screen does not shift.
			if (jugadores<=2){return;}
			jugadores--;
			if (jugadores==3){cuartoJugador.setVisibility(View.INVISIBLE);}
			if (jugadores==2){tercerJugador.setVisibility(View.INVISIBLE);}
		}

		public void buttonHarderClicked(View view) {
			// Each step swaps all three opponent images and the label together. Only levels 2 and
			// 3 are reached here; level 1 is set only by the easier handler.
			if (dificultad>=3){return;}
			dificultad++;
			if (dificultad==3){
				segundoJugador.setImageDrawable(drawableHard);
				tercerJugador.setImageDrawable(drawableHard);
				cuartoJugador.setImageDrawable(drawableHard);
				valueDifficulty.setText(getResources().getString(R.string.hard));
			}
			if (dificultad==2){
				segundoJugador.setImageDrawable(drawableMedium);
				tercerJugador.setImageDrawable(drawableMedium);
				cuartoJugador.setImageDrawable(drawableMedium);
				valueDifficulty.setText(getResources().getString(R.string.mediumlevel));
			}

		}

		public void buttonEasierClicked(View view) {
			// From 1 nothing changes; from 3 it goes to 2 and shows the medium images, and from 2
			// it goes to 1 and shows the easy images.
			if (dificultad<2){return;}
			dificultad--;
			if (dificultad==1){
				segundoJugador.setImageDrawable(drawableEasy);
				tercerJugador.setImageDrawable(drawableEasy);
				cuartoJugador.setImageDrawable(drawableEasy);
				valueDifficulty.setText(getResources().getString(R.string.easy));
			}
			if (dificultad==2){
				segundoJugador.setImageDrawable(drawableMedium);
				tercerJugador.setImageDrawable(drawableMedium);
				cuartoJugador.setImageDrawable(drawableMedium);
				valueDifficulty.setText(getResources().getString(R.string.mediumlevel));
			}
		}


	public void selectDeckPressed (View view)
	{
		// Shows the loading text and the please-wait title while the next activity starts;
		// onResume restores both if this screen is shown again.
		selectDeckButton.setText(getResources().getString(R.string.loading_VD_extended));

		Bundle bundle = new Bundle();
		if (removeAdsForever) {
			bundle.putString("REMOVE_ADS", "YES");
		}else
		{
			bundle.putString("REMOVE_ADS", "NO");
			// The cast holds because the list came from getStringArrayList.
			bundle.putStringArrayList("MAZOS_SORPRESA", (ArrayList<String>) mazosConSorpresa);
		}

		getSupportActionBar().setTitle(getResources().getString(R.string.please_wait));

		// This screen always sends "NO" for the free trial.
		bundle.putString("FREE_TRIAL", "NO");

		bundle.putInt("JUGADORES", jugadores);
		bundle.putInt("DIFICULTAD", dificultad);
		bundle.putString("EXTRA_MESSAGE", "Play");
		Intent it = new Intent(SingleUserOptionsActivity.this, DeckReviewActivity.class);
		// REORDER_TO_FRONT brings an existing DeckReviewActivity in the task to the front instead
		// of creating a new one.
		it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		it.putExtras(bundle);
		it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(it);
		// Finishing removes this screen from the back stack, so going back from deck review does
		// not return here.
		SingleUserOptionsActivity.this.finish();

	}

	@Override
	protected void onResume() {
		try {
			// Restores the title and button text that selectDeckPressed changed. A missing string
			// resource is ignored.
			getSupportActionBar().setTitle(getResources().getString(R.string.options_menu));
			selectDeckButton.setText(getResources().getString(R.string.select_deck));
		}catch (Resources.NotFoundException ex){}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Stays null when ads are removed, which keeps the banner cleanup in onDestroy from running.
	 */
	private RelativeLayout adscontainer;

	@Override
	public void onDestroy() {

		// Drops the references to drawables and views so the destroyed activity no longer holds
		// them.
		drawableHard=null;
		drawableEasy=null;
		drawableMedium=null;
		selectDeckButton=null;
		valueDifficulty=null;

		if (segundoJugador!=null) {
			// Resource 0 clears the image shown in the view before the reference is dropped.
			segundoJugador.setImageResource(0);
			segundoJugador=null;
		}
		if (tercerJugador!=null){
			tercerJugador.setImageResource(0);
			tercerJugador=null;
		}
		if (cuartoJugador!=null) {
			cuartoJugador.setImageResource(0);
			cuartoJugador=null;
		}

		// Runs only when a banner was set up. It detaches the banner from its container before
		// destroying it.
		if(mAdView != null && adscontainer != null) {
			mAdView.setAdListener(null);
			adscontainer.removeAllViews();
			adscontainer=null;
			mAdView.destroy();
			mAdView=null;
		}

		if (mazosConSorpresa!=null) {
			mazosConSorpresa.clear();
			mazosConSorpresa=null;
		}
		super.onDestroy();
	}
}
