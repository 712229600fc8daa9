/*
 * Loads fixed-size stock records from a local file into a shared static list, skipping duplicates.
 * loadRecords reads the whole file, parses it record by record with StockRecord.parse and passes
 * each record to addRecord, which keeps only the first record for a given account and key.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.base.LocalFile;

import java.util.LinkedList;

/**
 * 本地记录的读取与去重
 */
public class PushRecordStore {
    /**
     * Shared by all callers and only appended to here; entries are StockRecord objects.
     */
    public static LinkedList records = new LinkedList();

    public static void loadRecords() {
        try {
            LocalFile file = new LocalFile(6, false);
            byte[] arr = file.readAll();
            file.close();
            if (arr == null || arr.length <= 0) {
                return;
            }

            // Records are 48 bytes each, so a 96-byte file yields two records, while a 100-byte
            // file is rejected whole and nothing is loaded.
            if (arr.length % StockRecord.recordSize() != 0) {
                //数据包长度非法
                return;
            }

            int recordsCount = arr.length / StockRecord.recordSize();

            int nOffset = 0;

            for (int i = 0; i < recordsCount; ++i) {
                if (nOffset >= arr.length) {
                    return;
                }

                StockRecord stockRecord = new StockRecord();

                nOffset = StockRecord.parse(stockRecord, arr, nOffset);
                // A parse failure stops loading; records already added stay in the list.
                if (nOffset < 0) {
                    return;
                }

                PushRecordStore.addRecord(stockRecord);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends the record unless one with the same accountId and the same key is already present;
     * entries with a null accountId or key never count as matches. Returns false only for a null
     * record, and true otherwise, whether or not it was appended.
     */
    public static boolean addRecord(StockRecord stockRecord) {
        boolean bFound = false;
        if (stockRecord == null) {
            return bFound;
        }

        for (int i = 0; i < records.size(); ++i) {

            StockRecord sr = (StockRecord) records.get(i);
            if (sr == null || stockRecord == null
                    || stockRecord.accountId == null
                    || sr.accountId == null) {
                continue;
            }

            if (stockRecord.accountId.equals(sr.accountId)) {

            } else {
                continue;
            }

            if (stockRecord.getKey() == null
                    || sr.getKey() == null) {
                continue;
            }

            if (stockRecord.getKey().equals(sr.getKey())) {
                bFound = true;
                break;
            }

        }

        if (!bFound) {
            records.add(stockRecord);
        }

        return true;
    }

}
