/*
 * No script engine runs behind it: dispatchEventToNative calls the registered listeners directly,
 * on the calling thread.
 */
package com.cocos.lib;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Stand-in for the Cocos engine's bridge between the game script and native code. Beside the
 * native side, it holds the script's: dispatchEventToNative sends an event from the script, and
 * the receiver given to setScriptReceiver gets what native code sends to the script.
 */
public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> listeners = new ConcurrentHashMap<>();
    private volatile BiConsumer<String, String> scriptReceiver;

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        listeners.computeIfAbsent(eventName, name -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void dispatchEventToScript(String eventName, String arg) {
        // With no receiver set, the event is silently dropped, whereas Cocos passes it to the
        // script engine.
        BiConsumer<String, String> receiver = scriptReceiver;
        if (receiver != null) {
            receiver.accept(eventName, arg);
        }
    }

    /** The script's side: sends eventName with arg to the listeners registered for it. */
    public void dispatchEventToNative(String eventName, String arg) {
        for (OnScriptEventListener listener : listeners.getOrDefault(eventName, List.of())) {
            listener.onScriptEvent(arg);
        }
    }

    /** The script's side: receiver gets each event name and arg that native code sends. */
    public void setScriptReceiver(BiConsumer<String, String> receiver) {
        scriptReceiver = receiver;
    }
}
