/*
 * Holds arbitrary objects in memory by string key, in one lazily created instance; all methods
 * lock that instance, so any thread may read, add or clear the same map.
 */
package com.renribex.content;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存，按key保存任意数据。
 */
public class CacheManager {

    private static CacheManager sInstance;

    private final Map<String, Object> mCache = new HashMap<String, Object>();

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    public synchronized Object getData(String key) {
        return mCache.get(key);
    }

    /**
     * A second add under the same key replaces the earlier object.
     */
    public synchronized void addData(Object data, String key) {
        mCache.put(key, data);
    }

    public synchronized void clear() {
        mCache.clear();
    }
}
