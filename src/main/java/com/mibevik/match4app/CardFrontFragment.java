/*
 * Shows the front of one card for editing: a name field, up to six label and value rows, an image
 * and an optional YouTube video, and reports each edit to the hosting activity through
 * CardListener. The host must call setearTabla, setearNumeroCarta, setearPicasso and
 * setearBingSearch before the fragment is created or an image is requested, because creation and
 * image loading read those values. Listeners installed by setearEditText clear a field when a
 * touch starts an edit, and run textFieldDidEndEditing when an IME action, the back key or a focus
 * loss ends it. That method normalizes the text, keeps caracValuesF in step and calls back into
 * the host. Images load through Picasso into Target fields, are copied into bitmapOriginal, then
 * cropped with frameStringF or resized before display.
 */
package com.mibevik.match4app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.rits.cloning.Cloner;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * The hosting activity must implement CardListener; onAttach casts to it, and most handlers here
 * call mCallback without a null check.
 */
public class CardFrontFragment extends Fragment {
	
	// Elementos de la carta
	public TextView carac1Button, carac2Button, carac3Button, carac4Button, carac5Button, carac6Button;
	/**
	 * Field valueNButton belongs to row N and to index N-1 of caracValuesF; cardNameTF holds the
	 * card name and sits in linearLayoutChatEditText.
	 */
	public ChatEditText value1Button, value2Button, value3Button, value4Button, value5Button, value6Button, cardNameTF;
	/**
	 * Rows ending in L live in tabla1 and rows ending in R in tabla2, as the removal in
	 * onCreateView shows; the value fields are children of the R rows, which onDestroy detaches
	 * them from.
	 */
	public TableRow rowL1, rowL2, rowL6;
	private TableRow rowR1, rowR2, rowL3, rowR3, rowL4, rowR4, rowL5, rowR5, rowR6;
	private TableLayout tabla1, tabla2;
	public ImageView imagenCarta;
	/**
	 * Used only by ordenarVideoArray, to deep-copy the rotated video list.
	 */
	private Cloner cloner = new Cloner();
	/**
	 * Read by onCreateAnimation when a transaction shows or hides this fragment, so the host sets
	 * it before committing the transaction.
	 */
	public int conAnimacion = 0;
	/**
	 * Full-resolution or downscaled copy made by generaBitmapOriginal. showCartaImageFrame and
	 * showCartaImageFrameV2 each use it once and then clear it, so a crop is applied to the source
	 * image only once per load.
	 */
	public Bitmap bitmapOriginal = null;
	private boolean isKitKat = Build.VERSION.SDK_INT >= 19;
	/**
	 * Set when an IME action or the back key has already ended the current edit, so the focus-loss
	 * listener does not run textFieldDidEndEditing a second time; gaining focus clears it.
	 */
	private boolean yaEditoTextField = false;
	/**
	 * Stays false until some field gains focus or ends an edit. Until then a focus loss does not
	 * count as the end of an edit.
	 */
	private boolean afterPrimeraEdicion = false;
	public boolean yaSePresentoEnPantalla = false;
	/**
	 * Set when a touch starts an edit and cleared at the top of textFieldDidEndEditing. A touch
	 * that arrives while it is still set delays the begin-edit steps by 175 ms.
	 */
	private boolean textFieldDidEndPendiente = false;
	private static final String TAG = "Fruta";
    private YouTubePlayer YPlayer;
    private YouTubePlayerSupportFragmentX youTubePlayerFragment;
	/**
	 * Runs the delayed begin-edit runnable posted from the touch listener.
	 */
	private Handler handler = new Handler();
	/**
	 * Default-locale number format used to add grouping to large values; for example 12345 becomes
	 * "12,345" in a locale that groups with commas.
	 */
	NumberFormat numberFormatter = NumberFormat.getInstance();
	private LinearLayout linearLayoutChatEditText;
	
    /**
     * Count of visible label and value rows, set by setearTabla. It bounds every loop over the
     * value fields and decides which rows onCreateView removes; row 1 is never removed.
     */
    private int numeroRows = 0;
	/**
	 * One-based card number from setearNumeroCarta. It is passed back in callbacks and formatted
	 * into the placeholder name.
	 */
	public int numeroCarta;
	CardListener mCallback; // Callbacks de fragmento hacia la actividad

    private ProcesarBingSearch bingSearch;
    private Picasso picasso;
	
	public String urlImagenF = "";
	public Boolean yaSeIntentoCargarImagen = false; // Si ya se bajo o fallo imagen	
	/**
	 * cuentaSearchVideoF is the index of the current video in videosF and starts at -1;
	 * ordenarVideoArray rotates the list so that index becomes 0.
	 */
	public int cuentaSearchF = 0, cuentaSearchVideoF = -1;
	/**
	 * frameStringF is the crop description passed to PicassoSingleton.cropBitmap; null, empty or
	 * "{{0, 0}, {0, 0}}" selects a plain resize instead. ultimaCartaF is the last accepted card
	 * name, which textFieldDidEndEditing compares against and falls back to.
	 */
	public String frameStringF = "", ultimaCartaF = "";
	/**
	 * replacePostaF is reset to false before a name goes to the host for checking.
	 * ultimaCartaGuardadaF chooses between resetearSaveButtons and procesarPostValueEntry once an
	 * edit ends.
	 */
	public Boolean ultimaCartaGuardadaF = false, primeraBusquedaVideoF = false, replacePostaF = false, esCartaLlenaF = false;
	public String urlImagen2F = "";
	
	// Contenedores
	List<String> caracValuesF = new ArrayList<String>();
	/**
	 * Video id read by cargarVideoYoutube; an empty id makes it release any current player first.
	 */
	public String videoIDF ="";
	public List<String> videosF = new ArrayList<String>();
	private String linkCartaImage = "";
	
	private boolean removerButtonStatus, cargarImagenButtonStatus, cropButtonStatus, newVideoButtonStatus, switchStatus, saveButtonStatus;
	
	/**
	 * Transition length in milliseconds for every animated case in onCreateAnimation except 6,
	 * which uses 800.
	 */
	private static final long DURATION = 500;
	
    @Override
    public void onCreate (Bundle savedInstanceState) {
        // onCreate runs before onCreateView; the row count has to be known already for the list
        // below to get its slots.
        super.onCreate(savedInstanceState);

		// Adds one empty slot per row so that the set(index, ...) calls in textFieldDidEndEditing
		// have somewhere to write. If setearTabla was not called before creation, numeroRows is 0,
		// the list stays empty, and the value handlers return before their closing callbacks.
		for (int i = 0; i < numeroRows; i++) {
			caracValuesF.add("");
		}
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 2 inflate the layout
	    View rootView = inflater.inflate(R.layout.fragment_carta_frente, container, false);

		// Parent of cardNameTF; onDestroy removes the name field from it.
		linearLayoutChatEditText = rootView.findViewById(R.id.frameDeCarta);
		
	    // 3 Construir tabla
        tabla1 = rootView.findViewById(R.id.tabla1);
        tabla2 = rootView.findViewById(R.id.tabla2);

		// 4. Referencias a las TableRows por si decido borrarlas
        rowL1 = rootView.findViewById(R.id.rowL1);
        rowR1 = rootView.findViewById(R.id.rowR1);
        rowL2 = rootView.findViewById(R.id.rowL2);
        rowR2 = rootView.findViewById(R.id.rowR2);
        rowL3 = rootView.findViewById(R.id.rowL3);
        rowR3 = rootView.findViewById(R.id.rowR3);
        rowL4 = rootView.findViewById(R.id.rowL4);
        rowR4 = rootView.findViewById(R.id.rowR4);
        rowL5 = rootView.findViewById(R.id.rowL5);
        rowR5 = rootView.findViewById(R.id.rowR5);
        rowL6 = rootView.findViewById(R.id.rowL6);
        rowR6 = rootView.findViewById(R.id.rowR6);
        value1Button = rootView.findViewById(R.id.value1Button);
        value2Button = rootView.findViewById(R.id.value2Button);
        value3Button = rootView.findViewById(R.id.value3Button);
        value4Button = rootView.findViewById(R.id.value4Button);
        value5Button = rootView.findViewById(R.id.value5Button);
        value6Button = rootView.findViewById(R.id.value6Button);
        carac1Button = rootView.findViewById(R.id.carac1Button);
        carac2Button = rootView.findViewById(R.id.carac2Button);
        carac3Button = rootView.findViewById(R.id.carac3Button);
        carac4Button = rootView.findViewById(R.id.carac4Button);
        carac5Button = rootView.findViewById(R.id.carac5Button);
        carac6Button = rootView.findViewById(R.id.carac6Button);
		cardNameTF = rootView.findViewById(R.id.cardNameTF);
		
        imagenCarta = rootView.findViewById(R.id.imagenCarta);
		
		// The image view is measured only once for the whole app. The listener waits for the first
		// layout pass and stores the size in PicassoSingleton if the width is positive. It removes
		// itself either way, so it fires only once. setearImageFromTarget then uses that stored
		// size for later images.
		if (PicassoSingleton.widthImageCreateCard == 0 || PicassoSingleton.heightImageCreateCard == 0)  {
            ViewTreeObserver vto = imagenCarta.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (imagenCarta.getWidth() > 0) {
							PicassoSingleton.setMedidaImageView(imagenCarta.getWidth(), imagenCarta.getHeight());
						}
						imagenCarta.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
        }
        //De acuerdo al numero de filas de la tabla borro las no usadas
        if (numeroRows<6) {
            // Rows are dropped from the highest number down. For example, numeroRows 3 removes
            // rows 6, 5 and 4 from both tables and leaves rows 1 to 3. The field references stay
            // set even after their rows are removed.
            tabla1.removeView(rowL6);
            tabla2.removeView(rowR6); 
        }

        if (numeroRows<5) {
            tabla1.removeView(rowL5);
            tabla2.removeView(rowR5); 
        }

        if (numeroRows<4) {
            tabla1.removeView(rowL4);
            tabla2.removeView(rowR4); 
        }

        if (numeroRows<3) {
            tabla1.removeView(rowL3);
            tabla2.removeView(rowR3); 
        }

        if (numeroRows<2) {
            tabla1.removeView(rowL2);
            tabla2.removeView(rowR2); 
        }

		// Set after the removals so that the weight sum equals the number of rows still in each
		// table.
		tabla1.setWeightSum(numeroRows);
		tabla2.setWeightSum(numeroRows);	

        //Completar la tabla
        List<String> cualesCarac = mCallback.getCaracteristicas(); // Del callback

        // The host's list must hold at least numeroRows labels, or get(i) throws. The YouTube
        // player fragment is created only inside this branch.
        if (carac1Button != null && cualesCarac != null) {
            carac1Button.setText(cualesCarac.get(0));

			carac1Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
			
            if(numeroRows>1) {
                carac2Button.setText(cualesCarac.get(1));

                carac2Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
            }
            if(numeroRows>2) {
                carac3Button.setText(cualesCarac.get(2));

                carac3Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
            }
            if(numeroRows>3) {
                carac4Button.setText(cualesCarac.get(3));

                carac4Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
            }
            if(numeroRows>4) {
                carac5Button.setText(cualesCarac.get(4));

                carac5Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
            }
            if(numeroRows>5) {
                carac6Button.setText(cualesCarac.get(5));

                carac6Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
            }

            youTubePlayerFragment = YouTubePlayerSupportFragmentX.newInstance();
        }

        return rootView;
    }
	
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The requestFocus happens before any listener is installed, and afterPrimeraEdicion is
        // still false, so this first focus change cannot end an edit.
        cardNameTF.requestFocus(); // Para que inicie con ese ET por si se abre el keyboard

		// 5. setar los EDITTEXT
        setearEditText(cardNameTF);
        setearEditText(value1Button);
        setearEditText(value2Button);
        setearEditText(value3Button);
        setearEditText(value4Button);
        setearEditText(value5Button);
        setearEditText(value6Button);
		
		//6. Avisar que la carta esta lista
		mCallback.cartaLista(numeroCarta);
    }
	
    //Implementar la interface de callbacks para que la actividad principal pueda verificar estas selecciones a posteriori
    public interface CardListener {

        /**
         * Row labels in row order, index 0 first. They are read once, when the view is built.
         */
        public List<String> getCaracteristicas();
        public void ocultarTodo();
        public void procesarPreValueEntry();
        public void procesarPostValueEntry(String newValue);
        public void noEntroNadaYNadaParaRemplazar();
        public void removerButtonSiNoEsSeeded();
        public void ocultarRemoverButton();
        public boolean hayCartas();
        public boolean checkSiEsMazoSeeded();
        /**
         * Called at the end of onViewCreated, after every field has its listeners.
         */
        public void cartaLista(int cardNumber);
        public void imagenCargaFallo(int cardNumber);
        /**
         * Called with a name that differs from ultimaCartaF. textFieldDidEndEditing returns right
         * after this call, so the save-button handling is left to the host.
         */
        public void chequearSiYaExisteCarta(String enTextField, int cardNumber);
        public void successDeRetornarImagenConArray(String linkImagen);
        public void timerFailureDeRetornarImagenConArray();
        public void textFieldDidBeginEditingFragment(String enTextField, boolean cardNamebool);
        public void textFieldDidEndEditingFragment(String enTextField, boolean cardNamebool);
		/**
		 * Receives this fragment so the host can restore the save and remove controls for a card
		 * that is already saved.
		 */
		public void resetearSaveButtons(CardFrontFragment cual);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verificar que la activity que llama implementa las callback interfaces
        mCallback = (CardListener) activity;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Non-activity contexts are skipped. A failed cast is swallowed and leaves mCallback
            // as it was.
            if (context instanceof Activity){

                mCallback = (CardListener) context;

            }
        }
        catch (ClassCastException e) {
            // The context doesn't implement the interface, ignore

        }

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // conAnimacion picks the transition. 1 and 6 flip left, and 6 takes 800 ms instead of
        // 500. 2 flips right, 3 moves, and 4 shrinks. 5 and any other value return null, leaving
        // the default transition.
        if (conAnimacion == 1) {
            return FlipAnimation.create(FlipAnimation.LEFT, enter, DURATION);
        }else if (conAnimacion == 2) {
            return FlipAnimation.create(FlipAnimation.RIGHT, enter, DURATION);
        } else if (conAnimacion == 3) {
            return MoveAnimation.create(MoveAnimation.RIGHT, enter, DURATION);
		} else if (conAnimacion == 4) {
			return AchicarAnimation.create(4, enter, DURATION);	
		} else if (conAnimacion == 5) {
			return null;	
        } else if (conAnimacion == 6) {
            return FlipAnimation.create(FlipAnimation.LEFT, enter, 800);
        } else {
            return null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the fragment is hidden, any loaded player is released and its child fragment
        // removed, so the video does not keep playing off screen.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Liberar el video cuando el fragmento deja de estar visible
            if (YPlayer != null) {
                YPlayer.release();
                getChildFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
            }
        }
    }

	
    /**
     * Moves the caret to the start and hides it, so a long name or value is shown from its first
     * character once editing ends. Every path that ends an edit calls it before
     * textFieldDidEndEditing, and the back-key listener later treats a visible cursor as meaning
     * an edit is still open.
     */
    private void retornoCarroEditText(ChatEditText enTextField) {
		int position = 0;
		enTextField.setSelection(position);
		enTextField.setCursorVisible(false);
    }

	/**
	 * Finishes an edit of either the name or one value field. A name is trimmed, has one trailing
	 * dot removed and is capitalized word by word; a blank name falls back to ultimaCartaF or to
	 * the red placeholder. A value is parsed, grouped when it is above 9999 and copied into
	 * caracValuesF; a blank value gets the red placeholder, and the remove-button state is checked
	 * again.
	 */
	private void textFieldDidEndEditing(ChatEditText enTextField) {
		// Cleared first so the next touch begins its edit at once instead of waiting 175 ms.
		textFieldDidEndPendiente = false;
		Boolean vacioOViejo = false;
		if (enTextField == cardNameTF) {
			// The host receives the raw text, before trimming, dot removal and capitalization.
			mCallback.textFieldDidEndEditingFragment(enTextField.getText().toString(), true);

			String sinEspacios = enTextField.getText().toString().trim();
			enTextField.setText(sinEspacios);

			// Saco puntos finales
			String cardNameAux = enTextField.getText().toString();

			// Only one trailing dot is removed: "Apple.." becomes "Apple.".
			if (cardNameAux.endsWith(".")) {
				cardNameAux = cardNameAux.substring(0, cardNameAux.length() - 1);

				enTextField.setText(cardNameAux);
			}

			// Capitalizar sustantivos

			cardNameAux = WordUtils.capitalizeFully(enTextField.getText().toString());

			// capitalizeFully also lowercases the rest of each word. For example, "  red APPLE."
			// ends up as "Red Apple".
			enTextField.setText(cardNameAux);

			setearNombreCartaPurple(); //  Esto para que borre valores previos de nombres de carta

			// The condition amounts to "a name was typed, or there is a previous name to fall back
			// to". For example, an empty field with ultimaCartaF "Pear" is given back "Pear". That
			// equals ultimaCartaF ignoring case, so no existence check runs.
			if (cardNameAux.length() != 0 || (cardNameAux.length() == 0 && ultimaCartaF.length() > 0)) {
				// if textfield is not empty or it is blank after being edited and there is a value for last card
				if (cardNameAux.length() == 0) {
					enTextField.setText(ultimaCartaF);
				}

				// A name equal to the previous one, ignoring case, needs no duplicate check.
				if (!enTextField.getText().toString().equalsIgnoreCase(ultimaCartaF)) {

					// Si la carta vieja termina en punto y coincide sin el punto, no se vuelve a chequear
					if (ultimaCartaF != null && ultimaCartaF.length() > 1 && ultimaCartaF.endsWith(".")) {

						// The previous name may end in a dot that the field can no longer hold.
						// For example, ultimaCartaF "Pear." and a field holding "Pear" count as
						// the same card.
						if (enTextField.getText().toString().equalsIgnoreCase(ultimaCartaF.substring(0, ultimaCartaF.length() - 1))) {
							vacioOViejo = true;
						}
					}
					if (!vacioOViejo) {
						// A name that is really new is reset as not replacing anything and sent to
						// the host for a duplicate check. The return skips the save-button reset
						// below.
						replacePostaF = false;
						mCallback.chequearSiYaExisteCarta(enTextField.getText().toString(), numeroCarta);
						return;
					}
				}

				// The name is unchanged and the card was already saved, so its save controls are
				// restored.
				if (ultimaCartaGuardadaF) {
					// Dejar Remover Button y otros activados
					mCallback.resetearSaveButtons(this);
				}
			} else { // le coloque el nombre de prueba y lo dejo asi
				// Nothing was typed and there is nothing to restore. The previous name is
				// forgotten and the red placeholder is shown with this card's number.
				ultimaCartaF = "";
				ultimaCartaGuardadaF = false;
				cardNameTF.setText(String.format(getResources().getString(R.string.enter_card_name),numeroCarta));
				cardNameTF.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
				mCallback.noEntroNadaYNadaParaRemplazar();
			}
		} else { // es un valor, no un cardNameTF
			// Both host steps run before the typed value is read.
			mCallback.ocultarTodo();

			mCallback.procesarPreValueEntry();

			String cualTF = enTextField.getText().toString();

			if (cualTF.length() > 0) {
				// Ojo que al empezar a editar se limita a 8 digitos el texto
				mCallback.textFieldDidEndEditingFragment(enTextField.getText().toString(), false);

				// The touch that begins an edit limits input to 8 characters. Filters also apply
				// to setText, so the limit is raised to 10 first to make room for grouping:
				// 12345678 shown as "12,345,678" is exactly 10 characters.
				enTextField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10) });

				// If parsing fails, cualNumero stays 0 and the text is left as typed. That
				// includes text that is already grouped, such as "12,345".
				int cualNumero = 0;

				if (enTextField == value1Button) {
					try {
						cualNumero = Integer.parseInt(value1Button.getText().toString());
					} catch (NumberFormatException e) {
					}

					setearValueNegro(1); //Porque quiero que siempre quede negro su color

					String formatted = numberFormatter.format(cualNumero);

					// Grouping is applied only above 9999: 9999 stays "9999" and 12345 becomes
					// "12,345" in a comma-grouping locale.
					if (cualNumero > 9999) {
						value1Button.setText(formatted);
					}

					try {
						// When the list has no slot for this row, the method returns here, before
						// the save-button callbacks at the end. Each later branch compares the
						// size with its own index, N-1 for valueNButton.
						if (caracValuesF == null || caracValuesF.isEmpty()) {
							return;
						}
						caracValuesF.set(0, value1Button.getText().toString());
					} catch (IndexOutOfBoundsException exception) {
						return;
					}

				} else {
					if (enTextField == value2Button) {

						try {
							cualNumero = Integer.parseInt(value2Button.getText().toString());
						} catch (NumberFormatException e) {
						}

						setearValueNegro(2); //Porque quiero que siempre quede negro su color

						String formatted = numberFormatter.format(cualNumero);

						if (cualNumero > 9999) {
							value2Button.setText(formatted);
						}

						try {
							if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 1) {
								return;
							}
							caracValuesF.set(1, value2Button.getText().toString());

						} catch (IndexOutOfBoundsException exception) {
							return;
						}
					} else {
						if (enTextField == value3Button) {
							try {
								cualNumero = Integer.parseInt(value3Button.getText().toString());
							} catch (NumberFormatException e) {
							}

							setearValueNegro(3); //Porque quiero que siempre quede negro su color

							String formatted = numberFormatter.format(cualNumero);

							if (cualNumero > 9999) {
								value3Button.setText(formatted);
							}
							try {

								if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 2) {
									return;
								}
								caracValuesF.set(2, value3Button.getText().toString());
							} catch (IndexOutOfBoundsException exception) {
								return;
							}
						} else {
							if (enTextField == value4Button) {
								try {
									cualNumero = Integer.parseInt(value4Button.getText().toString());
								} catch (NumberFormatException e) {
								}

								setearValueNegro(4); //Porque quiero que siempre quede negro su color

								String formatted = numberFormatter.format(cualNumero);

								if (cualNumero > 9999) {
									value4Button.setText(formatted);
								}

								try {

									if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 3) {
										return;
									}
									caracValuesF.set(3, value4Button.getText().toString());

								} catch (IndexOutOfBoundsException exception) {
									return;
								}
							} else {
								if (enTextField == value5Button) {
									try {
										cualNumero = Integer.parseInt(value5Button.getText().toString());
									} catch (NumberFormatException e) {
									}

									setearValueNegro(5); //Porque quiero que siempre quede negro su color

									String formatted = numberFormatter.format(cualNumero);

									if (cualNumero > 9999) {
										value5Button.setText(formatted);
									}

									try {
										if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 4) {
											return;
										}
										caracValuesF.set(4, value5Button.getText().toString());
									} catch (IndexOutOfBoundsException exception) {
										return;
									}
								} else {
									if (enTextField == value6Button) {
										try {
											cualNumero = Integer.parseInt(value6Button.getText().toString());
										} catch (NumberFormatException e) {
										}

										setearValueNegro(6);
										// Porque quiero que siempre quede negro su color

										String formatted = numberFormatter.format(cualNumero);

										if (cualNumero > 9999) {
											value6Button.setText(formatted);
										}

										try {
											if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 5) {
												return;
											}
											caracValuesF.set(5, value6Button.getText().toString());
										} catch (IndexOutOfBoundsException exception) {
											return;
										}
									}
								}
							}
						}
					}
				}

				// A saved card keeps its save controls. Otherwise the host processes the entry
				// together with the current card name.
				if (ultimaCartaGuardadaF) {
					// Dejar Remover Button y otros activados
					mCallback.resetearSaveButtons(this);
				} else {
					mCallback.procesarPostValueEntry(cardNameTF.getText().toString());
				}
			} else { // No escribio nada o lo dejo en blanco

				// Blank value: the red placeholder comes back, the slot is emptied, and then the
				// code decides whether the remove button may be shown.
				boolean todosVacios = false;

				if (enTextField == value1Button) {
					value1Button.setText(getResources().getString(R.string.enter_carac_value));
					value1Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
					if (caracValuesF == null || caracValuesF.isEmpty()) {
						return;
					}
					caracValuesF.set(0, "");

				} else {
					if (enTextField == value2Button) {
						value2Button.setText(getResources().getString(R.string.enter_carac_value));
						value2Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
						if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 1) {
							return;
						}
						caracValuesF.set(1, "");
					} else {
						if (enTextField == value3Button) {
							value3Button.setText(getResources().getString(R.string.enter_carac_value));
							value3Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
							if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 2) {
								return;
							}
							caracValuesF.set(2, "");
						} else {
							if (enTextField == value4Button) {
								value4Button.setText(getResources().getString(R.string.enter_carac_value));
								value4Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
								if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 3) {
									return;
								}
								caracValuesF.set(3, "");
							} else {
								if (enTextField == value5Button) {
									value5Button.setText(getResources().getString(R.string.enter_carac_value));
									value5Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
									if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 4) {
										return;
									}
									caracValuesF.set(4, "");
								} else {
									if (enTextField == value6Button) {
										value6Button.setText(getResources().getString(R.string.enter_carac_value));
										value6Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
										if (caracValuesF == null || caracValuesF.isEmpty() || caracValuesF.size() <= 5) {
											return;
										}
										caracValuesF.set(5, "");
									}
								}
							}
						}
					}
				}
				// Starts true and becomes false for any of the first numeroRows value fields that
				// no longer contain the placeholder text.
				todosVacios = true;

				for (int i = 0; i < numeroRows; i++) { // Verifico si todos los valores siguen con el texto por defecto
					if (i == 0) {
						if (!value1Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
							todosVacios = false;
						}
					}
					if (i == 1) {
						if (!value2Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
							todosVacios = false;
						}
					}
					if (i == 2) {
						if (!value3Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
							todosVacios = false;
						}
					}
					if (i == 3) {
						if (!value4Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
							todosVacios = false;
						}
					}
					if (i == 4) {
						if (!value5Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
							todosVacios = false;
						}
					}
					if (i == 5) {
						if (!value6Button.getText().toString().contains(getResources().getString(R.string.enter_carac_value))) {
							todosVacios = false;
						}
					}
				}

				// The remove button stays hidden only when the host has no cards, every visible
				// value is a placeholder, and the name still equals this card's placeholder. Any
				// other case is handed to removerButtonSiNoEsSeeded.
				if (!mCallback.hayCartas() && todosVacios &&
					cardNameTF.getText().toString().equals(String.format(getResources().getString(R.string.enter_card_name),numeroCarta))) {
					mCallback.ocultarRemoverButton(); // Dejas oculto el remover button
				} else {
					mCallback.removerButtonSiNoEsSeeded();
				}
			}
		}
	}

	/**
	 * Only fields whose text is empty are changed, and only the first numeroRows of them. Fields
	 * already holding a value or the placeholder are left as they are.
	 */
	public void chequearValores() { // Marca en rojo los valores vacios
		for (int i = 0; i < numeroRows; i++) {
			// recorro todos los campos de valores

			if (i == 0) {
				if (value1Button.getText().toString().length() == 0) {
					value1Button.setText(getResources().getString(R.string.enter_carac_value));

					value1Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));

				}
			}

			if (i == 1) {
				if (value2Button.getText().toString().length() == 0) {
					value2Button.setText(getResources().getString(R.string.enter_carac_value));
					value2Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
				}
			}
			if (i == 2) {
				if (value3Button.getText().toString().length() == 0) {
					value3Button.setText(getResources().getString(R.string.enter_carac_value));
					value3Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
				}
			}
			if (i == 3) {
				if (value4Button.getText().toString().length() == 0) {
					value4Button.setText(getResources().getString(R.string.enter_carac_value));
					value4Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
				}
			}
			if (i == 4) {
				if (value5Button.getText().toString().length() == 0) {
					value5Button.setText(getResources().getString(R.string.enter_carac_value));
					value5Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
				}
			}
			if (i == 5) {
				if (value6Button.getText().toString().length() == 0) {
					value6Button.setText(getResources().getString(R.string.enter_carac_value));
					value6Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
				}
			}
		}
	}

	/**
	 * Returns one entry per visible row, in row order, with commas and dots removed, so grouped
	 * numbers come back as plain digits: "12,345" gives "12345" and "1.234" gives "1234". Text
	 * that is not a number loses its commas and dots in the same way.
	 */
	public List<String> getCaracValues() {

		List<String> retorno = new ArrayList<String>();
		for (int i = 0; i < numeroRows; i++) {
			// recorro todos los campos de valores
			if (i == 0) {
				retorno.add(value1Button.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));
			}
			if (i == 1) {
				retorno.add(value2Button.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));
			}
			if (i == 2) {
				retorno.add(value3Button.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));
			}
			if (i == 3) {
				retorno.add(value4Button.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));
			}
			if (i == 4) {
				retorno.add(value5Button.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));
			}
			if (i == 5) {
				retorno.add(value6Button.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));
			}

		}
		return retorno;
	}

	/**
	 * Installs four listeners that share the fragment's edit flags. Done, Go, Next, Search and the
	 * back key end an edit directly. A focus loss ends it only if neither of those already did. A
	 * touch begins an edit by clearing the field.
	 */
	private void setearEditText(final ChatEditText editTextProcesar) {
		if (editTextProcesar == value1Button || editTextProcesar == value2Button || editTextProcesar == value3Button || editTextProcesar == value4Button || editTextProcesar == value5Button || editTextProcesar == value6Button) {
			// For the value fields only, any transformation set on the field is removed, so their
			// text is displayed as entered.
			editTextProcesar.setTransformationMethod(null);
			
		}

		editTextProcesar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// All four listed actions end the edit the same way; other action ids are
					// ignored.
					if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH) {
						yaEditoTextField = true;
						afterPrimeraEdicion = true;

						retornoCarroEditText(editTextProcesar);
						textFieldDidEndEditing(editTextProcesar);

					}
					// Returning false leaves the action unconsumed, so the default handling, such
					// as moving focus on Next, still takes place.
					return false;

				}
			});


		editTextProcesar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (!hasFocus) {
						retornoCarroEditText(editTextProcesar);
						// An edit ends here only after editing has started somewhere and no IME
						// action or back key already ended it. The flag is then set so a later
						// focus loss does not repeat the work.
						if (afterPrimeraEdicion && !yaEditoTextField) {
                            textFieldDidEndEditing(editTextProcesar);
                            yaEditoTextField = true;
                        }
					} else {
						// Gaining focus reopens the field: the cursor shows and the next focus
						// loss may end the edit.
						editTextProcesar.setCursorVisible(true);
						yaEditoTextField = false;
						afterPrimeraEdicion = true;
					}
				}
			});
		

		editTextProcesar.setKeyImeChangeListener(new ChatEditText.KeyImeChange() {
				@Override
				public void onKeyIme(int keyCode, KeyEvent event) {
					// The visible cursor shows that an edit is still open, because
					// retornoCarroEditText hides it whenever an edit ends.
					if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && editTextProcesar.isCursorVisible()){

						yaEditoTextField = true;
						afterPrimeraEdicion = true;

						retornoCarroEditText(editTextProcesar);
						textFieldDidEndEditing(editTextProcesar);
					}

				}
			});

			editTextProcesar.setOnTouchListener(new View.OnTouchListener()
			{
				// Same begin-edit steps as the immediate branch of onTouch. It is posted 175 ms
				// later when the previous edit has not yet been ended.
				final Runnable showKeyboard =  new Runnable() {
					@Override
					public void run() {

						textFieldDidEndPendiente = true;


						editTextProcesar.setCursorVisible(true);

						// Clearing the field erases the placeholder so typing starts from empty;
						// the host therefore always receives empty text on begin.
						editTextProcesar.setText("");
						if (editTextProcesar == cardNameTF) {
							mCallback.textFieldDidBeginEditingFragment(editTextProcesar.getText().toString(), true);

							cardNameTF.setText("");
							cardNameTF.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
						} else {
							// Values are limited to 8 characters while typing;
							// textFieldDidEndEditing raises the limit to 10 afterwards.
							editTextProcesar.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});

							mCallback.textFieldDidBeginEditingFragment(editTextProcesar.getText().toString(), false);

						}
					}
				};
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// Only the first down event of a touch starts an edit; moves and lifts are
					// ignored.
					if (action == MotionEvent.ACTION_DOWN) {
						if(textFieldDidEndPendiente)
						{
							// Pego un click y el anterior textFieldDidEnd no sucedio todavia
							handler.postDelayed(showKeyboard, 175);

						} else {

							// Marks this edit as open until textFieldDidEndEditing clears the
							// flag.
							textFieldDidEndPendiente = true;


							editTextProcesar.setCursorVisible(true);

							editTextProcesar.setText("");
							if (editTextProcesar == cardNameTF) {
				          mCallback.textFieldDidBeginEditingFragment(editTextProcesar.getText().toString(), true);

								cardNameTF.setText("");
								cardNameTF.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
							} else {

								InputFilter[] FilterArray = new InputFilter[1];
								FilterArray[0] = new InputFilter.LengthFilter(8);

                editTextProcesar.setFilters(FilterArray);

                mCallback.textFieldDidBeginEditingFragment(editTextProcesar.getText().toString(), false);

							}

						}

					}

					// Returning false lets the field handle the touch itself, so focus and caret
					// still move to it.
					return false;

				}

			});
	}

	/**
	 * Must run before onCreate and onCreateView, which size caracValuesF and remove unused rows
	 * from this count.
	 */
	public void setearTabla(int cuantasFilas) {
		numeroRows = cuantasFilas;
	}
	
	/**
	 * One-based number, used in callbacks and in the placeholder name.
	 */
	public void setearNumeroCarta(int cardFrom1Number) {
		numeroCarta = cardFrom1Number;
	}
	
	/**
	 * Must be set before showCartaImage, which calls it without a null check.
	 */
	public void setearPicasso(Picasso thePicasso) {
		picasso = thePicasso;
	}
	
	/**
	 * Must be set before showCartaImage with a web URL, which asks it whether a connection is
	 * available.
	 */
	public void setearBingSearch(ProcesarBingSearch theBingSearch) {
		bingSearch = theBingSearch;
	}

	public void limpiarImagen() { 
		imagenCarta.setImageResource(android.R.color.transparent); // La pongo transparente para poder borrar borde de Imagen de Target		
	}
	
	/**
	 * Puts the name and the first numeroRows values back to their red placeholders and forgets the
	 * previous name; caracValuesF is not changed. The parameter, not the field, supplies the
	 * number in the placeholder.
	 */
	public void reiniciarCarta(int numeroCarta) {
        cardNameTF.setText(String.format(getResources().getString(R.string.enter_card_name),numeroCarta));
        cardNameTF.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));
        value1Button.setText(getResources().getString(R.string.enter_carac_value));

        value1Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));

        if(numeroRows>1) {
            value2Button.setText(getResources().getString(R.string.enter_carac_value));

            value2Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));

        }
        if(numeroRows>2) {
            value3Button.setText(getResources().getString(R.string.enter_carac_value));

            value3Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));

        }
        if(numeroRows>3) {
            value4Button.setText(getResources().getString(R.string.enter_carac_value));

            value4Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.rojo));

        }
        if(numeroRows>4) {
            value5Button.setText(getResources().getString(R.string.enter_carac_value));

            value5Button.setTextColor(ContextCompat.getColor(getContext(),R.color.rojo));

        }

        // With at most six rows, "== 6" picks the same case as "> 5".
        if(numeroRows == 6) {
            value6Button.setText(getResources().getString(R.string.enter_carac_value));

            value6Button.setTextColor(ContextCompat.getColor(getContext(),R.color.rojo));

        }
        
		ultimaCartaF = ""; // Limpiar el nombre de la carta previa
	}

	/**
	 * Skipped once detached, because the colour lookup needs the activity.
	 */
	public void setearNombreCartaPurple() {
		if (getActivity()!=null) {
			cardNameTF.setTextColor(ContextCompat.getColor(getActivity(),R.color.violeta));
		}
	}

	/**
	 * One-based row index; any number outside 1 to 6 changes nothing.
	 */
	public void setearValueNegro(int conEnfoque) {

		if (getActivity()!=null) {
			if (conEnfoque == 1) {
				value1Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
			}
			if (conEnfoque == 2) {
				value2Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
			}
			if (conEnfoque == 3) {
				value3Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
			}
			if (conEnfoque == 4) {
				value4Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
			}
			if (conEnfoque == 5) {
				value5Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
			}
			if (conEnfoque == 6) {
				value6Button.setTextColor(ContextCompat.getColor(getActivity(),R.color.negro));
			}
		}
	}

	/**
	 * Uses the image view's current size, so it should run after layout. It does nothing when no
	 * original is held.
	 */
	public void showCartaImageFrame() {
		if (bitmapOriginal == null) {
			return;
		}
		
		// A real frame crops the original to the view size; the zero frame or a missing one falls
		// through to a resize.
		if (frameStringF != null && !frameStringF.isEmpty() && !frameStringF.equalsIgnoreCase("{{0, 0}, {0, 0}}")) {
			imagenCarta.setImageBitmap(PicassoSingleton.cropBitmap(frameStringF, imagenCarta.getWidth(), imagenCarta.getHeight(), bitmapOriginal));
		} else {
			// Sin frame se aplica el RESIZE Bitmap
			Bitmap bitmapResized = PicassoSingleton.BITMAP_RESIZER(bitmapOriginal,imagenCarta.getWidth(),imagenCarta.getHeight());

			imagenCarta.setImageBitmap(bitmapResized);
		}
		
		// The source is recycled and then cleared, so a second call finds null and returns at
		// once.
		bitmapOriginal.recycle();
		
		bitmapOriginal = null;
	}

	/**
	 * Drops the references to the callback, loaders, player, views, listeners and lists, then
	 * calls super last. Any method or Picasso callback that runs after this finds these fields
	 * null.
	 */
	@Override
	public void onDestroy() {

		if (mCallback != null) {
			mCallback = null;
		}
		
        if (bingSearch != null) {
            bingSearch = null;
        }

        if (picasso != null) {
            picasso = null;
		}
		
		if (YPlayer != null) {
			YPlayer = null;
		}
		
		if (youTubePlayerFragment != null) {
			youTubePlayerFragment.onDestroy();
			youTubePlayerFragment = null;
		}

		if (bitmapOriginal != null) {

			bitmapOriginal = null;
		}

		if (imagenCarta != null) {

			imagenCarta = null;
		}
		
		if (handler != null) {
			handler = null;
		}

		if (cardNameTF != null) {
			// Each field loses its text and all four listeners, so the listener objects, which
			// refer back to this fragment, are no longer held by the view.
			cardNameTF.setText(null);
			cardNameTF.setOnEditorActionListener(null);
			cardNameTF.setOnFocusChangeListener(null);
			cardNameTF.setKeyImeChangeListener(null);
			cardNameTF.setOnTouchListener(null);
			linearLayoutChatEditText.removeView(cardNameTF);
			cardNameTF = null;
		}
		if (value1Button != null) {
			value1Button.setText(null);
			value1Button.setOnEditorActionListener(null);
			value1Button.setOnFocusChangeListener(null);
			value1Button.setKeyImeChangeListener(null);
			value1Button.setOnTouchListener(null);
			
			// Nulling the row here means the later block for rowR1 finds it null and skips it; the
			// same happens for rows R2 to R6.
			if (rowR1 != null) {
				rowR1.removeView(value1Button);
				rowR1 = null;
			}
			value1Button = null;
		}
		if (value2Button != null) {
			value2Button.setText(null);
			value2Button.setOnEditorActionListener(null);
			value2Button.setOnFocusChangeListener(null);
			value2Button.setKeyImeChangeListener(null);
			value2Button.setOnTouchListener(null);
			if (rowR2 != null) {
				rowR2.removeView(value2Button);
				rowR2 = null;
			}
			value2Button = null;
		}
		if (value3Button != null) {
			value3Button.setText(null);
			value3Button.setOnEditorActionListener(null);
			value3Button.setOnFocusChangeListener(null);
			value3Button.setKeyImeChangeListener(null);
			value3Button.setOnTouchListener(null);
			if (rowR3 != null) {
				rowR3.removeView(value3Button);
				rowR3 = null;
			}
			value3Button = null;
		}
		if (value4Button != null) {
			value4Button.setText(null);
			value4Button.setOnEditorActionListener(null);
			value4Button.setOnFocusChangeListener(null);
			value4Button.setKeyImeChangeListener(null);
			value4Button.setOnTouchListener(null);
			if (rowR4 != null) {
				rowR4.removeView(value4Button);				
				rowR4 = null;
			}
			value4Button = null;
		}
		if (value5Button != null) {
			value5Button.setText(null);
			value5Button.setOnEditorActionListener(null);
			value5Button.setOnFocusChangeListener(null);
			value5Button.setKeyImeChangeListener(null);
			value5Button.setOnTouchListener(null);
			if (rowR5 != null) {
				rowR5.removeView(value5Button);				
				rowR5 = null;
			}
			value5Button = null;
		}
		if (value6Button != null) {
			value6Button.setText(null);
			value6Button.setOnEditorActionListener(null);
			value6Button.setOnFocusChangeListener(null);
			value6Button.setKeyImeChangeListener(null);
			value6Button.setOnTouchListener(null);
			if (rowR6 != null) {
				rowR6.removeView(value6Button);
				rowR6 = null;
			}
			value6Button = null;	
		}

		if (linearLayoutChatEditText != null) {
			linearLayoutChatEditText.clearFocus();
		}
		linearLayoutChatEditText = null;
		
		if (cloner != null) {
			
			cloner = null;
			
		}

		if (rowL1 != null) {
			
			rowL1 = null;
			
		}
		
		if (rowR1 != null) {
			
			rowR1 = null;
			
		}
		
		if (rowL2 != null) {
			
			rowL2 = null;
			
		}
		
		if (rowR2 != null) {
			
			rowR2 = null;
			
		}
		
		if (rowL3 != null) {
			
			rowL3 = null;
			
		}
		
		if (rowR3 != null) {
			
			rowR3 = null;
			
		}
		
		if (rowL4 != null) {
			
			rowL4 = null;
			
		}
		
		if (rowR4 != null) {
			
			rowR4 = null;
			
		}
		
		if (rowL5 != null) {
			
			rowL5 = null;
			
		}
		
		if (rowR5 != null) {
			
			rowR5 = null;
			
		}
		
		if (rowL6 != null) {
			
			rowL6 = null;
			
		}
		
		if (rowR6 != null) {
			
			rowR6 = null;
			
		}
		
		if (carac1Button != null) {
			carac1Button = null;
			
		}
		
		if (carac2Button != null) {
			carac2Button = null;
			
		}
		
		if (carac3Button != null) {	
			carac3Button = null;
			
		}
		
		if (carac4Button != null) {
			carac4Button = null;	
		}
		
		if (carac5Button != null) {
			carac5Button = null;	
		}
		
		if (carac6Button != null) {
			carac6Button = null;	
		}

		if (tabla1 != null) {
			tabla1 = null;
			
		}
		
		if (tabla2 != null) {
			tabla2 = null;
			
		}
		
		if (videosF != null) {
			videosF.clear();
			videosF = null;
			
		}

		if (caracValuesF != null) {
			caracValuesF.clear();
			caracValuesF = null;
		}
		
		if (targetParaFetch != null) {
			targetParaFetch = null;
		}
		
		if (targetParaNoFetch != null) {
			targetParaNoFetch = null;
		}
		
		if (targetCartaImage != null) {
			targetCartaImage = null;
		}
		
		if (linkCartaImage != null) {
			linkCartaImage = null;
		}

		if (urlImagenF != null) {
			urlImagenF = null;
		}

		if (numberFormatter != null) {
			numberFormatter = null;
		}
		
		if (videoIDF != null) {
			videoIDF = null;
		}

		if (ultimaCartaF != null) {
			ultimaCartaF = null;

		}

		if (frameStringF != null) {
			frameStringF = null;
		}

		if (urlImagen2F != null) {
			urlImagen2F = null;

		}

		super.onDestroy();


	}
	
	/**
	 * Picasso refers to a Target only weakly, so each target is kept in a field to stay reachable
	 * until its load ends. This one serves requests made with fit true, and its failures are
	 * ignored.
	 */
	private Target targetParaFetch = new Target() {

			@Override
			public void onPrepareLoad(Drawable arg0) {

			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				setearImageFromTarget(bitmap, true);
			}

			@Override
			public void onBitmapFailed(Drawable arg0) {

			}

		};
		
	/**
	 * Serves local files loaded with fit false; a failure is reported to the host with this card's
	 * number.
	 */
	private Target targetParaNoFetch = new Target() {

			@Override
			public void onPrepareLoad(Drawable arg0) {
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				setearImageFromTarget(bitmap, true);
			}

			@Override
			public void onBitmapFailed(Drawable arg0) {
				if (mCallback != null) {
					mCallback.imagenCargaFallo(numeroCarta);
				}
			}

		};
		
		/**
		 * Set by each showCartaImage call and read only when targetCartaImage finishes. If a
		 * second request starts first, the flag reflects that later call.
		 */
		private boolean esConArrayTarget = false;

		/**
		 * Serves web URLs loaded with fit false. Besides showing the image, it reports success or
		 * failure for requests made with conArray true.
		 */
		private Target targetCartaImage = new Target() {

				@Override
				public void onPrepareLoad(Drawable arg0) {
				}

				@Override
				public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
					setearImageFromTarget(bitmap, true);
					
					if (esConArrayTarget) {
						if (mCallback != null) {
							mCallback.successDeRetornarImagenConArray(linkCartaImage);
						}
					}
				}

				@Override
				public void onBitmapFailed(Drawable arg0) {
					if (mCallback != null) {
						mCallback.imagenCargaFallo(numeroCarta);
					}
					
					if (esConArrayTarget) {
						if (mCallback != null) {
							mCallback.timerFailureDeRetornarImagenConArray();
						}
					}
				}

			};

	/**
	 * Picks a loader by source and fit. A path starting with "/" or a content URI loads locally. A
	 * web URL loads into a target when a connection is available. When offline and fit is false,
	 * it loads from cache only, straight into the view. Offline with fit true does nothing, and
	 * limitar is not read. Any exception is swallowed.
	 */
	public void showCartaImage(String url, int limitar, Boolean fit, Boolean conArray) {

		try {
			
			if(conArray) {
				esConArrayTarget = true;
			} else {
				esConArrayTarget = false;
			}
			
			linkCartaImage = url;
			
			// Paths and content URIs are loaded locally; everything else, including the empty
			// string, goes to the URL branch.
			if (linkCartaImage.startsWith("/") || linkCartaImage.startsWith("content://")) {

				File imgFile  = new File(linkCartaImage);

				boolean esContent = linkCartaImage.startsWith("content://");

				// A content URI is not a file path, so only paths starting with "/" are checked
				// for existence.
				if(esContent || imgFile.exists()){

					Uri imageUri = esContent ? Uri.parse(linkCartaImage) : Uri.fromFile(imgFile); // For Picasso is prettier to transform to URI than a file path

				
					// Local file without fit: offline policy, the under-construction placeholder,
					// and a resize to the PicassoSingleton maximums.
					if (!fit) {
						picasso.load(imageUri).placeholder(R.drawable.under_construction).resize(PicassoSingleton.MAX_WIDTH, PicassoSingleton.MAX_HEIGHT).networkPolicy(NetworkPolicy.OFFLINE).into(targetParaNoFetch);
					} else {
						picasso.load(imageUri).resize(PicassoSingleton.MAX_WIDTH, PicassoSingleton.MAX_HEIGHT).placeholder(R.drawable.under_construction).error(R.drawable.no_image_available).into(targetParaFetch);
					}
					
				} else {
					// A missing file with fit false shows the no-image drawable and reports the
					// failure; with fit true nothing happens.
					if (!fit) {

						picasso.load(R.drawable.no_image_available).fit().networkPolicy(NetworkPolicy.OFFLINE).into(imagenCarta);

						mCallback.imagenCargaFallo(numeroCarta);
					}
				}
			} else { // a URL
				
			// Both URL branches need a non-empty link; bingSearch must already be set because it
			// is asked about connectivity.
			if (linkCartaImage.length() > 0 && bingSearch.isConnectionAvailable()) {

					if (!linkCartaImage.toLowerCase().matches("^\\w+://.*")) {
						// http:// doesn't exist, so add it
						linkCartaImage = "http://" + linkCartaImage;
					}
					
					try {
						if (!fit) {
							picasso.load(linkCartaImage).placeholder(R.drawable.under_construction).error(R.drawable.no_image_available).into(targetCartaImage);
						} else {
							picasso.load(linkCartaImage).placeholder(R.drawable.under_construction).error(R.drawable.no_image_available).into(targetParaFetch);
						}
					} catch (OutOfMemoryError oom) {
						
					}
				} else if (linkCartaImage.length() > 0 && !bingSearch.isConnectionAvailable() && !fit) {
					if (!linkCartaImage.toLowerCase().matches("^\\w+://.*")) {
						// http:// doesn't exist, so add it
						linkCartaImage = "http://" + linkCartaImage;
					}
					
					try {
						// NetworkPolicy.OFFLINE serves only what Picasso already cached. A miss
						// reaches onError, which tells the host, and the view shows the offline
						// drawable.
						picasso.load(linkCartaImage).fit().networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.under_construction).error(R.drawable.offline_image).into(imagenCarta, new Callback() {
								@Override
								public void onError() {
									// No estaba en el cache
									if (mCallback != null) {
										mCallback.imagenCargaFallo(numeroCarta);
									}
								}

								@Override
								public void onSuccess() {

								}
							});
					} catch (OutOfMemoryError error) {
						mCallback.imagenCargaFallo(numeroCarta);
					}
				}
			}
		} catch (Exception eeeks) {
		}
	}

	/**
	 * When PicassoSingleton already knows the image view size, the image is resized to it.
	 * Otherwise a square of 45% of the screen height is used; a 2000 px tall screen gives 900 by
	 * 900. necesitaResize matters only on the fallback path, where false skips making
	 * bitmapOriginal and so skips any crop.
	 */
	public void setearImageFromTarget(Bitmap imagen, Boolean necesitaResize) {
		if (PicassoSingleton.widthImageCreateCard > 0 && PicassoSingleton.heightImageCreateCard > 0) { // Ya cargo el imageView
			Bitmap interestingImage = PicassoSingleton.BITMAP_RESIZER(imagen, PicassoSingleton.widthImageCreateCard, PicassoSingleton.heightImageCreateCard);
			
			generaBitmapOriginal(imagen);

			showCartaImageFrameV2(interestingImage, PicassoSingleton.widthImageCreateCard, PicassoSingleton.heightImageCreateCard);
		} else {
			if (necesitaResize) {
				generaBitmapOriginal(imagen);
			}
			
			// Returns when detached, since getContext() is null then and there are no display
			// metrics to read.
			if (((Activity) getContext()) == null) {
				return;
			}
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			Activity activity = ((Activity) getContext());
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int altoPantalla = displayMetrics.heightPixels;
			
			Double medidaNueva = new Double (altoPantalla*0.45);
			
			Bitmap interestingImage = PicassoSingleton.BITMAP_RESIZER(imagen, medidaNueva.intValue(), medidaNueva.intValue());

			showCartaImageFrameV2(interestingImage, medidaNueva.intValue(), medidaNueva.intValue());
		}
	}

	/**
	 * When bitmapOriginal is set, it is cropped with frameStringF, or resized, to width by height,
	 * and interestingImage is ignored. Otherwise interestingImage is shown as it is. The original
	 * is cleared here without recycling.
	 */
	public void showCartaImageFrameV2(Bitmap interestingImage, int width, int height) {
		
		if (bitmapOriginal == null) {
			if (imagenCarta != null) {
				imagenCarta.setImageBitmap(interestingImage);
			}
			
		} else {
			
			if (frameStringF != null && !frameStringF.isEmpty() && !frameStringF.equalsIgnoreCase("{{0, 0}, {0, 0}}")) {
				if (imagenCarta != null) {
					imagenCarta.setImageBitmap(PicassoSingleton.cropBitmap(frameStringF, width, height, bitmapOriginal));
				}
			} else {
				if (imagenCarta != null) {
					imagenCarta.setImageBitmap(PicassoSingleton.BITMAP_RESIZER(bitmapOriginal, width, height));
				}
			}
			
			bitmapOriginal = null;
		}
	}


	/**
	 * videoIDF is captured at call time because the player arrives later, in an asynchronous
	 * callback. After the release step for an empty id, the method still goes on to attach and
	 * initialize the player fragment.
	 */
	public void  cargarVideoYoutube() {
		final String videoIDStatic = videoIDF;
		// Por si el usuario quiere cerrar el video cuando todavia no cargo
		if (videoIDStatic == null || videoIDStatic.length() == 0) {
			if (YPlayer != null) {
				YPlayer.release();
				getChildFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
			}
		}

		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.youtube_fragment, youTubePlayerFragment).commit();

		try {
			// initialize returns at once; the player is delivered later to onInitializationSuccess
			// or onInitializationFailure.
			youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
					@Override
					public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {

						// The flag is the library's "was restored" value; only a newly created
						// player is styled and given the video here.
						if (!b) {

							YPlayer = youTubePlayer;
							YPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
							YPlayer.setFullscreen(false);

							try {
								// An IllegalStateException from loadVideo, for example when the
								// player was already released, is ignored.
								YPlayer.loadVideo(videoIDStatic);
							} catch (IllegalStateException estado) {
							}

						}

					}

					@Override
					public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult arg1) {

						// Do nothing

					}
				});
		} catch (Exception e) {
			fragmentTransaction.remove(youTubePlayerFragment);
		}
	}



	/**
	 * Releases the player rather than pausing it. When the fragment is not added, it stops after
	 * the release, because the child fragment manager is not usable then. commitAllowingStateLoss
	 * lets the removal go through even after state was saved.
	 */
	public void stopVideo() {
		if (YPlayer != null) {
			YPlayer.release(); // No pause();
			if (!isAdded()) {
				return;
			}
			getChildFragmentManager().beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
		}
	}

	
	

	/**
	 * Rotates videosF so the current video comes first while the order stays circular. For
	 * example, [a, b, c, d] with index 2 becomes [c, d, a, b], and the index resets to 0. Nothing
	 * happens when the index is 0 or past the end.
	 */
	public void ordenarVideoArray() {
		
		if (videosF != null && cuentaSearchVideoF != 0 && cuentaSearchVideoF <= (videosF.size()-1) && videosF.size() != 0) {

			List<String> newVideosFrame = new ArrayList<String>();

			for (int i = cuentaSearchVideoF; i < videosF.size(); i++) {
				newVideosFrame.add(videosF.get(i));
			}

			for (int i = 0; i < (cuentaSearchVideoF); i++) {
				newVideosFrame.add(videosF.get(i));
			}
			// The rotated list is deep-copied and replaces videosF, so callers holding the old
			// list do not see the rotation.
			videosF = cloner.deepClone(newVideosFrame);		
			cuentaSearchVideoF = 0;
		}
	}

	/**
	 * Sources larger than 2048 px on either side are scaled to a width of 512 with the same
	 * aspect: 4000 by 3000 becomes 512 by 384, and 1000 by 4000 becomes 512 by 2048. Smaller
	 * sources are copied as mutable in their own config, or ARGB_8888 when the config is unknown.
	 * Running out of memory leaves bitmapOriginal null, so no crop follows.
	 */
	private void generaBitmapOriginal(Bitmap biggestImage) {

		if (biggestImage == null) {
			return;
		}
		Bitmap copy;
		int originalW = biggestImage.getWidth();
		if (originalW > 2048 || biggestImage.getHeight() > 2048) { // Imagenes muy grandes se reducen a 512 de ancho
			copy = Bitmap.createScaledBitmap(biggestImage, 512, (int)(biggestImage.getHeight()*(512.0/biggestImage.getWidth())), true);
		} else {
			Bitmap.Config config;
			if (biggestImage.getConfig() != null) {
				config = biggestImage.getConfig();
			} else {
				config = Bitmap.Config.ARGB_8888;
			}
			try {
				copy = biggestImage.copy(config, true);
			} catch (OutOfMemoryError e) {
				copy = null;
			}
		}
		bitmapOriginal = copy;	
	}

	
	/**
	 * The null checks only matter once onDestroy has cleared the rows; a row removed from its
	 * table keeps its reference and still gets painted.
	 */
	public void pintarNaranja(int rowNumber) { // ONE INDEXED
		if (rowNumber == 1 && rowL1 != null && rowR1 != null) {
			rowL1.setBackgroundResource(R.drawable.boton_orange_seleccionado);
			rowR1.setBackgroundResource(R.drawable.boton_orange_seleccionado);

		} else {
			if (rowNumber == 2 && rowL2 != null && rowR2 != null) {
				rowL2.setBackgroundResource(R.drawable.boton_orange_seleccionado);
				rowR2.setBackgroundResource(R.drawable.boton_orange_seleccionado);

			} else {
				if (rowNumber == 3 && rowL3 != null && rowR3 != null) {
					rowL3.setBackgroundResource(R.drawable.boton_orange_seleccionado);
					rowR3.setBackgroundResource(R.drawable.boton_orange_seleccionado);

				} else {
					if (rowNumber == 4 && rowL4 != null && rowR4 != null) {
						rowL4.setBackgroundResource(R.drawable.boton_orange_seleccionado);
						rowR4.setBackgroundResource(R.drawable.boton_orange_seleccionado);

					} else {

						if (rowNumber == 5 && rowL5 != null && rowR5 != null) {
							rowL5.setBackgroundResource(R.drawable.boton_orange_seleccionado);
							rowR5.setBackgroundResource(R.drawable.boton_orange_seleccionado);

						} else {

							if (rowNumber == 6 && rowL6 != null && rowR6 != null) {
								rowL6.setBackgroundResource(R.drawable.boton_orange_seleccionado);
								rowR6.setBackgroundResource(R.drawable.boton_orange_seleccionado);

							}
						}
					}
				}
			}
		}
	}
	


	/**
	 * Same one-based row numbering as pintarNaranja; numbers outside 1 to 6 change nothing.
	 */
	public void pintarVerde(int rowNumber) {

		if (rowNumber == 1 && rowL1 != null && rowR1 != null) {
			rowL1.setBackgroundResource(R.drawable.button_verde_seleccionado);
			rowR1.setBackgroundResource(R.drawable.button_verde_seleccionado);
		} else {
			if (rowNumber == 2 && rowL2 != null && rowR2 != null) {
				rowL2.setBackgroundResource(R.drawable.button_verde_seleccionado);
				rowR2.setBackgroundResource(R.drawable.button_verde_seleccionado);
			} else {
				if (rowNumber == 3 && rowL3 != null && rowR3 != null) {
					rowL3.setBackgroundResource(R.drawable.button_verde_seleccionado);
					rowR3.setBackgroundResource(R.drawable.button_verde_seleccionado);
				} else {
					if (rowNumber == 4 && rowL4 != null && rowR4 != null) {
						rowL4.setBackgroundResource(R.drawable.button_verde_seleccionado);
						rowR4.setBackgroundResource(R.drawable.button_verde_seleccionado);
					} else {

						if (rowNumber == 5 && rowL5 != null && rowR5 != null) {
							rowL5.setBackgroundResource(R.drawable.button_verde_seleccionado);
							rowR5.setBackgroundResource(R.drawable.button_verde_seleccionado);
						} else {

							if (rowNumber == 6 && rowL6 != null && rowR6 != null) {
								rowL6.setBackgroundResource(R.drawable.button_verde_seleccionado);
								rowR6.setBackgroundResource(R.drawable.button_verde_seleccionado);
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Same one-based row numbering as pintarNaranja; numbers outside 1 to 6 change nothing.
	 */
	public void pintarAmarillo(int rowNumber) {

		if (rowNumber == 1 && rowL1 != null && rowR1 != null) {
			rowL1.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
			rowR1.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
		} else {
			if (rowNumber == 2 && rowL2 != null && rowR2 != null) {
				rowL2.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
				rowR2.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
			} else {
				if (rowNumber == 3 && rowL3 != null && rowR3 != null) {
					rowL3.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
					rowR3.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
				} else {
					if (rowNumber == 4 && rowL4 != null && rowR4 != null) {
						rowL4.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
						rowR4.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
					} else {

						if (rowNumber == 5 && rowL5 != null && rowR5 != null) {
							rowL5.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
							rowR5.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
						} else {

							if (rowNumber == 6 && rowL6 != null && rowR6 != null) {
								rowL6.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
								rowR6.setBackgroundResource(R.drawable.boton_amarillo_seleccionado);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Restores the divider background of one row. Nothing happens unless row 1's references are
	 * still set, which is false only after onDestroy.
	 */
	public void sacarPintura(int rowNumber) {
		if (rowL1 != null && rowR1 != null) {

			if (rowNumber == 1) {
				rowL1.setBackgroundResource(R.drawable.mydivider_two);
				rowR1.setBackgroundResource(R.drawable.mydivider_two);
			} else {
				if (rowNumber == 2 && rowL2 != null && rowR2 != null) {
					rowL2.setBackgroundResource(R.drawable.mydivider_two);
					rowR2.setBackgroundResource(R.drawable.mydivider_two);
				} else {
					if (rowNumber == 3 && rowL3 != null && rowR3 != null) {
						rowL3.setBackgroundResource(R.drawable.mydivider_two);
						rowR3.setBackgroundResource(R.drawable.mydivider_two);
					} else {
						if (rowNumber == 4 && rowL4 != null && rowR4 != null) {
							rowL4.setBackgroundResource(R.drawable.mydivider_two);
							rowR4.setBackgroundResource(R.drawable.mydivider_two);
						} else {

							if (rowNumber == 5 && rowL5 != null && rowR5 != null) {
								rowL5.setBackgroundResource(R.drawable.mydivider_two);
								rowR5.setBackgroundResource(R.drawable.mydivider_two);
							} else {

								if (rowNumber == 6 && rowL6 != null && rowR6 != null) {
									rowL6.setBackgroundResource(R.drawable.mydivider_two);
									rowR6.setBackgroundResource(R.drawable.mydivider_two);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Draws the fragment's view into a JPEG at quality 100 in the root of external storage, named
	 * from the card name and the current date, then asks the media scanner to index it. Any
	 * Throwable, such as no view or a refused write, makes it return false.
	 */
	public boolean takeScreenshot() { // Devuelve true si el screenshot salio exitoso

		Date now = new Date();

		CharSequence formattedDate = DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

		try {

			String screenshotPath = Environment.getExternalStorageDirectory().toString() + "/" + cardNameTF.getText().toString() + " " + now + ".jpg";

			View viewDelFragment = getView(); // El class Fragment ya cuenta con getView..

			viewDelFragment.setDrawingCacheEnabled(true);

			// The cache bitmap is copied before the cache is disabled, because disabling the cache
			// releases the bitmap it held.
			Bitmap bitmap = Bitmap.createBitmap(viewDelFragment.getDrawingCache());

			viewDelFragment.setDrawingCacheEnabled(false);

			File imageFile = new File(screenshotPath);
			FileOutputStream outputStream = new FileOutputStream(imageFile);


			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

			outputStream.flush();

			outputStream.close();


			MediaScannerConnection.scanFile(getActivity(), new String[] { imageFile.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
			return true;

		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Asks the system to show the given file with any app that can view images.
	 */
	private void openScreenshot(File imageFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(imageFile);
		intent.setDataAndType(uri, "image/*");
		startActivity(intent);
	}

	/////////// Obtener alto de row en dp

	public float getRowSize() { // devuelve el DP de la altura de cada row

		try {
			// Converts the first row's height from pixels to dp by dividing by dpi over 160; for
			// example, 120 px at 480 dpi is 120 / 3 = 40 dp. It gives 0 before layout, and 0
			// through the catch when rowL1 was already cleared by onDestroy.
			int rowSizenPX = rowL1.getHeight();

			DisplayMetrics Metrics = getResources().getDisplayMetrics();
			int dpi = Metrics.densityDpi;
			float density = (float) dpi / (float) DisplayMetrics.DENSITY_DEFAULT;


			float retorno = (float) rowSizenPX / density;

			return  retorno;
		} catch (Exception e) {
			return 0;
		}

	}


}
