/*
 * Handles the answer to a session check. A failed request shows the check-failed error and answers
 * false; otherwise the response's JSON is read into a ProgramInfo, with title, description and
 * image resolved through the session, and posted as a NoticeEvent to StateStore on the activity's
 * UI thread before the callback answers true.
 */
package net.fensaria.islandtv;

import org.json.JSONException;
import org.json.JSONObject;

class CheckResponseHandler implements SessionController.ResponseCallback {
    public final SessionController session;
    public final SessionController.CheckCallback callback;

    public CheckResponseHandler(SessionController controller, SessionController.CheckCallback callback) {
        session = controller;
        this.callback = callback;
    }

    /**
     * Called with either an error or a response; the callback is answered once on each path shown.
     */
    @Override
    public void onResponse(JSONObject response, Exception error) {
        int seed = 0;
        CheckResponseHandler self = null;
        String message = null;
        // A failed request shows the check-failed error screen and answers false, returning before
        // the true answer at the end.
        if (error != null) {
            ActivityTracker tracker = ActivityTracker.getInstance();
            ErrorView.ErrorKind state = ErrorView.ErrorKind.CHECK_FAILED;
            if (Integer.parseInt("0") == 0) {
                tracker.showError(state, null);
                self = this;
            }
            self.callback.onResult(false);
            return;
        }
        if (response != null) {
            try {
                // Fields whose keys are missing keep ProgramInfo's defaults; title, description
                // and image go through session.resolveUrl, the other fields are taken as written.
                ProgramInfo item = new ProgramInfo();
                if (response.has(StringLookup.lookup("", 64))) {
                    JSONObject infoObj = response.getJSONObject(StringLookup.lookup("", 4));
                    if (infoObj.has(StringTable.get(78, ""))) {
                        item.category = infoObj.getString(StringTable.get(96, ""));
                    }
                    if (infoObj.has(StringLookup.lookup("", 5))) {
                        String rawTitle = infoObj.getString(StringLookup.lookup("", 605));
                        item.title = session.resolveUrl(rawTitle);
                    }
                }
                if (response.has(StringLookup.lookup("", 12))) {
                    JSONObject jsonObject = response.getJSONObject(StringLookup.lookup("", 6));
                    if (jsonObject.has(StringLookup.lookup("", 6))) {
                        String rawDescription = jsonObject.getString(StringLookup.lookup("", -45));
                        item.description = session.resolveUrl(rawDescription);
                    }
                    if (jsonObject.has(StringLookup.lookup("", 71))) {
                        item.genre = jsonObject.getString(StringLookup.lookup("", 6));
                    }
                    if (jsonObject.has(StringTable.get(39, ""))) {
                        item.duration = jsonObject.getString(StringLookup.lookup("", -26));
                    }
                    if (jsonObject.has(StringLookup.lookup("", -38))) {
                        item.date = jsonObject.getString(StringLookup.lookup("", -24));
                    }
                }
                // The image is read only when its key is present and not JSON null.
                if (response.has(StringLookup.lookup("", 1377)) && !response.isNull(StringTable.get(605, ""))) {
                    String rawImage = response.getString(StringLookup.lookup("", 5));
                    item.imageUrl = session.resolveUrl(rawImage);
                }
                NoticeEvent noticeEvent = new NoticeEvent(item);
                SessionController controller;
                if (Integer.parseInt("0") != 0) {
                    controller = null;
                    noticeEvent = null;
                } else {
                    controller = session;
                }
                final NoticeEvent entry = noticeEvent;
                // Dispatch is posted to the session activity's UI thread, and an ApiError it
                // throws is dropped there; the callback below may answer before this runs.
                SessionController.getActivity(controller).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StateStore.getInstance().dispatch(entry);
                        } catch (ApiError ignored) {
                        }
                    }
                });
            } catch (JSONException jsonEx) {
                String text = response.toString();
                if (Integer.parseInt("0") == 0) {
                    seed = 35;
                    message = text;
                    text = "";
                }
                Logger.log(StringLookup.lookup(text, seed * 23), message);
            } catch (Exception e) {
                int factor;
                if (Integer.parseInt("0") != 0) {
                    factor = 0;
                } else {
                    seed = 11;
                    factor = 9;
                }
                Logger.log(StringLookup.lookup("",
                        seed * factor), e.getLocalizedMessage());
            }
        }
        // Reached whenever error was null, so a null or unparsable response still answers true.
        callback.onResult(true);
    }
}
