/*
 * Callback for reporting each HTTP DNS API call: the caller fills an Event with the returned
 * records, HTTP status, server IP, time cost and any error, then passes it to report.
 */
package com.bilibili.lib.httpdns;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import httpdns.DnsRecord;

public interface HttpDNSApiQualityReporter {

    @Keep
    class Event {
        @NonNull
        public List<DnsRecord> records = new ArrayList<>();
        public int httpCode;
        @Nullable
        public String httpDnsIp;
        public long timeCost;
        @Nullable
        public Throwable throwable;
    }

    void report(@NonNull Event event);

}
