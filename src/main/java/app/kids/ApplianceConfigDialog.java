/*
 * Dialog for choosing the protocol and host the app uses to reach its appliance, kept in the
 * "CHANGE_APPLIANCE_CONFIGURATION" preferences. onViewCreated fills the protocol and address
 * fields from saved values or the defaults and sends all four buttons to onClick. Test builds a
 * URL from the fields and posts a request to a BackgroundThread handler, which reports the result
 * in a toast. Save and reset rewrite or clear the preferences, call resetUrl on JaltetoAccess, and
 * then restartToSplash relaunches the app. onDetach removes a ping that is still queued.
 */
package app.kids;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.jalteto.client.app.ui.activity.SplashScreen;
import app.worker.BackgroundThread;
import common.util.AppHelper;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.controllers.ILanguageController;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.models.languages.LanguageDTO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class ApplianceConfigDialog extends DialogFragment implements ILanguageController, View.OnClickListener {

    /**
     * Holds the request built by the most recent test press, so onDetach can remove it from the
     * handler if it has not started yet.
     */
    public Runnable pingTask;
    /**
     * Starts as the protocol fallback, but each test press with a non-empty protocol field
     * overwrites it, so later tests and the fallback keep the last typed value.
     */
    public String defaultProtocol = "https://";
    /**
     * Shown in the address field when nothing is saved; each test press with non-empty address
     * text overwrites it, the same way as defaultProtocol.
     */
    public String defaultDomain = "appliance.example";
    public AutoCompleteTextView protocolInput;
    public TextInputEditText ipAddressInput;
    /**
     * A new thread is created on every test press, and only the newest one is reachable from
     * onDetach.
     */
    public BackgroundThread pingHolder;
    public List<String> protocolList;
    public ArrayAdapter<String> protocolAdapter;
    /**
     * Assigned in onViewCreated; the save and reset branches of onClick depend on it, so they only
     * work after the view has been created.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public JaltetoAccess jaltetoAccess;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kva_dialog_layout, container, false);
    }

    /*Fragment life cycle */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        jaltetoAccess = new JaltetoAccess(getContext());

        prefs = getActivity().getSharedPreferences("CHANGE_APPLIANCE_CONFIGURATION", Context.MODE_PRIVATE);
        String ip_address = prefs.getString("NEW_IP_ADDRESS", "");
        String port = prefs.getString("NEW_PORT", "");
        String protocol = prefs.getString("NEW_PROTOCOL", "");
        String domainName = prefs.getString("DOMAIN_NAME", "");

        //get the widgets reference from xml layout
        ipAddressInput = view.findViewById(R.id.ip_text_edit_text);
        if (!ip_address.isEmpty() && !port.isEmpty()) {
            ipAddressInput.setText(String.format("%s:%s", ip_address, port));
        } else if (domainName != null && !domainName.isEmpty()) {
            ipAddressInput.setText(domainName);
        } else {
            ipAddressInput.setText(defaultDomain);
        }
        Button saveBtn = view.findViewById(R.id.save_btn);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button testBtn = view.findViewById(R.id.test_btn);
        Button resetConfig = view.findViewById(R.id.reset_config);

        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        testBtn.setOnClickListener(this);
        resetConfig.setOnClickListener(this);

        //all the available protocols that we support
        protocolList = new ArrayList<>();
        // The protocol choices are the fixed-size list built from the supported_protocol_initial
        // string-array resource.
        protocolList = Arrays.asList(getResources().getStringArray(R.array.supported_protocol_initial));

        protocolAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, protocolList);
        protocolInput = view.findViewById(R.id.kva_protocol_spinner);
        if (!protocol.isEmpty()) {
            protocolInput.setText(String.format("%s://", protocol));
        } else {
            protocolInput.setText(defaultProtocol);
        }
        protocolInput.setAdapter(protocolAdapter);
        // Copies the text of the picked entry into the field, so the field always holds exactly
        // what the list offers.
        protocolInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                protocolInput.setText(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        //sizing the dialog
        if (getDialog() != null) {
            int dialogWidth = getResources().getDimensionPixelSize(R.dimen.kva_dialog_width);
            int dialogHeight = getResources().getDimensionPixelSize(R.dimen.kva_dialog_height);

            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
            Objects.requireNonNull(getDialog().getWindow()).setLayout(dialogWidth, dialogHeight);

            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            //setting the window animations of the dialog
            getDialog().getWindow().setWindowAnimations(R.style.AppTheme_Slide);

            //making the dialog non cancelable from outside
            getDialog().setCanceledOnTouchOutside(false);

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Handler.removeCallbacks removes only a ping still waiting in the queue; a request that
        // is already running continues.
        if (pingHolder != null) {
            pingHolder.handler.removeCallbacks(pingTask);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Removes the fragment tagged "KVASettingDialogFragment" if the fragment manager holds
            // one, then cancels this dialog.
            case R.id.cancel_btn:
                if (getActivity() != null) {
                    Fragment prev = getFragmentManager().findFragmentByTag("KVASettingDialogFragment");
                    if (prev != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.remove(prev);
                        ft.commit();
                    }
                }
                getDialog().cancel();
                break;
            // Clears every key in this preferences file, so the next onViewCreated falls back to
            // defaultDomain and defaultProtocol before the app restarts.
            case R.id.reset_config:
                prefsEditor = prefs.edit();
                prefsEditor.clear();
                prefsEditor.apply();
                jaltetoAccess.resetUrl();

                restartToSplash(getResources().getString(R.string.reset_url_configuration));
                break;
            case R.id.test_btn:
                pingHolder = new BackgroundThread();
                if (!protocolInput.getText().toString().isEmpty()) {
                    defaultProtocol = protocolInput.getText().toString();
                }

                if (!ipAddressInput.getText().toString().isEmpty()) {
                    defaultDomain = ipAddressInput.getText().toString();
                }

                String protocol = defaultProtocol;
                String ipOrDomain = defaultDomain;
                Pattern pDomainNameOnly = Pattern.compile("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$");
                Matcher mDomainNameOnly = pDomainNameOnly.matcher(defaultDomain);
                if (mDomainNameOnly.find()) {
                    protocol = "https://";
                }

                String finalUrl = protocol + ipOrDomain;
                String theUrl = finalUrl + "/hotspot/v1/appliance";
                Log.e("KVADialogFragment", theUrl);

                // Runs on the BackgroundThread. status stays 0 when an IOException is thrown, so a
                // failure, or any code other than 200 (204 or a redirect, for example), produces
                // the failure toast.
                pingTask = () -> {
                    int status = 0;
                    HttpURLConnection con = null;
                    try {

                        URL url = new URL(theUrl);

                        if (url.getProtocol().toLowerCase().equals("https")) {
                            AppHelper.trustAllCertificates();
                            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                            con = https;
                            https.setHostnameVerifier((hostname, session) -> true);

                        } else {
                            con = (HttpURLConnection) new URL(theUrl).openConnection();
                        }

                        status = con.getResponseCode();
                        if (status == 200) {
                            Log.e("NetworkUtils", String.valueOf(status));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The connection is closed on both success and failure; it stays null only
                        // if the URL could not be built or opened.
                        if (con != null) {
                            con.disconnect();
                        }
                    }

                    if (status == 200) {
                        // The fragment may be detached by the time the response arrives, so a
                        // toast is shown only while a context exists.
                        if (getContext() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.appliance_success) + " " + finalUrl, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        if (getContext() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.appliance_failed) + " " + finalUrl, Toast.LENGTH_LONG).show();
                        }

                    }
                };

                pingHolder.handler.post(pingTask);
                break;
            case R.id.save_btn:
                String selectedItem = protocolInput.getText().toString();
                // A protocol typed without "://" is taken whole.
                if (!selectedItem.contains(":")) selectedItem += ":";
                String responseProtocol = selectedItem.substring(0, selectedItem.indexOf(":"));

                String ip_address = ipAddressInput.getText().toString();
                // IPv4 address followed by a port
                Pattern pPortOnly = Pattern.compile("(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5]):[0-9]");
                Matcher mPortOnly = pPortOnly.matcher(ip_address);
                Pattern pDomainOnly = Pattern.compile("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$");
                Matcher mDomainOnly = pDomainOnly.matcher(ip_address);
                if (mPortOnly.find()) {
                    String responseIp_address = ip_address.substring(0, ip_address.indexOf(":"));
                    String port = ip_address.substring(ip_address.lastIndexOf(":") + 1).trim();
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("NEW_PROTOCOL", responseProtocol);
                    prefsEditor.putString("NEW_IP_ADDRESS", responseIp_address);
                    prefsEditor.putString("NEW_PORT", port);
                    // The domain name is cleared, so on the next load onViewCreated picks the
                    // saved IP and port instead.
                    prefsEditor.putString("DOMAIN_NAME", "");
                } else if (mDomainOnly.find()) {
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("NEW_PROTOCOL", "https");
                    prefsEditor.putString("DOMAIN_NAME", ip_address);
                    prefsEditor.putString("NEW_IP_ADDRESS", "");

                } else {
                    // Input that matches neither pattern only shows an error; the break skips the
                    // write and the restart, so the saved values stay as they were.
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.ip_address_error), Toast.LENGTH_LONG).show();
                    break;
                }

                // apply() updates the in-memory preferences at once, so the new values are in
                // place before resetUrl runs and the app restarts.
                prefsEditor.apply();
                jaltetoAccess.resetUrl();

                restartToSplash(getResources().getString(R.string.new_url_configured));

                break;
            default:
                break;
        }
    }

    /**
     * Shows msg while a context exists, starts SplashScreen with FLAG_ACTIVITY_CLEAR_TOP, and
     * finishes the host activity, so the app starts again from the splash screen with the new
     * configuration.
     */
    public final void restartToSplash(String msg) {
        if (getContext() != null) {
            Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }

        //restarting from SplashScreen and finishing this activity
        Intent mStartActivity = new Intent(getContext(), SplashScreen.class);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
        getActivity().finish();
    }

    /**
     * Both ILanguageController callbacks are implemented with empty bodies, so language results
     * have no effect on this dialog.
     */
    @Override
    public void onSuccess(LanguageDTO languageDTO) {

    }

    @Override
    public void onError(Exception e) {

    }
}
