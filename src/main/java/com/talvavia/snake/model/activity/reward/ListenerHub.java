/*
 * Holds one process-wide map from a namespace to a list of distinct string tags, plus a list of
 * listeners. Callers change the map with addEntry and removeEntry and must call notifyListeners
 * themselves; none of the changing methods notify. Each listener receives the live map, not a
 * copy.
 */
package com.talvavia.snake.model.activity.reward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenerHub
{
    public interface Listener
    {
        void onChanged(Map<String, List<String>> tagMap);
    }

    private List<Listener> listeners;
    private Map<String, List<String>> tagMap;

    private ListenerHub()
    {
        listeners = new ArrayList<>();
        tagMap = new HashMap<>();
    }

    public static ListenerHub getInstance()
    {
        return ListenerHub.InstanceHolder.instance;
    }

    public String buildNewKey(String key)
    {
        // 给提示的key打个标记
        return String.format("%s_%s", key, "new");
    }

    private static class InstanceHolder
    {
        static final ListenerHub instance = new ListenerHub();
    }

    public void addListener(Listener listener)
    {
        // Null listeners are ignored. Adding the same listener twice means it is called twice per
        // notify.
        if (null != listener)
        {
            listeners.add(listener);
        }
    }

    public void addEntry(String namespace, String value)
    {
        // A new namespace gets a one-element list. A value already in the list is not added again,
        // so each list holds distinct values.
        List<String> sub = tagMap.get(namespace);
        if (null == sub)
        {
            sub = new ArrayList<>();
            sub.add(value);
            tagMap.put(namespace, sub);
        } else if (!sub.contains(value))
        {
            sub.add(value);
        }
    }

    public void clear()
    {
        // Listeners are not told about the clear until notifyListeners is called.
        tagMap.clear();
    }

    public void removeListener(Listener listener)
    {
        if (null != listener)
        {
            listeners.remove(listener);
        }
    }

    public void removeEntry(String field, String value)
    {
        List<String> sub = tagMap.get(field);
        if (null != sub)
        {
            if (sub.contains(value))
            {
                sub.remove(value);
                // Dropping a namespace once its list is empty means addEntry and removeEntry never
                // leave an empty list in the map.
                if (sub.isEmpty())
                {
                    tagMap.remove(field);
                }
            }
        }
    }

    public void notifyListeners()
    {
        // Listeners are called in the order they were added.
        for (Listener listener : listeners)
        {
            listener.onChanged(tagMap);
        }
    }
}
