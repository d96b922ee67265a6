/*
 * Event pairing a media URL with its length in seconds; both are stored as given and only read
 * afterwards.
 */
package net.fensaria.islandtv;

public class DurationEvent {

    /**
     * このオブジェクトのメディアURL
     */
    private String url;

    /**
     * このオブジェクトのメディアの長さ（秒）
     */
    private double duration;

    public DurationEvent(String url, double duration) {
        this.url = url;
        this.duration = duration;
    }

    /**
     * このオブジェクトのメディアの長さ（秒）を返します。
     */
    public double getDuration() {
        return duration;
    }

    /**
     * このオブジェクトのメディアURLを返します。
     */
    public String getUrl() {
        return url;
    }
}
