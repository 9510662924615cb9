package com.elnoro.guanjia.util;

/**
 * App-wide keys. The OAuth client credentials are sent at login as client_id / client_secret;
 * the real values are not part of the source, so these are placeholders like the WeChat app id.
 */
public class Constants {
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
}
