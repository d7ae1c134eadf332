// Stand-in for the ByteDance app log SDK (com.bytedance.applog): game event reports. Each event is
// kept in EVENTS as a map of its name and arguments, and logged; nothing is sent.
package com.bytedance.applog;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameReportHelper {

    private static final String TAG = "GameReportHelper";

    /** Reported events, oldest first; "event" holds the event name ("register" or "purchase"). */
    public static final List<Map<String, Object>> EVENTS = new CopyOnWriteArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "register");
        event.put("method", method);
        event.put("isSuccess", isSuccess);
        record(event);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
            String currency, boolean isSuccess, int amount) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "purchase");
        event.put("type", type);
        event.put("name", name);
        event.put("id", id);
        event.put("count", count);
        event.put("channel", channel);
        event.put("currency", currency);
        event.put("isSuccess", isSuccess);
        event.put("amount", amount);
        record(event);
    }

    private static void record(Map<String, Object> event) {
        EVENTS.add(event);
        Log.i(TAG, event.toString());
    }
}
