/*
 * Shows a two-button alert dialog whose title, message, button labels, theme and click handling
 * all come from an integer type and a boolean carried in the fragment arguments. newInstance packs
 * these values into a Bundle. onCreateDialog reads them back, stores the type and flag in fields,
 * builds the AlertDialog and installs listeners that cast the host activity to the class tied to
 * that type and call its handler. onStart then replaces the window background, and the overridden
 * show adds the fragment with a commit that tolerates state loss.
 */
package com.mibevik.match4app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DialogFragmentCompleto extends DialogFragment {
    /**
     * Each instance reads these values from its own arguments bundle in onCreateDialog.
     */
    private int alertType;
    /**
     * Read from the "boton" argument in onCreateDialog. When true it takes priority over the
     * type-based labels, so type 8 with boton true shows yes/no instead of its own pair.
     */
    private boolean sePoneYesNo;
    private final static String TAG = "Fruta";

    /**
     * Title, message, type and boton all travel in the arguments.
     */
    public static DialogFragmentCompleto newInstance(String title, CharSequence message, int type, boolean boton) {
        // The values live only in the arguments, not in constructor parameters, so a fragment the
        // framework rebuilds after recreation shows the same dialog.
        DialogFragmentCompleto frag = new DialogFragmentCompleto();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("boton", boton);
        args.putString("title", title);
        args.putCharSequence("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart because the dialog and its window exist only after onCreateDialog.
        // The drawable replaces the default window background so the rounded shape is visible.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        CharSequence message = getArguments().getCharSequence("message");
        // Both fields are set here so that the click listeners, which run later, can read the type
        // and flag without going back to the bundle.
        alertType = getArguments().getInt("type");
        sePoneYesNo = getArguments().getBoolean("boton");
        AlertDialog.Builder alertDialogBuilder;
        // Types 6, 7, 10 and 12 get the AppCompatAlertDialogStyle theme. Every other value,
        // including unknown ones, uses the default dialog theme of the activity.
        if (alertType == 6 || alertType == 7 || alertType == 10 || alertType == 12) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        }
        alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        alertDialogBuilder.setMessage(message);
        String INpositiveButton;
        String INnegativeButton;
        // Labels are chosen in this order: the yes/no flag first, then types 8 and 9. Any other
        // type falls back to the accept and reject-and-select-deck pair.
        if (sePoneYesNo) {
            INpositiveButton = getResources().getString(R.string.yes);
            INnegativeButton = getResources().getString(R.string.no);
        } else if (alertType == 8) {
            INpositiveButton = getResources().getString(R.string.keep_waiting);
            INnegativeButton = getResources().getString(R.string.play_in_single_mode);
        } else if (alertType == 9) {
            INpositiveButton = getResources().getString(R.string.return_to_main_menu);
            INnegativeButton = getResources().getString(R.string.play_in_single_mode);
        } else {
            INpositiveButton = getResources().getString(R.string.accept);
            INnegativeButton = getResources().getString(R.string.reject_and_select_deck);
        }

        alertDialogBuilder.setPositiveButton(INpositiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Each type maps to one host activity class, so showing the dialog from any other
                // activity makes the cast throw ClassCastException on click. Types outside 1 to 15
                // do nothing beyond the default dismissal.
                if (alertType == 1) {
                    ((CreateDeckActivity) getActivity()).doPositiveClickCopy();
                } else if (alertType == 2) {
                    ((CreateDeckActivity) getActivity()).doPositiveClickModif();
                } else if (alertType == 3) {
                    ((CreateDeckActivity) getActivity()).doPositiveClickRemove();
                } else if (alertType == 4) {
                    ((CreateCardsActivity) getActivity()).doPositiveClickCardAlreadyExists();
                } else if (alertType == 5) {
                    ((CreateCardsActivity) getActivity()).doPositiveRemoveCard();
                } else if (alertType == 6) {
                    ((MultiPlayerScrollerActivity) getActivity()).doPositiveClickOpponentSelected();
                } else if (alertType == 7) {
                    ((MultiPlayerScrollerActivity) getActivity()).doPositiveClickBeforeSendingLocalDeck();
                } else if (alertType == 8) {
                    ((MultiUserGameActivity) getActivity()).doPositiveClickSigueEsperando();
                } else if (alertType == 9) {
                    ((MultiUserGameActivity) getActivity()).doPositiveClickOponenteSeFueJuegoV2();
                } else if (alertType == 10) {
                    ((MultiUserGameActivity) getActivity()).doPositiveCongratulationsGuardar();
                } else if (alertType == 11) {
                    ((FirebaseUIActivity) getActivity()).doPositiveCodigoInvalido();
                } else if (alertType == 12) {
                    ((MultiPlayerScrollerActivity) getActivity()).doPositiveClickLocalSelected();
                } else if (alertType == 13) {
                    ((CreateDeckActivity) getActivity()).doPositiveClickMaxMin();
                } else if (alertType == 14) {
                    ((DeckReviewActivity) getActivity()).doPositiveRewardVideo();
                } else if (alertType == 15) {
                    ((MainActivity) getActivity()).doPositiveRewardVideo();
                }
            }
        });
        alertDialogBuilder.setNegativeButton(INnegativeButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is dismissed before the activity handler runs. Type 3 has no branch
                // below, so its negative button only closes the dialog.
                dialog.dismiss();
                if (alertType == 1) {
                    ((CreateDeckActivity) getActivity()).doNegativeClickCopy();
                } else if (alertType == 2) {
                    ((CreateDeckActivity) getActivity()).doNegativeClickModif();
                } else if (alertType == 4) {
                    ((CreateCardsActivity) getActivity()).doNegativeClickCardAlreadyExists();
                } else if (alertType == 5) {
                    ((CreateCardsActivity) getActivity()).doNegativeRemoveCard();
                } else if (alertType == 6) {
                    ((MultiPlayerScrollerActivity) getActivity()).doNegativeClickOpponentSelected();
                } else if (alertType == 7) {
                    ((MultiPlayerScrollerActivity) getActivity()).doNegativeClickBeforeSendingLocalDeck();
                } else if (alertType == 8) {
                    ((MultiUserGameActivity) getActivity()).doNegativeClickSigueEsperando();
                } else if (alertType == 9) {
                    ((MultiUserGameActivity) getActivity()).doNegativeClickOponenteSeFueJuegoV2();
                } else if (alertType == 10) {
                    ((MultiUserGameActivity) getActivity()).doNegativeCongratulationsGuardar();
                } else if (alertType == 11) {
                    ((FirebaseUIActivity) getActivity()).doNegativeCodigoInvalido();
                } else if (alertType == 12) {
                    ((MultiPlayerScrollerActivity) getActivity()).doNegativeClickLocalSelected();
                } else if (alertType == 13) {
                    ((CreateDeckActivity) getActivity()).doNegativeClickMaxMin();
                } else if (alertType == 14) {
                    ((DeckReviewActivity) getActivity()).doNegativeRewardVideo();
                } else if (alertType == 15) {
                    ((MainActivity) getActivity()).doNegativeRewardVideo();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

    /**
     * This only delegates to the superclass, so dismissal keeps the default DialogFragment
     * behaviour.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // Commits allowing state loss so showing after onSaveInstanceState does not crash
    public void show(FragmentManager manager, String tag) {
        // If beginning or committing the transaction throws IllegalStateException, the exception
        // is dropped and the dialog is simply not shown, with no signal to the caller.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // The fragment is added by tag with no container view, so it appears as a dialog
            // window, as with the inherited show.
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }

    }
}
