package net.fensaria.islandtv;

/**
 * A private frame (PRIV): the owner's identifier and its data.
 */
public final class PrivateFrame extends MetadataFrame {

  public final String owner;
  public final byte[] privateData;

  public PrivateFrame(String owner, byte[] privateData) {
    super("PRIV");
    this.owner = owner;
    this.privateData = privateData;
  }
}
