/*
 * Keeps one process-wide list of Disposable objects, each with optional string tags, so that
 * everything under a tag can be closed together. Entries are matched by object identity, and every
 * add path checks for an existing entry, so each object appears at most once. closeByTag calls
 * close and drops the entry. unregister and removeTag only forget the object or its tag, without
 * closing it. An empty tag stands for the object itself: addTag with one just registers, and
 * removeTag with one unregisters.
 */
package com.talvavia.snake.lib.widget.registry;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.crypto.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 注册给定的Closeable对象。如果想要关闭这些Closeable对象的时候，可以通过Tag批量地关闭事件注册的Closeable对象。
 */
public class CloseableRegistry {
    /**
     * Static, so one list serves every caller in the process.
     */
    static List<Registration> registrations = new ArrayList<>();

    /**
     * close runs before removal, so if close throws, the entry stays registered.
     */
    private static void closeAndRemove(Registration reg) {
        // 关闭监视
        reg.closeable.close();
        // 删除记录
        registrations.remove(reg);
    }

    /**
     * 注册监听事件的对象
     * @param closeable 监听事件的对象
     */
    public static void register(Disposable closeable) {
        if (!isRegistered(closeable)) {
            registrations.add(new Registration(closeable));
        }
    }

    /**
     * 关闭并移除给定标签的监听事件的对象
     * @param tag 标签
     */
    public static void closeByTag(String tag) {
        // Matches are copied out first because closeAndRemove deletes from registrations, which
        // would break a loop over that same list.
        List<Registration> all = findByTag(tag);
        for (Registration reg : all) {
            closeAndRemove(reg);
        }
    }

    /**
     * 给指定的监听事件对象增加标签
     * @param tag 标签
     * @param closeable 监听事件的对象
     */
    public static void addTag(String tag, Disposable closeable) {
        if (TextUtils.isEmpty(tag)) {
            register(closeable);
            return;
        }
        
        Registration e = findEntry(closeable);
        // An unknown object is registered together with its tag in one step.
        if (e == null) {
            registrations.add(new Registration(tag, closeable));
            return;
        }
        e.addTag(tag);
    }

    private static List<Registration> findByTag(String tag) {
        List<Registration> result = new ArrayList<>();
        for (Registration e : registrations) {
            if (e.matchesTag(tag))
                result.add(e);
        }
        return result;
    }

    /**
     * 取消指定的对象注册
     */
    public static void unregister(Disposable closeable) {
        Registration e = findEntry(closeable);
        if (e != null)
            registrations.remove(e);
    }

    /**
     * 清除指定的监听事件对象的标签
     * @param tag 标签
     * @param closeable 监听事件的对象
     */
    public static void removeTag(String tag, Disposable closeable) {
        if (TextUtils.isEmpty(tag)) {
            unregister(closeable);
            return;
        }

        Registration e = findEntry(closeable);
        if (e != null)
            e.removeTag(tag);
    }
    
    private static Registration findEntry(Disposable closeable) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration e = iterator.next();
            // Compares with ==, so two equal but distinct objects get separate entries.
            if ((closeable == e.closeable))
                return e;
        }
        return null;
    }

    private static boolean isRegistered(Disposable closeable) {
        return (findEntry(closeable) != null);
    }

    public static class Registration {
        public Disposable closeable;
        public List<String> tags;

        public Registration(Disposable closeable) {
            this.closeable = closeable;
            this.tags = new ArrayList<>();
        }

        public Registration(String tag, Disposable closeable) {
            this(closeable);
            if (!TextUtils.isEmpty(tag))
                this.tags.add(tag);
        }

        public void addTag(String tag) {
            // A tag already present is ignored.
            if (!this.tags.contains(tag))
                this.tags.add(tag);
        }

        public void removeTag(String tag) {
            if (this.tags.contains(tag))
                this.tags.remove(tag);
        }

        public boolean matchesTag(String tag) {
            for (String t : this.tags) {
                // Matching uses TextUtil.equalsOrBothEmpty; an entry with no tags matches nothing.
                if (TextUtil.equalsOrBothEmpty(tag, t))
                    return true;
            }
            return false;
        }
    }
}
