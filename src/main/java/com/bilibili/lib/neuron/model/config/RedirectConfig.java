/*
 * Carries a redirect table, a uuid plus a list of domain-to-ip proxy entries, and implements
 * Parcelable so it can be passed between Android components. isValid accepts it only with a
 * non-empty uuid and at least one proxy, each having both a domain and an ip. redirect maps a host
 * to its proxy ip. Each Parcel constructor reads fields in the same order that writeToParcel
 * writes them.
 */
package com.bilibili.lib.neuron.model.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public final class RedirectConfig implements Parcelable {

	@Nullable
	public String uuid;

	@Nullable
	public List<Proxy> proxy;

	public RedirectConfig() {
	}

	public boolean isValid() {
		if (TextUtils.isEmpty(uuid)) {
			return false;
		}
		// A null or empty proxy list makes the config invalid, even with a uuid set.
		if (proxy != null && proxy.size() > 0) {
			for (Proxy p : proxy) {
				if (!p.isValid()) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 重定向
	 */
	@Nullable
	public String redirect(@NonNull String host) {
		if (proxy != null) {
			for (Proxy p : proxy) {
				// The match ignores case, and the first matching entry wins: host "ABC" matches
				// domain "abc", and later entries for that domain are never reached.
				if (host.equalsIgnoreCase(p.domain)) {
					return p.ip;
				}
			}
		}
		// Returns null when no entry matches or the list is null; isValid is not checked first.
		return null;
	}

	@Override
	public String toString() {
		// The uuid is left out; one proxy with domain "a" and ip "b" gives "domain=a, ip=b; ".
		StringBuilder builder = new StringBuilder();

		if (proxy != null) {
			for (Proxy p : proxy) {
				builder.append("domain=")
					.append(p.domain)
					.append(", ip=")
					.append(p.ip)
					.append("; ");
			}
		}

		return builder.toString();
	}

	@Keep
	public static final class Proxy implements Parcelable {

		@Nullable public String domain;

		@Nullable public String ip;

		public Proxy() {
		}

		public boolean isValid() {
			return !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(ip);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Must stay in step with Proxy(Parcel), which reads domain and then ip.
			dest.writeString(this.domain);
			dest.writeString(this.ip);
		}

		public Proxy(Parcel in) {
			this.domain = in.readString();
			this.ip = in.readString();
		}

		public static final Parcelable.Creator<Proxy> CREATOR = new Parcelable.Creator<Proxy>() {
			@Override
			public Proxy createFromParcel(Parcel source) {
				return new Proxy(source);
			}

			@Override
			public Proxy[] newArray(int size) {
				return new Proxy[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uuid);
		// A null list is written as a marker that createTypedArrayList reads back as null.
		dest.writeTypedList(this.proxy);
	}

	public RedirectConfig(Parcel in) {
		this.uuid = in.readString();
		this.proxy = in.createTypedArrayList(Proxy.CREATOR);
	}

	public static final Parcelable.Creator<RedirectConfig> CREATOR = new Parcelable.Creator<RedirectConfig>() {
		@Override
		public RedirectConfig createFromParcel(Parcel source) {
			return new RedirectConfig(source);
		}

		@Override
		public RedirectConfig[] newArray(int size) {
			return new RedirectConfig[size];
		}
	};
}
