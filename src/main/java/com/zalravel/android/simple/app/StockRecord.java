/*
 * Fixed 48-byte record: an 8-byte HeaderRecord, a 16-byte account id, a 16-byte session key and
 * two 4-byte integers, read in that order by parse.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.base.ByteUtils;

public class StockRecord {

    public HeaderRecord header;
    public String accountId;
    public String sessionKey;
    public int primaryValue;
    public int secondaryValue;

    public StockRecord() {
        header = new HeaderRecord();
        accountId = "";
        sessionKey = "";
        primaryValue = 0;
        secondaryValue = 0;
    }

    /**
     * Returns the offset just past the record, so an offset of 0 gives 48, or -1 when the record
     * is null or its header fails; PushRecordStore only calls it on data whose length is a
     * multiple of 48.
     */
    public static int parse(StockRecord stockRecord, byte[] arr, int nOffset) {
        if (stockRecord == null) {
            return -1;
        }
        nOffset = HeaderRecord.parse(stockRecord.header, arr, nOffset);
        if (nOffset < 0) {
            return -1;
        }
        stockRecord.accountId = ByteUtils.readString(arr, nOffset, 16);
        nOffset += 16;
        stockRecord.sessionKey = ByteUtils.readString(arr, nOffset, 16);
        nOffset += 16;
        stockRecord.primaryValue = ByteUtils.readInt(arr, nOffset);
        nOffset += 4;
        stockRecord.secondaryValue = ByteUtils.readInt(arr, nOffset);
        nOffset += 4;

        return nOffset;
    }

    public static int recordSize() {
        return 16 + 16 + 4 + 4 + HeaderRecord.sizeOf();
    }

    /**
     * Key used by PushRecordStore to spot duplicates: the header name up to its first NUL,
     * trimmed; a null name gives "".
     */
    public String getKey() {
        if (header.name == null) {
            return "";
        }

        int pos = header.name.indexOf((char) 0);
        if (pos > 0) {
            return header.name.substring(0, pos).trim();
        }

        return header.name.trim();
    }

}
