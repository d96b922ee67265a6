/*
 * Decoder lookups go through DEFAULT, which passes each MIME type and secure flag straight to
 * MediaCodecUtil.getDecoderInfo.
 */
package net.fensaria.islandtv;

/**
 * Looks up the decoder for a MIME type, and names the raw decoder.
 */
public interface DecoderInfoProvider {

    NamedFlag getDecoderInfo(String mimeType, boolean secure) throws MediaCodecUtil.DecoderQueryException;

    String getDecoderName() throws MediaCodecUtil.DecoderQueryException;

    DecoderInfoProvider DEFAULT = new DecoderInfoProvider() {
        @Override
        public NamedFlag getDecoderInfo(String mimeType, boolean secure) throws MediaCodecUtil.DecoderQueryException {
            try {
                return MediaCodecUtil.getDecoderInfo(mimeType, secure);
            } catch (SourceException e) {
                return null;
            }
        }

        @Override
        public String getDecoderName() throws MediaCodecUtil.DecoderQueryException {
            return StringCipher.decode(41, "FGS\"ja`w}w=fta9||ytxxl");
        }
    };
}
