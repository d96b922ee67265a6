/*
 * Java front end for a native download manager: the constructor obtains a handle, and each method
 * passes that handle with its arguments to the matching native call, turning a failing result code
 * into an ErrorCodeException through checkResult. The nested classes carry the content to add,
 * per-content and overall status, and the connection and bandwidth limits, while Listener receives
 * progress and state callbacks once it is registered. Queries return their value through a
 * one-element array that the native side fills. release zeroes the handle, and finalize calls
 * release only while the handle is still non-zero.
 */
package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

public class MediaDownload
{
    public static class ContentBase
    {
        public java.lang.String url;

        /**
         * Either DASH or SINGLE_FILE.
         */
        public SourceType type;
    }

    public static class DashContent extends ContentBase
    {
        public java.lang.String media_file_name;
        public java.lang.String subtitles_file_name;
        public java.lang.String[] track;
    }

    public static class SingleFileContent extends ContentBase
    {
        public java.lang.String media_file_name;
    }

    public static class ContentStatus
    {
        public com.quasaza.wasabi.media.MediaDownload.ContentState content_state;
        public com.quasaza.wasabi.media.MediaDownload.ContentBase content;
        public java.lang.String path;
        public int downloaded_percentage;
    }

    public static class Constraints
    {
        public int max_connections;
        public int max_bandwidth_bps;
    }

    public static class Status
    {
        public com.quasaza.wasabi.media.MediaDownload.State state;
        public com.quasaza.wasabi.media.MediaDownload.Constraints constraints;
        public java.lang.String[] path;
    }

    public interface Listener
    {
        public abstract void progress(com.quasaza.wasabi.media.MediaDownload.ContentStatus content_status);
        public abstract void state(com.quasaza.wasabi.media.MediaDownload.State state);

    }

    public enum SourceType
    {
        DASH,
        SINGLE_FILE,
    }

    public enum State
    {
        PAUSED,
        RUNNING,
    }

    public enum ContentState
    {
        PENDING,
        IN_PROGRESS,
        FAILING,
        CANCELED,
        COMPLETED,
    }

    public
    MediaDownload() throws ErrorCodeException
    {
        // Because checkResult throws before the assignment, a failed get leaves nativeHandle at
        // its default of 0.
        long[] nativeHandlePointer = new long[1];
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.get(nativeHandlePointer));
        nativeHandle = nativeHandlePointer[0];
    }

    public
    void
    addContent(java.lang.String target, final ContentBase content_data) throws ErrorCodeException, NullPointerException
    {
        // target and content_data go to the native side unchanged; this class does no checks of
        // its own.
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.addContent(nativeHandle, target, content_data));
    }

    public
    void
    cancelContent(java.lang.String content_url) throws ErrorCodeException, NullPointerException
    {
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.cancelContent(nativeHandle, content_url));
    }

    public
    void
    pause() throws ErrorCodeException
    {
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.pause(nativeHandle));
    }

    public
    com.quasaza.wasabi.media.MediaDownload.ContentStatus
    queryContentStatus(java.lang.String target) throws ErrorCodeException, NullPointerException
    {
        // The native query fills result[0]. Because checkResult throws first on a failing code, a
        // returned value always comes from a successful call.
        final ContentStatus[] result = new ContentStatus[1];
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.queryContentStatus(nativeHandle, target, result));
        return result[0];
    }

    public
    com.quasaza.wasabi.media.MediaDownload.Status
    queryStatus() throws ErrorCodeException
    {
        // Same out-array pattern as queryContentStatus.
        final Status[] result = new Status[1];
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.queryStatus(nativeHandle, result));
        return result[0];
    }

    public
    void
    release() throws ErrorCodeException
    {
        // The handle is zeroed only after a successful release. If release throws, the handle
        // keeps its value, so a later finalize calls release again.
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.release(nativeHandle));
        nativeHandle = 0;
    }

    public
    void
    removeListener() throws ErrorCodeException
    {
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.removeListener(nativeHandle));
    }

    public
    void
    resume() throws ErrorCodeException
    {
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.resume(nativeHandle));
    }

    public
    void
    setConstraints(final Constraints constraints) throws ErrorCodeException, NullPointerException
    {
        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.setConstraints(nativeHandle, constraints));
    }

    public
    void
    setListener(final Listener listener) throws ErrorCodeException, NullPointerException
    {
        // The null check happens in Java, so a null listener never reaches the native call.
        if (listener == null)
        {
            throw new NullPointerException("listener must not be null");
        }

        ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaDownload.setListener(nativeHandle, listener));
    }

    @Override
    public
    void
    finalize()
    {
        // A zero handle means release already succeeded or get failed, so release is not called
        // again.
        if (nativeHandle == 0)
        {
            return;
        }
        // If release throws, the handle keeps its value.
        try
        {
            release();
            nativeHandle = 0;
        }
        catch (Exception e)
        {
            // Empty to prevent the throwing exception from a finalizer
        }
    }

    /**
     * Native manager handle. It is 0 before get succeeds and after release.
     */
    private long nativeHandle;
}
