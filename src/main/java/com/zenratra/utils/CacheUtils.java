/*
 * Stores small values on disk, one file per key under zenratra_cache in the app's files directory,
 * written and read with Java serialization. get hands out one shared instance and rebuilds it only
 * if that directory changes. The typed getters sit on getSerializable and turn a missing,
 * unreadable or wrong-typed value into 0 or null.
 */
package com.zenratra.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 持久的键值缓存：每个键一个文件，值用Java序列化保存
 */
public class CacheUtils {
	private static CacheUtils instance;

	private final File dir;

	private CacheUtils(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized CacheUtils get(Context context) {
		File dir = new File(context.getFilesDir(), "zenratra_cache");
		if (instance == null || !instance.dir.equals(dir))
			instance = new CacheUtils(dir);
		return instance;
	}

	public synchronized void putSerializable(String key, Serializable value) {
		try {
			// The key is used directly as the file name; any write error is logged and dropped, so
			// callers are not told of failures.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			DLog.e("cache put " + key, e);
		}
	}

	public synchronized Object getSerializable(String key) {
		File file = new File(dir, key);
		if (!file.exists())
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			DLog.e("cache get " + key, e);
			return null;
		}
	}

	public void putInt(String key, int value) {
		putSerializable(key, value);
	}

	/** @return 0 when the key has no int */
	public int getInt(String key) {
		Object value = getSerializable(key);
		// E.g. a String stored under the key also yields 0.
		return value instanceof Integer ? (Integer) value : 0;
	}

	public String getString(String key) {
		Object value = getSerializable(key);
		return value instanceof String ? (String) value : null;
	}

	public synchronized void remove(String key) {
		new File(dir, key).delete();
	}
}
