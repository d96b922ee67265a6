package net.fensaria.islandtv;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The DRM scheme data of a stream, by scheme UUID.
 */
public interface DrmInitData {

  SchemeData get(UUID schemeUuid);

  /** Collects scheme data as a source finds it. */
  final class DrmInitDataBuilder implements DrmInitData {

    private final Map<UUID, SchemeData> schemeData = new HashMap<>();

    public void put(UUID schemeUuid, SchemeData data) {
      schemeData.put(schemeUuid, data);
    }

    @Override
    public SchemeData get(UUID schemeUuid) {
      return schemeData.get(schemeUuid);
    }
  }

  /** The initialization data of one scheme and its MIME type. */
  final class SchemeData {

    public final String mimeType;
    public final byte[] data;

    public SchemeData(String mimeType, byte[] data) {
      this.mimeType = mimeType;
      this.data = data;
    }
  }
}
