package com.mibevik.match4app;

/** The notice shown while a card name is checked by a web search: MyAlertDialogFragment's notice. */
public class AlertDialogValidatingFragment extends MyAlertDialogFragment {

    public static AlertDialogValidatingFragment newInstance(String title, String message) {
        AlertDialogValidatingFragment frag = new AlertDialogValidatingFragment();
        frag.setArguments(MyAlertDialogFragment.newInstance(title, message).getArguments());
        return frag;
    }
}
