/*
 * Response callback that hands a server reply to the RequestPacket passed as the request's context
 * object. On success it logs every received field, stores the reply on the packet and lets the
 * packet process it; on error it reports the failure to the host. Non-silent packets also have the
 * host's progress set to 100 in both paths.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.Map;
import java.util.Set;

class DealDataCallback implements Packet.ResponseCallback {
    private final ActionCallback host;

    DealDataCallback(ActionCallback host) {
        this.host = host;
    }

    @Override
    public void onSuccess(Object obj, Packet.PacketMessage request, Packet.PacketMessage receive) {
        try {
            // Logging only; field values are turned into text with the platform default charset.
            for (Map.Entry item : (Set<Map.Entry>) receive.fields.entrySet()) {
                Packet.PacketField field = (Packet.PacketField) item.getValue();
                LogUtil.info("DealData", "DealData:" + field.name + "="
                        + new String(field.value));
            }
            // The context object must be a RequestPacket; any other type throws and ends in the
            // catch below, so the reply is neither stored nor processed.
            if (!((RequestPacket) obj).silent) {
                host.updateProgress(true, true, 100);
            }
            ((RequestPacket) obj).response = receive;
            ((RequestPacket) obj).process(request);
        } catch (Exception e) {
            LogUtil.info("error", LogUtil.stackTraceOf(e));
        }
    }

    @Override
    public void onError(Object obj, Packet.PacketMessage request, String error) {
        try {
            // Silent packets fail quietly, with no progress change and no error callback.
            if (!((RequestPacket) obj).silent) {
                host.updateProgress(true, true, 100);
                host.onRequestError(error, 1, (RequestPacket) obj);
            }
        } catch (Exception e) {
        }
    }
}
