/*
 * Parses an ID3 tag held in a byte array into an unmodifiable list of metadata frames. parse hands
 * the bytes to decodeAllFrames. decodeAllFrames checks the tag header through readHeaderSize and
 * then walks the frames in order with one ParsableByteArray cursor, so every read moves the
 * position where the next read starts. TXXX, PRIV and GEOB frames are split into their fields with
 * the terminator and delimiter helpers, and getEncodingName chooses each frame's charset from its
 * encoding byte. Any other frame is kept raw under its four-byte id, and a DecodeException that
 * reaches parse makes it return null.
 */
package net.fensaria.islandtv;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Decodes ID3 tags.
 */
public final class Id3Decoder implements MetadataParser {


  /**
   * Returns the frame list from decodeAllFrames, or null when a DecodeException escapes it; other
   * exceptions pass on to the caller.
   */
  @Override
  public Object parse(byte[] data, int size) throws IOException {
    try {
      return decodeAllFrames(data, size);
    } catch (DecodeException e) {
      return null;
    }
  }

  /**
   * Compares against a single type string from StringDecoder; a null mimeType throws
   * NullPointerException, and a failed lookup gives false.
   */
  @Override
  public boolean isSupported(String mimeType) {
    try {
      return mimeType.equals(StringDecoder.split(28, ""));
    } catch (DecodeException e) {
      return false;
    }
  }



	/**
	 * 文字コード名を返す。
   * @param encodingByte ID3のエンコーディングバイト
   * @return
   */
  private static String getEncodingName(int encodingByte) {
    try {
	    String charsetName = "";
	    // Encoding bytes 0 to 3 each get their own name from the lookups, and every other value
	    // falls to a shared default; if a lookup throws DecodeException the method returns null
	    // instead of a name.
	    switch (encodingByte) {
	      case 0:
	        charsetName = StringLookup.regionMatches("", 649);
	        break;
	      case 1:
	        charsetName = StringDecoder.split(46, "");
	        break;
	      case 2:
	        charsetName = StringLookup.regionMatches("", 4);
	        break;
	      case 3:
	        charsetName = StringLookup.regionMatches("", 72);
	        break;
	      default:
	        charsetName = StringLookup.regionMatches("", 5);
	        break;
	    }
    return charsetName;
    } catch (DecodeException e) {}
    return null;
  }

	/**
	 * 終端文字の位置を返す。
	 * @param bytes
	 * @param from
	 * @param type エンコーディングバイト
	 * @return
	 */
  private static int indexOfTerminator(byte[] bytes, int from, int type) {
    // Encodings 0 and 3 end at the first zero byte. For the others, the terminator is a zero byte
    // directly followed by another zero. With bytes 65,0,66,0,0 and type 1, the zero at index 1 is
    // followed by 66, so the scan resumes and returns 3. With no such pair the result is
    // bytes.length, which callers use directly as an end index.
    int fromIndex = indexOfByte(bytes, from, (byte) 0);
    // writing multiple terminating NULLs for UTF-16 etc. shall be valid.
    if (type == 0 || type == 3) {
      return fromIndex;
    }
    while (fromIndex < bytes.length - 1) {
      if (bytes[fromIndex + 1] == 0) {
        return fromIndex;
      }
      fromIndex = indexOfByte(bytes, fromIndex + 1, (byte) 0);
    }
    return bytes.length;
  }

  /** Returns the index of the first occurence of {@code value} in {@code bytes}, or {@code bytes.length}. */
  private static int indexOfByte(byte[] bytes, int from, byte value) {
    try {
	    // A from at or past the end skips the loop and returns bytes.length, so a start index
	    // clamped to the length yields an empty field.
	    for (int i = from; i < bytes.length; i++) {
	      if (bytes[i] == value) {
	        return i;
	      }
	    }
    return bytes.length;
    } catch (DecodeException e) {}
    return 0;
  }
  
  /**
   * Width of the terminator that indexOfTerminator finds, so adding it to a field's end index
   * lands on the start of the next field.
   */
  private static int getDelimiterLength(int encodingByte) {
    return (encodingByte == 0 || encodingByte == 3) ? 1 : 2;
  }


  /**
   * Requires the first three bytes to be 73, 68, 51 and throws ReadException otherwise. When flag
   * bit 0x2 is set, the extended header size is read, extendedHeaderSize minus 4 further bytes are
   * skipped, and that size is subtracted. Bit 0x8 subtracts 10 more, and the cursor is left on the
   * first frame header.
   */
  private static int readHeaderSize(ParsableByteArray data) throws ReadException {
    int in0 = data.readUnsignedByte();
    int in1 = data.readUnsignedByte();
    int in2 = data.readUnsignedByte();

    // 先頭は "ID3" (73, 68, 51)
    if (in0 != 73 || in1 != 68 || in2 != 51) {
      throw new ReadException(String.format(Locale.US, StringDecoder.split(-71, ""),
                                                        in0, in1, in2));
    }
    data.skipBytes(2);   // majorVersion, revision
    int flags = data.readUnsignedByte();
    int size = data.readSynchSafeInt();

    if ((flags & 0x2) != 0) {
      int extendedHeaderSize = data.readSynchSafeInt();
      if (extendedHeaderSize > 4) {
        data.skipBytes(extendedHeaderSize - 4);
      }
      size -= extendedHeaderSize;
    }

    if ((flags & 0x8) != 0) {
      size -= 10;
    }

    return size;
  }

  public List<MetadataFrame> decodeAllFrames(byte[] data, int size)
      throws UnsupportedEncodingException, ReadException {
    List<MetadataFrame> id3Frames = new ArrayList<>();
    ParsableByteArray id3Data = new ParsableByteArray(data, size);
    int id3Size = readHeaderSize(id3Data);
    // id3Size is the size the header declares, while bytesLeft counts down from the caller's size
    // minus the 10 tag-header bytes; the loop stops when either one runs out.
    int bytesLeft = size - 10;

    while (id3Size > 0 && bytesLeft >= 10) {
      // フレーム単位
      int frameId0 = id3Data.readUnsignedByte();
      int frameId1 = id3Data.readUnsignedByte();
      int frameId2 = id3Data.readUnsignedByte();
      int frameId3 = id3Data.readUnsignedByte();
      int frameSize = id3Data.readSynchSafeInt();
      bytesLeft -= 10;

      // A frame size of 0 or 1, or one larger than the bytes that remain, ends decoding and keeps
      // the frames found so far.
      if (frameSize <= 1 || frameSize > bytesLeft) {
        break;
      }
      id3Data.skipBytes(2);   // flags
      MetadataFrame frame = null;
      if (frameId0 == 84     // 'T'
       && frameId1 == 88     // 'X'
       && frameId2 == 88     // 'X'
       && frameId3 == 88) {  // 'X'
        // TXXXタグなら
    	
        int encodingByte = id3Data.readUnsignedByte();
        String encoding = getEncodingName(encodingByte);

        // The body excludes the encoding byte already read. For example, with encoding 0 and body
        // 68,0,86, the description ends at 1 and the value runs from 2 to 3, so each field is one
        // byte.
        byte[] textBody = new byte[frameSize - 1];
        id3Data.readBytes(textBody, 0, frameSize - 1);

        // TXXXタグの(description,value)の値を取り出す
        int descriptionEndIndex = indexOfTerminator(textBody, 0, encodingByte);
        String description = new String(textBody, 0, descriptionEndIndex, encoding);
        // Clamping to textBody.length keeps the value start in range when no terminator was found,
        // giving an empty value.
        int valueStartIndex = Math.min(descriptionEndIndex + getDelimiterLength(encodingByte),
                                       textBody.length);
        int valueEndIndex = indexOfTerminator(textBody, valueStartIndex, encodingByte);
        String value = new String(textBody, valueStartIndex, valueEndIndex - valueStartIndex, encoding);

        // UserTextFrame終わり
        frame = new TextInfoFrame(description, value);

      } else if (frameId0 == 80     // 'P'
              && frameId1 == 82     // 'R'
              && frameId2 == 73     // 'I'
              && frameId3 == 86) {  // 'V'
        // PRIVタグなら

        byte[] body = new byte[frameSize];
        id3Data.readBytes(body, 0, frameSize);

        // PRIVタグの、mimeType値を取り出す
        int mimeEndIndex = indexOfByte(body, 0, (byte) 0);
        // The owner text ends at the first zero and uses a fixed charset lookup, whatever the
        // encoding; with no zero, the whole body is the owner and the data is empty.
        String mimeType = new String(body, 0, mimeEndIndex, StringDecoder.split(4, ""));

        // PRIVタグの、data値を取り出す
        int dataStart = Math.min(mimeEndIndex + 1, body.length);
        int dataSize = body.length - dataStart;
        byte[] binaryData = new byte[dataSize];
        System.arraycopy(body, dataStart, binaryData, 0, body.length - dataStart);

        // PrivateDataFrame終わり
        frame = new PrivateFrame(mimeType, binaryData);

      } else if (frameId0 == 71     // 'G'
              && frameId1 == 69     // 'E'
              && frameId2 == 79     // 'O'
              && frameId3 == 66) {  // 'B'
        // GEOBタグなら

        int encodingByte = id3Data.readUnsignedByte();
        String charsetName = getEncodingName(encodingByte);

        byte[] body = new byte[frameSize - 1];
        id3Data.readBytes(body, 0, frameSize - 1);

        // GEOBタグの、MIME-type値を取り出す
        int  mimeTypeEndIndex = indexOfByte(body, 0, (byte) 0);
        // The MIME type always ends at a single zero byte, while the filename and description use
        // the frame's encoding and its terminator width.
        String mimeType = new String(body, 0, mimeTypeEndIndex, StringDecoder.split(65, ""));

        // GEOBタグの、filename値を取り出す
        int filenameStartIndex = Math.min(mimeTypeEndIndex + 1, body.length);
        int filenameEndIndex = indexOfTerminator(body, filenameStartIndex, encodingByte);
        String filename = new String(body, filenameStartIndex, filenameEndIndex - filenameStartIndex,
                                     charsetName);

        // GEOBタグの、description値を取り出す
        String description;
        int descriptionStartIndex;
        int descriptionEndIndex;
        descriptionStartIndex = Math.min(filenameEndIndex + getDelimiterLength(encodingByte),
                                    body.length);
        descriptionEndIndex = indexOfTerminator(body, descriptionStartIndex, encodingByte);
        description = new String(body, descriptionStartIndex, descriptionEndIndex - descriptionStartIndex,
                                 charsetName);

        // GEOBタグの、Encapsulated Object値を取り出す
        int objectDataStart = Math.min(descriptionEndIndex + getDelimiterLength(encodingByte), body.length);
        byte[] objectData = new byte[body.length - objectDataStart];
        System.arraycopy(body, objectDataStart, objectData, 0, objectData.length);

        // EncapsulatedObjectFrame終わり
        frame =  new GeobFrame(mimeType, filename, description, objectData);

      } else {
        // TXXX、PRIV、GEOBのどれでもないタグ
    	  
        String id = String.format(Locale.US, StringLookup.regionMatches("", 5),
                frameId0, frameId1, frameId2, frameId3);

        byte[] rawBody = new byte[frameSize];
        id3Data.readBytes(rawBody, 0, frameSize);

        // RawFrame 終わり
        frame = new RawFrame(id, rawBody);
      }

      id3Frames.add(frame);
      // bytesLeft already lost the 10 header bytes above and now loses the body, while id3Size
      // drops by both at once.
      id3Size -= (frameSize + 10);
      bytesLeft -= frameSize;
    }

    // Callers get a read-only list, which is empty when no frame passed the size checks.
    return Collections.unmodifiableList(id3Frames);
  }


}
