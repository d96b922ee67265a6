package net.fensaria.islandtv;

import java.io.IOException;

/**
 * データ取得のインタフェースです。
 */
public interface StreamDataSource {

	/**
	 * 指定をもとにしてデータソースをオープンします。
	 *
	 * @param dataSpec コンテンツ取得の指示。
	 */
	long open(DataSpec dataSpec) throws IOException;

	/**
	 * リードする。
	 *
	 * @param buffer リードしたバイトスを入れるバッファ。
	 * @param offset バッファへの保存の開始位置。
	 * @param readLength 読み取りされるバイトの<em>最大</em>数。
	 */
	int read(byte[] buffer, int offset, int readLength) throws IOException;

	/**
	 * データソースをクローズします。
	 */
	void close() throws IOException;
}
