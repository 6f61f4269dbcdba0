/*
 * Stand-in for the Dropbox client's access type (the old client is served by no registry).
 */
package com.dropbox.client2.session;

public enum Session$AccessType {
    DROPBOX
}
