/*
 * Stand-in for the Dropbox client's key and secret pair (the old client is served by no registry).
 */
package com.dropbox.client2.session;

public class TokenPair {
    public final String key;
    public final String secret;

    public TokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
