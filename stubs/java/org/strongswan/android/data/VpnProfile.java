/*
 * Stand-in for strongSwan's VpnProfile (org.strongswan.android): the settings of one VPN
 * connection, with the members this app sets and reads.
 */
package org.strongswan.android.data;

import java.util.UUID;

public class VpnProfile {

    public enum SelectedAppsHandling {
        SELECTED_APPS_DISABLE,
        SELECTED_APPS_EXCLUDE,
        SELECTED_APPS_ONLY,
    }

    private long mId;
    private UUID mUUID;
    private String mName, mGateway, mUsername, mPassword, mCertificate, mUserCertificate;
    private String mLocalId, mRemoteId, mExcludedSubnets, mSelectedApps, mIkeProposal, mDnsServers;
    private Integer mMTU, mPort, mSplitTunneling, mNATKeepAlive, mFlags;
    private VpnType mVpnType;
    private SelectedAppsHandling mSelectedAppsHandling = SelectedAppsHandling.SELECTED_APPS_DISABLE;

    public void setId(long id) {
        mId = id;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public void setUUID(UUID uuid) {
        mUUID = uuid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public VpnType getVpnType() {
        return mVpnType;
    }

    public void setVpnType(VpnType type) {
        mVpnType = type;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setCertificateAlias(String alias) {
        mCertificate = alias;
    }

    public void setUserCertificateAlias(String alias) {
        mUserCertificate = alias;
    }

    public void setMTU(Integer mtu) {
        mMTU = mtu;
    }

    public void setPort(Integer port) {
        mPort = port;
    }

    public void setSplitTunneling(Integer splitTunneling) {
        mSplitTunneling = splitTunneling;
    }

    public void setLocalId(String localId) {
        mLocalId = localId;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    public void setExcludedSubnets(String excludedSubnets) {
        mExcludedSubnets = excludedSubnets;
    }

    public void setSelectedAppsHandling(SelectedAppsHandling handling) {
        mSelectedAppsHandling = handling;
    }

    public void setSelectedApps(String selectedApps) {
        mSelectedApps = selectedApps;
    }

    public void setNATKeepAlive(Integer keepAlive) {
        mNATKeepAlive = keepAlive;
    }

    public void setFlags(Integer flags) {
        mFlags = flags;
    }

    public void setIkeProposal(String proposal) {
        mIkeProposal = proposal;
    }

    public void setDnsServers(String dnsServers) {
        mDnsServers = dnsServers;
    }
}
