package net.fensaria.islandtv;

import java.io.IOException;

/**
 * 串流讀取介面。
 */
public interface StreamReader {
    /**
     * 從參數配置開啟串流。
     *
     * @param spec 資料配置條件。
     * @return 串流實體。
     * @throws IOException 串流 I/O 錯誤。
     */
    StreamReader open(DataSpec spec) throws IOException;

    /**
     * 讀取 byte 陣列至指定緩衝區。
     *
     * @param dst    指定的緩衝區。
     * @param offset 緩衝區資料開始標記。
     * @param length 資料長度。
     * @throws IOException 串流 I/O 錯誤。
     */
    void readBytes(byte[] dst, int offset, int length) throws IOException;

    /**
     * 結束串流作業。
     *
     * @throws IOException 串流 I/O 錯誤。
     */
    void finish() throws IOException;
}
