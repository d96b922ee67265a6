/*
 * Handles the reply to one sync request. When the reply arrives it hides the busy indicator on the
 * activity's UI thread, then either reports a failed load or turns the JSON into a ContentGroup
 * with its banners and items. The finished group travels as a GroupLoadedEvent in a
 * SyncDoneRunnable, which runs on the UI thread. That runnable dispatches the event to StateStore
 * and then, for one action, calls removeContent for each requested URL the group lacks. JSON keys
 * come from StringTable and StringLookup, and parse failures are logged rather than thrown.
 */
package net.fensaria.islandtv;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncResponseHandler implements SessionController.ResponseCallback {
    public final SessionController sessionController;
    public final String action;
    /**
     * args may be null; SyncDoneRunnable checks this before iterating them.
     */
    public final Object[] args;

    public SyncResponseHandler(SessionController sessionController, String action, Object[] args) {
        this.sessionController = sessionController;
        this.action = action;
        this.args = args;
    }

    @Override
    public void onResponse(JSONObject response, Exception error) {
        // The indicator is hidden first, on the UI thread, whether the reply is an error, empty or
        // a group; a CueStateException from hiding it is ignored.
        SessionController.getActivity(sessionController).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityTracker.getInstance().hideIndicatorAsync();
                } catch (CueStateException ignored) {
                }
            }
        });
        // An error takes precedence over any response: the action is reported as LOAD_FAILED and
        // nothing is parsed.
        if (error != null) {
            ActivityTracker.getInstance().showError(ErrorView.ErrorKind.LOAD_FAILED, action);
            return;
        }
        // A null response with no error ends the call with nothing shown or logged.
        if (response != null) {
            int seed = 1;
            String source = null;
            String tag;
            String localizedMessage;
            try {
                ContentGroup contentGroup = new ContentGroup();
                // The type comes from the response when a key is present and otherwise falls back
                // to a default from StringTable; it also prefixes the key of the item array below.
                contentGroup.type = response.has(StringTable.get(141, "")) ? response.getString(StringTable.get(4, ""))
                        : StringTable.get(1215, "");
                contentGroup.link = action;
                // title is set only when its key is present and not JSON null; otherwise it keeps
                // ContentGroup's default.
                if (response.has(StringLookup.lookup("", 87)) && !response.isNull(StringLookup.lookup("", 116))) {
                    contentGroup.title = response.getString(StringLookup.lookup("", 16));
                }
                boolean hasBanners = response.has(StringTable.get(127, ""));
                int index = 0;
                if (hasBanners) {
                    JSONArray array = response.getJSONArray(StringLookup.lookup("", 1525));
                    // Every banner gets its id and title from its object; a missing key throws
                    // JSONException, which abandons the whole group and goes to the log below.
                    for (int bannerIndex = 0; bannerIndex < array.length(); bannerIndex++) {
                        JSONObject obj = array.getJSONObject(bannerIndex);
                        String flag;
                        int step;
                        Banner banner;
                        // Integer.parseInt("0") is 0, so this branch never runs; the else branch
                        // creates the banner with step 11 and flag "0", so both reads below always
                        // run.
                        if (Integer.parseInt("0") != 0) {
                            obj = null;
                            flag = "0";
                            step = 4;
                            banner = null;
                        } else {
                            banner = new Banner();
                            step = 11;
                            flag = "0";
                        }
                        if (step != 0) {
                            banner.id = obj.getInt(StringLookup.lookup("", 21));
                            flag = "0";
                        } else {
                            banner = null;
                        }
                        if (Integer.parseInt(flag) == 0) {
                            banner.title = obj.getString(StringLookup.lookup("", 1517));
                        }
                        contentGroup.banners.add(banner);
                    }
                }
                // Items are read from the array keyed by the type plus a suffix; a missing or
                // JSON-null array leaves the group with no items.
                if (response.has(contentGroup.type + StringLookup.lookup("", 2597))
                        && !response.isNull(contentGroup.type + StringLookup.lookup("", 5))) {
                    JSONArray dataArr = response.getJSONArray(contentGroup.type + StringLookup.lookup("", 167));
                    for (; index < dataArr.length(); index++) {
                        JSONObject item = dataArr.getJSONObject(index);
                        ContentItem contentItem = new ContentItem();
                        // Each item is parsed on its own, so one bad item is skipped without
                        // losing the rest, and items with no cell image URL or no name are
                        // dropped.
                        try {
                            sessionController.parseItem(item, contentItem);
                            if (contentItem.cellImageUrl != null && contentItem.name != null) {
                                contentGroup.items.add(contentItem);
                            }
                        } catch (Exception ignored) {
                            // items that fail to parse are skipped
                        }
                    }
                }
                GroupLoadedEvent event = new GroupLoadedEvent(contentGroup);
                SessionController controller;
                // As above, only the else branch runs, so the event is kept and controller is this
                // handler's controller.
                if (Integer.parseInt("0") != 0) {
                    event = null;
                    controller = null;
                } else {
                    controller = sessionController;
                }
                // The return keeps the success path from reaching the log call at the end.
                SessionController.getActivity(controller).runOnUiThread(new SyncDoneRunnable(this, event, contentGroup));
                return;
            } catch (JSONException jsonEx) {
                // Parse failures end here with no event dispatched: JSONException and other
                // exceptions are logged under different StringTable tags, each with the
                // exception's localized message.
                if (Integer.parseInt("0") == 0) {
                    seed = 6;
                    source = "";
                }
                tag = StringTable.get(seed, source);
                localizedMessage = jsonEx.getLocalizedMessage();
            } catch (Exception ex) {
                if (Integer.parseInt("0") == 0) {
                    seed = -52;
                    source = "";
                }
                tag = StringTable.get(seed, source);
                localizedMessage = ex.getLocalizedMessage();
            }
            Logger.log(tag, localizedMessage);
        }
    }

    /**
     * Runs on the UI thread after a group loads; it holds the handler whose action and arguments
     * it checks, the event to dispatch and the group whose items it compares.
     */
    static class SyncDoneRunnable implements Runnable {
        public final SyncResponseHandler handler;
        public final GroupLoadedEvent event;
        public final ContentGroup contentGroup;

        public SyncDoneRunnable(SyncResponseHandler handler, GroupLoadedEvent event, ContentGroup contentGroup) {
            this.handler = handler;
            this.event = event;
            this.contentGroup = contentGroup;
        }

        @Override
        public void run() {
            StateStore stateStore = StateStore.getInstance();
            int step;
            SyncDoneRunnable self;
            if (Integer.parseInt("0") != 0) {
                step = 12;
                self = null;
            } else {
                // The event always reaches StateStore before any content is removed.
                stateStore.dispatch(event);
                step = 2;
                self = this;
            }
            String action;
            String keySource;
            if (step != 0) {
                action = self.handler.action;
                keySource = "";
            } else {
                action = null;
                keySource = null;
            }
            // Only one action, looked up from StringLookup, triggers the check, and only when the
            // request carried arguments; each argument is cast to String.
            if (action.equals(StringLookup.lookup(keySource, -74)) && handler.args != null) {
                // Every argument not already among the loaded items is added as recent.
                for (Object arg : handler.args) {
                    int next;
                    String url;
                    if (Integer.parseInt("0") != 0) {
                        next = 4;
                        url = null;
                    } else {
                        url = (String) arg;
                        next = 3;
                    }
                    int found = 1;
                    int missing;
                    SyncDoneRunnable owner;
                    if (next != 0) {
                        missing = 0;
                        owner = this;
                    } else {
                        owner = null;
                        missing = 1;
                    }
                    Iterator<ContentItem> iterator = owner.contentGroup.items.iterator();
                    // found starts at 1 and becomes missing, which is 0, only when the iterator
                    // runs out; the loop stops at the first item whose url equals the argument.
                    // For items with URLs a and b, argument b leaves found at 1 and argument c
                    // sets it to 0.
                    do {
                        if (!iterator.hasNext()) {
                            found = missing;
                            break;
                        }
                    } while (!iterator.next().url.equals(url));
                    // A URL that no loaded item has is passed to removeContent.
                    if (found == 0) {
                        handler.sessionController.removeContent(url);
                    }
                }
            }
        }
    }
}
