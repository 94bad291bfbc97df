/*
 * Stand-in for the country picker (com.mukesh.countrypicker, not served). The countries are
 * java.util.Locale's ISO countries with their English names; a country's flag is the drawable
 * flag_<code>: the app's own, or a placeholder of one solid colour from stubs/res/drawable.
 */
package com.mukesh.countrypicker;

import android.content.Context;

import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.util.Locale;

public class CountryPicker {

    private final Context context;

    private CountryPicker(Builder builder) {
        context = builder.context;
    }

    /**
     * Matches the English name without regard to case; null when there is none or no flag.
     */
    public Country getCountryByName(String countryName) {
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
            if (name.equalsIgnoreCase(countryName)) {
                int flag = context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
                return flag == 0 ? null : new Country(name, flag);
            }
        }
        return null;
    }

    public static class Builder {
        private Context context;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The listener hears of picks made in the picker's own dialog, which is not shown here.
         */
        public Builder listener(OnCountryPickerListener listener) {
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
