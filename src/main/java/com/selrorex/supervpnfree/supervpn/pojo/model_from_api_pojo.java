package com.selrorex.supervpnfree.supervpn.pojo;

import java.util.ArrayList;

/**
 * The cached server list ("My_Cache_List") as Gson reads it back.
 */
public class model_from_api_pojo extends ArrayList<api_response_pojo> {
}
