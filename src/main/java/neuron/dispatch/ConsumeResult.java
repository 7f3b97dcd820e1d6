/*
 * Carries the outcome of posting a group of events: the events, the size of the serialized body, a
 * status code and an optional tracker record. It can be passed through Android's Parcel mechanism.
 * The upload code builds one instance per package it sends, or one for the whole input when it
 * stops early, and hands it to a result callback. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package neuron.dispatch;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MessageBuilders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.NeuronEvent;

import tracker.TrackerEvent;

import java.util.ArrayList;
import java.util.List;

public class ConsumeResult implements Parcelable {
    public static final Creator<ConsumeResult> CREATOR = new Creator<ConsumeResult>() {
        @Override
        public ConsumeResult createFromParcel(Parcel parcel) {
            return new ConsumeResult(parcel);
        }

        @Override
        public ConsumeResult[] newArray(int i) {
            return new ConsumeResult[i];
        }
    };

    @NonNull
    public final List<NeuronEvent> events;
    public final int contentLength;
    public final int statusCode;
    @Nullable
    public final TrackerEvent trackerEvent;

    /**
     * Used for early outcomes where no request was made; contentLength is left at 0 and no tracker
     * record is kept.
     */
    public ConsumeResult(@NonNull List<NeuronEvent> events, int statusCode) {
        this.events = events;
        this.contentLength = 0;
        this.statusCode = statusCode;
        this.trackerEvent = null;
    }

    /**
     * Only HTTP 200 counts as success; the negative internal codes and every other HTTP status are
     * failures.
     */
    public boolean isSuccess() {
        return 200 == this.statusCode;
    }

    /**
     * Returns the policy of the first event, or 0 when the list is empty, so callers need not
     * check the size first.
     */
    public int getFirstEventValue() {
        return this.events.size() > 0 ? this.events.get(0).policy : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder a = MessageBuilders.start("ConsumeResult{mEvents=");
        a.append(this.events);
        a.append(", mContentLength=");
        a.append(this.contentLength);
        a.append(", mStatusCode=");
        a.append(this.statusCode);
        a.append(", mTrackerEvent=");
        a.append(this.trackerEvent);
        a.append('}');
        return a.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the count before the events so that the Parcel constructor knows how many to read
        // back.
        List<NeuronEvent> list = this.events;
        int size = list.size();
        parcel.writeInt(size);
        for (int i2 = 0; i2 < size; i2++) {
            parcel.writeParcelable(list.get(i2), flags);
        }
        parcel.writeInt(this.contentLength);
        parcel.writeInt(this.statusCode);
        parcel.writeParcelable(this.trackerEvent, flags);
    }

    public ConsumeResult(@NonNull List<NeuronEvent> list, int contentLength, int statusCode, @Nullable TrackerEvent trackerEvent) {
        this.events = list;
        this.contentLength = contentLength;
        this.statusCode = statusCode;
        this.trackerEvent = trackerEvent;
    }

    public ConsumeResult(Parcel parcel) {
        int count = parcel.readInt();
        ArrayList<NeuronEvent> arrayList = new ArrayList<>(count);
        for (; count > 0; count--) {
            arrayList.add((NeuronEvent) parcel.readParcelable(NeuronEvent.class.getClassLoader()));
        }
        this.events = arrayList;
        this.contentLength = parcel.readInt();
        this.statusCode = parcel.readInt();
        this.trackerEvent = (TrackerEvent) parcel.readParcelable(TrackerEvent.class.getClassLoader());
    }
}
