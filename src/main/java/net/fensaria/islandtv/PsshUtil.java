package net.fensaria.islandtv;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Builds a protection system specific header box ('pssh', version 0) around a scheme's data.
 */
public final class PsshUtil {

  private PsshUtil() {
  }

  public static byte[] buildPsshAtom(UUID systemId, byte[] data) {
    int size = 32 + data.length;
    ByteBuffer atom = ByteBuffer.allocate(size);
    atom.putInt(size);
    atom.putInt(CompatUtil.atomCode("pssh"));
    atom.putInt(0);
    atom.putLong(systemId.getMostSignificantBits());
    atom.putLong(systemId.getLeastSignificantBits());
    atom.putInt(data.length);
    atom.put(data);
    return atom.array();
  }
}
