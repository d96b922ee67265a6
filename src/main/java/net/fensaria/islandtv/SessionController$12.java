package net.fensaria.islandtv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionController$12 implements SessionController.ResponseCallback {
    public final SessionController val$sessionController;
    public final String val$action;
    public final Object[] val$args;

    public SessionController$12(SessionController sessionController, String action, Object[] args) {
        this.val$sessionController = sessionController;
        this.val$action = action;
        this.val$args = args;
    }

    @Override
    public void onResponse(JSONObject response, Exception error) {
        SessionController.getActivity(val$sessionController).runOnUiThread(new SessionController$12$1(this));
        if (error != null) {
            ActivityTracker.get().record(Tracking.RegisterState.CONTENT_ERROR, val$action);
            return;
        }
        if (response != null) {
            int seed = 1;
            String source = null;
            String tag;
            String localizedMessage;
            try {
                ContentGroup contentGroup = new ContentGroup();
                contentGroup.type = response.has(StringTable.get(141, "")) ? response.getString(StringTable.get(4, ""))
                        : StringTable.get(1215, "");
                contentGroup.link = val$action;
                if (response.has(StringLookup.lookup("", 87)) && !response.isNull(StringLookup.lookup("", 116))) {
                    contentGroup.title = response.getString(StringLookup.lookup("", 16));
                }
                boolean hasBanners = response.has(StringTable.get(127, ""));
                int index = 0;
                if (hasBanners) {
                    JSONArray array = response.getJSONArray(StringLookup.lookup("", 1525));
                    for (int bannerIndex = 0; bannerIndex < array.length(); bannerIndex++) {
                        JSONObject obj = array.getJSONObject(bannerIndex);
                        String flag;
                        int step;
                        Banner banner;
                        if (Integer.parseInt("") != 0) {
                            obj = null;
                            flag = "";
                            step = 4;
                            banner = null;
                        } else {
                            banner = new Banner();
                            step = 11;
                            flag = "";
                        }
                        if (step != 0) {
                            banner.id = obj.getInt(StringLookup.lookup("", 21));
                            flag = "";
                        } else {
                            banner = null;
                        }
                        if (Integer.parseInt(flag) == 0) {
                            banner.title = obj.getString(StringLookup.lookup("", 1517));
                        }
                        contentGroup.banners.add(banner);
                    }
                }
                if (response.has(contentGroup.type + StringLookup.lookup("", 2597))
                        && !response.isNull(contentGroup.type + StringLookup.lookup("", 5))) {
                    JSONArray dataArr = response.getJSONArray(contentGroup.type + StringLookup.lookup("", 167));
                    for (; index < dataArr.length(); index++) {
                        JSONObject item = dataArr.getJSONObject(index);
                        ContentItem contentItem = new ContentItem();
                        try {
                            val$sessionController.parseItem(item, contentItem);
                            if (contentItem.format != null && contentItem.language != null) {
                                contentGroup.items.add(contentItem);
                            }
                        } catch (Exception ignored) {
                            // items that fail to parse are skipped
                        }
                    }
                }
                FormatWrapper wrapper = new FormatWrapper(contentGroup);
                SessionController controller;
                if (Integer.parseInt("") != 0) {
                    wrapper = null;
                    controller = null;
                } else {
                    controller = val$sessionController;
                }
                SessionController.getActivity(controller).runOnUiThread(new SessionController$12$2(this, wrapper, contentGroup));
                return;
            } catch (JSONException jsonEx) {
                if (Integer.parseInt("") == 0) {
                    seed = 6;
                    source = "";
                }
                tag = StringTable.get(seed, source);
                localizedMessage = jsonEx.getLocalizedMessage();
            } catch (Exception ex) {
                if (Integer.parseInt("") == 0) {
                    seed = -52;
                    source = "";
                }
                tag = StringTable.get(seed, source);
                localizedMessage = ex.getLocalizedMessage();
            }
            Logger.log(tag, localizedMessage);
        }
    }
}
