/*
 * Stand-in for the Dropbox client's app key and secret (the old client is served by no registry).
 */
package com.dropbox.client2.session;

public class AppKeyPair extends TokenPair {

    public AppKeyPair(String key, String secret) {
        super(key, secret);
    }
}
