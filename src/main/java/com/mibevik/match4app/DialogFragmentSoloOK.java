/*
 * Shows a single-button alert dialog whose title, message and OK action come from the fragment
 * arguments. newInstance stores an integer type with the two strings, and onCreateDialog reads
 * them back, keeps the type in a field and builds an AlertDialog with one OK button. Clicking OK
 * casts the host activity to the class tied to that type and calls its handler. onStart replaces
 * the window background with a rounded drawable.
 */
package com.mibevik.match4app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class DialogFragmentSoloOK extends DialogFragment {
    /**
     * Each instance reads its own type from the arguments, so it survives recreation.
     */
    private int alertType;
    private final static String TAG = "Fruta";

    public static DialogFragmentSoloOK newInstance(String title, String message, int type) {
        // Only the arguments Bundle carries the values, so a fragment recreated by the framework
        // rebuilds the same dialog.
        DialogFragmentSoloOK frag = new DialogFragmentSoloOK();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is set in onStart, after onCreateDialog has made the dialog, so getDialog returns a
        // dialog whose window can be restyled. It uses the same rounded drawable as the two-button
        // dialog.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        // The type is stored in a field because the OK listener runs later and reads it at click
        // time.
        alertType = getArguments().getInt("type");
        // Unlike the two-button dialog, every type here uses the default theme.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        alertDialogBuilder.setMessage(message);
        // No negative button is set, so OK is the only button. Cancelling with back closes the
        // dialog without calling any activity handler.
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Each type from 4 to 24 maps to one activity class, and the cast throws
                // ClassCastException if the dialog is hosted anywhere else. Types below 4 or above
                // 24 just close the dialog. Some handler names repeat across activities, such as
                // doPositiveCopiaTrucha for types 16 to 19, so the type alone decides which class
                // receives the call.
                if (alertType == 4) {
                    ((CreateCardsActivity) getActivity()).doPositiveClickPermission();
                } else if (alertType == 5) {
                    ((CreateDeckActivity) getActivity()).doPositiveClickPermissionDeck();
                } else if (alertType == 6) {
                    ((CreateDeckActivity) getActivity()).doPositiveClickArchivoCorrupto();
                } else if (alertType == 7) {
                    ((DeckReviewActivity) getActivity()).doPositiveClickPermissionDeck();
                } else if (alertType == 8) {
                    ((SingleUserGameActivity) getActivity()).doPositiveDeckTooSmall();
                } else if (alertType == 9) {
                    ((SingleUserGameActivity) getActivity()).doPositiveSelectCategory();
                } else if (alertType == 10) {
                    ((MultiPlayerScrollerActivity) getActivity()).doPositiveOponenteSeFueScroller();
                } else if (alertType == 11) {
                    ((MultiPlayerScrollerActivity) getActivity()).doPositiveDeckTooSmallMultiPlayer();
                } else if (alertType == 12) {
                    ((MultiPlayerScrollerActivity) getActivity()).doPositiveClickPermissionDeck();
                } else if (alertType == 13) {
                    ((MultiUserGameActivity) getActivity()).doPositiveSelectCategory();
                } else if (alertType == 14) {
                    ((MultiUserGameActivity) getActivity()).doPositiveDeckTooSmall();
                } else if (alertType == 15) {
                    ((MultiUserGameActivity) getActivity()).doPositiveDeckSaved();
                } else if (alertType == 16) {
                    ((MainActivity) getActivity()).doPositiveCopiaTrucha();
                } else if (alertType == 17) {
                    ((CreateDeckActivity) getActivity()).doPositiveCopiaTrucha();
                } else if (alertType == 18) {
                    ((PortadaDorsoActivity) getActivity()).doPositiveCopiaTrucha();
                } else if (alertType == 19) {
                    ((CardImageActivity) getActivity()).doPositiveCopiaTrucha();
                } else if (alertType == 20) {
                    ((CreateDeckActivity) getActivity()).doPositiveFreeTrialExpired();
                } else if (alertType == 21) {
                    ((PortadaDorsoActivity) getActivity()).doPositiveFreeTrialExpired();
                } else if (alertType == 22) {
                    ((CreateCardsActivity) getActivity()).doPositiveFreeTrialExpired();
                } else if (alertType == 23) {
                    ((CreateCardsActivity) getActivity()).doPositiveFreeTrialExpiredSinBack();
                } else if (alertType == 24) {
                    ((CardImageActivity) getActivity()).doPositiveFreeTrialExpired();
                }
            }
        });
        // The dialog is built fresh on every onCreateDialog call, so after recreation it is
        // rebuilt from the arguments rather than restored from an earlier instance.
        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }
}
