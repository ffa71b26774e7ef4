/*
 * Builds a one-shot dialog from its argument bundle and reports the user's answer to a callback
 * set beforehand. onCreateDialog reads the arguments and picks one of three layouts by DialogKind,
 * and every accepting path ends in select, which forwards a name, or null for a confirmation.
 * Cancel only dismisses the dialog and never reaches the callback.
 */
package com.eldevik.tiledv1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Asks for a screen name. The arguments say which kind: NEW (the default) asks for a name that is
 * not in "configNames" yet, SELECT picks one of "configNames", WARN asks to confirm "message".
 * "message" and "label" (the positive button) are optional.
 */
public class ConfigNameDialog extends DialogFragment {
    /**
     * The constant names are the exact strings the "selectConfig" argument must hold, since
     * onCreateDialog parses it with valueOf.
     */
    public enum DialogKind { NEW, SELECT, WARN }

    public interface ConfigNameCallback {
        void onNameSelected(String name);
    }

    /**
     * Stays null until setCallback is called, and select drops answers while it is null.
     */
    private ConfigNameCallback callback;

    public void setCallback(ConfigNameCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog shown without arguments falls back to an empty bundle, so every default below
        // applies: NEW kind, an empty name list and "OK" as the button label.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final ArrayList<String> names = args.containsKey("configNames")
                ? args.getStringArrayList("configNames") : new ArrayList<String>();
        // Enum.valueOf is case-sensitive and throws IllegalArgumentException for any string that
        // is not one of the constant names.
        DialogKind kind = DialogKind.valueOf(args.getString("selectConfig", DialogKind.NEW.toString()));
        String label = args.getString("label", "OK");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("message", "Name of the new screen"))
                .setNegativeButton("Cancel", null);
        switch (kind) {
            case SELECT:
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping a list entry dismisses the dialog and passes that entry's text
                        // as the chosen name.
                        select(adapter.getItem(which));
                    }
                });
                break;
            case WARN:
                builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A confirmation carries no name, so the callback gets null here, and a
                        // callback shared with the other kinds must allow for it.
                        select(null);
                    }
                });
                break;
            default:
                final EditText input = new EditText(getActivity());
                builder.setView(input).setPositiveButton(label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding spaces are dropped before the checks, so "  Home " is
                        // compared and passed on as "Home"; the duplicate check is case-sensitive.
                        String name = input.getText().toString().trim();
                        // A screen needs a name, and an existing name would add the screen twice.
                        if (name.isEmpty())
                            Toast.makeText(getActivity(), "Please enter a name for the screen.", Toast.LENGTH_LONG).show();
                        else if (names.contains(name))
                            Toast.makeText(getActivity(), "A screen named \"" + name + "\" exists already.", Toast.LENGTH_LONG).show();
                        else
                            select(name);
                    }
                });
        }
        return builder.create();
    }

    private void select(String name) {
        if (callback != null)
            callback.onNameSelected(name);
    }
}
