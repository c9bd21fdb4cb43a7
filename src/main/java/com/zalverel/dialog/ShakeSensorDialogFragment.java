/*
 * Asks the user for a site address and switches the app to that site once it proves to have the
 * plugin. onCreateDialog picks the starting text from saved state, then from the ADDRESS argument,
 * then from the stored root URL. The OK handler normalizes the address, checks the plugin through
 * ZalverelAPI, saves both URLs and restarts the app. On failure, showDemoModeAlert shows the
 * reason and reopens this dialog with the text the user entered. The lastUrl field carries that
 * text between the alert and the rebuilt dialog.
 */
package com.zalverel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.datingscammers.android.R;
import com.zalverel.application.BaseApplication;
import com.zalverel.network.ZalverelAPI;
import com.zalverel.utils.SettingsUtils;
import com.zalverel.utils.Utils;

public class ShakeSensorDialogFragment extends DialogFragment {

    /**
     * Argument key holding the address used to prefill the field when nothing newer is known.
     */
    public static final String ADDRESS = "address";

    private EditText input;
    /**
     * Last address the user typed; it is set by the error alert so the reopened dialog shows it
     * again.
     */
    private String lastUrl;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString("savedUrl", "");
            // An empty saved string is ignored, so an empty field after rotation falls back to the
            // argument or the stored root URL.
            if (saved.length() > 0) {
                lastUrl = saved;
            }
        }

        if (lastUrl == null) {
            lastUrl = getArguments().getString(ADDRESS);
        }

        input = new EditText(getActivity());
        // URI keyboard without suggestions, so the keyboard does not autocorrect the address.
        input.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_URI
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        SharedPreferences preferences = SettingsUtils.getSettingsPreference(BaseApplication.getInstance());

        // Prefill with the last entered address, or the configured root URL
        if (lastUrl == null) {

            String rootUrl = preferences.getString("root_url", "http://");
            input.setText(rootUrl);
        } else {
            input.setText(lastUrl);
        }

        // Puts the cursor after the prefilled text so the user can keep typing.
        input.setSelection(input.getText().length());

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.demo_mode)
                .setMessage(R.string.demo_mode_inst)
                .setView(input)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Editable value = input.getText();
                                boolean isOkay = true;

                                // Empty input only shows an alert, and nothing is saved; the
                                // dialog is then reopened with an empty field.
                                if (value.toString().length() == 0) {
                                    showDemoModeAlert(getActivity(), getActivity().getResources().getString(R.string.demo_mode_wrong_url), value.toString());
                                }
                                else {

                                    String url = value.toString();
                                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                        url = "http://" + url;
                                    }

                                    String pluginUrl = url + SettingsUtils.getPluginUrl();

                                    // A null plugin version is treated as "no plugin at this
                                    // address"; any non-null value is accepted.
                                    String type = new ZalverelAPI().getPluginVersion(pluginUrl);
                                    if (type == null) {
                                        showDemoModeAlert(getActivity(), getActivity().getResources().getString(R.string.demo_mode_no_plugin), value.toString());
                                        isOkay = false;
                                    }

                                    // Both URLs are written together, so root_url and plugin_url
                                    // always describe the same site after a switch.
                                    if (isOkay) {
                                        SharedPreferences preferences = SettingsUtils.getSettingsPreference(BaseApplication.getInstance());
                                        SharedPreferences.Editor edit = preferences.edit();
                                        edit.putString("root_url", url);
                                        edit.putString("plugin_url", pluginUrl);
                                        edit.apply();
                                        Toast.makeText(BaseApplication.getInstance(), R.string.demo_mode_enabled, Toast.LENGTH_LONG).show();
                                        // The restart makes the rest of the app pick up the new
                                        // URLs from preferences.
                                        Utils.cleanCacheAndRestartApp(getActivity());
                                    }
                                }
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog; no preference changes.
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }
                ).create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (input != null) {
            // Keeps the typed text across recreation; onCreateDialog reads it back under the same
            // key.
            outState.putString("savedUrl", input.getText().toString());
        }
    }

    /**
     * Shows the message, and its OK button stores the rejected text and shows this same fragment
     * again, rebuilding the dialog through onCreateDialog.
     */
    private void showDemoModeAlert(final Activity activity, String message, final String lastUrl) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.demo_mode)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set before show so the lastUrl null check in onCreateDialog keeps this
                        // text instead of the argument.
                        ShakeSensorDialogFragment.this.lastUrl = lastUrl;
                        show(activity.getFragmentManager(), "ShakeSensorDialog");
                    }
                })
                .show();
    }
}
