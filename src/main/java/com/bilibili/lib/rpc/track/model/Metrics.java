package com.bilibili.lib.rpc.track.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Phase timings (ms since the epoch, costs in ms) and sizes (bytes) of one call. Built once through its Builder and read-only after. */
public final class Metrics {
    private final long start;
    private final long end;
    private final long cost;
    private final long connectStart;
    private final long connectEnd;
    private final long connectCost;
    private final long dnsStart;
    private final long dnsEnd;
    private final long dnsCost;
    private final long tlsStart;
    private final long tlsEnd;
    private final long tlsCost;
    private final long reqStart;
    private final long reqEnd;
    private final long reqCost;
    private final long reqHeaderStart;
    private final long reqHeaderEnd;
    private final long reqHeaderCost;
    private final long reqHeaderSize;
    private final long reqBodyStart;
    private final long reqBodyEnd;
    private final long reqBodyCost;
    private final long reqBodySize;
    private final long reqPackageSize;
    private final long respStart;
    private final long respEnd;
    private final long respCost;
    private final long respHeaderStart;
    private final long respHeaderEnd;
    private final long respHeaderCost;
    private final long respHeaderSize;
    private final long respBodyStart;
    private final long respBodyEnd;
    private final long respBodyCost;
    private final long respBodySize;
    private final long respPackageSize;
    private final boolean socketReuse;
    private final String remoteIp;
    private final List<String> hostResolveIps;
    private final String dnsProvider;

    private Metrics(Builder b) {
        start = b.start;
        end = b.end;
        cost = b.cost;
        connectStart = b.connectStart;
        connectEnd = b.connectEnd;
        connectCost = b.connectCost;
        dnsStart = b.dnsStart;
        dnsEnd = b.dnsEnd;
        dnsCost = b.dnsCost;
        tlsStart = b.tlsStart;
        tlsEnd = b.tlsEnd;
        tlsCost = b.tlsCost;
        reqStart = b.reqStart;
        reqEnd = b.reqEnd;
        reqCost = b.reqCost;
        reqHeaderStart = b.reqHeaderStart;
        reqHeaderEnd = b.reqHeaderEnd;
        reqHeaderCost = b.reqHeaderCost;
        reqHeaderSize = b.reqHeaderSize;
        reqBodyStart = b.reqBodyStart;
        reqBodyEnd = b.reqBodyEnd;
        reqBodyCost = b.reqBodyCost;
        reqBodySize = b.reqBodySize;
        reqPackageSize = b.reqPackageSize;
        respStart = b.respStart;
        respEnd = b.respEnd;
        respCost = b.respCost;
        respHeaderStart = b.respHeaderStart;
        respHeaderEnd = b.respHeaderEnd;
        respHeaderCost = b.respHeaderCost;
        respHeaderSize = b.respHeaderSize;
        respBodyStart = b.respBodyStart;
        respBodyEnd = b.respBodyEnd;
        respBodyCost = b.respBodyCost;
        respBodySize = b.respBodySize;
        respPackageSize = b.respPackageSize;
        socketReuse = b.socketReuse;
        remoteIp = b.remoteIp;
        hostResolveIps = Collections.unmodifiableList(new ArrayList<>(b.hostResolveIps));
        dnsProvider = b.dnsProvider;
    }

    public long getStart() { return start; }
    public long getEnd() { return end; }
    public long getCost() { return cost; }
    public long getConnectStart() { return connectStart; }
    public long getConnectEnd() { return connectEnd; }
    public long getConnectCost() { return connectCost; }
    public long getDnsStart() { return dnsStart; }
    public long getDnsEnd() { return dnsEnd; }
    public long getDnsCost() { return dnsCost; }
    public long getTlsStart() { return tlsStart; }
    public long getTlsEnd() { return tlsEnd; }
    public long getTlsCost() { return tlsCost; }
    public long getReqStart() { return reqStart; }
    public long getReqEnd() { return reqEnd; }
    public long getReqCost() { return reqCost; }
    public long getReqHeaderStart() { return reqHeaderStart; }
    public long getReqHeaderEnd() { return reqHeaderEnd; }
    public long getReqHeaderCost() { return reqHeaderCost; }
    public long getReqHeaderSize() { return reqHeaderSize; }
    public long getReqBodyStart() { return reqBodyStart; }
    public long getReqBodyEnd() { return reqBodyEnd; }
    public long getReqBodyCost() { return reqBodyCost; }
    public long getReqBodySize() { return reqBodySize; }
    public long getReqPackageSize() { return reqPackageSize; }
    public long getRespStart() { return respStart; }
    public long getRespEnd() { return respEnd; }
    public long getRespCost() { return respCost; }
    public long getRespHeaderStart() { return respHeaderStart; }
    public long getRespHeaderEnd() { return respHeaderEnd; }
    public long getRespHeaderCost() { return respHeaderCost; }
    public long getRespHeaderSize() { return respHeaderSize; }
    public long getRespBodyStart() { return respBodyStart; }
    public long getRespBodyEnd() { return respBodyEnd; }
    public long getRespBodyCost() { return respBodyCost; }
    public long getRespBodySize() { return respBodySize; }
    public long getRespPackageSize() { return respPackageSize; }
    public boolean getSocketReuse() { return socketReuse; }
    public String getRemoteIp() { return remoteIp; }
    public List<String> getHostResolveIps() { return hostResolveIps; }
    public String getDnsProvider() { return dnsProvider; }

    public static Builder newBuilder() { return new Builder(); }

    public Builder toBuilder() {
        Builder b = new Builder();
        b.start = start;
        b.end = end;
        b.cost = cost;
        b.connectStart = connectStart;
        b.connectEnd = connectEnd;
        b.connectCost = connectCost;
        b.dnsStart = dnsStart;
        b.dnsEnd = dnsEnd;
        b.dnsCost = dnsCost;
        b.tlsStart = tlsStart;
        b.tlsEnd = tlsEnd;
        b.tlsCost = tlsCost;
        b.reqStart = reqStart;
        b.reqEnd = reqEnd;
        b.reqCost = reqCost;
        b.reqHeaderStart = reqHeaderStart;
        b.reqHeaderEnd = reqHeaderEnd;
        b.reqHeaderCost = reqHeaderCost;
        b.reqHeaderSize = reqHeaderSize;
        b.reqBodyStart = reqBodyStart;
        b.reqBodyEnd = reqBodyEnd;
        b.reqBodyCost = reqBodyCost;
        b.reqBodySize = reqBodySize;
        b.reqPackageSize = reqPackageSize;
        b.respStart = respStart;
        b.respEnd = respEnd;
        b.respCost = respCost;
        b.respHeaderStart = respHeaderStart;
        b.respHeaderEnd = respHeaderEnd;
        b.respHeaderCost = respHeaderCost;
        b.respHeaderSize = respHeaderSize;
        b.respBodyStart = respBodyStart;
        b.respBodyEnd = respBodyEnd;
        b.respBodyCost = respBodyCost;
        b.respBodySize = respBodySize;
        b.respPackageSize = respPackageSize;
        b.socketReuse = socketReuse;
        b.remoteIp = remoteIp;
        b.hostResolveIps.addAll(hostResolveIps);
        b.dnsProvider = dnsProvider;
        return b;
    }

    public static final class Builder {
        private long start = 0L;
        private long end = 0L;
        private long cost = 0L;
        private long connectStart = 0L;
        private long connectEnd = 0L;
        private long connectCost = 0L;
        private long dnsStart = 0L;
        private long dnsEnd = 0L;
        private long dnsCost = 0L;
        private long tlsStart = 0L;
        private long tlsEnd = 0L;
        private long tlsCost = 0L;
        private long reqStart = 0L;
        private long reqEnd = 0L;
        private long reqCost = 0L;
        private long reqHeaderStart = 0L;
        private long reqHeaderEnd = 0L;
        private long reqHeaderCost = 0L;
        private long reqHeaderSize = 0L;
        private long reqBodyStart = 0L;
        private long reqBodyEnd = 0L;
        private long reqBodyCost = 0L;
        private long reqBodySize = 0L;
        private long reqPackageSize = 0L;
        private long respStart = 0L;
        private long respEnd = 0L;
        private long respCost = 0L;
        private long respHeaderStart = 0L;
        private long respHeaderEnd = 0L;
        private long respHeaderCost = 0L;
        private long respHeaderSize = 0L;
        private long respBodyStart = 0L;
        private long respBodyEnd = 0L;
        private long respBodyCost = 0L;
        private long respBodySize = 0L;
        private long respPackageSize = 0L;
        private boolean socketReuse = false;
        private String remoteIp = "";
        private final List<String> hostResolveIps = new ArrayList<>();
        private String dnsProvider = "";

        private Builder() {
        }

        public long getStart() { return start; }
        public Builder setStart(long value) { start = value; return this; }
        public long getEnd() { return end; }
        public Builder setEnd(long value) { end = value; return this; }
        public long getCost() { return cost; }
        public Builder setCost(long value) { cost = value; return this; }
        public long getConnectStart() { return connectStart; }
        public Builder setConnectStart(long value) { connectStart = value; return this; }
        public long getConnectEnd() { return connectEnd; }
        public Builder setConnectEnd(long value) { connectEnd = value; return this; }
        public long getConnectCost() { return connectCost; }
        public Builder setConnectCost(long value) { connectCost = value; return this; }
        public long getDnsStart() { return dnsStart; }
        public Builder setDnsStart(long value) { dnsStart = value; return this; }
        public long getDnsEnd() { return dnsEnd; }
        public Builder setDnsEnd(long value) { dnsEnd = value; return this; }
        public long getDnsCost() { return dnsCost; }
        public Builder setDnsCost(long value) { dnsCost = value; return this; }
        public long getTlsStart() { return tlsStart; }
        public Builder setTlsStart(long value) { tlsStart = value; return this; }
        public long getTlsEnd() { return tlsEnd; }
        public Builder setTlsEnd(long value) { tlsEnd = value; return this; }
        public long getTlsCost() { return tlsCost; }
        public Builder setTlsCost(long value) { tlsCost = value; return this; }
        public long getReqStart() { return reqStart; }
        public Builder setReqStart(long value) { reqStart = value; return this; }
        public long getReqEnd() { return reqEnd; }
        public Builder setReqEnd(long value) { reqEnd = value; return this; }
        public long getReqCost() { return reqCost; }
        public Builder setReqCost(long value) { reqCost = value; return this; }
        public long getReqHeaderStart() { return reqHeaderStart; }
        public Builder setReqHeaderStart(long value) { reqHeaderStart = value; return this; }
        public long getReqHeaderEnd() { return reqHeaderEnd; }
        public Builder setReqHeaderEnd(long value) { reqHeaderEnd = value; return this; }
        public long getReqHeaderCost() { return reqHeaderCost; }
        public Builder setReqHeaderCost(long value) { reqHeaderCost = value; return this; }
        public long getReqHeaderSize() { return reqHeaderSize; }
        public Builder setReqHeaderSize(long value) { reqHeaderSize = value; return this; }
        public long getReqBodyStart() { return reqBodyStart; }
        public Builder setReqBodyStart(long value) { reqBodyStart = value; return this; }
        public long getReqBodyEnd() { return reqBodyEnd; }
        public Builder setReqBodyEnd(long value) { reqBodyEnd = value; return this; }
        public long getReqBodyCost() { return reqBodyCost; }
        public Builder setReqBodyCost(long value) { reqBodyCost = value; return this; }
        public long getReqBodySize() { return reqBodySize; }
        public Builder setReqBodySize(long value) { reqBodySize = value; return this; }
        public long getReqPackageSize() { return reqPackageSize; }
        public Builder setReqPackageSize(long value) { reqPackageSize = value; return this; }
        public long getRespStart() { return respStart; }
        public Builder setRespStart(long value) { respStart = value; return this; }
        public long getRespEnd() { return respEnd; }
        public Builder setRespEnd(long value) { respEnd = value; return this; }
        public long getRespCost() { return respCost; }
        public Builder setRespCost(long value) { respCost = value; return this; }
        public long getRespHeaderStart() { return respHeaderStart; }
        public Builder setRespHeaderStart(long value) { respHeaderStart = value; return this; }
        public long getRespHeaderEnd() { return respHeaderEnd; }
        public Builder setRespHeaderEnd(long value) { respHeaderEnd = value; return this; }
        public long getRespHeaderCost() { return respHeaderCost; }
        public Builder setRespHeaderCost(long value) { respHeaderCost = value; return this; }
        public long getRespHeaderSize() { return respHeaderSize; }
        public Builder setRespHeaderSize(long value) { respHeaderSize = value; return this; }
        public long getRespBodyStart() { return respBodyStart; }
        public Builder setRespBodyStart(long value) { respBodyStart = value; return this; }
        public long getRespBodyEnd() { return respBodyEnd; }
        public Builder setRespBodyEnd(long value) { respBodyEnd = value; return this; }
        public long getRespBodyCost() { return respBodyCost; }
        public Builder setRespBodyCost(long value) { respBodyCost = value; return this; }
        public long getRespBodySize() { return respBodySize; }
        public Builder setRespBodySize(long value) { respBodySize = value; return this; }
        public long getRespPackageSize() { return respPackageSize; }
        public Builder setRespPackageSize(long value) { respPackageSize = value; return this; }
        public boolean getSocketReuse() { return socketReuse; }
        public Builder setSocketReuse(boolean value) { socketReuse = value; return this; }
        public String getRemoteIp() { return remoteIp; }
        public Builder setRemoteIp(String value) { remoteIp = value; return this; }
        public List<String> getHostResolveIps() { return hostResolveIps; }

        public Builder clearHostResolveIps() {
            hostResolveIps.clear();
            return this;
        }

        public Builder addAllHostResolveIps(Iterable<String> values) {
            for (String v : values) {
                hostResolveIps.add(v);
            }
            return this;
        }
        public String getDnsProvider() { return dnsProvider; }
        public Builder setDnsProvider(String value) { dnsProvider = value; return this; }
        public Metrics build() { return new Metrics(this); }
    }
}
