/*
 * Processes an indexed Period frame, reporting each start-end range with one value or an array of
 * values.
 */
package net.fensaria.islandtv;

import java.io.IOException;

public interface FrameProcessor {
    void processFrame(Period frame, int index, FrameListener listener) throws IOException;

    interface FrameListener {
        void onFrameRegion(Period frame, int start, int end, int value);

        void onFrameRows(Period frame, int start, int end, int[] values);
    }
}
