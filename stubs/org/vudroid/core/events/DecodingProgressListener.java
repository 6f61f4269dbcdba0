/*
 * Stand-in for the viewer library's decoding progress listener (no registry serves that library).
 */
package org.vudroid.core.events;

public interface DecodingProgressListener {

    /** The decoding progress changed. */
    void decodingProgressChanged();
}
