/*
 * Persists neuron state in the "neuron_prefs" SharedPreferences file: a long serial number, and
 * mobile traffic stats stored as a JSON string with "bytes" and "timestamp" fields. The stats pass
 * through toJsonString on save and parseObject on read, and a read that yields no stats returns a
 * new NetworkStats instead of null. Debug logging is decided once, from the logging flag in the
 * config that NeuronManager holds.
 */
package com.bilibili.lib.neuron.internal.storage.prefs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.neuron.internal.traffic.NetworkStats;

import org.json.JSONObject;

import app.context.AppContext;
import base.BasePrefHelper;
import app.codec2.NeuronManager;

import app.log2.Logger2;

public class NeuronPrefHelper extends BasePrefHelper {

	private static final String               JSON_KEY_BYTES     = "bytes";
	private static final String               JSON_KEY_TIMESTAMP = "timestamp";
	private static final String               NEURON_PREFS = "neuron_prefs";
	private static final String               PREFS_KEY_SERIAL_NUMBER = "serial.number";
	private static final String               PREFS_KEY_MOBILE_STATS  = "mobile.stats";
	private static final String               TAG = "neuron.prefs";

	private final        boolean              mDebug;

	public NeuronPrefHelper() {
		super(AppContext.getApplication(), NEURON_PREFS);
		// The flag is read only here, so a later change to the config does not switch this
		// helper's logging on or off.
		mDebug = NeuronManager.getInstance().getConfig().enableLogging;
	}

	@Nullable
	private NetworkStats parseObject(@NonNull String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			NetworkStats stats = new NetworkStats();
			stats.bytes = json.optLong(JSON_KEY_BYTES);
			stats.timestamp = json.optLong(JSON_KEY_TIMESTAMP);
			return stats;
		} catch (Exception e) {
			return null;
		}
	}

	@NonNull
	private String toJsonString(@NonNull NetworkStats stats) {
		try {
			JSONObject json = new JSONObject();
			json.put(JSON_KEY_BYTES, stats.bytes);
			json.put(JSON_KEY_TIMESTAMP, stats.timestamp);
			return json.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * providing a non-null value
	 */
	@NonNull
	public NetworkStats getMobileStats() {
		// When nothing has been saved, the default does not parse, and a new NetworkStats is
		// returned.
		String jsonStr = getSharedPreferences().getString(PREFS_KEY_MOBILE_STATS, "");
		try {
			NetworkStats stats = parseObject(jsonStr);
			return stats == null ? new NetworkStats() : stats;
		} catch (Exception e) {
			return new NetworkStats();
		}
	}

	public long getSnFromPrefs() {
		// Returns 0 until a serial number has been saved.
		long sn = getSharedPreferences().getLong(PREFS_KEY_SERIAL_NUMBER, 0L);
		if (mDebug) {
			Logger2.info(TAG, "Read init sn=" + sn + " from prefs.");
		}
		return sn;
	}

	public void saveMobileStats(@NonNull NetworkStats stats) {
		SharedPreferences sharedPreferences = getSharedPreferences();
		String jsonStr = toJsonString(stats);
		// apply writes to disk in the background, so the call returns before the write finishes.
		sharedPreferences.edit().putString(PREFS_KEY_MOBILE_STATS, jsonStr).apply();
	}

	/**
	 * @param sn serial number to put into the shared prefs
	 */
	@Deprecated
	public void saveSnToPrefs(long sn) {
		// commit writes synchronously, and its success result is ignored.
		getSharedPreferences().edit().putLong(PREFS_KEY_SERIAL_NUMBER, sn).commit();
		if (mDebug) {
			Logger2.debug(TAG, "Write sn=" + sn + " to prefs.");
		}
	}
}
