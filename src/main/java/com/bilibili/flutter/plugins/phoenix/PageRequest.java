/*
 * Immutable page request made of a name, optional JSON arguments and a request code, which can be
 * turned into JSON and passed through a Parcel. equals compares all three fields, while hashCode
 * uses only name and arguments; equal objects still get equal hashes.
 */
package com.bilibili.flutter.plugins.phoenix;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.JSONUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageRequest implements Parcelable {

    public static final Creator<PageRequest> CREATOR = new Creator<PageRequest>() {
        @Override
        public PageRequest createFromParcel(Parcel in) {
            return new PageRequest(in);
        }

        @Override
        public PageRequest[] newArray(int size) {
            return new PageRequest[size];
        }
    };

    @NonNull
    public final String name;

    @Nullable
    public final JSONObject arguments;

    @Nullable
    public final int requestCode;

    public PageRequest(String name, Map<String, Object> arguments) {
        this.name = name;
        // JSONUtil.wrap converts the map into JSON form. This public constructor sets requestCode
        // to -1.
        this.arguments = (JSONObject) JSONUtil.wrap(arguments);
        this.requestCode = -1;
    }

    /**
     * put throws JSONException only for invalid values such as non-finite numbers, which none of
     * these fields can be, so the catch is not expected to run. A null arguments value removes the
     * key rather than storing JSON null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("arguments", arguments);
            json.put("requestCode", requestCode);
        } catch (JSONException e) {
            // unexpected
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PageRequest request = (PageRequest) o;

        if (!name.equals(request.name)) {
            return false;
        }

        if (requestCode != request.requestCode) {
            return false;
        }

        if (arguments != null ? !arguments.equals(request.arguments) : request.arguments != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (arguments != null ? arguments.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (name, arguments text, requestCode) must match the read order in the private
     * Parcel constructor. Arguments travel as JSON text, with null written when they are absent.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(arguments == null ? null : arguments.toString());
        parcel.writeInt(requestCode);
    }

    private PageRequest(Parcel parcel) {
        name = parcel.readString();
        String json = parcel.readString();
        JSONObject arguments2;
        try {
            // Unparseable JSON text reads back as null arguments instead of making unparceling
            // fail.
            arguments2 = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            arguments2 = null;
        }
        arguments = arguments2;
        requestCode = parcel.readInt();
    }
}
