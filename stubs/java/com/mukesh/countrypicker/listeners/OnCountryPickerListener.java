/*
 * Stand-in for the country picker (com.mukesh.countrypicker, not served): told of a pick.
 */
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
