/*
 * Fixed-size 8-byte header read from a byte array: a 2-byte type followed by a 6-byte name field.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.base.ByteUtils;

public class HeaderRecord {

    public short type;
    public String name;

    public HeaderRecord() {
        type = 0;
        name = "";
    }

    public static int sizeOf() {
        return 2 + 6;
    }

    /**
     * Reads the header at nOffset and returns the offset just past it (0 gives 8), or -1 when the
     * record is null or the name cannot be read.
     */
    public static int parse(HeaderRecord headerRecord, byte[] arr, int nOffset) {
        if (headerRecord == null) {
            return -1;
        }

        headerRecord.type = ByteUtils.readShort(arr, nOffset);
        nOffset += 2;

        headerRecord.name = ByteUtils.readString(arr, nOffset, 6);
        if (headerRecord.name == null) {
            return -1;
        }

        int pos = headerRecord.name.indexOf((char) 0);
        // Cuts the name at its first NUL; a NUL at position 0 is left in place because pos must be
        // positive.
        if (pos > 0) {
            headerRecord.name = headerRecord.name.substring(0, pos);
        }
        nOffset += 6;

        return nOffset;
    }

}
