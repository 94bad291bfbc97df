/*
 * Stand-in for the licence library (com.nemosofts.lic): one licence record.
 */
package com.nemosofts.lic.Code;

public class Code {

    private final String apiKey;

    public Code(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
