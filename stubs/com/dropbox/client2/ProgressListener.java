/*
 * Stand-in for the Dropbox client's upload progress listener (the old client is served by no
 * registry).
 */
package com.dropbox.client2;

public abstract class ProgressListener {

    /** How often, in milliseconds, progress is reported. */
    public abstract long progressInterval();

    /** The bytes sent so far. */
    public abstract void onProgress(long bytes);
}
