/*
 * Stand-in for strongSwan's VpnStateService (org.strongswan.android): the IKE daemon and the TUN
 * device are not rebuilt, so connect() goes from CONNECTING to CONNECTED on the main looper
 * without a tunnel, and disconnect() returns to DISABLED.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.strongswan.android.data.VpnProfile;

import java.util.UUID;

public class VpnStateService extends Service {

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR,
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile State mState = State.DISABLED;
    private volatile ErrorState mError = ErrorState.NO_ERROR;
    private VpnProfile mProfile;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public VpnProfile getProfile() {
        return mProfile;
    }

    public State getState() {
        return mState;
    }

    public ErrorState getErrorState() {
        return mError;
    }

    public void connect(Bundle profileInfo, boolean fromScratch) {
        VpnProfile profile = new VpnProfile();
        profile.setUUID(UUID.fromString(profileInfo.getString("_uuid")));
        profile.setName(profileInfo.getString("PROFILE_NAME"));
        profile.setUsername(profileInfo.getString("username"));
        profile.setPassword(profileInfo.getString("password"));
        mProfile = profile;
        mError = ErrorState.NO_ERROR;
        mState = State.CONNECTING;
        mHandler.post(() -> {
            if (mState == State.CONNECTING && mProfile == profile) {
                mState = State.CONNECTED;
            }
        });
    }

    public void disconnect() {
        mState = State.DISABLED;
        mError = ErrorState.NO_ERROR;
    }
}
