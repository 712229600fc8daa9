/*
 * Keeps a long-lived Android service that holds one socket to a push server, logs in, sends
 * keep-alive packets, and turns incoming push packets into stored notice lines and system
 * notifications. While the running flag is set, runMsgLoop connects or reconnects at most every
 * three minutes when the state is not open, and otherwise polls onReceivedData every five seconds.
 * Every outgoing request goes buildPacket → sendPacket → sendBytes, and every incoming one goes
 * onReceivedData → dealData → parsePacket, with parsePacket storing the server's client id so that
 * later headers echo it. Acknowledgements are batched: dealData collects message ids and
 * sendNotifyAck sends and clears them. The static running flag, connectState and the activity
 * timestamps are shared between the loop, the network receiver and the send paths.
 */
package com.zalravel.android.simple.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.tztEncrypt;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ConnectState;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SocketConnection;
import com.zalravel.android.simple.tool.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * onCreate publishes the live service through the static instance field, so getInstance returns
 * null until the system has created it.
 */
public class tztMsgService extends Service {
    private static tztMsgService instance;
    /**
     * Public static time of the last login or three-minute maintenance cycle; received data does
     * not reset it, so heartbeats and connect attempts are timed from it rather than from traffic.
     */
    public static long lastActiveTime;
    /**
     * Time of the last one-minute heartbeat sent from the idle branch of onReceivedData.
     */
    public long lastHeartTime;
    private static long lastDataTime = 0L;
    /**
     * Time the last notification was allowed to play sound or vibrate, so that later notifications
     * within ten seconds stay silent.
     */
    private long lastNotifyTime;

    private BroadcastReceiver connectReceiver;
    AppState appState;
    ActionHandler serverConfig;
    SocketConnection socket;
    public ConnectState connectState;
    /**
     * Static, so every instance and the worker thread share it; runMsgLoop exits when it turns
     * false.
     */
    private static boolean running = false;
    /**
     * Empty until the first reply is parsed; parsePacket then overwrites it with the client id
     * from the server, and buildPacket writes it into every later header.
     */
    private String clientId;
    /**
     * Id of the last accepted push message; the heartbeat sends it as AccountIndex.
     */
    private String messageId;
    private String title;
    private String message;
    private String date;
    private String stockCode;
    private String socId;
    private String pushType;
    private String pushSubType;

    /**
     * Static view registered by the UI; when it is non-null, showNotification updates its unread
     * count and may refresh its page instead of notifying the message handler.
     */
    private static ViewGroupBase currentView;
    /**
     * Ten minutes; in the idle branch, silence longer than this sends a full login packet instead
     * of a heartbeat.
     */
    final private int maxSilentMillis = 10 * 60 * 1000;
    /**
     * Three minutes; the period of the idle maintenance cycle and the minimum gap between connect
     * or reconnect attempts in runMsgLoop.
     */
    final private int heartbeatMillis = 3 * 60 * 1000;

    /**
     * Comma-terminated list of message ids received but not yet acknowledged, for example
     * "17,18,"; sendNotifyAck empties it.
     */
    String pendingMessageIds = "";
    /**
     * Runnable handed to the worker thread by startThread and by reconnect.
     */
    public Runnable workerTask;
    /**
     * serverConfig may still be null here if AppState has no address yet; initConnection fills it
     * in later. The state starts as TConnectNone, so the first loop pass past the three-minute gap
     * calls connect rather than reconnect.
     */
    public tztMsgService() {
        appState = AppState.getInstance();
        serverConfig = AppState.getInstance().hqAddress;
        connectState = ConnectState.TConnectNone;
        clientId = "";
        messageId = "";
        title = "";
        message = "";
        date = "";
        stockCode = "";
        workerTask = new ServiceStartTask(this);
    }

    /**
     * Reads nLen bytes little-endian as an unsigned number. It takes each byte's low and high
     * nibble separately, so the sign bit of a Java byte is never extended into the result.
     * Example: bytes 0xDD, 0x07 give 0xD + (0xD << 4) + (0x7 << 8) = 221 + 1792 = 2013. With nLen
     * 4 and a top byte of 0x80 or more, the sum overflows into a negative int. An index past the
     * array end throws, and safeReadInt turns that into -1.
     */
    public static int bytesToInt(byte[] byteSrc, int nIndex, int nLen) {
        int nReturn = 0;
        for (int i = 0; i < nLen; i++) {
            nReturn += ((((byteSrc[i + nIndex]) & 0xf)) << i * 8);
            nReturn += ((((byteSrc[i + nIndex]) >> 0x4) & 0xf) << ((i * 8) + 4));
        }
        return nReturn;
    }

    public static ViewGroupBase getCurrentView() {
        return currentView;
    }

    public static synchronized void setCurrentView(ViewGroupBase currentView) {
        tztMsgService.currentView = currentView;
    }

    /**
     * Writes the shared static flag; both the worker loop and reconnect depend on it, and
     * reconnect turns it off and on again around replacing the socket.
     */
    public static void setRunning(boolean isRuning) {
        running = isRuning;
        Log.e("tztMsgService", "########setRunValue();m_bIsRun=" + running);
    }

    /**
     * Deflates the whole array with default settings, draining the deflater through a 512-byte
     * buffer until it reports finished. If anything throws, the original array is returned
     * unchanged. buildPacket calls it only for bodies over 512 bytes.
     */
    public static byte[] compress(byte[] data_) {
        byte[] output = data_;

        Deflater compresser = new Deflater();

        compresser.setInput(data_);
        compresser.finish();
        OutputStream bos = new ByteArrayOutputStream(512);
        try {
            int iRead;
            byte[] buf = new byte[512];

            while (!compresser.finished()) {
                iRead = compresser.deflate(buf);

                bos.write(buf, 0, iRead);
            }
            compresser.end();
            output = ((ByteArrayOutputStream) bos).toByteArray();
            bos.close();
            bos = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Frames one request. A body over 512 bytes is compressed with its original length recorded,
     * then passed through tztEncrypt.a and appended after a header. nPacketLen counts everything
     * after the first six bytes (magic and length): 2 for the command, 2 for the field count, each
     * string's bytes plus 2, 4 for the uncompressed size, and the body; parsePacket checks the
     * same rule as nDataLen + 6 == buff.length. dataLen is the action number, such as 42004,
     * written as the 2-byte command. Returns null for null data.
     */
    private final byte[] buildPacket(byte[] data,int dataLen, String actionID) throws IOException {
        if (data == null)
            return null;
        // Stays 0 for bodies of 512 bytes or less, which tells the receiver not to inflate.
        int m_nunyte = 0;
        if (data.length > 512) {
            m_nunyte = data.length;
            data = compress(data);
        }
        byte[] temp = tztEncrypt.a(data);
        // Example: a 13-digit actionID, an empty clientId and a 100-byte result from tztEncrypt.a
        // give 13 + 2 + 4 + 2 + 4 + 100 = 125.
        int nPacketLen = actionID.getBytes().length + 2 + 4 + (clientId.getBytes().length + 2) + 4 + temp.length;

        // header: magic, body length, command, field count, action id, client id, uncompressed size
        PushPacket.PacketWriter packet = new PushPacket.PacketWriter();
        PushPacket.PacketWriter.writeInt(packet, 2013, 2);
        PushPacket.PacketWriter.writeInt(packet, nPacketLen, 4);
        PushPacket.PacketWriter.writeInt(packet, dataLen, 2);
        PushPacket.PacketWriter.writeInt(packet, 2, 2);
        PushPacket.PacketWriter.writeString(packet, actionID);
        PushPacket.PacketWriter.writeString(packet, clientId);
        PushPacket.PacketWriter.writeInt(packet, m_nunyte, 4);

        byte[] header = packet.toByteArray();

        byte[] tempPacket = new byte[header.length + temp.length];
        System.arraycopy(header, 0, tempPacket, 0, header.length);
        System.arraycopy(temp, 0, tempPacket, header.length, temp.length);
        return tempPacket;
    }

    /**
     * Checks and unpacks one complete frame. Returns the body after tztEncrypt.b and optional
     * inflation, or null on any mismatch or exception. The checks run in order: magic 2013, a
     * non-zero length that plus six equals the buffer size, a field count of exactly 2, then two
     * length-prefixed strings read one byte per char. The first string goes into actionId for the
     * caller. The second replaces this service's clientId, so a later buildPacket echoes it back.
     */
    private byte[] parsePacket(byte[] buff, StringBuffer actionId) {
        byte[] result = null;
        try{
            // 包头
            if (bytesToInt(buff, 0, 2) != 2013) {
                return null;
            }

            // 包长度
            int nDataLen = bytesToInt(buff, 2, 4);
            if (nDataLen != 0) {
                // The length field leaves out the 2-byte magic and its own 4 bytes, hence the 6.
                nDataLen += 6;
            } else {
                return null;
            }

            if (nDataLen != buff.length) {
                return null;
            }

            // 命令号
            int ncommandId = bytesToInt(buff, 6, 2);
            if ((ncommandId < 0) || (ncommandId > 0xffff)) {
                return null;
            }

            // 返回字段数目
            int nFieldsCount = bytesToInt(buff, 8, 2);
            if (nFieldsCount != 2) {
                return null;
            }

            // 第一个字段长度
            int nFieldlen = safeReadInt(buff, 10, 2);
            // safeReadInt returns -1 when the length bytes lie past the buffer end, which rejects
            // a truncated frame.
            if (nFieldlen < 0) {
                return null;
            }

            // 第一个字段内容
            String strTemp = bytesToString(buff, 12, nFieldlen);
            actionId.append(strTemp);
            int currentIndex = 12 + nFieldlen;

            // clientid
            nFieldlen = safeReadInt(buff, currentIndex, 2);
            if (nFieldlen < 0) {
                return null;
            }
            currentIndex += 2;
            clientId = bytesToString(buff, currentIndex, nFieldlen);
            currentIndex += nFieldlen;

            // UnCompress Size
            int nUnCompressSize = bytesToInt(buff, currentIndex, 4);
            currentIndex += 4;

            // 包体
            byte[] tempbufDecrypt = new byte[buff.length - currentIndex];

            System.arraycopy(buff, currentIndex, tempbufDecrypt, 0,
                    tempbufDecrypt.length);
            // 解密
            result = tztEncrypt.b(tempbufDecrypt);
            // 解压
            if (nUnCompressSize > 0) {
                // A positive size means the body was compressed; it is inflated into exactly that
                // many bytes.
                byte[] dest = decompress(result, 0, nUnCompressSize);
                result = dest;
            }
        }
        catch (Exception e) {
            result = null;
        }
        return result;
    }
    /**
     * Same as bytesToInt, except that any exception, such as an out-of-range index, yields -1.
     * Callers treat -1 as invalid, because a 2-byte read is otherwise never negative.
     */
    public static int safeReadInt(byte[] byteSrc, int nIndex, int nLen) {
        int nReturn = -1;
        try {
            nReturn = bytesToInt(byteSrc, nIndex, nLen);
        } catch (Exception e) {
        }
        return nReturn;
    }

    public static tztMsgService getInstance() {
        return instance;
    }

    /**
     * Handles one received frame. Returns false only when parsePacket rejects it, which makes
     * onReceivedData reconnect. A valid frame with an empty action id is accepted without being
     * read. For a frame whose message id is not "-1", the id is queued for acknowledgement and the
     * fields are copied into this service's message fields. A line is saved and a notification
     * shown unless a stored notice has the same zxid. All queued ids are acknowledged at the end
     * in one sendNotifyAck.
     */
    private boolean dealData(byte[] data) {
        StringBuffer actionId = new StringBuffer();

        byte[] bufRecv = parsePacket(data, actionId);
        if (bufRecv != null) {
            // actionId is never null here; the emptiness check is what decides whether the body is
            // read.
            if (actionId != null && !AppUtil.isEmpty(actionId.toString())) {
            PushPacket.PacketMessage packetReader = new PushPacket.PacketMessage();
            packetReader.parse(bufRecv);

            for (Map.Entry entry : (Set<Map.Entry>) packetReader.fields.entrySet()) {
                PushPacket.PacketField value = (PushPacket.PacketField) entry.getValue();

                com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", "DealData:" + value.name + "="
                                + new String(value.data));
            }

                // "-1" is the default used when the field is absent, so both it and an empty value
                // mean there is nothing to store.
                String strTempId = packetReader.getString("messageid", "-1");
                // 判断是否有效的MessageId
                if (!AppUtil.isEmpty(strTempId)
                        && !strTempId.equals("-1")) {

                messageId = strTempId;
                // Appended before the empty-message return below, so an id without text is still
                // acknowledged, but only with the next frame that reaches sendNotifyAck.
                pendingMessageIds += (messageId + ",");

                title = packetReader.getString(
                        "title", "");
                message = packetReader.getString(
                        "message", "");
                date = packetReader.getString(
                        "date", "");
                stockCode = packetReader
                        .getString("stockcode", "");
                stockCode = stockCode.equals("-1") ? "" : stockCode;
                int zxid = packetReader.getInt("zxid", 0);
                // bizType only ever moves up: a zxid of 5 replaces a stored "3" and is saved,
                // while a zxid of 2 leaves it alone.
                if (zxid > 0) {
                    if (zxid > AppUtil.toInt(appState.bizType)) {
                        appState.bizType = zxid + "";
                        appState.saveConfig();
                    }
                }
                Log.e("tztMsgService", "m_sZXID = " + zxid);

                // Returning here skips storing, notification and the acknowledgement at the end of
                // this method.
                if (AppUtil.isEmpty(message))
                    return true;
                socId = packetReader.getString(
                        "socid", "");
                pushType = packetReader.getString(
                        "type", "");
                pushSubType = packetReader.getString(
                        "subtype", "");
                // When the message has no socid, socid, type and subtype are all looked up in
                // AppState settings keyed by the hsstring field.
                if (AppUtil.isEmpty(socId)) {
                    String hsString = packetReader.getValue("hsstring");
                    socId = appState.getStringSetting(hsString, "socid",
                            "");
                    pushType = appState.getStringSetting(hsString, "type",
                            "");
                    pushSubType = appState.getStringSetting(hsString,
                            "subtype", "");
                }

                com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", "DealData:m_Socid" + socId);
                com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", "DealData:m_Type" + pushType);

                String oldData = appState.loadNoticeText();
                boolean exists = false;

                // Column 4 of each stored row holds the zxid, matching its place in the line built
                // below (title, account type, message, stock code, zxid, ...). A notice whose zxid
                // is already stored is therefore neither saved nor shown again. Only rows whose
                // last column is filled are compared, and the check runs only for a positive zxid.
                String[][] martix = RequestPacket.parseGridMatrix(
                        oldData,
                        RequestPacket.getFieldCount(oldData, 13));
                if (zxid > 0 && martix != null && martix.length >= 1
                        && martix[0].length >= 1) {
                    for (int i = 0; i < martix.length; i++) {
                        if (martix[i][martix[0].length - 1] != null) {
                            if (martix[i][4].equals(zxid+"")) {
                                exists = true;
                                break;
                            }
                        }
                    }
                }
                if (!exists) {
                    String accountType = packetReader.getString("accounttype", "");
                    // One stored line has eight fields, each followed by "|", and ends with CRLF;
                    // the field order must match the column checked above.
                    String pushMsgContent = title
                            + "|"
                            + accountType
                            + "|"
                            + message
                            + "|"
                            + stockCode
                            + "|"
                            + zxid
                            + "|"
                            + date + "|" + socId + "|" + pushType + "|\r\n";
                    com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", "TztPushMsg PushMsgContent : " + pushMsgContent);

                    appState.saveLines(pushMsgContent, false);
                    this.showNotification();
                }
                }

            // A failure to send the acknowledgement is only logged; the ids have already been
            // removed from pendingMessageIds by then.
            try {
                sendNotifyAck();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
            }

            return true;
        }

        return false;
    }
    /**
     * Builds the string one byte per char and stops at the first zero byte or after nLen bytes, so
     * a NUL-padded field yields only its text.
     */
    public static String bytesToString(byte[] byteSrc, int nIndex, int nLen) {
        StringBuffer sReturn = new StringBuffer();

        char ch;

        for (int i = 0; i < nLen; i++) {
            ch = (char) (byteSrc[i + nIndex]);
            if (ch != '\0') {
                sReturn.append(ch);
            } else {
                break;
            }
        }

        return sReturn.toString();
    }

    /**
     * Inflates the input from offset into a new array of exactly len bytes. It stops early when
     * inflate returns no bytes, for example because the stream has ended, and any bytes not filled
     * stay zero. The finally block always releases the inflater, even when a DataFormatException
     * escapes to the caller.
     */
    public static byte[] decompress(byte[] data, int offset, int len)
            throws DataFormatException {
        byte[] dest = new byte[len];

        Inflater decompresser = new Inflater();

        decompresser.setInput(data, offset, data.length - offset);

        int resultLength = 0;

        try {
            while (resultLength < len) {
                int iRead = decompresser.inflate(dest, resultLength, len
                        - resultLength);

                if (iRead <= 0)
                    break;

                resultLength += iRead;

            }
        } finally {
            decompresser.end();
        }

        return dest;
    }

    /**
     * Runs on each loop pass while the connection is open. If bytes are waiting, it reads a 6-byte
     * prefix, checks the magic 2013 (0x7dd), reads until the frame holds length + 6 bytes, and
     * hands it to dealData. A rejected frame causes reconnect; an accepted one is followed by
     * another call while more bytes remain. A wrong magic or a closed or empty read throws, and
     * runMsgLoop swallows the exception. With nothing to read, it runs the keep-alive schedule
     * instead.
     */
    private void onReceivedData() throws Exception {
        byte[] buf;
        int kk;

        com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", "========OnRecievedData");
        if (this.getSocket().available() > 0) {
            lastDataTime = System.currentTimeMillis();
            buf = new byte[6];
            kk = 0;
            // A read may return fewer bytes than asked for, so the loop repeats until all six are
            // in; -1 means the stream has closed.
            while (kk < 6) {
                try {
                    int len = 0;
                    try {
                        len = this.getSocket().read(buf, kk,
                                buf.length - kk);
                        if (len < 0) {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        throw new Exception(e.getMessage());
                    }

                    kk += len;
                } catch (Exception readException) {
                    throw readException;
                }
            }
            if (bytesToInt(buf, 0, 2) == 0x7dd) {
                int nDataLen = bytesToInt(buf, 2, 4);

                int nPacketLen = nDataLen + 6;

                byte[] bufRecv = new byte[nPacketLen];
                System.arraycopy(buf, 0, bufRecv, 0, 6);

                kk = 6;
                // Example: a length field of 119 gives a 125-byte frame; six bytes are already in
                // bufRecv, so reads continue until kk reaches 125.
                while (kk < nPacketLen) {
                    try {
                        int len = 0;
                        try {
                            int iLen = nPacketLen - kk;

                            len = this.getSocket().read(bufRecv, kk, iLen);
                            if (len <= 0)
                                throw new Exception();
                        } catch (Exception e) {
                            throw new Exception(e.getMessage());
                        }
                        kk += len;
                    } catch (Exception readException) {
                        throw readException;
                    }
                }
                boolean isCurrentDataDeal = this.dealData(bufRecv);
                if(isCurrentDataDeal){
                    // Handles back-to-back frames at once by recursion instead of waiting five
                    // seconds for the next loop pass.
                    if (this.getSocket().available() > 0) {
                        onReceivedData();
                    }
                }
                else{
                    reconnect();
                }
            } else {
                throw new Exception("数据包头校验错误！");
            }
        } else {

            // Idle schedule: every three minutes, measured from lastActiveTime, a heartbeat is
            // sent, or a full login if ten minutes have passed, and a failed heartbeat forces
            // reconnect. Between those cycles, a heartbeat goes out at most once a minute, tracked
            // by lastHeartTime. Example: a lastActiveTime 4 minutes ago sends a heartbeat; one 11
            // minutes ago sends a login.
            long now = System.currentTimeMillis();
            if ((now - lastActiveTime) > heartbeatMillis) {
                com.zalravel.android.simple.tool.LogUtil.log("testservice", "TActionState.TConnectOpen nDatalen<6");
                if ((now - lastActiveTime) > maxSilentMillis) {
                    try {
                        sendLoginPacket();
                    } catch (Exception e) {
                    }
                } else {
                    if (!sendHeartbeat()) {
                        reconnect();
                    }
                }
                // Reset after either branch, so the next three-minute cycle counts from now even
                // when the send failed.
                lastActiveTime = System.currentTimeMillis();
            }
            else if ((now - lastHeartTime) > 60 * 1000) {
                lastHeartTime = now;
                sendHeartbeat();
            }
        }
    }

    /**
     * Drops any current connection, then opens a new one to the given address and returns whether
     * the socket reported success; exceptions count as failure. Despite its name it sends nothing,
     * and it needs initConnection to have created the socket.
     */
    public boolean sendText(String m_serverip, int m_port) {
        boolean result = false;
        disconnectSocket();
        try {
            result = this.getSocket().open(m_serverip, m_port);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the whole buffer, then reports success only when connectState is neither TConnectFail
     * nor TConnectNone, checkNetwork passes and the socket still reports connected. Failing the
     * state or network check marks the state TConnectFail. A disconnected socket does so only when
     * returnheartjump is false, and every caller in this class passes true. An IOException from
     * the write returns false and leaves the state unchanged.
     */
    public boolean sendBytes(byte[] buffer, int nLength, boolean returnheartjump) {
        boolean result = false;
        try {
            this.getSocket().write(buffer, 0, buffer.length);

            if ((connectState != ConnectState.TConnectFail)
                    && (connectState != ConnectState.TConnectNone)
                    && checkNetwork()) {
                if (this.getSocket().isConnected()) {
                    result = true;
                } else {
                    if (!returnheartjump) {
                        connectState = ConnectState.TConnectFail;
                    }
                }
            } else {
                connectState = ConnectState.TConnectFail;
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Null or empty packets, which buildPacket returns for null data, are logged as failures
     * without touching the socket.
     */
    public boolean sendPacket(byte[] packet, boolean returnheartjump) {
        boolean result = false;
        try {
            if (packet != null && packet.length > 0
                    && this.sendBytes(packet, packet.length, returnheartjump)) {
                result = true;
            } else {
                com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", "TztPushMsg SendData false");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    private Vector pendingPackets = new Vector();

    /**
     * Created on first use and then reused; startThread and reconnect start it only when it is not
     * alive.
     */
    private Thread workerThread = null;

    /**
     * Marks the loop as running and starts the worker thread unless it is already alive.
     */
    public void startThread() {
        Log.e("tztMsgService", "TztPushMsg StartThread : IsRun " + isRunning());
        setRunning(true);

        if (workerThread == null) {
            workerThread = new Thread(workerTask);
        }

        if (!workerThread.isAlive()) {
            workerThread.start();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Decides whether pushing may run now. With pushOnlyWifi set, it reads the "wifi_on" system
     * setting and connectivity, and sets connectionType to 2 when both are on. This method never
     * clears connectionType, so an earlier value stays. It also loads the connection when the
     * server ip is empty. Returns true only if auto push is on, the Wi-Fi rule is met and a server
     * ip is known.
     */
    public boolean checkNetwork() {
        boolean result = false;
       if(appState.pushOnlyWifi)
       {
           Context context = AppState.activity;
           boolean isWifi = false;
           int wifiState = Settings.System.getInt(context.getContentResolver(), 
               "wifi_on", 0);
           if (wifiState == 1 && AppState.isNetworkConnected(context)) {
               isWifi = true;
           }
           if(isWifi)
           {
                appState.connectionType = 2;
            }
       }
    if(AppUtil.isEmpty(serverConfig.ip))
        initConnection();
               if (appState.autoPushMsg && (!appState.pushOnlyWifi || appState.connectionType == 2) && !AppUtil.isEmpty(this.serverConfig.ip)) {
            result = true;
        }
        return result;
    }

    /**
     * Loops while the running flag is set, sleeping five seconds per pass, or three minutes when
     * checkNetwork fails. If the service is no longer registered as running, it is restarted and
     * the pass repeats at once. An open connection is polled through onReceivedData. Otherwise, at
     * most once per three minutes, TConnectNone calls connect and any other state calls reconnect.
     * Turning auto push off stops the service and ends the loop; an interrupt ends it with the
     * state TConnectReconn.
     */
    public void runMsgLoop() {
        try {
            Log.e("tztMsgService", "TztPushMsg RunMsgThread IsRun " + isRunning());
            while (isRunning()) {
                if (this.appState.autoPushMsg) {
                    if (this.checkNetwork()) {
                        if (!AppState.isServiceRunning(this, tztMsgService.class.getName())) {
                            AppState.startServiceIfNotRunning(this, tztMsgService.class);
                            continue;
                        } else {
                            if (this.connectState == ConnectState.TConnectOpen) {
                                try{
                                    onReceivedData();
                                }
                                catch(Exception ex){}
                            } else {

                                long now = System.currentTimeMillis();
                                if ((now - lastActiveTime) > heartbeatMillis) {
                                    com.zalravel.android.simple.tool.LogUtil.log("testservice", "!TActionState.TConnectOpen");
                                    // Stamping lastActiveTime before the attempt means a failing
                                    // connect is retried only after another three minutes.
                                    lastDataTime = 0;
                                    lastActiveTime = now;
                                    if (this.connectState == ConnectState.TConnectNone) {
                                        this.connect();
                                    } else {
                                        this.reconnect();
                                    }
                                }
                            }
                        }
                    } else {
                        Thread.sleep(3 * 60 * 1000);
                        continue;
                    }
                } else {
                    AppState.getInstance().stopMsgService();
                    setRunning(false);
                    break;
                }
                Thread.sleep(5 * 1000);
            }
        } catch (InterruptedException e) {
            this.connectState = ConnectState.TConnectReconn;
        }
    }

    /**
     * Synchronized, so two threads calling it cannot interleave their writes on the socket;
     * exceptions count as failure.
     */
    public synchronized boolean sendHeartbeat() {
        boolean result = false;
        try {
            result = sendHeartbeatPacket();

            if (!result)
                com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", "SendHeart:false" + this.connectState.ordinal());

        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * Sends nothing and returns false while AppState.lastTitle is empty, since it fills the
     * MobileCode field. The header carries the command 42004 and a millisecond timestamp as action
     * id.
     */
    public boolean sendHeartbeatPacket() throws IOException {
        boolean result = false;
        if (AppUtil.isNotEmpty(AppState.lastTitle)) {
            com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", ">>> Action=42004");
            com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", ">>> MobileCode=" + AppState.lastTitle);
            com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", ">>> IP=" + serverConfig.ip);


            PushPacket.PacketMessage packetWriter = new PushPacket.PacketMessage();
            packetWriter.put("Action",
                    "42004");
            packetWriter.put("MobileCode",
                    AppState.lastTitle + "");
            packetWriter.put("AccountIndex", this.messageId
                    + "");
            packetWriter.put("CFrom", AppState.getInstance().cFrom);
            packetWriter.put("TFrom", AppState.config.platform);

            byte[] packet = this.buildPacket(packetWriter.toBytes(),42004, System.currentTimeMillis()
                    + "");
            result = this.sendPacket(packet, true);
        }
        return result;
    }

    /**
     * Stamps lastActiveTime before anything else, so even a login that cannot be sent postpones
     * the next three-minute cycle. If lastTitle is empty, it tries loading the unique id once; if
     * it is still empty, nothing is sent and false is returned.
     */
    public boolean sendLoginPacket() throws IOException {
        lastActiveTime = System.currentTimeMillis();
        boolean result = false;
        if (AppUtil.isEmpty(AppState.lastTitle)) {
            AppState.loadUniqueId();
        }
        if (!AppUtil.isEmpty(AppState.lastTitle)) {
            com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", ">>> Action=20250");
            com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", ">>> MobileCode=" + AppState.lastTitle);
            com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", ">>> CFrom=" + AppState.getInstance().cFrom);
            com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", ">>> TFrom=" + AppState.config.platform);
        PushPacket.PacketMessage packetWriter = new PushPacket.PacketMessage();
        packetWriter.put("Action",
                "20250");
        packetWriter.put("MobileCode",
                AppState.lastTitle + "");

            packetWriter.put("CFrom", AppState.getInstance().cFrom);
        packetWriter.put("TFrom", AppState.config.platform);

        byte[] packet = this.buildPacket(packetWriter.toBytes(),20250, System.currentTimeMillis()
                + "");
        result = this.sendPacket(packet, true);
        }
        return result;
    }

    /**
     * Acknowledges all queued message ids in one 20251 request and clears the queue before
     * sending, so ids from a failed send are not queued again here. A trailing comma is trimmed
     * only when it is the first comma: "42," becomes "42", while "41,42," is sent as it is.
     */
    public boolean sendNotifyAck() throws IOException {
        boolean result = false;
        if(AppUtil.isEmpty(pendingMessageIds)){
            return result;
        }
        String temp = pendingMessageIds;
        pendingMessageIds = "";
        int commaIndex = temp.indexOf(",");
        if(commaIndex  >= 0 && temp.length() == (commaIndex + 1))
            temp = temp.substring(0, commaIndex);
        com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", ">>> Action=20251");
        com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", ">>> AccountIndex=" + messageId);

        PushPacket.PacketMessage packetWriter = new PushPacket.PacketMessage();
        packetWriter.put("Action",
                "20251");
        packetWriter.put("AccountIndex",
                temp);

        packetWriter.put("CFrom", AppState.getInstance().cFrom);
        packetWriter.put("TFrom", AppState.config.platform);

        byte[] packet = this.buildPacket(packetWriter.toBytes(),20251, System.currentTimeMillis()
                + "");
        result = this.sendPacket(packet, true);

        return result;
    }

    /**
     * Closes the socket and builds a new one in the TConnectNone state, so the loop's next
     * three-minute cycle calls connect. The running flag is dropped and raised again around this,
     * and the worker thread is started if it is not alive.
     */
    public void reconnect() {
        com.zalravel.android.simple.tool.LogUtil.log("tztMsgService", "TztPushMsg ReConnect()");
        setRunning(false);
        try{
            this.getSocket().close();
        }
        catch(Exception ex){}
        socket = null;
        this.initConnection();

        lastDataTime = System.currentTimeMillis();
        // When reconnect runs on the loop thread, the flag is true again before the loop re-checks
        // it, so the loop keeps running.
        setRunning(true);

        if (workerThread == null) {
            workerThread = new Thread(workerTask);
        }

        if (!workerThread.isAlive()) {
            workerThread.start();
        }
    }

    /**
     * Creates a socket only when there is none, which also resets the state to TConnectNone.
     * Fetches the server address from AppState and refreshes the address list once if it is still
     * missing; an existing address is re-attached with an empty tag instead.
     */
    public void initConnection() {
        if (socket == null) {
            socket = new SocketConnection(2, true);
            this.connectState = ConnectState.TConnectNone;
        }

        if (this.serverConfig == null) {
            this.serverConfig = AppState.getInstance().hqAddress;
            if(this.serverConfig == null)
            {
                appState.refreshAddresses();
                this.serverConfig = AppState.getInstance().hqAddress;
            }
        }else{
            this.serverConfig.attach((RequestPacket) null, "");
        }
    }

    public String getServerIp() {
        return serverConfig == null ? "" : serverConfig.ip;
    }

    public void disconnectSocket() {
        if (this.socket != null) {
            this.socket.disconnect();
        }
    }

    public SocketConnection getSocket() {
        return socket;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Publishes the instance and sets pageStep to 3 when it is not positive. Tags the address with
     * "service" and makes sure a unique id is loaded for login, then creates the socket and starts
     * the worker. The connectivity receiver is registered on the application context, the same
     * context onDestroy unregisters it from.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if(appState.pageStep <= 0) appState.pageStep = 3;

        Log.e("tztMsgService", "TztPushMsg Service OnCreate" );
        if (this.serverConfig != null) this.serverConfig.attach((RequestPacket) null, ("service"));

        if (AppUtil.isEmpty(AppState.lastTitle)) {
            AppState.loadUniqueId();
        }
        initConnection();
        startThread();
        connectReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.getApplicationContext().registerReceiver(connectReceiver, filter);
    }

    /**
     * Unregisters the receiver and clears the running flag, so the loop leaves at its next check,
     * then disconnects the socket.
     */
    @Override
    public void onDestroy() {
        LogUtil.log("tztMsgService","service onDestroy");
        this.getApplicationContext().unregisterReceiver(connectReceiver);
        setRunning(false);
        disconnectSocket();
        this.stopSelf();
        super.onDestroy();
    }

    /**
     * Each start request calls startThread, which does nothing new while the worker is alive.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.log("tztMsgService","service onStart");
        startThread();

        super.onStart(intent, startId);
    }

    /**
     * Opens the socket to the configured address, then sets TConnectOpen before logging in,
     * because sendBytes reports failure while the state is TConnectNone. When the open or the
     * login returns false, the state ends as TConnectFail, so the loop later calls reconnect.
     */
    public boolean connect() {
        boolean connectOpen = false;
        this.connectState = ConnectState.TConnectNone;
        Log.e("tztMsgService", "TztPushMsg Connect Address " + this.serverConfig.ip + " port " + this.serverConfig.port);
        connectOpen = this.sendText(this.serverConfig.ip, this.serverConfig.port);

        Log.e("tztMsgService", "TztPushMsg Connect IsOpen LoginBefore" + connectOpen);
        if (connectOpen) {
            this.connectState = ConnectState.TConnectOpen;
            try {
                connectOpen = sendLoginPacket();
            }
            catch (Exception exception) {

            }
            Log.e("tztMsgService", "TztPushMsg Connect LoginAfter " + connectOpen);
            if (connectOpen) {
                this.connectState = ConnectState.TConnectOpen;
            }
        }
        if (!connectOpen) {
            this.connectState = ConnectState.TConnectFail;
        }
        return connectOpen;
    }

    /**
     * Shows a system notification built from the current message fields and does nothing when the
     * message is empty. Sound and vibration, each depending on an appState flag, are added only if
     * ten seconds have passed since the last notification allowed to play them. Each notification
     * gets a random id that is also the PendingIntent request code, so earlier notifications keep
     * their own extras. Afterwards the unread count is raised, capped at 99 and saved. Then either
     * the registered view is updated or the message handler receives code 2009.
     */
    protected void showNotification() {
        if (AppUtil.isEmpty(this.message) )
            return;
        Log.e("tztMsgService", "TztPushMsg ShowNotification");
        String ns = Context.NOTIFICATION_SERVICE;

        NotificationManager notiManager = (NotificationManager) getSystemService(ns);

        CharSequence hintMessage = message;
        CharSequence titleString = title;

        // A productId of 2102 selects the tzt_logo_push icon; every other value uses tzt_logo.
        int icoId = AppState.config.productId == 2102 ? AppUtil.getDrawableId(this,"tzt_logo_push") : AppUtil.getDrawableId(this,"tzt_logo");

        Notification noti = new Notification(icoId, hintMessage,
                System.currentTimeMillis());

        noti.flags = Notification.FLAG_AUTO_CANCEL;

        if(System.currentTimeMillis() - lastNotifyTime > 1000 * 10){
            lastNotifyTime = System.currentTimeMillis();

            if(appState.noticeWithSound){
                noti.defaults |= Notification.DEFAULT_SOUND;
            }
            if(appState.isSpecialKind){
                noti.defaults |= Notification.DEFAULT_VIBRATE;
            }
        }

        Intent startAppIntent = new Intent(this, tztActivityMsg.class);
        startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startAppIntent.putExtra("Title", title);
        startAppIntent.putExtra("Message", message);
        startAppIntent.putExtra("Times", date);
        startAppIntent.putExtra("Stock", stockCode);

        startAppIntent.putExtra("Socid", socId);
        startAppIntent.putExtra("Type", pushType);
        java.util.Random rd = new java.util.Random();
        int uid = AppUtil.getStringId(this,"tzt_app_name") + rd.nextInt();
        PendingIntent contentIntent = PendingIntent.getActivity(this, uid,
                startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        noti.extras.putCharSequence(Notification.EXTRA_TITLE, titleString);
        noti.extras.putCharSequence(Notification.EXTRA_TEXT, hintMessage);
        noti.contentIntent = contentIntent;
        notiManager.notify(uid, noti);
        // A negative count is reloaded from config before the increment; a count already at 99
        // stays at 99.
        if(appState.noReadMsgCount < 0){
            appState.loadConfig();
        }
        appState.noReadMsgCount++;
        if(appState.noReadMsgCount > 99){
            appState.noReadMsgCount=99;
        }
        appState.saveConfig();
        if (tztActivityMsg.getInstance() != null) {
            if(currentView != null){
                tztActivityMsg.getInstance().attachView(currentView);
            }
        }
        if(tztMsgService.getCurrentView() != null){
            tztMsgService.getCurrentView().updateMsgCount();
            this.refreshCurrentPage();
        }
        else if(AppState.config != null && AppState.config.getMessageHandler() != null){
            AppState.config.getMessageHandler().onMessage(2009, "NoReadMsgCount=" + appState.noReadMsgCount);
        }
    }

    /**
     * Acts only for push subtype "22". If the shown view, unwrapped from MyScrollView, is a
     * StateListener whose page matches the page type, the message is stored as the PARAM_STOCKCODE
     * parameter and refresh is called. Otherwise, if AppState.isBCode accepts the page type, the
     * current view is refreshed through StateListener.refresh or BasePage.refresh(true). Any
     * exception is swallowed, so a failed refresh never affects the notification already shown.
     */
    public void refreshCurrentPage(){
        if (tztMsgService.getCurrentView() != null) {
            // push subtype 22 refreshes the page that is showing
            boolean sameCategory = ("" + 22)
                    .equals(pushSubType);
            try {
                if (sameCategory) {
                    View view = tztMsgService.getCurrentView()
                            .currentView;
                    if (view instanceof MyScrollView) {
                        view = ((MyScrollView) view)
                                .content;
                    }

                    PageConfig pageInfo = tztMsgService.getCurrentView()
                            .getPageInfo(
                                    tztMsgService.getCurrentView()
                                            .currentView);
                    if (pageInfo != null
                            && view instanceof StateListener) {

                        if (((BasePage) view)
                                .matchesPage(pageInfo.pageType)) {

                                AppUtil.putParam(
                                        "PARAM_STOCKCODE",
                                        "subtype=22"
                                                + "\r\ntitle="
                                                + title
                                                + "\r\nmessage="
                                                + message
                                                + "\r\n");
                                ((StateListener) view)
                                        .refresh();
                        }
                    } else if (AppState.getInstance()
                            .isBCode(
                                    pageInfo.pageType)) {
                        if (tztMsgService.getCurrentView()
                                .currentView instanceof StateListener) {
                            ((StateListener) tztMsgService
                                    .getCurrentView()
                                    .currentView)
                                    .refresh();
                        } else {
                            ((BasePage) tztMsgService
                                    .getCurrentView()
                                    .currentView)
                                    .refresh(true);
                        }
                    }
                }

            } catch (Exception ex) {
            }
        }
    }
}
