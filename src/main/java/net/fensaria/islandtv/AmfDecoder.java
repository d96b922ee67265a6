/*
 * Reads a payload as AMF values and extracts one number from it. consume expects a string name
 * first. When that name matches a decoded constant, it reads the ECMA map that follows and, if the
 * map holds a positive number under a decoded key, passes it scaled to setDurationUs. readValue
 * dispatches on a one-byte type code to the per-type readers. Those readers call back into it for
 * nested maps and arrays, all advancing the same ParsableByteArray position.
 */
package net.fensaria.islandtv;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Parses AMF format data.
 */
public final class AmfDecoder extends PayloadReader {

  public AmfDecoder(TrackOutput output) {
    super(output);
  }

  @Override
  public boolean parseHeader(ParsableByteArray byteQueue) {
    // No header fields are checked, so every payload is accepted.
    return true;
  }

  @Override
  public void consume(ParsableByteArray byteQueue, long frameTimeUs) throws ReadException {
    try {
      // A first value whose type code is not 2 is rejected with ReadException rather than skipped.
      if (readType(byteQueue) != AMF_TYPE_STRING) {
        throw new ReadException();
      }

      String name = readString(byteQueue);
      // Any other name returns without error and leaves the rest of the payload unread.
      if (!StringLookup.regionMatches("ljHcsiMk\u007fm", 360 / 99).equals(name)) {
        return;
      }

      if (readType(byteQueue) != AMF_TYPE_ECMA_MAP) {
        throw new ReadException();
      }
      HashMap<String, Object> params = readEcmaMap(byteQueue);
      if (params.containsKey(StringLookup.regionMatches("1#%9-342", 1269))) {
        double value = (double) params.get(StringDecoder.split(6, "brzh~bcc"));
        // Zero or negative values are ignored; a positive value is multiplied by a million, e.g.
        // 12.5 gives 12,500,000.
        if (value > 0.0) {
          setDurationUs((long) (value * 1000000.0));
        }
      }
    } catch (PlayerFaultThree v) {
    }
  }

  /**
   * The decoder keeps no state between payloads, so a seek has nothing to reset.
   */
  @Override
  public void seek() {
    // Do nothing.
  }

  /**
   * Each code is read as a single unsigned byte ahead of its value; codes not handled in readValue
   * yield null there.
   */
  private static final int AMF_TYPE_NUMBER = 0;
  private static final int AMF_TYPE_BOOLEAN = 1;
  private static final int AMF_TYPE_STRING = 2;
  private static final int AMF_TYPE_MAP = 3;
  private static final int AMF_TYPE_ECMA_MAP = 8;
  private static final int AMF_TYPE_OBJECT_END_MARKER = 9;
  private static final int AMF_TYPE_STRICT_ARRAY = 10;
  private static final int AMF_TYPE_DATE = 11;

  private static String readString(ParsableByteArray byteQueue) {
    int stringSize = byteQueue.readUnsignedShort();
    // The offset is the position before skipping, so the string spans exactly the stringSize bytes
    // just consumed.
    int stringOffset = (Integer.parseInt("0") != 0 ? 1 : byteQueue.getPosition());
    if (!(Integer.parseInt("0") != 0)) {
      byteQueue.skipBytes(stringSize);
    }
    // Decoded from the backing array with the platform default charset.
    return new String(byteQueue.data, stringOffset, stringSize);
  }

  private static HashMap<String, Object> readEcmaMap(ParsableByteArray byteQueue) {
    // Exactly count key, type and value triples are read; nothing after them is consumed here.
    int count = byteQueue.readUnsignedIntToInt();
    HashMap<String, Object> ecmaArray = new HashMap<>();
    for (int i = 0; i < count; i++) {
      String key = readString(byteQueue);
      int type = (Integer.parseInt("0") != 0 ? 1 : readType(byteQueue));
      Object value = readValue(byteQueue, type);
      ecmaArray.put(key, value);
    }
    return ecmaArray;
  }

  private static HashMap<String, Object> readObjectMap(ParsableByteArray byteQueue) {
    HashMap<String, Object> object = new HashMap<>();
    while (true) {
      // Each entry is a key followed by a type code, so when the code is 9 its key has already
      // been consumed and the loop stops without storing anything.
      String key = readString(byteQueue);
      int type = (Integer.parseInt("0") != 0 ? 1 : readType(byteQueue));
      if (type == AMF_TYPE_OBJECT_END_MARKER) {
        break;
      }
      Object value = readValue(byteQueue, type);
      object.put(key, value);
    }
    return object;
  }

  private static ArrayList<Object> readStrictArray(ParsableByteArray byteQueue) {
    int count = byteQueue.readUnsignedIntToInt();
    ArrayList<Object> array = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      int type = readType(byteQueue);
      Object value = readValue(byteQueue, type);
      array.add(value);
    }
    return array;
  }

  private static Date readDate(ParsableByteArray byteQueue) {
    try {
      // The number is truncated to a long and used as milliseconds for Date, then the two bytes
      // that follow are skipped.
      Date date = new Date((long) readNumber(byteQueue).doubleValue());
      byteQueue.skipBytes(2);
      return date;
    } catch (PlayerFaultThree v) {
      return null;
    }
  }

  private static Object readValue(ParsableByteArray byteQueue, int type) {
    try {
      switch (type) {
        case AMF_TYPE_NUMBER:
          return readNumber(byteQueue);
        case AMF_TYPE_BOOLEAN:
          return readBoolean(byteQueue);
        case AMF_TYPE_STRING:
          return readString(byteQueue);
        case AMF_TYPE_MAP:
          return readObjectMap(byteQueue);
        case AMF_TYPE_ECMA_MAP:
          return readEcmaMap(byteQueue);
        case AMF_TYPE_STRICT_ARRAY:
          return readStrictArray(byteQueue);
        case AMF_TYPE_DATE:
          return readDate(byteQueue);
        // Other codes, including 9, return null and read no bytes.
        default:
          return null;
      }
    } catch (PlayerFaultThree v) {
      return null;
    }
  }

  private static int readType(ParsableByteArray byteQueue) {
    return byteQueue.readUnsignedByte();
  }

  private static Double readNumber(ParsableByteArray byteQueue) {
    try {
      // The long's raw bits are reinterpreted as an IEEE 754 double, not converted numerically.
      return Double.longBitsToDouble(byteQueue.readLong());
    } catch (PlayerFaultThree v) {
      return null;
    }
  }

  private static Boolean readBoolean(ParsableByteArray byteQueue) {
    try {
      // Only a byte of exactly 1 counts as true; 2 or 255 both give false.
      return byteQueue.readUnsignedByte() == 1;
    } catch (PlayerFaultThree v) {
      return null;
    }
  }

}
