/*
 * Caches request responses per stock in a local database file and replays them. There is one table
 * per request type, and both tables share the same column layout. The typed constructor picks
 * which table this instance uses. createTables opens the database, so no query can run until it
 * has. saveRecord writes the current packet under the stock code and type held in FormBase.
 * loadRecords reads the rows for that key back, rebuilds a RequestPacket from each row and runs
 * process on it.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.database.DataField;
import com.zalravel.android.simple.database.TableAccessor;
import com.zalravel.android.simple.tool.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class RequestCache {

    /**
     * Column definitions as "name type" strings; the same array is registered for both tables in
     * createTables.
     */
    private String[] columns = null;

    private Map tableSchemas = null;

    private String tableName;

    private final String trendReqName = "trendReq";
    private final String techReqName = "techReq";
    /**
     * Not part of the schema array; saveRecord selects it only to count the rows that already
     * exist for a stock.
     */
    private final String idColumn = "id";
    private final String stockCodeColumn = "StockCode";
    private final String stockTypeColumn = "StockType";
    private final String errorNoColumn = "errorNo";
    private final String endDateColumn = "endDate";
    private final String startPosColumn = "startPos";
    private final String recDataColumn = "RecData";
    private final String lastTimeColumn = "LastTime";
    TableAccessor db = null;
    ActionCallback host;

    private int requestType;

    public RequestCache() {
        createTables();
    }

    /**
     * Type 1003 selects the trendReq table and 1004 the techReq table; any other value leaves
     * tableName null.
     */
    public RequestCache(ActionCallback act, int type) {
        host = act;
        requestType = type;

        switch (type) {
            case 1003:
                tableName = trendReqName;
                break;
            case 1004:
                tableName = techReqName;
                break;
        }

        createTables();
    }

    public Vector queryRecords(LinkedList columns, String whereExpr, String[] args) {
        try {
            // Yields null when db is null or the query throws, and callers treat null the same as
            // no rows.
            return db != null ? db.query2(tableName, columns, whereExpr, args, "", "") : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void createTables() {
        columns = new String[]{stockCodeColumn + " varchar",
                stockTypeColumn + " int",
                errorNoColumn + " int",
                startPosColumn + " int",
                endDateColumn + " varchar",
                lastTimeColumn + " varchar",
                recDataColumn + " BLOB"};

        tableSchemas = new HashMap();
        tableSchemas.put(trendReqName, columns);
        tableSchemas.put(techReqName, columns);

        LinkedList tables = new LinkedList();
        tables.add(trendReqName);
        tables.add(techReqName);

        // Opens "reqdata.db" at version 4 with both tables, using AppState.activity as the
        // context.
        db = new TableAccessor(AppState.activity, "reqdata.db", 4, tables, tableSchemas);
    }

    public void insertRecords(String tableName, LinkedList record) {
        if (db != null) {
            db.insert2(tableName, record);
        }
    }

    public void updateRecords(String tableName, LinkedList columns, String whereExpr, String[] args) {
        // Unlike insert and delete, this does not check db for null.
        db.update2(tableName, columns, whereExpr, args);
    }

    public void deleteRecords(String expr, String[] args) {
        if (db != null) {
            db.deleteRows(tableName, expr, args);
        }
    }

    /**
     * Rows are keyed by FormBase.stockCode and FormBase.stockType rather than by the parameters,
     * and the method returns true on every path.
     */
    public boolean saveRecord(RequestPacket packet, String stockCode, String type) {
        LinkedList columns = new LinkedList();
        columns.add(new DataField(idColumn, 6, 0));
        String[] args = {FormBase.stockCode, "" + FormBase.stockType};
        Vector ve = this.queryRecords(columns, "StockCode=? and StockType=?", args);
        // Drops the id field so the same list can be reused as the full row to write.
        columns.remove(0);
        columns.add(new DataField(stockCodeColumn, 9, FormBase.stockCode));
        columns.add(new DataField(stockTypeColumn, 6, FormBase.stockType));
        columns.add(new DataField(errorNoColumn, 6, packet.errorNo));
        columns.add(new DataField(startPosColumn, 6, packet.startPos));
        columns.add(new DataField(endDateColumn, 9, packet.response.getValue("EndDate")));
        columns.add(new DataField(lastTimeColumn, 9, currentTimestamp()));
        // Stores the serialized response; loadRecords restores it with fromBytes.
        columns.add(new DataField(recDataColumn, 3, packet.response.toBytes()));//BLOB类型,使用字节数组

        // Zero matching rows inserts a new row and one row is updated in place. Two or more rows,
        // for example after duplicate inserts, are all deleted and a single row is inserted, so
        // each stock ends with one row.
        if (ve != null && ve.size() > 0) {
            if (ve.size() > 1) {
                this.deleteRecords("StockCode=? and StockType=?", args);
                this.insertRecords(tableName, columns);
            } else {
                this.updateRecords(tableName, columns, "StockCode=? and StockType=?", args);
            }
        } else {
            this.insertRecords(tableName, columns);
        }

        return true;
    }

    public String currentTimestamp() {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date curDate = new Date();
        return date.format(curDate);
    }

    public boolean loadRecords() {

        // The values are placeholders that only name the columns to read and their kinds; LastTime
        // is not read back.
        LinkedList columns = new LinkedList();
        columns.add(new DataField(stockCodeColumn, 9, ""));
        columns.add(new DataField(stockTypeColumn, 6, 0));
        columns.add(new DataField(errorNoColumn, 6, 0));
        columns.add(new DataField(startPosColumn, 6, 0));
        columns.add(new DataField(endDateColumn, 9, ""));
        columns.add(new DataField(recDataColumn, 3, new byte[0]));

        String[] args = {FormBase.stockCode, "" + FormBase.stockType};

        Vector ve = this.queryRecords(columns, "StockCode=? and StockType=?", args);

        if (ve != null && ve.size() > 0) {
            for (int i = 0; i < ve.size(); i++) {
                // Each row arrives as a Vector of DataField, one per requested column.
                Vector vr = (Vector) ve.elementAt(i);

                if (vr != null) {
                    LogUtil.info("db", "query();size=" + ve.size());
                    RequestPacket packet = new RequestPacket();
                    packet.silent = false;
                    packet.received = true;
                    packet.host = host;
                    for (int index = 0; index < vr.size(); index++) {

                        DataField column = (DataField) vr.elementAt(index);

                        // The key columns are skipped because they only repeat the query
                        // arguments.
                        if (!column.name.equals(stockCodeColumn)
                                && !column.name.equals(stockTypeColumn)) {

                            if (column.name.equals(errorNoColumn)) {

                                packet.errorNo = column.intValue;
                            } else if (column.name.equals(startPosColumn)) {

                                packet.startPos = column.intValue;
                            } else if (column.name.equals(endDateColumn)) {

                                packet.endDate = column.stringValue;
                            } else if (column.name.equals(recDataColumn)) {

                                // Rebuilds the message from the blob written in saveRecord.
                                packet.response = new Packet.PacketMessage();
                                packet.response.fromBytes(column.blobValue);
                            }
                        }

                    }

                    {

                        try {
                            // Exceptions are swallowed so that one bad cached row does not stop
                            // the remaining rows from replaying.
                            packet.process(null);
                        } catch (Exception e) {
                        }
                    }

                }
            }

            // Returns true whether or not any rows were found.
            return true;
        }

        return true;
    }
}
