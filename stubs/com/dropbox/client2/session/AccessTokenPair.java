/*
 * Stand-in for the Dropbox client's access token (the old client is served by no registry).
 */
package com.dropbox.client2.session;

public class AccessTokenPair extends TokenPair {

    public AccessTokenPair(String key, String secret) {
        super(key, secret);
    }
}
