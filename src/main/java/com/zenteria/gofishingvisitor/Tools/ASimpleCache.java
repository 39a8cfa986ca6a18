/*
 * Stores string values, and JSON in its text form, as one file per key under the ACache folder of
 * the app cache directory; get returns one shared instance per directory. Each put writes an
 * 8-byte save time in milliseconds, a 4-byte lifetime in seconds and then the UTF-8 bytes.
 * getAsString reads that header back and, once the lifetime has passed, deletes the file and
 * returns null; the JSON getters parse its result and give null on a missing or unparsable value.
 */
package com.zenteria.gofishingvisitor.Tools;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件缓存：每个 key 一个文件（文件名为 key 的 hashCode）
 * 文件开头是保存时间和有效秒数（-1 表示不过期），后面是内容
 */
public class ASimpleCache {
    /**
     * One instance per absolute directory path; get is synchronized so concurrent callers share
     * one entry.
     */
    private static final Map<String, ASimpleCache> instances = new HashMap<String, ASimpleCache>();
    private final File dir;

    private ASimpleCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ASimpleCache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ASimpleCache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ASimpleCache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the decimal hashCode of the key, so reads and writes of the same key
        // reach the same file.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    public void put(String key, String value, int saveTime) {
        try {
            dir.mkdirs();
            // FileOutputStream truncates an existing file, so a put replaces both the old header
            // and the old value for that key.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
            out.writeLong(System.currentTimeMillis());
            out.writeInt(saveTime);
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            long time = in.readLong();
            int saveTime = in.readInt();
            // The header is 8 bytes for the long plus 4 for the int, so 12 is subtracted to size
            // the body.
            byte[] data = new byte[(int) in.length() - 12];
            in.readFully(data);
            in.close();
            // Example: an entry saved at 10,000 ms with saveTime 60 expires after 70,000 ms, so a
            // read at 70,001 deletes the file and returns null; -1 skips this check.
            if (saveTime >= 0 && System.currentTimeMillis() > time + saveTime * 1000L) {
                file.delete();
                return null;
            }
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        try {
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String value = getAsString(key);
        try {
            return value == null ? null : new JSONArray(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
