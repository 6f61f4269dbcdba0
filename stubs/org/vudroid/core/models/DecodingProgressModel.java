/*
 * Stand-in for the viewer library's decoding progress model (no registry serves that library).
 * Pages here are drawn at once, so there is no progress to report; it only keeps its listeners.
 */
package org.vudroid.core.models;

import java.util.ArrayList;
import java.util.List;

import org.vudroid.core.events.DecodingProgressListener;

public class DecodingProgressModel {
    private final List<DecodingProgressListener> listeners = new ArrayList<DecodingProgressListener>();

    public void addEventListener(DecodingProgressListener listener) {
        listeners.add(listener);
    }
}
