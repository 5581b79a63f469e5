/*
 * Shows a simple alert with a title, a message and an OK button in a dialog fragment with a
 * rounded window background. newInstance stores both strings in the arguments bundle, which
 * onCreateDialog reads to build the AlertDialog. show adds the fragment through its own
 * transaction.
 */
package com.mibevik.match4app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MyAlertDialogFragment extends DialogFragment {
    private final static String TAG = "Fruta";
    /**
     * Uses arguments rather than fields, because the framework keeps fragment arguments when it
     * recreates the fragment.
     */
    public static MyAlertDialogFragment newInstance(String title, String message) {
        MyAlertDialogFragment frag = new MyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Overrides DialogFragment.show. If commit throws IllegalStateException, for example after the
     * activity has saved its state, the error is swallowed and no dialog appears.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {}
    }
    @Override
    public void onStart() {
        super.onStart();

        // The dialog exists once super.onStart has run, so its window background can be replaced
        // here.
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        // Build the Alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setMessage(message);
        // The handler is empty because an AlertDialog button dismisses the dialog by itself.
        builder.setPositiveButton("OK",
                (dialog, which) -> {

                }
        );
        // Create the Alert dialog
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


}
