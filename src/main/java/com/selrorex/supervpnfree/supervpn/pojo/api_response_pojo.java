/*
 * Holds one server's fields and moves them between components by Parcel. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order, and CREATOR rebuilds
 * instances through that constructor. Outside parceling, the fields are reached only through the
 * getters and setters and the public latency_value.
 */
package com.selrorex.supervpnfree.supervpn.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One VPN server as the API sends it. Parcelable for the "free_servers" broadcast, plain for Gson
 * in the preference cache.
 */
public class api_response_pojo implements Parcelable {

    /**
     * id, category and load have setters but no getters, so in this class they leave an object
     * only through parceling.
     */
    private int id;
    private String country_name, country, city, server_ip, server_type;
    private int category, load;
    private String ikev2_ip, ikev2_cert, remote_ip, username, password;
    /**
     * Set by the ping, e.g. "42 ms".
     */
    public String latency_value;

    /**
     * Leaves every field at 0 or null until setters fill it.
     */
    public api_response_pojo() {
    }

    /**
     * Reads in exactly the write order: an int, five strings, two ints and six strings, fourteen
     * values in all; a field added to one side must go at the same place on the other, or every
     * later value lands in the wrong field.
     */
    protected api_response_pojo(Parcel in) {
        id = in.readInt();
        country_name = in.readString();
        country = in.readString();
        city = in.readString();
        server_ip = in.readString();
        server_type = in.readString();
        category = in.readInt();
        load = in.readInt();
        ikev2_ip = in.readString();
        ikev2_cert = in.readString();
        remote_ip = in.readString();
        username = in.readString();
        password = in.readString();
        // latency_value goes last, so a server's ping result survives the trip through the
        // broadcast.
        latency_value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(country_name);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(server_ip);
        dest.writeString(server_type);
        dest.writeInt(category);
        dest.writeInt(load);
        dest.writeString(ikev2_ip);
        dest.writeString(ikev2_cert);
        dest.writeString(remote_ip);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(latency_value);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field; unparceling, such as
     * getParcelableArrayListExtra, goes through it.
     */
    public static final Creator<api_response_pojo> CREATOR = new Creator<api_response_pojo>() {
        @Override
        public api_response_pojo createFromParcel(Parcel in) {
            return new api_response_pojo(in);
        }

        @Override
        public api_response_pojo[] newArray(int size) {
            // Supplies typed arrays for reading arrays of this type.
            return new api_response_pojo[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getServer_type() {
        return server_type;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public String getIkev2_ip() {
        return ikev2_ip;
    }

    public void setIkev2_ip(String ikev2_ip) {
        this.ikev2_ip = ikev2_ip;
    }

    public String getIkev2_cert() {
        return ikev2_cert;
    }

    public void setIkev2_cert(String ikev2_cert) {
        this.ikev2_cert = ikev2_cert;
    }

    public String getRemote_ip() {
        return remote_ip;
    }

    public void setRemote_ip(String remote_ip) {
        this.remote_ip = remote_ip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLatency_value() {
        return latency_value;
    }

    public void setLatency_value(String latency_value) {
        this.latency_value = latency_value;
    }
}
