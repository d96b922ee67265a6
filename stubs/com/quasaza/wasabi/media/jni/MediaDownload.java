/*
 * Keeps one queue per handle in a static map, keyed by the handle that get hands out. Unlike the
 * SDK it imitates, nothing is ever fetched, so added contents stay PENDING unless cancelContent
 * marks them CANCELED. Pause and resume only change the stored state and tell the listener.
 * Handles are never reused, and calls on a released or unknown handle return NOT_INITIALIZED.
 */
package com.quasaza.wasabi.media.jni;

import com.quasaza.wasabi.ErrorCodeException;
import com.quasaza.wasabi.media.MediaDownload.Constraints;
import com.quasaza.wasabi.media.MediaDownload.ContentBase;
import com.quasaza.wasabi.media.MediaDownload.ContentState;
import com.quasaza.wasabi.media.MediaDownload.ContentStatus;
import com.quasaza.wasabi.media.MediaDownload.Listener;
import com.quasaza.wasabi.media.MediaDownload.State;
import com.quasaza.wasabi.media.MediaDownload.Status;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the DRM SDK's native downloader (the SDK is not served by any registry). It keeps each
 * handle's queue of contents, its state, constraints and listener; it fetches nothing, so contents stay
 * pending until cancelled.
 */
public final class MediaDownload {
    private static final class Queue {
        final Map<String, ContentStatus> contents = new LinkedHashMap<>();
        State state = State.RUNNING;
        Constraints constraints = new Constraints();
        Listener listener;
    }

    private static final Map<Long, Queue> queues = new HashMap<>();
    private static long next = 1;

    private MediaDownload() {
    }

    public static synchronized int get(long[] handle) {
        handle[0] = next++;
        queues.put(handle[0], new Queue());
        return ErrorCodeException.OK;
    }

    public static synchronized int addContent(long handle, String target, ContentBase content) {
        Queue q = queues.get(handle);
        if (q == null)
            return ErrorCodeException.NOT_INITIALIZED;
        if (target == null || content == null)
            throw new NullPointerException();
        ContentStatus status = new ContentStatus();
        status.content_state = ContentState.PENDING;
        status.content = content;
        status.path = target;
        q.contents.put(target, status);
        if (q.listener != null)
            q.listener.progress(status);
        return ErrorCodeException.OK;
    }

    public static synchronized int cancelContent(long handle, String url) {
        Queue q = queues.get(handle);
        if (q == null)
            return ErrorCodeException.NOT_INITIALIZED;
        for (ContentStatus status : q.contents.values()) {
            if (status.content.url != null && status.content.url.equals(url)) {
                status.content_state = ContentState.CANCELED;
                if (q.listener != null)
                    q.listener.progress(status);
                return ErrorCodeException.OK;
            }
        }
        return ErrorCodeException.INVALID_ARGUMENT;
    }

    private static int setState(long handle, State state) {
        Queue q = queues.get(handle);
        if (q == null)
            return ErrorCodeException.NOT_INITIALIZED;
        q.state = state;
        if (q.listener != null)
            q.listener.state(state);
        return ErrorCodeException.OK;
    }

    public static synchronized int pause(long handle) {
        return setState(handle, State.PAUSED);
    }

    public static synchronized int resume(long handle) {
        return setState(handle, State.RUNNING);
    }

    public static synchronized int queryContentStatus(long handle, String target, ContentStatus[] result) {
        Queue q = queues.get(handle);
        if (q == null)
            return ErrorCodeException.NOT_INITIALIZED;
        result[0] = q.contents.get(target);
        return result[0] == null ? ErrorCodeException.INVALID_ARGUMENT : ErrorCodeException.OK;
    }

    public static synchronized int queryStatus(long handle, Status[] result) {
        Queue q = queues.get(handle);
        if (q == null)
            return ErrorCodeException.NOT_INITIALIZED;
        Status status = new Status();
        status.state = q.state;
        status.constraints = q.constraints;
        status.path = q.contents.keySet().toArray(new String[0]);
        result[0] = status;
        return ErrorCodeException.OK;
    }

    public static synchronized int setConstraints(long handle, Constraints constraints) {
        Queue q = queues.get(handle);
        if (q == null)
            return ErrorCodeException.NOT_INITIALIZED;
        if (constraints == null)
            throw new NullPointerException();
        q.constraints = constraints;
        return ErrorCodeException.OK;
    }

    public static synchronized int setListener(long handle, Listener listener) {
        Queue q = queues.get(handle);
        if (q == null)
            return ErrorCodeException.NOT_INITIALIZED;
        q.listener = listener;
        return ErrorCodeException.OK;
    }

    public static synchronized int removeListener(long handle) {
        return setListener(handle, null);
    }

    public static synchronized int release(long handle) {
        return queues.remove(handle) != null ? ErrorCodeException.OK : ErrorCodeException.NOT_INITIALIZED;
    }
}
