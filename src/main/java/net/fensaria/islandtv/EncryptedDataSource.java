/*
 * Wraps an upstream source so that its bytes come out AES-decrypted. open builds the cipher from
 * key and iv, opens upstream, and chains a CipherInputStream over an adapter that reads from
 * upstream. read then pulls plain bytes from that stream, so open must come first.
 */
package net.fensaria.islandtv;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads AES-128 (CBC, PKCS#7 padding) encrypted data from another source, decrypted. The length
 * of the plain data is not known before the end.
 */
public final class EncryptedDataSource implements StreamDataSource {

  private final StreamDataSource upstream;
  private final byte[] key;
  private final byte[] iv;
  private CipherInputStream stream;

  public EncryptedDataSource(StreamDataSource upstream, byte[] key, byte[] iv) {
    this.upstream = upstream;
    this.key = key;
    this.iv = iv;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    Cipher cipher;
    try {
      cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
    // The cipher is set up before upstream is opened, so a bad key or iv fails with an IOException
    // and upstream stays unopened.
    upstream.open(dataSpec);
    stream = new CipherInputStream(new InputStream() {
      @Override
      public int read() throws IOException {
        byte[] one = new byte[1];
        // Masking to 0..255 keeps a byte of 0xFF apart from the -1 end marker.
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
      }

      @Override
      public int read(byte[] buffer, int offset, int length) throws IOException {
        return upstream.read(buffer, offset, length);
      }
    }, cipher);
    return -1;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    Assertions.checkState(stream != null);
    return stream.read(buffer, offset, readLength);
  }

  @Override
  public void close() throws IOException {
    // After close, read fails the state check until open runs again.
    stream = null;
    upstream.close();
  }
}
