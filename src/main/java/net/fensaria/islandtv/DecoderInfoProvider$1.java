package net.fensaria.islandtv;

/**
 * Passes decoder lookups to MediaCodecUtil; a SourceException becomes a null result.
 */
public final class DecoderInfoProvider$1 implements DecoderInfoProvider {
    @Override
    public NamedFlag getDecoderInfo(String mimeType, boolean secure) throws MediaCodecUtil.DecoderQueryException {
        try {
            return MediaCodecUtil.getDecoderInfo(mimeType, secure);
        } catch (SourceException e) {
            return null;
        }
    }

    public String getDecoderName() throws MediaCodecUtil.DecoderQueryException {
        return StringCipher.decode(41, "FGS\"ja`w}w=fta9||ytxxl");
    }
}
