package com.mibevik.match4app;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** The notice shown while a card name is checked by a web search: a title and a message, no buttons. */
public class AlertDialogValidatingFragment extends DialogFragment {

    public static AlertDialogValidatingFragment newInstance(String title, String message) {
        AlertDialogValidatingFragment frag = new AlertDialogValidatingFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("message"))
                .create();
    }
}
