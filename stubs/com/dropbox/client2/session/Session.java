/*
 * Stand-in for the Dropbox client's session type (the old client is served by no registry): it
 * holds the access type.
 */
package com.dropbox.client2.session;

public interface Session {

    enum AccessType {
        DROPBOX
    }
}
