/*
 * Stand-in for the country picker (com.mukesh.countrypicker, not served): told of a pick.
 */
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country_Names;

public interface Country_Picker_Listener_Interface {
    void onSelectCountry(Country_Names country);
}
