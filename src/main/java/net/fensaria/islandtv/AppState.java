/*
 * Plain holder of login, page content, current group, download progress, notice and news info,
 * copied by StateStore for each event.
 */
package net.fensaria.islandtv;

import java.util.HashMap;

/**
 * The app's state, which StateStore replaces with a new copy for each event.
 */
public class AppState {
    public boolean loggedIn;
    public String loginId;
    public ContentPage topContent = new ContentPage();
    public ContentGroup currentGroup;
    public HashMap<String, DownloadStatus> downloads = new HashMap<String, DownloadStatus>();
    public ProgramInfo notice = new ProgramInfo();
    public ProgramInfo news = new ProgramInfo();

    public AppState() {
    }

    /**
     * Copies field by field: downloads becomes a new HashMap, so adding or removing entries in the
     * copy leaves the source state's map unchanged, while the other objects stay shared with the
     * source.
     */
    public AppState(AppState state) {
        loggedIn = state.loggedIn;
        loginId = state.loginId;
        topContent = state.topContent;
        currentGroup = state.currentGroup;
        downloads = new HashMap<String, DownloadStatus>(state.downloads);
        notice = state.notice;
        news = state.news;
    }
}
