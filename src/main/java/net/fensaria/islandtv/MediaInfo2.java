package net.fensaria.islandtv;

public class MediaInfo2 {

    /**
     * このオブジェクトのラベル
     */
    private String label;

    /**
     * このオブジェクトのフレームレート
     */
    private double frameRate;

    public MediaInfo2(String label, double frameRate) {
        this.label = label;
        this.frameRate = frameRate;
    }

    /**
     * このオブジェクトのフレームレートを返します。
     */
    public double getFrameRate() {
        return frameRate;
    }

    /**
     * このオブジェクトのラベルを返します。
     */
    public String getLabel() {
        return label;
    }
}
