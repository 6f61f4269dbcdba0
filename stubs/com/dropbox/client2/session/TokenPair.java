/*
 * Stand-in for the Dropbox client's key and secret pair (the old client is served by no registry).
 */
package com.dropbox.client2.session;

public class TokenPair {
    /** The key. */
    public final String a;
    /** The secret. */
    public final String b;

    public TokenPair(String key, String secret) {
        this.a = key;
        this.b = secret;
    }
}
