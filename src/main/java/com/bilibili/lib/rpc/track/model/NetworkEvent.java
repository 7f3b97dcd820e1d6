package com.bilibili.lib.rpc.track.model;

/** What one HTTP call did: its request, response, failure and Metrics. Built once through its Builder and read-only after. */
public final class NetworkEvent {
    private final int httpCode;
    private final String netExceptionName;
    private final String netExceptionMessage;
    private final long requestTime;
    private final long finishTime;
    private final long totalTime;
    private final Metrics metrics;
    private final boolean consumed;
    private final String url;
    private final String scheme;
    private final String host;
    private final String path;
    private final CallType callType;
    private final Tunnel tunnel;
    private final String localRpcTraceId;
    private final boolean downgrade;
    private final boolean persistent;
    private final float sample;
    private final String logicalUrl;
    private final String logicalScheme;
    private final String logicalHost;
    private final String logicalPath;
    private final String queue;
    private final String xtraceId;
    private final String zone;
    private final String proxy;
    private final String realUrl;
    private final String realScheme;
    private final String realHost;
    private final String realPath;
    private final String method;
    private final String protocol;
    private final Header header;

    private NetworkEvent(Builder b) {
        httpCode = b.httpCode;
        netExceptionName = b.netExceptionName;
        netExceptionMessage = b.netExceptionMessage;
        requestTime = b.requestTime;
        finishTime = b.finishTime;
        totalTime = b.totalTime;
        metrics = b.metrics;
        consumed = b.consumed;
        url = b.url;
        scheme = b.scheme;
        host = b.host;
        path = b.path;
        callType = b.callType;
        tunnel = b.tunnel;
        localRpcTraceId = b.localRpcTraceId;
        downgrade = b.downgrade;
        persistent = b.persistent;
        sample = b.sample;
        logicalUrl = b.logicalUrl;
        logicalScheme = b.logicalScheme;
        logicalHost = b.logicalHost;
        logicalPath = b.logicalPath;
        queue = b.queue;
        xtraceId = b.xtraceId;
        zone = b.zone;
        proxy = b.proxy;
        realUrl = b.realUrl;
        realScheme = b.realScheme;
        realHost = b.realHost;
        realPath = b.realPath;
        method = b.method;
        protocol = b.protocol;
        header = b.header;
    }

    public int getHttpCode() { return httpCode; }
    public String getNetExceptionName() { return netExceptionName; }
    public String getNetExceptionMessage() { return netExceptionMessage; }
    public long getRequestTime() { return requestTime; }
    public long getFinishTime() { return finishTime; }
    public long getTotalTime() { return totalTime; }
    public Metrics getMetrics() { return metrics; }
    public boolean getConsumed() { return consumed; }
    public String getUrl() { return url; }
    public String getScheme() { return scheme; }
    public String getHost() { return host; }
    public String getPath() { return path; }
    public CallType getCallType() { return callType; }
    public Tunnel getTunnel() { return tunnel; }
    public String getLocalRpcTraceId() { return localRpcTraceId; }
    public boolean getDowngrade() { return downgrade; }
    public boolean getPersistent() { return persistent; }
    public float getSample() { return sample; }
    public String getLogicalUrl() { return logicalUrl; }
    public String getLogicalScheme() { return logicalScheme; }
    public String getLogicalHost() { return logicalHost; }
    public String getLogicalPath() { return logicalPath; }
    public String getQueue() { return queue; }
    public String getXtraceId() { return xtraceId; }
    public String getZone() { return zone; }
    public String getProxy() { return proxy; }
    public String getRealUrl() { return realUrl; }
    public String getRealScheme() { return realScheme; }
    public String getRealHost() { return realHost; }
    public String getRealPath() { return realPath; }
    public String getMethod() { return method; }
    public String getProtocol() { return protocol; }
    public Header getHeader() { return header; }

    public static Builder newBuilder() { return new Builder(); }

    public Builder toBuilder() {
        Builder b = new Builder();
        b.httpCode = httpCode;
        b.netExceptionName = netExceptionName;
        b.netExceptionMessage = netExceptionMessage;
        b.requestTime = requestTime;
        b.finishTime = finishTime;
        b.totalTime = totalTime;
        b.metrics = metrics;
        b.consumed = consumed;
        b.url = url;
        b.scheme = scheme;
        b.host = host;
        b.path = path;
        b.callType = callType;
        b.tunnel = tunnel;
        b.localRpcTraceId = localRpcTraceId;
        b.downgrade = downgrade;
        b.persistent = persistent;
        b.sample = sample;
        b.logicalUrl = logicalUrl;
        b.logicalScheme = logicalScheme;
        b.logicalHost = logicalHost;
        b.logicalPath = logicalPath;
        b.queue = queue;
        b.xtraceId = xtraceId;
        b.zone = zone;
        b.proxy = proxy;
        b.realUrl = realUrl;
        b.realScheme = realScheme;
        b.realHost = realHost;
        b.realPath = realPath;
        b.method = method;
        b.protocol = protocol;
        b.header = header;
        return b;
    }

    public static final class Builder {
        private int httpCode = 0;
        private String netExceptionName = "";
        private String netExceptionMessage = "";
        private long requestTime = 0L;
        private long finishTime = 0L;
        private long totalTime = 0L;
        private Metrics metrics;
        private boolean consumed = false;
        private String url = "";
        private String scheme = "";
        private String host = "";
        private String path = "";
        private CallType callType;
        private Tunnel tunnel;
        private String localRpcTraceId = "";
        private boolean downgrade = false;
        private boolean persistent = false;
        private float sample = 0f;
        private String logicalUrl = "";
        private String logicalScheme = "";
        private String logicalHost = "";
        private String logicalPath = "";
        private String queue = "";
        private String xtraceId = "";
        private String zone = "";
        private String proxy = "";
        private String realUrl = "";
        private String realScheme = "";
        private String realHost = "";
        private String realPath = "";
        private String method = "";
        private String protocol = "";
        private Header header;

        private Builder() {
        }

        public int getHttpCode() { return httpCode; }
        public Builder setHttpCode(int value) { httpCode = value; return this; }
        public String getNetExceptionName() { return netExceptionName; }
        public Builder setNetExceptionName(String value) { netExceptionName = value; return this; }
        public String getNetExceptionMessage() { return netExceptionMessage; }
        public Builder setNetExceptionMessage(String value) { netExceptionMessage = value; return this; }
        public long getRequestTime() { return requestTime; }
        public Builder setRequestTime(long value) { requestTime = value; return this; }
        public long getFinishTime() { return finishTime; }
        public Builder setFinishTime(long value) { finishTime = value; return this; }
        public long getTotalTime() { return totalTime; }
        public Builder setTotalTime(long value) { totalTime = value; return this; }
        public Metrics getMetrics() { return metrics; }
        public Builder setMetrics(Metrics value) { metrics = value; return this; }
        public boolean getConsumed() { return consumed; }
        public Builder setConsumed(boolean value) { consumed = value; return this; }
        public String getUrl() { return url; }
        public Builder setUrl(String value) { url = value; return this; }
        public String getScheme() { return scheme; }
        public Builder setScheme(String value) { scheme = value; return this; }
        public String getHost() { return host; }
        public Builder setHost(String value) { host = value; return this; }
        public String getPath() { return path; }
        public Builder setPath(String value) { path = value; return this; }
        public CallType getCallType() { return callType; }
        public Builder setCallType(CallType value) { callType = value; return this; }
        public Tunnel getTunnel() { return tunnel; }
        public Builder setTunnel(Tunnel value) { tunnel = value; return this; }
        public String getLocalRpcTraceId() { return localRpcTraceId; }
        public Builder setLocalRpcTraceId(String value) { localRpcTraceId = value; return this; }
        public boolean getDowngrade() { return downgrade; }
        public Builder setDowngrade(boolean value) { downgrade = value; return this; }
        public boolean getPersistent() { return persistent; }
        public Builder setPersistent(boolean value) { persistent = value; return this; }
        public float getSample() { return sample; }
        public Builder setSample(float value) { sample = value; return this; }
        public String getLogicalUrl() { return logicalUrl; }
        public Builder setLogicalUrl(String value) { logicalUrl = value; return this; }
        public String getLogicalScheme() { return logicalScheme; }
        public Builder setLogicalScheme(String value) { logicalScheme = value; return this; }
        public String getLogicalHost() { return logicalHost; }
        public Builder setLogicalHost(String value) { logicalHost = value; return this; }
        public String getLogicalPath() { return logicalPath; }
        public Builder setLogicalPath(String value) { logicalPath = value; return this; }
        public String getQueue() { return queue; }
        public Builder setQueue(String value) { queue = value; return this; }
        public String getXtraceId() { return xtraceId; }
        public Builder setXtraceId(String value) { xtraceId = value; return this; }
        public String getZone() { return zone; }
        public Builder setZone(String value) { zone = value; return this; }
        public String getProxy() { return proxy; }
        public Builder setProxy(String value) { proxy = value; return this; }
        public String getRealUrl() { return realUrl; }
        public Builder setRealUrl(String value) { realUrl = value; return this; }
        public String getRealScheme() { return realScheme; }
        public Builder setRealScheme(String value) { realScheme = value; return this; }
        public String getRealHost() { return realHost; }
        public Builder setRealHost(String value) { realHost = value; return this; }
        public String getRealPath() { return realPath; }
        public Builder setRealPath(String value) { realPath = value; return this; }
        public String getMethod() { return method; }
        public Builder setMethod(String value) { method = value; return this; }
        public String getProtocol() { return protocol; }
        public Builder setProtocol(String value) { protocol = value; return this; }
        public Header getHeader() { return header; }
        public Builder setHeader(Header value) { header = value; return this; }
        public NetworkEvent build() { return new NetworkEvent(this); }
    }
}
