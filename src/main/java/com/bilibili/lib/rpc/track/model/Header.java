package com.bilibili.lib.rpc.track.model;

/** Response headers that a network event keeps. Built once through its Builder and read-only after. */
public final class Header {
    private final String xcache;
    private final String via;
    private final String xcacheWebcdn;
    private final String traceId;
    private final String idc;
    private final String grpcStatus;
    private final String bizCode;
    private final String flowControl;
    private final String auroraPathRoute;
    private final String auroraZone;

    private Header(Builder b) {
        xcache = b.xcache;
        via = b.via;
        xcacheWebcdn = b.xcacheWebcdn;
        traceId = b.traceId;
        idc = b.idc;
        grpcStatus = b.grpcStatus;
        bizCode = b.bizCode;
        flowControl = b.flowControl;
        auroraPathRoute = b.auroraPathRoute;
        auroraZone = b.auroraZone;
    }

    public String getXcache() { return xcache; }
    public String getVia() { return via; }
    public String getXcacheWebcdn() { return xcacheWebcdn; }
    public String getTraceId() { return traceId; }
    public String getIdc() { return idc; }
    public String getGrpcStatus() { return grpcStatus; }
    public String getBizCode() { return bizCode; }
    public String getFlowControl() { return flowControl; }
    public String getAuroraPathRoute() { return auroraPathRoute; }
    public String getAuroraZone() { return auroraZone; }

    public static Builder newBuilder() { return new Builder(); }

    public Builder toBuilder() {
        Builder b = new Builder();
        b.xcache = xcache;
        b.via = via;
        b.xcacheWebcdn = xcacheWebcdn;
        b.traceId = traceId;
        b.idc = idc;
        b.grpcStatus = grpcStatus;
        b.bizCode = bizCode;
        b.flowControl = flowControl;
        b.auroraPathRoute = auroraPathRoute;
        b.auroraZone = auroraZone;
        return b;
    }

    public static final class Builder {
        private String xcache = "";
        private String via = "";
        private String xcacheWebcdn = "";
        private String traceId = "";
        private String idc = "";
        private String grpcStatus = "";
        private String bizCode = "";
        private String flowControl = "";
        private String auroraPathRoute = "";
        private String auroraZone = "";

        private Builder() {
        }

        public String getXcache() { return xcache; }
        public Builder setXcache(String value) { xcache = value; return this; }
        public String getVia() { return via; }
        public Builder setVia(String value) { via = value; return this; }
        public String getXcacheWebcdn() { return xcacheWebcdn; }
        public Builder setXcacheWebcdn(String value) { xcacheWebcdn = value; return this; }
        public String getTraceId() { return traceId; }
        public Builder setTraceId(String value) { traceId = value; return this; }
        public String getIdc() { return idc; }
        public Builder setIdc(String value) { idc = value; return this; }
        public String getGrpcStatus() { return grpcStatus; }
        public Builder setGrpcStatus(String value) { grpcStatus = value; return this; }
        public String getBizCode() { return bizCode; }
        public Builder setBizCode(String value) { bizCode = value; return this; }
        public String getFlowControl() { return flowControl; }
        public Builder setFlowControl(String value) { flowControl = value; return this; }
        public String getAuroraPathRoute() { return auroraPathRoute; }
        public Builder setAuroraPathRoute(String value) { auroraPathRoute = value; return this; }
        public String getAuroraZone() { return auroraZone; }
        public Builder setAuroraZone(String value) { auroraZone = value; return this; }
        public Header build() { return new Header(this); }
    }
}
