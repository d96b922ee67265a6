package net.fensaria.islandtv;

public class EmptyMediaSource implements Event {
    public EmptyMediaSource() {
    }
}
