/*
 * Stand-in for the country picker (com.mukesh.countrypicker, not served): one country with its
 * flag drawable.
 */
package com.mukesh.countrypicker;

public class Country {

    private final String name;
    private final int flag;

    Country(String name, int flag) {
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }
}
