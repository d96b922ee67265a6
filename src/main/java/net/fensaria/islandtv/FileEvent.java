/*
 * Reports one step of unpacking a package, keyed by the package's string: progress as a fraction,
 * completion or failure.
 */
package net.fensaria.islandtv;

/**
 * Unpacking a downloaded package: progress (fraction), completion or failure for its key.
 */
public class FileEvent {
    public enum Kind { PROGRESS, COMPLETE, FAILED }

    private final String key;
    private final Kind kind;
    private final double progress;

    public FileEvent(String key, Kind kind) {
        // Without an explicit fraction, COMPLETE gets 1.0 and PROGRESS or FAILED get 0.0.
        this(key, kind, kind == Kind.COMPLETE ? 1.0 : 0.0);
    }

    public FileEvent(String key, Kind kind, double progress) {
        this.key = key;
        this.kind = kind;
        this.progress = progress;
    }

    public Kind getKind() {
        return kind;
    }

    public double getProgress() {
        return progress;
    }
}
