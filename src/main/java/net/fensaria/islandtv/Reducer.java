/*
 * Turns the previous AppState and one Event into a new AppState, copying the state and then
 * changing the copy according to the event's class. Download events keep a map from URL to a
 * status and progress value, and log a tag and message built by StringLookup and StringDecoder
 * calls. Login and logout events change the login fields. Favorite and removal events update item
 * flags, or prune items from the open group when its link matches a looked-up string. It must be
 * called on the main thread, and it returns null if a StateFault is raised.
 */
package net.fensaria.islandtv;

import android.os.Looper;

public class Reducer {
    // Builds the next state from the previous one; returns null when a StateFault is raised.
    public static AppState reduce(AppState s, Event e) {
        try {
            // AssertionError is not a StateFault, so a call from another thread is not caught
            // below and reaches the caller.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                throw new AssertionError();
            }

            // Every branch writes to s2, but whether nested objects such as downloads, topContent
            // and currentGroup are shared with s depends on AppState's copy constructor, and
            // several branches change those objects in place.
            AppState s2 = new AppState(s);

            if (e instanceof LoggedInEvent) {
                LoggedInEvent ev = (LoggedInEvent) e;
                s2.loggedIn = true;
                s2.loginId = ev.loginId;
            } else if (e instanceof LogoutEvent) {
                s2.loggedIn = false;
                s2.loginId = "";
                // Logout resets loginId and topContent but leaves downloads and currentGroup
                // unchanged.
                s2.topContent = new ContentPage();
            } else if (e instanceof NoticeEvent) {
                NoticeEvent ev = (NoticeEvent) e;
                s2.notice = ev.message;
                return s2;
            } else if (e instanceof BannersLoadedEvent) {
                BannersLoadedEvent ev = (BannersLoadedEvent) e;
                s2.topContent = ev.catalog;
            } else if (e instanceof GroupLoadedEvent) {
                GroupLoadedEvent ev = (GroupLoadedEvent) e;
                s2.currentGroup = ev.group;
                return s2;
            } else if (e instanceof DetailClosedEvent) {
                s2.currentGroup = null;
                return s2;
            } else if (e instanceof ListEvent) {
                ListEvent ev = (ListEvent) e;
                for (Object k : ev.items) {
                    // Every listed key is marked DONE with progress 1.0. Each item is cast to
                    // String, so an item of another type throws ClassCastException, which is not
                    // caught here.
                    s2.downloads.put((String) k, new DownloadStatus(DownloadEvent.State.DONE, 1.0));
                }
                return s2;
            } else if (e instanceof DownloadStartedEvent) {
                DownloadStartedEvent ev = (DownloadStartedEvent) e;
                String tag = StringLookup.regionMatches("", 47 - 62);
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.split(49 * 5, ""));
                sb.append(ev.url);
                DebugLog.log(tag, sb.toString());
                // The download status moves through these states: started gives ACTIVE 0.0, a
                // progress event gives ACTIVE with its own value (for example 0.4), finished gives
                // DONE 1.0 and failed gives FAILED 0.0. Each new event for the same URL replaces
                // the last entry.
                s2.downloads.put(ev.url, new DownloadStatus(DownloadEvent.State.ACTIVE, 0.0));
            } else if (e instanceof DownloadingEvent) {
                DownloadingEvent ev = (DownloadingEvent) e;
                String tag = StringDecoder.split(105 + -19, "");
                StringBuilder sb = new StringBuilder();
                sb.append(StringLookup.regionMatches("", -57 - -46));
                sb.append(ev.url);
                sb.append(StringDecoder.split(-2, ""));
                sb.append(ev.progress);
                DebugLog.log(tag, sb.toString());
                s2.downloads.put(ev.url, new DownloadStatus(DownloadEvent.State.ACTIVE, ev.progress));
            } else if (e instanceof DownloadFinishedEvent) {
                DownloadFinishedEvent ev = (DownloadFinishedEvent) e;
                String tag = StringDecoder.split(11 * 55, "");
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.split(-10, ""));
                sb.append(ev.url);
                DebugLog.log(tag, sb.toString());
                s2.downloads.put(ev.url, new DownloadStatus(DownloadEvent.State.DONE, 1.0));
            } else if (e instanceof DownloadFailedEvent) {
                DownloadFailedEvent ev = (DownloadFailedEvent) e;
                String tag = StringLookup.regionMatches("", 91 + 87);
                StringBuilder sb = new StringBuilder();
                sb.append(StringLookup.regionMatches("", 96 + 122));
                sb.append(ev.url);
                DebugLog.log(tag, sb.toString());
                s2.downloads.put(ev.url, new DownloadStatus(DownloadEvent.State.FAILED, 0.0));
            } else if (e instanceof ContentRemovedEvent) {
                ContentRemovedEvent ev = (ContentRemovedEvent) e;
                if (s2.downloads.containsKey(ev.url)) {
                    s2.downloads.remove(ev.url);
                }
                if (s2.currentGroup == null) return s2;
                // The open group's items are pruned only when its link equals the looked-up
                // string. In any other group, the item is kept and only its download entry is
                // gone.
                if (!(s2.currentGroup.link.equals(StringDecoder.split(9 - -10, "")))) return s2;

                for (ContentItem ci : s2.currentGroup.items) {
                    if (ci.url.equals(ev.url)) {
                        // Only the first item with a matching URL is removed. The break stops the
                        // loop right after the list has been changed.
                        s2.currentGroup.items.remove(ci);
                        break;
                    }
                }
            } else if (e instanceof ClearAllEvent) {
                // Drops every finished entry of the previous state
                for (String key : s.downloads.keySet()) {
                    DownloadStatus v = s.downloads.get(key);
                    // Only DONE entries are dropped; ACTIVE and FAILED entries survive the clear.
                    if (v.state == DownloadEvent.State.DONE) {
                        s2.downloads.remove(key);
                    }
                }

                // When the open group's link matches the looked-up string, the group is emptied as
                // well as the map.
                if (s2.currentGroup != null && s2.currentGroup.link.equals(StringDecoder.split(25 * 25, ""))) {
                    s2.currentGroup.items.clear();
                }
                return s2;
            } else if (e instanceof FavoriteEvent) {
                FavoriteEvent ev = (FavoriteEvent) e;
                for (ContentGroup section : s2.topContent.groups) {
                    for (ContentItem entry : section.items) {
                        // Items with a null URL are skipped, and every match in every section is
                        // updated, not just the first.
                        if (entry.url != null && entry.url.equals(ev.tag)) {
                            entry.isFavorite = ev.value;
                        }
                    }
                }
                if (s2.currentGroup == null) return s2;
                // In any group whose link differs from the looked-up string, only the first
                // matching item gets the new flag.
                if (!(s2.currentGroup.link.equals(StringLookup.regionMatches("", 74 - 59)))) {
                    for (ContentItem entry : s2.currentGroup.items) {
                        if (entry.url != null && entry.url.equals(ev.tag)) {
                            entry.isFavorite = ev.value;
                            break;
                        }
                    }
                    return s2;
                }

                // In the matching group, marking an item as a favorite changes nothing. Removing
                // the favorite deletes the item from that group instead of changing its flag.
                if (ev.value) return s2;

                for (ContentItem entry : s2.currentGroup.items) {
                    if (entry.url != null && entry.url.equals(ev.tag)) {
                        s2.currentGroup.items.remove(entry);
                        break;
                    }
                }
            }
            return s2;
        } catch (StateFault fault) {
            // A StateFault yields null rather than a state, so callers must handle null.
            return null;
        }
    }
}
