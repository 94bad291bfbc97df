package com.selrorex.supervpnfree.supervpn.ikev2_connect;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.selrorex.supervpnfree.supervpn.R;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.UUID;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.VpnStateService;

/**
 * Activity that can be used to start/stop the IKEv2 VPN profile. To trigger an
 * action, create an intent that starts this Activity. If the user has not yet
 * granted permission to use the VPN service it will ask for it.
 */
public class VpnProfileControlActivity extends AppCompatActivity {

    /**
     * Action to connect the VPN profile.
     */
    public static final String START_PROFILE = "org.strongswan.android.action.START_PROFILE";

    /**
     * Action to disconnect from a VPN.
     */
    public static final String DISCONNECT = "org.strongswan.android.action.DISCONNECT";

    /**
     * Key for the name of the VPN profile.
     */
    private static final String PROFILE_NAME = "PROFILE_NAME";

    /**
     * Key telling whether the VPN profile requires a password.
     */
    private static final String PROFILE_REQUIRES_PASSWORD = "REQUIRES_PASSWORD";

    /**
     * Key telling whether to disconnect the given VPN profile.
     */
    private static final String PROFILE_DISCONNECT = "DISCONNECT";

    /**
     * State while we are waiting for the user to accept our use of the VPN service.
     */
    private static final String WAITING_FOR_RESULT = "WAITING_FOR_RESULT";

    /**
     * Request code used to prepare the VPN service.
     */
    private static final int PREPARE_VPN_SERVICE = 0;

    /**
     * Service used to control the strongSwan IKE daemon.
     */
    public static VpnStateService mService;

    /**
     * Profile to start after the service becomes available and the user has granted us permission
     * to use it.
     */
    private Bundle mProfileInfo;

    /**
     * Whether we are currently waiting for the user to accept our use of the VPN service.
     */
    private boolean mWaitingForResult;

    /**
     * Static, so the context and preferences are shared by every instance and outlive this
     * activity.
     */
    static Context context ;
    static SharedPreferences sharedPreferences ;
    private static final String DIALOG_TAG = "Dialog";
    /**
     * Filled from the "DATA" preferences in onCreate. A missing key gives an empty string, not
     * null.
     */
    String USER_NAME;String PASSWORD;String REMOTE_ID;
    String strong_swan_alias;
    String Best_server;

    /**
     * Callback that is used after the service was bound
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes isConnected and isConnected2 report false until the service
            // is bound again.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {
            VpnStateService.LocalBinder binder = (VpnStateService.LocalBinder) iservice;
            // The intent is handled only now, because both starting and disconnecting need
            // mService.
            mService = binder.getService();

            handleIntent();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       context = getApplicationContext();
       sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);
        USER_NAME = sharedPreferences.getString("username_ipsec","");
         PASSWORD = sharedPreferences.getString("password_ipsec","");
         REMOTE_ID = sharedPreferences.getString("ipsec_server","");
        strong_swan_alias = sharedPreferences.getString("ikev2_decrypted_alias", "");
        // Null when the starting intent has no such extra, in which case START_PROFILE does
        // nothing.
        Best_server = getIntent().getStringExtra("Best_server_Strong_Swan");



        // Restores the flag so a recreated activity does not open a second VPN permission dialog
        // while the first is still pending.
        if (savedInstanceState != null) {
            mWaitingForResult = savedInstanceState.getBoolean(WAITING_FOR_RESULT, false);
        }

        Intent service = new Intent(this, VpnStateService.class);

        /*Bind to Vpn Service */
        bindService(service, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * If the superclass throws IllegalStateException, the waiting flag is not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            outState.putBoolean(WAITING_FOR_RESULT, mWaitingForResult);
            return;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always binds, so the binding is always released here.
        unbindService(mServiceConnection);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent, its best server and the credentials saved for it replace the old ones.
        // If the service is not bound yet, onServiceConnected handles it later.
        setIntent(intent);
        USER_NAME = sharedPreferences.getString("username_ipsec", "");
        PASSWORD = sharedPreferences.getString("password_ipsec", "");
        REMOTE_ID = sharedPreferences.getString("ipsec_server", "");
        strong_swan_alias = sharedPreferences.getString("ikev2_decrypted_alias", "");
        Best_server = intent.getStringExtra("Best_server_Strong_Swan");
        if (mService != null) {
            handleIntent();
        }
    }

    /**
     * Prepare the VpnService. If this succeeds the current VPN profile is started.
     */
    protected void prepareVpnService(Bundle profileInfo) {
        // While a permission dialog is pending, a newer profile replaces the stored one. The
        // result of that dialog then starts the newer profile.
        if (mWaitingForResult) {
            /* this way the service will be started when the user allows us to */
            mProfileInfo = profileInfo;
            return;
        }
        Intent intent;
        try {
            intent = VpnService.prepare(this);
        } catch (IllegalStateException ex) {
            /* this happens if the always-on VPN feature is activated */
            VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported_during_lockdown);
            return;
        } catch (NullPointerException ex) {
            /* this happens when the VPN feature is not present (custom ROMs etc.) */
            VpnNotSupportedError.showWithMessage(this, R.string.vpn_not_supported);
            return;
        }
        /* store profile info until the user grants us permission */
        mProfileInfo = profileInfo;
        // VpnService.prepare returns null when permission is already granted, so the result path
        // is entered directly.
        if (intent != null) {
            try {
                mWaitingForResult = true;
                startActivityForResult(intent, PREPARE_VPN_SERVICE);
            } catch (ActivityNotFoundException ex) {
                /* some devices don't have the VPN components built into the system image */
                TastyToast.makeText(VpnProfileControlActivity.this, getString(R.string.vpn_not_supported),
                        TastyToast.LENGTH_SHORT,TastyToast.ERROR);
                // Clears the flag so a later request can try the permission dialog again.
                mWaitingForResult = false;
            }
        } else { /* user already granted us permission */
            onActivityResult(PREPARE_VPN_SERVICE, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After permission is granted, connects the stored profile and finishes. If the service is
        // not bound, it finishes without connecting.
        switch (requestCode) {
            case PREPARE_VPN_SERVICE:
                mWaitingForResult = false;
                if (resultCode == RESULT_OK && mProfileInfo != null) {
                    if (mService != null) {
                        mService.connect(mProfileInfo, true);
                    }
                    finish();
                } else {
                    // A refusal finishes the activity unless its state is already saved.
                    if (getSupportFragmentManager().isStateSaved()) {
                     return;
                    }
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True only when the service is bound, reports no error and is CONNECTED. CONNECTING counts as
     * not connected.
     */
    public static boolean isConnected() {
        if (mService == null)
        {
            return false;
        }
        if (mService.getErrorState() != VpnStateService.ErrorState.NO_ERROR) {
            return false;
        }
        Log.d("Ikev2_Connection_Status", ""+mService.getState());
        if (mService.getState() == VpnStateService.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Same checks as isConnected, with a different log tag.
     */
    public static boolean isConnected2() {
        if (mService == null) {
            return false;
        }
        if (mService.getErrorState() != VpnStateService.ErrorState.NO_ERROR) {
            return false;
        }
        Log.d("Connecting_Status",""+mService.getState());
        if (mService.getState() == VpnStateService.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Builds the profile info for the given VPN profile and tries to connect,
     * unless a VPN connection is already established.
     *
     * @param profile VPN profile to connect to
     */
    public void startVpnProfile(VpnProfile profile) {
        Bundle bundle = new Bundle();
        bundle.putString("_uuid", profile.getUUID().toString());
        bundle.putString("username", profile.getUsername());
        bundle.putString("password", profile.getPassword());
        bundle.putBoolean(PROFILE_REQUIRES_PASSWORD, profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
        bundle.putString(PROFILE_NAME, profile.getName());

        // Nothing is started while already connected, and the bundle built above is then dropped.
        if (isConnected()) {
            /* already connected: only mark whether it is the same profile */
            bundle.putBoolean(PROFILE_DISCONNECT, mService.getProfile().getUUID().equals(profile.getUUID()));
        } else {
            startVpnProfile(bundle);
        }
    }

    /**
     * Called to start a VPN profile if its password is known or not needed.
     *
     * @param profileInfo Bundle with information about a VPN profile
     */
    private void startVpnProfile(Bundle profileInfo) {
        // A profile that needs a password but has none is dropped silently. The activity stays
        // open.
        if (profileInfo.getBoolean(PROFILE_REQUIRES_PASSWORD) &&
                profileInfo.getString("password") == null) {
            return;
        }
        prepareVpnService(profileInfo);
    }



    /**
     * Start the VPN profile for the best server.
     *
     * @param intent Intent that started this Activity
     */
    private void startVpnProfile(Intent intent) {

        // Without a best-server gateway no profile is built and the activity stays open.
        if(Best_server!=null) {
                    VpnProfile profile = new VpnProfile();
        profile.setId(1);
        // Every best-server profile gets this same UUID, so the comparison in startVpnProfile
        // treats any connected best-server profile as this profile.
        profile.setUUID(UUID.fromString("5565c7cf-3f4d-4b1d-8da1-1842963e2a4e"));
        profile.setName(this.getResources().getString(R.string.app_name));
        profile.setGateway(Best_server);
        profile.setVpnType(VpnType.IKEV2_EAP);

        profile.setUsername(USER_NAME);
        profile.setPassword(PASSWORD);
        profile.setCertificateAlias(strong_swan_alias);

        profile.setUserCertificateAlias(null);
        profile.setMTU(null);
        profile.setPort(null);
        profile.setSplitTunneling(null);
        profile.setLocalId(null);
        profile.setRemoteId(REMOTE_ID);
        profile.setExcludedSubnets(null);
        profile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE);
        // An empty list, matching the disabled selected-apps handling set above.
        profile.setSelectedApps(""); // comma-separated list with package names of apps
        profile.setNATKeepAlive(null);
        profile.setFlags(0);
        profile.setIkeProposal(null);
        profile.setDnsServers(null);



                startVpnProfile(profile);
    }}






    /**
     * Finishes the Activity if no VPN connection is established or being established.
     *
     * @param intent Intent that started this Activity
     */
    private void disconnect(Intent intent) {
        // When the service is CONNECTED or CONNECTING it is disconnected first; either way the
        // activity finishes. Nothing is done while the service is unbound.
        if (mService != null) {
            if (mService.getState() != VpnStateService.State.CONNECTED &&
                    mService.getState() != VpnStateService.State.CONNECTING) {
                finish();
            } else {
                Bundle profileInfo = new Bundle();
                profileInfo.putBoolean(PROFILE_DISCONNECT, true);
                mService.disconnect();
                finish();
            }
        }
    }


    /**
     * If the Activity is invoked with an intent that starts or stops a VPN profile handle it
     */
    private void handleIntent() {
        Intent intent = getIntent();

        // Intents with any other action are ignored.
        if (START_PROFILE.equals(intent.getAction())) {
            startVpnProfile(intent);
        } else if (DISCONNECT.equals(intent.getAction())) {
            disconnect(intent);
        }
    }



    /**
     * Dialog displayed if VPN is not supported by the Android system.
     */
    public static class VpnNotSupportedError extends AppCompatDialogFragment {

        /**
         * Argument key, so the message id survives recreation of the dialog.
         */
        static final String ERROR_MESSAGE_ID = "org.strongswan.android.VpnNotSupportedError.MessageId";

        /**
         * Shows the error dialog with the given textual message ID.
         *
         * @param activity activity to add the dialog
         * @param messageId id of the message to display
         */
        public static void showWithMessage(AppCompatActivity activity, int messageId) {
            Bundle args = new Bundle();
            args.putInt(ERROR_MESSAGE_ID, messageId);
            VpnNotSupportedError dialog = new VpnNotSupportedError();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int msgid = getArguments().getInt(ERROR_MESSAGE_ID);
            // Not cancelable, so the OK button, which finishes the host activity, is the normal
            // way out.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.vpn_not_supported_title)
                    .setMessage(msgid)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> getActivity().finish())
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Also finishes the host activity if the dialog is cancelled anyway.
            getActivity().finish();
        }
    }
}
