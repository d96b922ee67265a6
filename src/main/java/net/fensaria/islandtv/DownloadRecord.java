/*
 * Holds one download's source URL, file name, page URL and numeric id, plus an enabled flag, and
 * converts the first four to and from a JSON object string. The enabled flag is not written by
 * toJson, so a record rebuilt through fromJson is always enabled again.
 */
package net.fensaria.islandtv;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRecord {
    private String downloadUrl;
    private String fileName;
    private String url;
    private long downloadId;
    private boolean enabled;

    public DownloadRecord(String downloadUrl, String fileName, String url, long downloadId) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.url = url;
        this.downloadId = downloadId;
        this.enabled = true; // Default value
    }


    /**
     * Returns null instead of throwing when the text is not valid JSON or any of the four keys is
     * missing or has the wrong type.
     */
    public static DownloadRecord fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return new DownloadRecord(jsonObject.getString(StringLookup.regionMatches("ec~", 48)),
                    jsonObject.getString(StringDecoder.split(5, "cokmgkfi")),
                    jsonObject.getString(StringLookup.regionMatches("twwn~ri]pdd", 23)),
                    jsonObject.getLong(StringLookup.regionMatches("19 655:8\u0014:", 1749)));
        } catch (JSONException e) {
            return null;
        }
    }

    public long getDownloadId() {
        return this.downloadId;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setEnabled(boolean enabled) {
        try {
            this.enabled = enabled;
        } catch (AudioSinkException e) {
        }
    }

    /**
     * Writes four fields and leaves out enabled; returns null if building the object raises
     * JSONException.
     */
    public String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringLookup.regionMatches(")/2", 124), this.downloadUrl);
            int step;
            if (Integer.parseInt("0") != 0) {
                step = 9;
            } else {
                jSONObject.put(StringDecoder.split(203, "-%!+!1<7"), this.fileName);
                step = 8;
            }
            if (step != 0) {
                jSONObject.put(StringLookup.regionMatches("ehf}oexNaku", 6), this.url);
            }
            jSONObject.put(StringDecoder.split(156, "xriqlncgMa"), this.downloadId);
            return jSONObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
