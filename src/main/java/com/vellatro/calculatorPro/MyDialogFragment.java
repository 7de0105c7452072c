/*
 * Builds the About dialog shown from the options menu: an AlertDialog titled with the app_name
 * string, a fixed one-line description, and an OK button with no listener.
 */
package com.vellatro.calculatorPro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * The About dialog that the options menu shows.
 */
public class MyDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() supplies the context, so this needs the fragment to be attached.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage("A calculator with a tape, memory, history, tax and tip keys.")
                .setPositiveButton("OK", null)
                .create();
    }
}
