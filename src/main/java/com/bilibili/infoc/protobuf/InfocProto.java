package com.bilibili.infoc.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class InfocProto {
    private InfocProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public static final class AppEvent extends GeneratedMessageLite<AppEvent, AppEvent.Builder> implements AppEventOrBuilder {
        public static final int APP_CLICK_INFO_FIELD_NUMBER = 11;
        public static final int APP_EXPOSURE_INFO_FIELD_NUMBER = 12;
        public static final int APP_INFO_FIELD_NUMBER = 2;
        public static final int APP_PAGE_VIEW_INFO_FIELD_NUMBER = 10;
        public static final int APP_PLAYER_INFO_FIELD_NUMBER = 17;
        public static final int CTIME_FIELD_NUMBER = 5;
        public static final int EVENT_CATEGORY_FIELD_NUMBER = 9;
        public static final int EVENT_ID_FIELD_NUMBER = 1;
        public static final int EXTENDED_FIELDS_FIELD_NUMBER = 13;
        public static final int LOG_ID_FIELD_NUMBER = 6;
        public static final int MID_FIELD_NUMBER = 4;
        public static final int PAGE_TYPE_FIELD_NUMBER = 14;
        private static volatile Parser<AppEvent> PARSER = null;
        public static final int RETRY_SEND_COUNT_FIELD_NUMBER = 7;
        public static final int RUNTIME_INFO_FIELD_NUMBER = 3;
        public static final int SN_FIELD_NUMBER = 8;
        public static final int SN_GEN_TIME_FIELD_NUMBER = 15;
        public static final int UPLOAD_TIME_FIELD_NUMBER = 16;
        private static final AppEvent DEFAULT_INSTANCE;
        private AppClickInfo appClickInfo_;
        private AppExposureInfo appExposureInfo_;
        private AppInfo appInfo_;
        private AppPageViewInfo appPageViewInfo_;
        private AppPlayerInfo appPlayerInfo_;
        private long ctime_;
        private int eventCategory_;
        private int pageType_;
        private int retrySendCount_;
        private AppRuntimeInfo runtimeInfo_;
        private long snGenTime_;
        private long sn_;
        private long uploadTime_;
        private String eventId_ = "";
        private String mid_ = "";
        private String logId_ = "";
        private MapFieldLite<String, String> extendedFields_ = MapFieldLite.emptyMapField();

        private AppEvent() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AppEvent, Builder> implements AppEventOrBuilder {
            private Builder() {
                super(AppEvent.DEFAULT_INSTANCE);
            }

            @Override
            public String getEventId() {
                return ((AppEvent) this.instance).getEventId();
            }

            @Override
            public ByteString getEventIdBytes() {
                return ((AppEvent) this.instance).getEventIdBytes();
            }

            public Builder setEventId(String value) {
                copyOnWrite();
                ((AppEvent) this.instance).setEventId(value);
                return this;
            }

            public Builder setEventIdBytes(ByteString value) {
                copyOnWrite();
                ((AppEvent) this.instance).setEventIdBytes(value);
                return this;
            }

            public Builder clearEventId() {
                copyOnWrite();
                ((AppEvent) this.instance).clearEventId();
                return this;
            }

            @Override
            public boolean hasAppInfo() {
                return ((AppEvent) this.instance).hasAppInfo();
            }

            @Override
            public AppInfo getAppInfo() {
                return ((AppEvent) this.instance).getAppInfo();
            }

            public Builder setAppInfo(AppInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppInfo(value);
                return this;
            }

            public Builder setAppInfo(AppInfo.Builder builderForValue) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppInfo(builderForValue.build());
                return this;
            }

            public Builder mergeAppInfo(AppInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).mergeAppInfo(value);
                return this;
            }

            public Builder clearAppInfo() {
                copyOnWrite();
                ((AppEvent) this.instance).clearAppInfo();
                return this;
            }

            @Override
            public boolean hasRuntimeInfo() {
                return ((AppEvent) this.instance).hasRuntimeInfo();
            }

            @Override
            public AppRuntimeInfo getRuntimeInfo() {
                return ((AppEvent) this.instance).getRuntimeInfo();
            }

            public Builder setRuntimeInfo(AppRuntimeInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).setRuntimeInfo(value);
                return this;
            }

            public Builder setRuntimeInfo(AppRuntimeInfo.Builder builderForValue) {
                copyOnWrite();
                ((AppEvent) this.instance).setRuntimeInfo(builderForValue.build());
                return this;
            }

            public Builder mergeRuntimeInfo(AppRuntimeInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).mergeRuntimeInfo(value);
                return this;
            }

            public Builder clearRuntimeInfo() {
                copyOnWrite();
                ((AppEvent) this.instance).clearRuntimeInfo();
                return this;
            }

            @Override
            public String getMid() {
                return ((AppEvent) this.instance).getMid();
            }

            @Override
            public ByteString getMidBytes() {
                return ((AppEvent) this.instance).getMidBytes();
            }

            public Builder setMid(String value) {
                copyOnWrite();
                ((AppEvent) this.instance).setMid(value);
                return this;
            }

            public Builder setMidBytes(ByteString value) {
                copyOnWrite();
                ((AppEvent) this.instance).setMidBytes(value);
                return this;
            }

            public Builder clearMid() {
                copyOnWrite();
                ((AppEvent) this.instance).clearMid();
                return this;
            }

            @Override
            public long getCtime() {
                return ((AppEvent) this.instance).getCtime();
            }

            public Builder setCtime(long value) {
                copyOnWrite();
                ((AppEvent) this.instance).setCtime(value);
                return this;
            }

            public Builder clearCtime() {
                copyOnWrite();
                ((AppEvent) this.instance).clearCtime();
                return this;
            }

            @Override
            public String getLogId() {
                return ((AppEvent) this.instance).getLogId();
            }

            @Override
            public ByteString getLogIdBytes() {
                return ((AppEvent) this.instance).getLogIdBytes();
            }

            public Builder setLogId(String value) {
                copyOnWrite();
                ((AppEvent) this.instance).setLogId(value);
                return this;
            }

            public Builder setLogIdBytes(ByteString value) {
                copyOnWrite();
                ((AppEvent) this.instance).setLogIdBytes(value);
                return this;
            }

            public Builder clearLogId() {
                copyOnWrite();
                ((AppEvent) this.instance).clearLogId();
                return this;
            }

            @Override
            public int getRetrySendCount() {
                return ((AppEvent) this.instance).getRetrySendCount();
            }

            public Builder setRetrySendCount(int value) {
                copyOnWrite();
                ((AppEvent) this.instance).setRetrySendCount(value);
                return this;
            }

            public Builder clearRetrySendCount() {
                copyOnWrite();
                ((AppEvent) this.instance).clearRetrySendCount();
                return this;
            }

            @Override
            public long getSn() {
                return ((AppEvent) this.instance).getSn();
            }

            public Builder setSn(long value) {
                copyOnWrite();
                ((AppEvent) this.instance).setSn(value);
                return this;
            }

            public Builder clearSn() {
                copyOnWrite();
                ((AppEvent) this.instance).clearSn();
                return this;
            }

            @Override
            public int getEventCategoryValue() {
                return ((AppEvent) this.instance).getEventCategoryValue();
            }

            public Builder setEventCategoryValue(int value) {
                copyOnWrite();
                ((AppEvent) this.instance).setEventCategoryValue(value);
                return this;
            }

            @Override
            public EventCategory getEventCategory() {
                return ((AppEvent) this.instance).getEventCategory();
            }

            public Builder setEventCategory(EventCategory value) {
                copyOnWrite();
                ((AppEvent) this.instance).setEventCategory(value);
                return this;
            }

            public Builder clearEventCategory() {
                copyOnWrite();
                ((AppEvent) this.instance).clearEventCategory();
                return this;
            }

            @Override
            public boolean hasAppPageViewInfo() {
                return ((AppEvent) this.instance).hasAppPageViewInfo();
            }

            @Override
            public AppPageViewInfo getAppPageViewInfo() {
                return ((AppEvent) this.instance).getAppPageViewInfo();
            }

            public Builder setAppPageViewInfo(AppPageViewInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppPageViewInfo(value);
                return this;
            }

            public Builder setAppPageViewInfo(AppPageViewInfo.Builder builderForValue) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppPageViewInfo(builderForValue.build());
                return this;
            }

            public Builder mergeAppPageViewInfo(AppPageViewInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).mergeAppPageViewInfo(value);
                return this;
            }

            public Builder clearAppPageViewInfo() {
                copyOnWrite();
                ((AppEvent) this.instance).clearAppPageViewInfo();
                return this;
            }

            @Override
            public boolean hasAppClickInfo() {
                return ((AppEvent) this.instance).hasAppClickInfo();
            }

            @Override
            public AppClickInfo getAppClickInfo() {
                return ((AppEvent) this.instance).getAppClickInfo();
            }

            public Builder setAppClickInfo(AppClickInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppClickInfo(value);
                return this;
            }

            public Builder setAppClickInfo(AppClickInfo.Builder builderForValue) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppClickInfo(builderForValue.build());
                return this;
            }

            public Builder mergeAppClickInfo(AppClickInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).mergeAppClickInfo(value);
                return this;
            }

            public Builder clearAppClickInfo() {
                copyOnWrite();
                ((AppEvent) this.instance).clearAppClickInfo();
                return this;
            }

            @Override
            public boolean hasAppExposureInfo() {
                return ((AppEvent) this.instance).hasAppExposureInfo();
            }

            @Override
            public AppExposureInfo getAppExposureInfo() {
                return ((AppEvent) this.instance).getAppExposureInfo();
            }

            public Builder setAppExposureInfo(AppExposureInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppExposureInfo(value);
                return this;
            }

            public Builder setAppExposureInfo(AppExposureInfo.Builder builderForValue) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppExposureInfo(builderForValue.build());
                return this;
            }

            public Builder mergeAppExposureInfo(AppExposureInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).mergeAppExposureInfo(value);
                return this;
            }

            public Builder clearAppExposureInfo() {
                copyOnWrite();
                ((AppEvent) this.instance).clearAppExposureInfo();
                return this;
            }

            @Override
            public int getExtendedFieldsCount() {
                return ((AppEvent) this.instance).getExtendedFieldsMap().size();
            }

            @Override
            public boolean containsExtendedFields(String key) {
                Objects.requireNonNull(key);
                return ((AppEvent) this.instance).getExtendedFieldsMap().containsKey(key);
            }

            public Builder clearExtendedFields() {
                copyOnWrite();
                ((AppEvent) this.instance).getMutableExtendedFieldsMap().clear();
                return this;
            }

            @Override
            public Map<String, String> getExtendedFieldsMap() {
                return Collections.unmodifiableMap(((AppEvent) this.instance).getExtendedFieldsMap());
            }

            @Override
            public String getExtendedFieldsOrDefault(String key, String defaultValue) {
                Objects.requireNonNull(key);
                Map<String, String> extendedFieldsMap = ((AppEvent) this.instance).getExtendedFieldsMap();
                return extendedFieldsMap.containsKey(key) ? extendedFieldsMap.get(key) : defaultValue;
            }

            @Override
            public String getExtendedFieldsOrThrow(String key) {
                Objects.requireNonNull(key);
                Map<String, String> extendedFieldsMap = ((AppEvent) this.instance).getExtendedFieldsMap();
                if (extendedFieldsMap.containsKey(key)) {
                    return extendedFieldsMap.get(key);
                }
                throw new IllegalArgumentException();
            }

            public Builder removeExtendedFields(String key) {
                Objects.requireNonNull(key);
                copyOnWrite();
                ((AppEvent) this.instance).getMutableExtendedFieldsMap().remove(key);
                return this;
            }

            @Override
            @Deprecated
            public Map<String, String> getExtendedFields() {
                return getExtendedFieldsMap();
            }

            public Builder putExtendedFields(String key, String value) {
                Objects.requireNonNull(key);
                Objects.requireNonNull(value);
                copyOnWrite();
                ((AppEvent) this.instance).getMutableExtendedFieldsMap().put(key, value);
                return this;
            }

            public Builder putAllExtendedFields(Map<String, String> values) {
                copyOnWrite();
                ((AppEvent) this.instance).getMutableExtendedFieldsMap().putAll(values);
                return this;
            }

            @Override
            public int getPageType() {
                return ((AppEvent) this.instance).getPageType();
            }

            public Builder setPageType(int value) {
                copyOnWrite();
                ((AppEvent) this.instance).setPageType(value);
                return this;
            }

            public Builder clearPageType() {
                copyOnWrite();
                ((AppEvent) this.instance).clearPageType();
                return this;
            }

            @Override
            public long getSnGenTime() {
                return ((AppEvent) this.instance).getSnGenTime();
            }

            public Builder setSnGenTime(long value) {
                copyOnWrite();
                ((AppEvent) this.instance).setSnGenTime(value);
                return this;
            }

            public Builder clearSnGenTime() {
                copyOnWrite();
                ((AppEvent) this.instance).clearSnGenTime();
                return this;
            }

            @Override
            public long getUploadTime() {
                return ((AppEvent) this.instance).getUploadTime();
            }

            public Builder setUploadTime(long value) {
                copyOnWrite();
                ((AppEvent) this.instance).setUploadTime(value);
                return this;
            }

            public Builder clearUploadTime() {
                copyOnWrite();
                ((AppEvent) this.instance).clearUploadTime();
                return this;
            }

            @Override
            public boolean hasAppPlayerInfo() {
                return ((AppEvent) this.instance).hasAppPlayerInfo();
            }

            @Override
            public AppPlayerInfo getAppPlayerInfo() {
                return ((AppEvent) this.instance).getAppPlayerInfo();
            }

            public Builder setAppPlayerInfo(AppPlayerInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppPlayerInfo(value);
                return this;
            }

            public Builder setAppPlayerInfo(AppPlayerInfo.Builder builderForValue) {
                copyOnWrite();
                ((AppEvent) this.instance).setAppPlayerInfo(builderForValue.build());
                return this;
            }

            public Builder mergeAppPlayerInfo(AppPlayerInfo value) {
                copyOnWrite();
                ((AppEvent) this.instance).mergeAppPlayerInfo(value);
                return this;
            }

            public Builder clearAppPlayerInfo() {
                copyOnWrite();
                ((AppEvent) this.instance).clearAppPlayerInfo();
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppEvent();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0011\u0000\u0000\u0001\u0011\u0011\u0001\u0000\u0000\u0001\u0208\u0002\t\u0003\t\u0004\u0208\u0005\u0002\u0006\u0208\u0007\u0004\b\u0002\t\f\n\t\u000b\t\f\t\r2\u000e\u0004\u000f\u0002\u0010\u0002\u0011\t", new Object[]{"eventId_", "appInfo_", "runtimeInfo_", "mid_", "ctime_", "logId_", "retrySendCount_", "sn_", "eventCategory_", "appPageViewInfo_", "appClickInfo_", "appExposureInfo_", "extendedFields_", ExtendedFieldsDefaultEntryHolder.defaultEntry, "pageType_", "snGenTime_", "uploadTime_", "appPlayerInfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AppEvent> parser = PARSER;
                    if (parser == null) {
                        synchronized (AppEvent.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public String getEventId() {
            return this.eventId_;
        }

        @Override
        public ByteString getEventIdBytes() {
            return ByteString.copyFromUtf8(this.eventId_);
        }

        private void setEventId(String value) {
            Objects.requireNonNull(value);
            this.eventId_ = value;
        }

        private void setEventIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.eventId_ = value.toStringUtf8();
        }

        private void clearEventId() {
            this.eventId_ = getDefaultInstance().getEventId();
        }

        @Override
        public boolean hasAppInfo() {
            return this.appInfo_ != null;
        }

        @Override
        public AppInfo getAppInfo() {
            AppInfo appInfo = this.appInfo_;
            return appInfo == null ? AppInfo.getDefaultInstance() : appInfo;
        }

        private void setAppInfo(AppInfo value) {
            Objects.requireNonNull(value);
            this.appInfo_ = value;
        }

        private void mergeAppInfo(AppInfo value) {
            Objects.requireNonNull(value);
            AppInfo appInfo = this.appInfo_;
            if (appInfo == null || appInfo == AppInfo.getDefaultInstance()) {
                this.appInfo_ = value;
            } else {
                this.appInfo_ = AppInfo.newBuilder(this.appInfo_).mergeFrom(value).buildPartial();
            }
        }

        private void clearAppInfo() {
            this.appInfo_ = null;
        }

        @Override
        public boolean hasRuntimeInfo() {
            return this.runtimeInfo_ != null;
        }

        @Override
        public AppRuntimeInfo getRuntimeInfo() {
            AppRuntimeInfo appRuntimeInfo = this.runtimeInfo_;
            return appRuntimeInfo == null ? AppRuntimeInfo.getDefaultInstance() : appRuntimeInfo;
        }

        private void setRuntimeInfo(AppRuntimeInfo value) {
            Objects.requireNonNull(value);
            this.runtimeInfo_ = value;
        }

        private void mergeRuntimeInfo(AppRuntimeInfo value) {
            Objects.requireNonNull(value);
            AppRuntimeInfo appRuntimeInfo = this.runtimeInfo_;
            if (appRuntimeInfo == null || appRuntimeInfo == AppRuntimeInfo.getDefaultInstance()) {
                this.runtimeInfo_ = value;
            } else {
                this.runtimeInfo_ = AppRuntimeInfo.newBuilder(this.runtimeInfo_).mergeFrom(value).buildPartial();
            }
        }

        private void clearRuntimeInfo() {
            this.runtimeInfo_ = null;
        }

        @Override
        public String getMid() {
            return this.mid_;
        }

        @Override
        public ByteString getMidBytes() {
            return ByteString.copyFromUtf8(this.mid_);
        }

        private void setMid(String value) {
            Objects.requireNonNull(value);
            this.mid_ = value;
        }

        private void setMidBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.mid_ = value.toStringUtf8();
        }

        private void clearMid() {
            this.mid_ = getDefaultInstance().getMid();
        }

        @Override
        public long getCtime() {
            return this.ctime_;
        }

        private void setCtime(long value) {
            this.ctime_ = value;
        }

        private void clearCtime() {
            this.ctime_ = 0;
        }

        @Override
        public String getLogId() {
            return this.logId_;
        }

        @Override
        public ByteString getLogIdBytes() {
            return ByteString.copyFromUtf8(this.logId_);
        }

        private void setLogId(String value) {
            Objects.requireNonNull(value);
            this.logId_ = value;
        }

        private void setLogIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.logId_ = value.toStringUtf8();
        }

        private void clearLogId() {
            this.logId_ = getDefaultInstance().getLogId();
        }

        @Override
        public int getRetrySendCount() {
            return this.retrySendCount_;
        }

        private void setRetrySendCount(int value) {
            this.retrySendCount_ = value;
        }

        private void clearRetrySendCount() {
            this.retrySendCount_ = 0;
        }

        @Override
        public long getSn() {
            return this.sn_;
        }

        private void setSn(long value) {
            this.sn_ = value;
        }

        private void clearSn() {
            this.sn_ = 0;
        }

        @Override
        public int getEventCategoryValue() {
            return this.eventCategory_;
        }

        private void setEventCategoryValue(int value) {
            this.eventCategory_ = value;
        }

        @Override
        public EventCategory getEventCategory() {
            EventCategory result = EventCategory.forNumber(this.eventCategory_);
            return result == null ? EventCategory.UNRECOGNIZED : result;
        }

        private void setEventCategory(EventCategory value) {
            this.eventCategory_ = value.getNumber();
        }

        private void clearEventCategory() {
            this.eventCategory_ = 0;
        }

        @Override
        public boolean hasAppPageViewInfo() {
            return this.appPageViewInfo_ != null;
        }

        @Override
        public AppPageViewInfo getAppPageViewInfo() {
            AppPageViewInfo appPageViewInfo = this.appPageViewInfo_;
            return appPageViewInfo == null ? AppPageViewInfo.getDefaultInstance() : appPageViewInfo;
        }

        private void setAppPageViewInfo(AppPageViewInfo value) {
            Objects.requireNonNull(value);
            this.appPageViewInfo_ = value;
        }

        private void mergeAppPageViewInfo(AppPageViewInfo value) {
            Objects.requireNonNull(value);
            AppPageViewInfo appPageViewInfo = this.appPageViewInfo_;
            if (appPageViewInfo == null || appPageViewInfo == AppPageViewInfo.getDefaultInstance()) {
                this.appPageViewInfo_ = value;
            } else {
                this.appPageViewInfo_ = AppPageViewInfo.newBuilder(this.appPageViewInfo_).mergeFrom(value).buildPartial();
            }
        }

        private void clearAppPageViewInfo() {
            this.appPageViewInfo_ = null;
        }

        @Override
        public boolean hasAppClickInfo() {
            return this.appClickInfo_ != null;
        }

        @Override
        public AppClickInfo getAppClickInfo() {
            AppClickInfo appClickInfo = this.appClickInfo_;
            return appClickInfo == null ? AppClickInfo.getDefaultInstance() : appClickInfo;
        }

        private void setAppClickInfo(AppClickInfo value) {
            Objects.requireNonNull(value);
            this.appClickInfo_ = value;
        }

        private void mergeAppClickInfo(AppClickInfo value) {
            Objects.requireNonNull(value);
            AppClickInfo appClickInfo = this.appClickInfo_;
            if (appClickInfo == null || appClickInfo == AppClickInfo.getDefaultInstance()) {
                this.appClickInfo_ = value;
            } else {
                this.appClickInfo_ = AppClickInfo.newBuilder(this.appClickInfo_).mergeFrom(value).buildPartial();
            }
        }

        private void clearAppClickInfo() {
            this.appClickInfo_ = null;
        }

        @Override
        public boolean hasAppExposureInfo() {
            return this.appExposureInfo_ != null;
        }

        @Override
        public AppExposureInfo getAppExposureInfo() {
            AppExposureInfo appExposureInfo = this.appExposureInfo_;
            return appExposureInfo == null ? AppExposureInfo.getDefaultInstance() : appExposureInfo;
        }

        private void setAppExposureInfo(AppExposureInfo value) {
            Objects.requireNonNull(value);
            this.appExposureInfo_ = value;
        }

        private void mergeAppExposureInfo(AppExposureInfo value) {
            Objects.requireNonNull(value);
            AppExposureInfo appExposureInfo = this.appExposureInfo_;
            if (appExposureInfo == null || appExposureInfo == AppExposureInfo.getDefaultInstance()) {
                this.appExposureInfo_ = value;
            } else {
                this.appExposureInfo_ = AppExposureInfo.newBuilder(this.appExposureInfo_).mergeFrom(value).buildPartial();
            }
        }

        private void clearAppExposureInfo() {
            this.appExposureInfo_ = null;
        }

        @Override
        public int getExtendedFieldsCount() {
            return internalGetExtendedFields().size();
        }

        @Override
        public boolean containsExtendedFields(String key) {
            Objects.requireNonNull(key);
            return internalGetExtendedFields().containsKey(key);
        }

        private MapFieldLite<String, String> internalGetExtendedFields() {
            return this.extendedFields_;
        }

        private MapFieldLite<String, String> internalGetMutableExtendedFields() {
            if (!this.extendedFields_.isMutable()) {
                this.extendedFields_ = this.extendedFields_.mutableCopy();
            }
            return this.extendedFields_;
        }

        @Override
        @Deprecated
        public Map<String, String> getExtendedFields() {
            return getExtendedFieldsMap();
        }

        @Override
        public Map<String, String> getExtendedFieldsMap() {
            return Collections.unmodifiableMap(internalGetExtendedFields());
        }

        @Override
        public String getExtendedFieldsOrDefault(String key, String defaultValue) {
            Objects.requireNonNull(key);
            MapFieldLite<String, String> internalGetExtendedFields = internalGetExtendedFields();
            return internalGetExtendedFields.containsKey(key) ? internalGetExtendedFields.get(key) : defaultValue;
        }

        @Override
        public String getExtendedFieldsOrThrow(String key) {
            Objects.requireNonNull(key);
            MapFieldLite<String, String> internalGetExtendedFields = internalGetExtendedFields();
            if (internalGetExtendedFields.containsKey(key)) {
                return internalGetExtendedFields.get(key);
            }
            throw new IllegalArgumentException();
        }

        private Map<String, String> getMutableExtendedFieldsMap() {
            return internalGetMutableExtendedFields();
        }

        @Override
        public int getPageType() {
            return this.pageType_;
        }

        private void setPageType(int value) {
            this.pageType_ = value;
        }

        private void clearPageType() {
            this.pageType_ = 0;
        }

        @Override
        public long getSnGenTime() {
            return this.snGenTime_;
        }

        private void setSnGenTime(long value) {
            this.snGenTime_ = value;
        }

        private void clearSnGenTime() {
            this.snGenTime_ = 0;
        }

        @Override
        public long getUploadTime() {
            return this.uploadTime_;
        }

        private void setUploadTime(long value) {
            this.uploadTime_ = value;
        }

        private void clearUploadTime() {
            this.uploadTime_ = 0;
        }

        @Override
        public boolean hasAppPlayerInfo() {
            return this.appPlayerInfo_ != null;
        }

        @Override
        public AppPlayerInfo getAppPlayerInfo() {
            AppPlayerInfo appPlayerInfo = this.appPlayerInfo_;
            return appPlayerInfo == null ? AppPlayerInfo.getDefaultInstance() : appPlayerInfo;
        }

        private void setAppPlayerInfo(AppPlayerInfo value) {
            Objects.requireNonNull(value);
            this.appPlayerInfo_ = value;
        }

        private void mergeAppPlayerInfo(AppPlayerInfo value) {
            Objects.requireNonNull(value);
            AppPlayerInfo appPlayerInfo = this.appPlayerInfo_;
            if (appPlayerInfo == null || appPlayerInfo == AppPlayerInfo.getDefaultInstance()) {
                this.appPlayerInfo_ = value;
            } else {
                this.appPlayerInfo_ = AppPlayerInfo.newBuilder(this.appPlayerInfo_).mergeFrom(value).buildPartial();
            }
        }

        private void clearAppPlayerInfo() {
            this.appPlayerInfo_ = null;
        }

        public static AppEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AppEvent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppEvent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppEvent parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppEvent parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AppEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppEvent parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AppEvent prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Parser<AppEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class ExtendedFieldsDefaultEntryHolder {
            public static final MapEntryLite<String, String> defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

            private ExtendedFieldsDefaultEntryHolder() {
            }
        }

        static {
            AppEvent defaultInstance = new AppEvent();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(AppEvent.class, defaultInstance);
        }
    }

    public interface AppEventOrBuilder extends MessageLiteOrBuilder {
        boolean containsExtendedFields(String key);

        AppClickInfo getAppClickInfo();

        AppExposureInfo getAppExposureInfo();

        AppInfo getAppInfo();

        AppPageViewInfo getAppPageViewInfo();

        AppPlayerInfo getAppPlayerInfo();

        long getCtime();

        EventCategory getEventCategory();

        int getEventCategoryValue();

        String getEventId();

        ByteString getEventIdBytes();

        @Deprecated
        Map<String, String> getExtendedFields();

        int getExtendedFieldsCount();

        Map<String, String> getExtendedFieldsMap();

        String getExtendedFieldsOrDefault(String key, String defaultValue);

        String getExtendedFieldsOrThrow(String key);

        String getLogId();

        ByteString getLogIdBytes();

        String getMid();

        ByteString getMidBytes();

        int getPageType();

        int getRetrySendCount();

        AppRuntimeInfo getRuntimeInfo();

        long getSn();

        long getSnGenTime();

        long getUploadTime();

        boolean hasAppClickInfo();

        boolean hasAppExposureInfo();

        boolean hasAppInfo();

        boolean hasAppPageViewInfo();

        boolean hasAppPlayerInfo();

        boolean hasRuntimeInfo();
    }

    public static final class AppInfo extends GeneratedMessageLite<AppInfo, AppInfo.Builder> implements AppInfoOrBuilder {
        public static final int ABI_FIELD_NUMBER = 13;
        public static final int API_LEVEL_FIELD_NUMBER = 12;
        public static final int APP_ID_FIELD_NUMBER = 1;
        public static final int BILIFP_FIELD_NUMBER = 14;
        public static final int BRAND_FIELD_NUMBER = 5;
        public static final int BUVID_FIELD_NUMBER = 3;
        public static final int BUVID_SHARED_FIELD_NUMBER = 10;
        public static final int CHID_FIELD_NUMBER = 4;
        public static final int DEVICE_ID_FIELD_NUMBER = 6;
        public static final int FTS_FIELD_NUMBER = 9;
        public static final int MODEL_FIELD_NUMBER = 7;
        public static final int OSVER_FIELD_NUMBER = 8;
        private static volatile Parser<AppInfo> PARSER = null;
        public static final int PLATFORM_FIELD_NUMBER = 2;
        public static final int SESSION_ID_FIELD_NUMBER = 15;
        public static final int UID_FIELD_NUMBER = 11;
        private static final AppInfo DEFAULT_INSTANCE;
        private int apiLevel_;
        private int appId_;
        private long fts_;
        private int platform_;
        private int uid_;
        private String buvid_ = "";
        private String chid_ = "";
        private String brand_ = "";
        private String deviceId_ = "";
        private String model_ = "";
        private String osver_ = "";
        private String buvidShared_ = "";
        private String abi_ = "";
        private String bilifp_ = "";
        private String sessionId_ = "";

        private AppInfo() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AppInfo, Builder> implements AppInfoOrBuilder {
            private Builder() {
                super(AppInfo.DEFAULT_INSTANCE);
            }

            @Override
            public int getAppId() {
                return ((AppInfo) this.instance).getAppId();
            }

            public Builder setAppId(int value) {
                copyOnWrite();
                ((AppInfo) this.instance).setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                ((AppInfo) this.instance).clearAppId();
                return this;
            }

            @Override
            public int getPlatform() {
                return ((AppInfo) this.instance).getPlatform();
            }

            public Builder setPlatform(int value) {
                copyOnWrite();
                ((AppInfo) this.instance).setPlatform(value);
                return this;
            }

            public Builder clearPlatform() {
                copyOnWrite();
                ((AppInfo) this.instance).clearPlatform();
                return this;
            }

            @Override
            public String getBuvid() {
                return ((AppInfo) this.instance).getBuvid();
            }

            @Override
            public ByteString getBuvidBytes() {
                return ((AppInfo) this.instance).getBuvidBytes();
            }

            public Builder setBuvid(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setBuvid(value);
                return this;
            }

            public Builder setBuvidBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setBuvidBytes(value);
                return this;
            }

            public Builder clearBuvid() {
                copyOnWrite();
                ((AppInfo) this.instance).clearBuvid();
                return this;
            }

            @Override
            public String getChid() {
                return ((AppInfo) this.instance).getChid();
            }

            @Override
            public ByteString getChidBytes() {
                return ((AppInfo) this.instance).getChidBytes();
            }

            public Builder setChid(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setChid(value);
                return this;
            }

            public Builder setChidBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setChidBytes(value);
                return this;
            }

            public Builder clearChid() {
                copyOnWrite();
                ((AppInfo) this.instance).clearChid();
                return this;
            }

            @Override
            public String getBrand() {
                return ((AppInfo) this.instance).getBrand();
            }

            @Override
            public ByteString getBrandBytes() {
                return ((AppInfo) this.instance).getBrandBytes();
            }

            public Builder setBrand(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setBrand(value);
                return this;
            }

            public Builder setBrandBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setBrandBytes(value);
                return this;
            }

            public Builder clearBrand() {
                copyOnWrite();
                ((AppInfo) this.instance).clearBrand();
                return this;
            }

            @Override
            public String getDeviceId() {
                return ((AppInfo) this.instance).getDeviceId();
            }

            @Override
            public ByteString getDeviceIdBytes() {
                return ((AppInfo) this.instance).getDeviceIdBytes();
            }

            public Builder setDeviceId(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setDeviceId(value);
                return this;
            }

            public Builder setDeviceIdBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setDeviceIdBytes(value);
                return this;
            }

            public Builder clearDeviceId() {
                copyOnWrite();
                ((AppInfo) this.instance).clearDeviceId();
                return this;
            }

            @Override
            public String getModel() {
                return ((AppInfo) this.instance).getModel();
            }

            @Override
            public ByteString getModelBytes() {
                return ((AppInfo) this.instance).getModelBytes();
            }

            public Builder setModel(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setModel(value);
                return this;
            }

            public Builder setModelBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setModelBytes(value);
                return this;
            }

            public Builder clearModel() {
                copyOnWrite();
                ((AppInfo) this.instance).clearModel();
                return this;
            }

            @Override
            public String getOsver() {
                return ((AppInfo) this.instance).getOsver();
            }

            @Override
            public ByteString getOsverBytes() {
                return ((AppInfo) this.instance).getOsverBytes();
            }

            public Builder setOsver(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setOsver(value);
                return this;
            }

            public Builder setOsverBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setOsverBytes(value);
                return this;
            }

            public Builder clearOsver() {
                copyOnWrite();
                ((AppInfo) this.instance).clearOsver();
                return this;
            }

            @Override
            public long getFts() {
                return ((AppInfo) this.instance).getFts();
            }

            public Builder setFts(long value) {
                copyOnWrite();
                ((AppInfo) this.instance).setFts(value);
                return this;
            }

            public Builder clearFts() {
                copyOnWrite();
                ((AppInfo) this.instance).clearFts();
                return this;
            }

            @Override
            public String getBuvidShared() {
                return ((AppInfo) this.instance).getBuvidShared();
            }

            @Override
            public ByteString getBuvidSharedBytes() {
                return ((AppInfo) this.instance).getBuvidSharedBytes();
            }

            public Builder setBuvidShared(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setBuvidShared(value);
                return this;
            }

            public Builder setBuvidSharedBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setBuvidSharedBytes(value);
                return this;
            }

            public Builder clearBuvidShared() {
                copyOnWrite();
                ((AppInfo) this.instance).clearBuvidShared();
                return this;
            }

            @Override
            public int getUid() {
                return ((AppInfo) this.instance).getUid();
            }

            public Builder setUid(int value) {
                copyOnWrite();
                ((AppInfo) this.instance).setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                ((AppInfo) this.instance).clearUid();
                return this;
            }

            @Override
            public int getApiLevel() {
                return ((AppInfo) this.instance).getApiLevel();
            }

            public Builder setApiLevel(int value) {
                copyOnWrite();
                ((AppInfo) this.instance).setApiLevel(value);
                return this;
            }

            public Builder clearApiLevel() {
                copyOnWrite();
                ((AppInfo) this.instance).clearApiLevel();
                return this;
            }

            @Override
            public String getAbi() {
                return ((AppInfo) this.instance).getAbi();
            }

            @Override
            public ByteString getAbiBytes() {
                return ((AppInfo) this.instance).getAbiBytes();
            }

            public Builder setAbi(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setAbi(value);
                return this;
            }

            public Builder setAbiBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setAbiBytes(value);
                return this;
            }

            public Builder clearAbi() {
                copyOnWrite();
                ((AppInfo) this.instance).clearAbi();
                return this;
            }

            @Override
            public String getBilifp() {
                return ((AppInfo) this.instance).getBilifp();
            }

            @Override
            public ByteString getBilifpBytes() {
                return ((AppInfo) this.instance).getBilifpBytes();
            }

            public Builder setBilifp(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setBilifp(value);
                return this;
            }

            public Builder setBilifpBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setBilifpBytes(value);
                return this;
            }

            public Builder clearBilifp() {
                copyOnWrite();
                ((AppInfo) this.instance).clearBilifp();
                return this;
            }

            @Override
            public String getSessionId() {
                return ((AppInfo) this.instance).getSessionId();
            }

            @Override
            public ByteString getSessionIdBytes() {
                return ((AppInfo) this.instance).getSessionIdBytes();
            }

            public Builder setSessionId(String value) {
                copyOnWrite();
                ((AppInfo) this.instance).setSessionId(value);
                return this;
            }

            public Builder setSessionIdBytes(ByteString value) {
                copyOnWrite();
                ((AppInfo) this.instance).setSessionIdBytes(value);
                return this;
            }

            public Builder clearSessionId() {
                copyOnWrite();
                ((AppInfo) this.instance).clearSessionId();
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000f\u0000\u0000\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0002\n\u0208\u000b\u0004\f\u0004\r\u0208\u000e\u0208\u000f\u0208", new Object[]{"appId_", "platform_", "buvid_", "chid_", "brand_", "deviceId_", "model_", "osver_", "fts_", "buvidShared_", "uid_", "apiLevel_", "abi_", "bilifp_", "sessionId_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AppInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (AppInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public int getAppId() {
            return this.appId_;
        }

        private void setAppId(int value) {
            this.appId_ = value;
        }

        private void clearAppId() {
            this.appId_ = 0;
        }

        @Override
        public int getPlatform() {
            return this.platform_;
        }

        private void setPlatform(int value) {
            this.platform_ = value;
        }

        private void clearPlatform() {
            this.platform_ = 0;
        }

        @Override
        public String getBuvid() {
            return this.buvid_;
        }

        @Override
        public ByteString getBuvidBytes() {
            return ByteString.copyFromUtf8(this.buvid_);
        }

        private void setBuvid(String value) {
            Objects.requireNonNull(value);
            this.buvid_ = value;
        }

        private void setBuvidBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.buvid_ = value.toStringUtf8();
        }

        private void clearBuvid() {
            this.buvid_ = getDefaultInstance().getBuvid();
        }

        @Override
        public String getChid() {
            return this.chid_;
        }

        @Override
        public ByteString getChidBytes() {
            return ByteString.copyFromUtf8(this.chid_);
        }

        private void setChid(String value) {
            Objects.requireNonNull(value);
            this.chid_ = value;
        }

        private void setChidBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.chid_ = value.toStringUtf8();
        }

        private void clearChid() {
            this.chid_ = getDefaultInstance().getChid();
        }

        @Override
        public String getBrand() {
            return this.brand_;
        }

        @Override
        public ByteString getBrandBytes() {
            return ByteString.copyFromUtf8(this.brand_);
        }

        private void setBrand(String value) {
            Objects.requireNonNull(value);
            this.brand_ = value;
        }

        private void setBrandBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.brand_ = value.toStringUtf8();
        }

        private void clearBrand() {
            this.brand_ = getDefaultInstance().getBrand();
        }

        @Override
        public String getDeviceId() {
            return this.deviceId_;
        }

        @Override
        public ByteString getDeviceIdBytes() {
            return ByteString.copyFromUtf8(this.deviceId_);
        }

        private void setDeviceId(String value) {
            Objects.requireNonNull(value);
            this.deviceId_ = value;
        }

        private void setDeviceIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.deviceId_ = value.toStringUtf8();
        }

        private void clearDeviceId() {
            this.deviceId_ = getDefaultInstance().getDeviceId();
        }

        @Override
        public String getModel() {
            return this.model_;
        }

        @Override
        public ByteString getModelBytes() {
            return ByteString.copyFromUtf8(this.model_);
        }

        private void setModel(String value) {
            Objects.requireNonNull(value);
            this.model_ = value;
        }

        private void setModelBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.model_ = value.toStringUtf8();
        }

        private void clearModel() {
            this.model_ = getDefaultInstance().getModel();
        }

        @Override
        public String getOsver() {
            return this.osver_;
        }

        @Override
        public ByteString getOsverBytes() {
            return ByteString.copyFromUtf8(this.osver_);
        }

        private void setOsver(String value) {
            Objects.requireNonNull(value);
            this.osver_ = value;
        }

        private void setOsverBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.osver_ = value.toStringUtf8();
        }

        private void clearOsver() {
            this.osver_ = getDefaultInstance().getOsver();
        }

        @Override
        public long getFts() {
            return this.fts_;
        }

        private void setFts(long value) {
            this.fts_ = value;
        }

        private void clearFts() {
            this.fts_ = 0;
        }

        @Override
        public String getBuvidShared() {
            return this.buvidShared_;
        }

        @Override
        public ByteString getBuvidSharedBytes() {
            return ByteString.copyFromUtf8(this.buvidShared_);
        }

        private void setBuvidShared(String value) {
            Objects.requireNonNull(value);
            this.buvidShared_ = value;
        }

        private void setBuvidSharedBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.buvidShared_ = value.toStringUtf8();
        }

        private void clearBuvidShared() {
            this.buvidShared_ = getDefaultInstance().getBuvidShared();
        }

        @Override
        public int getUid() {
            return this.uid_;
        }

        private void setUid(int value) {
            this.uid_ = value;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        @Override
        public int getApiLevel() {
            return this.apiLevel_;
        }

        private void setApiLevel(int value) {
            this.apiLevel_ = value;
        }

        private void clearApiLevel() {
            this.apiLevel_ = 0;
        }

        @Override
        public String getAbi() {
            return this.abi_;
        }

        @Override
        public ByteString getAbiBytes() {
            return ByteString.copyFromUtf8(this.abi_);
        }

        private void setAbi(String value) {
            Objects.requireNonNull(value);
            this.abi_ = value;
        }

        private void setAbiBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.abi_ = value.toStringUtf8();
        }

        private void clearAbi() {
            this.abi_ = getDefaultInstance().getAbi();
        }

        @Override
        public String getBilifp() {
            return this.bilifp_;
        }

        @Override
        public ByteString getBilifpBytes() {
            return ByteString.copyFromUtf8(this.bilifp_);
        }

        private void setBilifp(String value) {
            Objects.requireNonNull(value);
            this.bilifp_ = value;
        }

        private void setBilifpBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.bilifp_ = value.toStringUtf8();
        }

        private void clearBilifp() {
            this.bilifp_ = getDefaultInstance().getBilifp();
        }

        @Override
        public String getSessionId() {
            return this.sessionId_;
        }

        @Override
        public ByteString getSessionIdBytes() {
            return ByteString.copyFromUtf8(this.sessionId_);
        }

        private void setSessionId(String value) {
            Objects.requireNonNull(value);
            this.sessionId_ = value;
        }

        private void setSessionIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.sessionId_ = value.toStringUtf8();
        }

        private void clearSessionId() {
            this.sessionId_ = getDefaultInstance().getSessionId();
        }

        public static AppInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AppInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AppInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AppInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Parser<AppInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            AppInfo defaultInstance = new AppInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(AppInfo.class, defaultInstance);
        }
    }

    public interface AppInfoOrBuilder extends MessageLiteOrBuilder {
        String getAbi();

        ByteString getAbiBytes();

        int getApiLevel();

        int getAppId();

        String getBilifp();

        ByteString getBilifpBytes();

        String getBrand();

        ByteString getBrandBytes();

        String getBuvid();

        ByteString getBuvidBytes();

        String getBuvidShared();

        ByteString getBuvidSharedBytes();

        String getChid();

        ByteString getChidBytes();

        String getDeviceId();

        ByteString getDeviceIdBytes();

        long getFts();

        String getModel();

        ByteString getModelBytes();

        String getOsver();

        ByteString getOsverBytes();

        int getPlatform();

        String getSessionId();

        ByteString getSessionIdBytes();

        int getUid();
    }

    public static final class AppPageViewInfo extends GeneratedMessageLite<AppPageViewInfo, AppPageViewInfo.Builder> implements AppPageViewInfoOrBuilder {
        public static final int DURATION_FIELD_NUMBER = 5;
        public static final int EVENT_ID_FROM_FIELD_NUMBER = 1;
        public static final int LOAD_TYPE_FIELD_NUMBER = 4;
        private static volatile Parser<AppPageViewInfo> PARSER = null;
        public static final int PVEND_FIELD_NUMBER = 7;
        public static final int PVSTART_FIELD_NUMBER = 6;
        private static final AppPageViewInfo DEFAULT_INSTANCE;
        private long duration_;
        private int loadType_;
        private long pvend_;
        private long pvstart_;
        private String eventIdFrom_ = "";

        private AppPageViewInfo() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AppPageViewInfo, Builder> implements AppPageViewInfoOrBuilder {
            private Builder() {
                super(AppPageViewInfo.DEFAULT_INSTANCE);
            }

            @Override
            public String getEventIdFrom() {
                return ((AppPageViewInfo) this.instance).getEventIdFrom();
            }

            @Override
            public ByteString getEventIdFromBytes() {
                return ((AppPageViewInfo) this.instance).getEventIdFromBytes();
            }

            public Builder setEventIdFrom(String value) {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).setEventIdFrom(value);
                return this;
            }

            public Builder setEventIdFromBytes(ByteString value) {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).setEventIdFromBytes(value);
                return this;
            }

            public Builder clearEventIdFrom() {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).clearEventIdFrom();
                return this;
            }

            @Override
            public int getLoadType() {
                return ((AppPageViewInfo) this.instance).getLoadType();
            }

            public Builder setLoadType(int value) {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).setLoadType(value);
                return this;
            }

            public Builder clearLoadType() {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).clearLoadType();
                return this;
            }

            @Override
            public long getDuration() {
                return ((AppPageViewInfo) this.instance).getDuration();
            }

            public Builder setDuration(long value) {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).setDuration(value);
                return this;
            }

            public Builder clearDuration() {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).clearDuration();
                return this;
            }

            @Override
            public long getPvstart() {
                return ((AppPageViewInfo) this.instance).getPvstart();
            }

            public Builder setPvstart(long value) {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).setPvstart(value);
                return this;
            }

            public Builder clearPvstart() {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).clearPvstart();
                return this;
            }

            @Override
            public long getPvend() {
                return ((AppPageViewInfo) this.instance).getPvend();
            }

            public Builder setPvend(long value) {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).setPvend(value);
                return this;
            }

            public Builder clearPvend() {
                copyOnWrite();
                ((AppPageViewInfo) this.instance).clearPvend();
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppPageViewInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0007\u0005\u0000\u0000\u0000\u0001\u0208\u0004\u0004\u0005\u0002\u0006\u0002\u0007\u0002", new Object[]{"eventIdFrom_", "loadType_", "duration_", "pvstart_", "pvend_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AppPageViewInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (AppPageViewInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public String getEventIdFrom() {
            return this.eventIdFrom_;
        }

        @Override
        public ByteString getEventIdFromBytes() {
            return ByteString.copyFromUtf8(this.eventIdFrom_);
        }

        private void setEventIdFrom(String value) {
            Objects.requireNonNull(value);
            this.eventIdFrom_ = value;
        }

        private void setEventIdFromBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.eventIdFrom_ = value.toStringUtf8();
        }

        private void clearEventIdFrom() {
            this.eventIdFrom_ = getDefaultInstance().getEventIdFrom();
        }

        @Override
        public int getLoadType() {
            return this.loadType_;
        }

        private void setLoadType(int value) {
            this.loadType_ = value;
        }

        private void clearLoadType() {
            this.loadType_ = 0;
        }

        @Override
        public long getDuration() {
            return this.duration_;
        }

        private void setDuration(long value) {
            this.duration_ = value;
        }

        private void clearDuration() {
            this.duration_ = 0;
        }

        @Override
        public long getPvstart() {
            return this.pvstart_;
        }

        private void setPvstart(long value) {
            this.pvstart_ = value;
        }

        private void clearPvstart() {
            this.pvstart_ = 0;
        }

        @Override
        public long getPvend() {
            return this.pvend_;
        }

        private void setPvend(long value) {
            this.pvend_ = value;
        }

        private void clearPvend() {
            this.pvend_ = 0;
        }

        public static AppPageViewInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AppPageViewInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppPageViewInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppPageViewInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppPageViewInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppPageViewInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppPageViewInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppPageViewInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppPageViewInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppPageViewInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AppPageViewInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppPageViewInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppPageViewInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AppPageViewInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Parser<AppPageViewInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            AppPageViewInfo defaultInstance = new AppPageViewInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(AppPageViewInfo.class, defaultInstance);
        }
    }

    public interface AppPageViewInfoOrBuilder extends MessageLiteOrBuilder {
        long getDuration();

        String getEventIdFrom();

        ByteString getEventIdFromBytes();

        int getLoadType();

        long getPvend();

        long getPvstart();
    }

    public static final class AppExposureInfo extends GeneratedMessageLite<AppExposureInfo, AppExposureInfo.Builder> implements AppExposureInfoOrBuilder {
        public static final int CONTENT_INFOS_FIELD_NUMBER = 1;
        private static volatile Parser<AppExposureInfo> PARSER;
        private static final AppExposureInfo DEFAULT_INSTANCE;
        private Internal.ProtobufList<AppExposureContentInfo> contentInfos_ = GeneratedMessageLite.emptyProtobufList();

        private AppExposureInfo() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AppExposureInfo, Builder> implements AppExposureInfoOrBuilder {
            private Builder() {
                super(AppExposureInfo.DEFAULT_INSTANCE);
            }

            @Override
            public List<AppExposureContentInfo> getContentInfosList() {
                return Collections.unmodifiableList(((AppExposureInfo) this.instance).getContentInfosList());
            }

            @Override
            public int getContentInfosCount() {
                return ((AppExposureInfo) this.instance).getContentInfosCount();
            }

            @Override
            public AppExposureContentInfo getContentInfos(int index) {
                return ((AppExposureInfo) this.instance).getContentInfos(index);
            }

            public Builder setContentInfos(int index, AppExposureContentInfo value) {
                copyOnWrite();
                ((AppExposureInfo) this.instance).setContentInfos(index, value);
                return this;
            }

            public Builder setContentInfos(int index, AppExposureContentInfo.Builder builderForValue) {
                copyOnWrite();
                ((AppExposureInfo) this.instance).setContentInfos(index, builderForValue.build());
                return this;
            }

            public Builder addContentInfos(AppExposureContentInfo value) {
                copyOnWrite();
                ((AppExposureInfo) this.instance).addContentInfos(value);
                return this;
            }

            public Builder addContentInfos(int index, AppExposureContentInfo value) {
                copyOnWrite();
                ((AppExposureInfo) this.instance).addContentInfos(index, value);
                return this;
            }

            public Builder addContentInfos(AppExposureContentInfo.Builder builderForValue) {
                copyOnWrite();
                ((AppExposureInfo) this.instance).addContentInfos(builderForValue.build());
                return this;
            }

            public Builder addContentInfos(int index, AppExposureContentInfo.Builder builderForValue) {
                copyOnWrite();
                ((AppExposureInfo) this.instance).addContentInfos(index, builderForValue.build());
                return this;
            }

            public Builder addAllContentInfos(Iterable<? extends AppExposureContentInfo> values) {
                copyOnWrite();
                ((AppExposureInfo) this.instance).addAllContentInfos(values);
                return this;
            }

            public Builder clearContentInfos() {
                copyOnWrite();
                ((AppExposureInfo) this.instance).clearContentInfos();
                return this;
            }

            public Builder removeContentInfos(int index) {
                copyOnWrite();
                ((AppExposureInfo) this.instance).removeContentInfos(index);
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppExposureInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"contentInfos_", AppExposureContentInfo.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AppExposureInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (AppExposureInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public List<AppExposureContentInfo> getContentInfosList() {
            return this.contentInfos_;
        }

        public List<? extends AppExposureContentInfoOrBuilder> getContentInfosOrBuilderList() {
            return this.contentInfos_;
        }

        @Override
        public int getContentInfosCount() {
            return this.contentInfos_.size();
        }

        @Override
        public AppExposureContentInfo getContentInfos(int index) {
            return this.contentInfos_.get(index);
        }

        public AppExposureContentInfoOrBuilder getContentInfosOrBuilder(int index) {
            return this.contentInfos_.get(index);
        }

        private void ensureContentInfosIsMutable() {
            Internal.ProtobufList<AppExposureContentInfo> tmp = this.contentInfos_;
            if (!tmp.isModifiable()) {
                this.contentInfos_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setContentInfos(int index, AppExposureContentInfo value) {
            Objects.requireNonNull(value);
            ensureContentInfosIsMutable();
            this.contentInfos_.set(index, value);
        }

        private void addContentInfos(AppExposureContentInfo value) {
            Objects.requireNonNull(value);
            ensureContentInfosIsMutable();
            this.contentInfos_.add(value);
        }

        private void addContentInfos(int index, AppExposureContentInfo value) {
            Objects.requireNonNull(value);
            ensureContentInfosIsMutable();
            this.contentInfos_.add(index, value);
        }

        private void addAllContentInfos(Iterable<? extends AppExposureContentInfo> values) {
            ensureContentInfosIsMutable();
            AbstractMessageLite.addAll(values, this.contentInfos_);
        }

        private void clearContentInfos() {
            this.contentInfos_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void removeContentInfos(int index) {
            ensureContentInfosIsMutable();
            this.contentInfos_.remove(index);
        }

        public static AppExposureInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AppExposureInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppExposureInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppExposureInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppExposureInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppExposureInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppExposureInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppExposureInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppExposureInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppExposureInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AppExposureInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppExposureInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppExposureInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AppExposureInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Parser<AppExposureInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class AppExposureContentInfo extends GeneratedMessageLite<AppExposureContentInfo, AppExposureContentInfo.Builder> implements AppExposureContentInfoOrBuilder {
            public static final int EVENT_ID_FIELD_NUMBER = 1;
            public static final int EXTENDED_FIELDS_FIELD_NUMBER = 2;
            private static volatile Parser<AppExposureContentInfo> PARSER;
            private static final AppExposureContentInfo DEFAULT_INSTANCE;
            private MapFieldLite<String, String> extendedFields_ = MapFieldLite.emptyMapField();
            private String eventId_ = "";

            private AppExposureContentInfo() {
            }

            public static final class Builder extends GeneratedMessageLite.Builder<AppExposureContentInfo, Builder> implements AppExposureContentInfoOrBuilder {
                private Builder() {
                    super(AppExposureContentInfo.DEFAULT_INSTANCE);
                }

                @Override
                public String getEventId() {
                    return ((AppExposureContentInfo) this.instance).getEventId();
                }

                @Override
                public ByteString getEventIdBytes() {
                    return ((AppExposureContentInfo) this.instance).getEventIdBytes();
                }

                public Builder setEventId(String value) {
                    copyOnWrite();
                    ((AppExposureContentInfo) this.instance).setEventId(value);
                    return this;
                }

                public Builder setEventIdBytes(ByteString value) {
                    copyOnWrite();
                    ((AppExposureContentInfo) this.instance).setEventIdBytes(value);
                    return this;
                }

                public Builder clearEventId() {
                    copyOnWrite();
                    ((AppExposureContentInfo) this.instance).clearEventId();
                    return this;
                }

                @Override
                public int getExtendedFieldsCount() {
                    return ((AppExposureContentInfo) this.instance).getExtendedFieldsMap().size();
                }

                @Override
                public boolean containsExtendedFields(String key) {
                    Objects.requireNonNull(key);
                    return ((AppExposureContentInfo) this.instance).getExtendedFieldsMap().containsKey(key);
                }

                public Builder clearExtendedFields() {
                    copyOnWrite();
                    ((AppExposureContentInfo) this.instance).getMutableExtendedFieldsMap().clear();
                    return this;
                }

                @Override
                public Map<String, String> getExtendedFieldsMap() {
                    return Collections.unmodifiableMap(((AppExposureContentInfo) this.instance).getExtendedFieldsMap());
                }

                @Override
                public String getExtendedFieldsOrDefault(String key, String defaultValue) {
                    Objects.requireNonNull(key);
                    Map<String, String> extendedFieldsMap = ((AppExposureContentInfo) this.instance).getExtendedFieldsMap();
                    return extendedFieldsMap.containsKey(key) ? extendedFieldsMap.get(key) : defaultValue;
                }

                @Override
                public String getExtendedFieldsOrThrow(String key) {
                    Objects.requireNonNull(key);
                    Map<String, String> extendedFieldsMap = ((AppExposureContentInfo) this.instance).getExtendedFieldsMap();
                    if (extendedFieldsMap.containsKey(key)) {
                        return extendedFieldsMap.get(key);
                    }
                    throw new IllegalArgumentException();
                }

                public Builder removeExtendedFields(String key) {
                    Objects.requireNonNull(key);
                    copyOnWrite();
                    ((AppExposureContentInfo) this.instance).getMutableExtendedFieldsMap().remove(key);
                    return this;
                }

                @Override
                @Deprecated
                public Map<String, String> getExtendedFields() {
                    return getExtendedFieldsMap();
                }

                public Builder putExtendedFields(String key, String value) {
                    Objects.requireNonNull(key);
                    Objects.requireNonNull(value);
                    copyOnWrite();
                    ((AppExposureContentInfo) this.instance).getMutableExtendedFieldsMap().put(key, value);
                    return this;
                }

                public Builder putAllExtendedFields(Map<String, String> values) {
                    copyOnWrite();
                    ((AppExposureContentInfo) this.instance).getMutableExtendedFieldsMap().putAll(values);
                    return this;
                }
            }

            @Override
            public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new AppExposureContentInfo();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0001\u0000\u0000\u0001\u0208\u00022", new Object[]{"eventId_", "extendedFields_", ExtendedFieldsDefaultEntryHolder.defaultEntry});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<AppExposureContentInfo> parser = PARSER;
                        if (parser == null) {
                            synchronized (AppExposureContentInfo.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            @Override
            public String getEventId() {
                return this.eventId_;
            }

            @Override
            public ByteString getEventIdBytes() {
                return ByteString.copyFromUtf8(this.eventId_);
            }

            private void setEventId(String value) {
                Objects.requireNonNull(value);
                this.eventId_ = value;
            }

            private void setEventIdBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.eventId_ = value.toStringUtf8();
            }

            private void clearEventId() {
                this.eventId_ = getDefaultInstance().getEventId();
            }

            @Override
            public int getExtendedFieldsCount() {
                return internalGetExtendedFields().size();
            }

            @Override
            public boolean containsExtendedFields(String key) {
                Objects.requireNonNull(key);
                return internalGetExtendedFields().containsKey(key);
            }

            private MapFieldLite<String, String> internalGetExtendedFields() {
                return this.extendedFields_;
            }

            private MapFieldLite<String, String> internalGetMutableExtendedFields() {
                if (!this.extendedFields_.isMutable()) {
                    this.extendedFields_ = this.extendedFields_.mutableCopy();
                }
                return this.extendedFields_;
            }

            @Override
            @Deprecated
            public Map<String, String> getExtendedFields() {
                return getExtendedFieldsMap();
            }

            @Override
            public Map<String, String> getExtendedFieldsMap() {
                return Collections.unmodifiableMap(internalGetExtendedFields());
            }

            @Override
            public String getExtendedFieldsOrDefault(String key, String defaultValue) {
                Objects.requireNonNull(key);
                MapFieldLite<String, String> internalGetExtendedFields = internalGetExtendedFields();
                return internalGetExtendedFields.containsKey(key) ? internalGetExtendedFields.get(key) : defaultValue;
            }

            @Override
            public String getExtendedFieldsOrThrow(String key) {
                Objects.requireNonNull(key);
                MapFieldLite<String, String> internalGetExtendedFields = internalGetExtendedFields();
                if (internalGetExtendedFields.containsKey(key)) {
                    return internalGetExtendedFields.get(key);
                }
                throw new IllegalArgumentException();
            }

            private Map<String, String> getMutableExtendedFieldsMap() {
                return internalGetMutableExtendedFields();
            }

            public static AppExposureContentInfo getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static AppExposureContentInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AppExposureContentInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AppExposureContentInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AppExposureContentInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AppExposureContentInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static AppExposureContentInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static AppExposureContentInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static AppExposureContentInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static AppExposureContentInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static AppExposureContentInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static AppExposureContentInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static AppExposureContentInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(AppExposureContentInfo prototype) {
                return DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public static Parser<AppExposureContentInfo> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            public static final class ExtendedFieldsDefaultEntryHolder {
                public static final MapEntryLite<String, String> defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

                private ExtendedFieldsDefaultEntryHolder() {
                }
            }

            static {
                AppExposureContentInfo defaultInstance = new AppExposureContentInfo();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(AppExposureContentInfo.class, defaultInstance);
            }
        }

        public interface AppExposureContentInfoOrBuilder extends MessageLiteOrBuilder {
            boolean containsExtendedFields(String key);

            String getEventId();

            ByteString getEventIdBytes();

            @Deprecated
            Map<String, String> getExtendedFields();

            int getExtendedFieldsCount();

            Map<String, String> getExtendedFieldsMap();

            String getExtendedFieldsOrDefault(String key, String defaultValue);

            String getExtendedFieldsOrThrow(String key);
        }

        static {
            AppExposureInfo defaultInstance = new AppExposureInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(AppExposureInfo.class, defaultInstance);
        }
    }

    public interface AppExposureInfoOrBuilder extends MessageLiteOrBuilder {
        AppExposureInfo.AppExposureContentInfo getContentInfos(int index);

        int getContentInfosCount();

        List<AppExposureInfo.AppExposureContentInfo> getContentInfosList();
    }

    public static final class AppPlayerInfo extends GeneratedMessageLite<AppPlayerInfo, AppPlayerInfo.Builder> implements AppPlayerInfoOrBuilder {
        public static final int AVID_FIELD_NUMBER = 7;
        public static final int CID_FIELD_NUMBER = 8;
        public static final int DANMAKU_FIELD_NUMBER = 10;
        public static final int EP_ID_FIELD_NUMBER = 5;
        public static final int IS_AUTOPLAY_FIELD_NUMBER = 17;
        public static final int NETWORK_TYPE_FIELD_NUMBER = 9;
        private static volatile Parser<AppPlayerInfo> PARSER = null;
        public static final int PLAYER_CLARITY_FIELD_NUMBER = 16;
        public static final int PLAYER_SESSION_ID_FIELD_NUMBER = 14;
        public static final int PLAY_FROM_SPMID_FIELD_NUMBER = 1;
        public static final int PLAY_METHOD_FIELD_NUMBER = 12;
        public static final int PLAY_TYPE_FIELD_NUMBER = 13;
        public static final int PROGRESS_FIELD_NUMBER = 6;
        public static final int SEASON_ID_FIELD_NUMBER = 2;
        public static final int SPEED_FIELD_NUMBER = 15;
        public static final int STATUS_FIELD_NUMBER = 11;
        public static final int SUB_TYPE_FIELD_NUMBER = 4;
        public static final int TYPE_FIELD_NUMBER = 3;
        public static final int VIDEO_FORMAT_FIELD_NUMBER = 18;
        private static final AppPlayerInfo DEFAULT_INSTANCE;
        private int danmaku_;
        private int isAutoplay_;
        private int networkType_;
        private int playMethod_;
        private int playType_;
        private int status_;
        private int subType_;
        private int type_;
        private int videoFormat_;
        private String playFromSpmid_ = "";
        private String seasonId_ = "";
        private String epId_ = "";
        private String progress_ = "";
        private String avid_ = "";
        private String cid_ = "";
        private String playerSessionId_ = "";
        private String speed_ = "";
        private String playerClarity_ = "";

        private AppPlayerInfo() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AppPlayerInfo, Builder> implements AppPlayerInfoOrBuilder {
            private Builder() {
                super(AppPlayerInfo.DEFAULT_INSTANCE);
            }

            @Override
            public String getPlayFromSpmid() {
                return ((AppPlayerInfo) this.instance).getPlayFromSpmid();
            }

            @Override
            public ByteString getPlayFromSpmidBytes() {
                return ((AppPlayerInfo) this.instance).getPlayFromSpmidBytes();
            }

            public Builder setPlayFromSpmid(String value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setPlayFromSpmid(value);
                return this;
            }

            public Builder setPlayFromSpmidBytes(ByteString value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setPlayFromSpmidBytes(value);
                return this;
            }

            public Builder clearPlayFromSpmid() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearPlayFromSpmid();
                return this;
            }

            @Override
            public String getSeasonId() {
                return ((AppPlayerInfo) this.instance).getSeasonId();
            }

            @Override
            public ByteString getSeasonIdBytes() {
                return ((AppPlayerInfo) this.instance).getSeasonIdBytes();
            }

            public Builder setSeasonId(String value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setSeasonId(value);
                return this;
            }

            public Builder setSeasonIdBytes(ByteString value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setSeasonIdBytes(value);
                return this;
            }

            public Builder clearSeasonId() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearSeasonId();
                return this;
            }

            @Override
            public int getType() {
                return ((AppPlayerInfo) this.instance).getType();
            }

            public Builder setType(int value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearType();
                return this;
            }

            @Override
            public int getSubType() {
                return ((AppPlayerInfo) this.instance).getSubType();
            }

            public Builder setSubType(int value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setSubType(value);
                return this;
            }

            public Builder clearSubType() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearSubType();
                return this;
            }

            @Override
            public String getEpId() {
                return ((AppPlayerInfo) this.instance).getEpId();
            }

            @Override
            public ByteString getEpIdBytes() {
                return ((AppPlayerInfo) this.instance).getEpIdBytes();
            }

            public Builder setEpId(String value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setEpId(value);
                return this;
            }

            public Builder setEpIdBytes(ByteString value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setEpIdBytes(value);
                return this;
            }

            public Builder clearEpId() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearEpId();
                return this;
            }

            @Override
            public String getProgress() {
                return ((AppPlayerInfo) this.instance).getProgress();
            }

            @Override
            public ByteString getProgressBytes() {
                return ((AppPlayerInfo) this.instance).getProgressBytes();
            }

            public Builder setProgress(String value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setProgress(value);
                return this;
            }

            public Builder setProgressBytes(ByteString value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setProgressBytes(value);
                return this;
            }

            public Builder clearProgress() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearProgress();
                return this;
            }

            @Override
            public String getAvid() {
                return ((AppPlayerInfo) this.instance).getAvid();
            }

            @Override
            public ByteString getAvidBytes() {
                return ((AppPlayerInfo) this.instance).getAvidBytes();
            }

            public Builder setAvid(String value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setAvid(value);
                return this;
            }

            public Builder setAvidBytes(ByteString value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setAvidBytes(value);
                return this;
            }

            public Builder clearAvid() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearAvid();
                return this;
            }

            @Override
            public String getCid() {
                return ((AppPlayerInfo) this.instance).getCid();
            }

            @Override
            public ByteString getCidBytes() {
                return ((AppPlayerInfo) this.instance).getCidBytes();
            }

            public Builder setCid(String value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setCid(value);
                return this;
            }

            public Builder setCidBytes(ByteString value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setCidBytes(value);
                return this;
            }

            public Builder clearCid() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearCid();
                return this;
            }

            @Override
            public int getNetworkType() {
                return ((AppPlayerInfo) this.instance).getNetworkType();
            }

            public Builder setNetworkType(int value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setNetworkType(value);
                return this;
            }

            public Builder clearNetworkType() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearNetworkType();
                return this;
            }

            @Override
            public int getDanmaku() {
                return ((AppPlayerInfo) this.instance).getDanmaku();
            }

            public Builder setDanmaku(int value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setDanmaku(value);
                return this;
            }

            public Builder clearDanmaku() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearDanmaku();
                return this;
            }

            @Override
            public int getStatus() {
                return ((AppPlayerInfo) this.instance).getStatus();
            }

            public Builder setStatus(int value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setStatus(value);
                return this;
            }

            public Builder clearStatus() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearStatus();
                return this;
            }

            @Override
            public int getPlayMethod() {
                return ((AppPlayerInfo) this.instance).getPlayMethod();
            }

            public Builder setPlayMethod(int value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setPlayMethod(value);
                return this;
            }

            public Builder clearPlayMethod() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearPlayMethod();
                return this;
            }

            @Override
            public int getPlayType() {
                return ((AppPlayerInfo) this.instance).getPlayType();
            }

            public Builder setPlayType(int value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setPlayType(value);
                return this;
            }

            public Builder clearPlayType() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearPlayType();
                return this;
            }

            @Override
            public String getPlayerSessionId() {
                return ((AppPlayerInfo) this.instance).getPlayerSessionId();
            }

            @Override
            public ByteString getPlayerSessionIdBytes() {
                return ((AppPlayerInfo) this.instance).getPlayerSessionIdBytes();
            }

            public Builder setPlayerSessionId(String value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setPlayerSessionId(value);
                return this;
            }

            public Builder setPlayerSessionIdBytes(ByteString value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setPlayerSessionIdBytes(value);
                return this;
            }

            public Builder clearPlayerSessionId() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearPlayerSessionId();
                return this;
            }

            @Override
            public String getSpeed() {
                return ((AppPlayerInfo) this.instance).getSpeed();
            }

            @Override
            public ByteString getSpeedBytes() {
                return ((AppPlayerInfo) this.instance).getSpeedBytes();
            }

            public Builder setSpeed(String value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setSpeed(value);
                return this;
            }

            public Builder setSpeedBytes(ByteString value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setSpeedBytes(value);
                return this;
            }

            public Builder clearSpeed() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearSpeed();
                return this;
            }

            @Override
            public String getPlayerClarity() {
                return ((AppPlayerInfo) this.instance).getPlayerClarity();
            }

            @Override
            public ByteString getPlayerClarityBytes() {
                return ((AppPlayerInfo) this.instance).getPlayerClarityBytes();
            }

            public Builder setPlayerClarity(String value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setPlayerClarity(value);
                return this;
            }

            public Builder setPlayerClarityBytes(ByteString value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setPlayerClarityBytes(value);
                return this;
            }

            public Builder clearPlayerClarity() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearPlayerClarity();
                return this;
            }

            @Override
            public int getIsAutoplay() {
                return ((AppPlayerInfo) this.instance).getIsAutoplay();
            }

            public Builder setIsAutoplay(int value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setIsAutoplay(value);
                return this;
            }

            public Builder clearIsAutoplay() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearIsAutoplay();
                return this;
            }

            @Override
            public int getVideoFormat() {
                return ((AppPlayerInfo) this.instance).getVideoFormat();
            }

            public Builder setVideoFormat(int value) {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).setVideoFormat(value);
                return this;
            }

            public Builder clearVideoFormat() {
                copyOnWrite();
                ((AppPlayerInfo) this.instance).clearVideoFormat();
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppPlayerInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0012\u0000\u0000\u0001\u0012\u0012\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0004\u0004\u0004\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0004\n\u0004\u000b\u0004\f\u0004\r\u0004\u000e\u0208\u000f\u0208\u0010\u0208\u0011\u0004\u0012\u0004", new Object[]{"playFromSpmid_", "seasonId_", "type_", "subType_", "epId_", "progress_", "avid_", "cid_", "networkType_", "danmaku_", "status_", "playMethod_", "playType_", "playerSessionId_", "speed_", "playerClarity_", "isAutoplay_", "videoFormat_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AppPlayerInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (AppPlayerInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public String getPlayFromSpmid() {
            return this.playFromSpmid_;
        }

        @Override
        public ByteString getPlayFromSpmidBytes() {
            return ByteString.copyFromUtf8(this.playFromSpmid_);
        }

        private void setPlayFromSpmid(String value) {
            Objects.requireNonNull(value);
            this.playFromSpmid_ = value;
        }

        private void setPlayFromSpmidBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.playFromSpmid_ = value.toStringUtf8();
        }

        private void clearPlayFromSpmid() {
            this.playFromSpmid_ = getDefaultInstance().getPlayFromSpmid();
        }

        @Override
        public String getSeasonId() {
            return this.seasonId_;
        }

        @Override
        public ByteString getSeasonIdBytes() {
            return ByteString.copyFromUtf8(this.seasonId_);
        }

        private void setSeasonId(String value) {
            Objects.requireNonNull(value);
            this.seasonId_ = value;
        }

        private void setSeasonIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.seasonId_ = value.toStringUtf8();
        }

        private void clearSeasonId() {
            this.seasonId_ = getDefaultInstance().getSeasonId();
        }

        @Override
        public int getType() {
            return this.type_;
        }

        private void setType(int value) {
            this.type_ = value;
        }

        private void clearType() {
            this.type_ = 0;
        }

        @Override
        public int getSubType() {
            return this.subType_;
        }

        private void setSubType(int value) {
            this.subType_ = value;
        }

        private void clearSubType() {
            this.subType_ = 0;
        }

        @Override
        public String getEpId() {
            return this.epId_;
        }

        @Override
        public ByteString getEpIdBytes() {
            return ByteString.copyFromUtf8(this.epId_);
        }

        private void setEpId(String value) {
            Objects.requireNonNull(value);
            this.epId_ = value;
        }

        private void setEpIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.epId_ = value.toStringUtf8();
        }

        private void clearEpId() {
            this.epId_ = getDefaultInstance().getEpId();
        }

        @Override
        public String getProgress() {
            return this.progress_;
        }

        @Override
        public ByteString getProgressBytes() {
            return ByteString.copyFromUtf8(this.progress_);
        }

        private void setProgress(String value) {
            Objects.requireNonNull(value);
            this.progress_ = value;
        }

        private void setProgressBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.progress_ = value.toStringUtf8();
        }

        private void clearProgress() {
            this.progress_ = getDefaultInstance().getProgress();
        }

        @Override
        public String getAvid() {
            return this.avid_;
        }

        @Override
        public ByteString getAvidBytes() {
            return ByteString.copyFromUtf8(this.avid_);
        }

        private void setAvid(String value) {
            Objects.requireNonNull(value);
            this.avid_ = value;
        }

        private void setAvidBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.avid_ = value.toStringUtf8();
        }

        private void clearAvid() {
            this.avid_ = getDefaultInstance().getAvid();
        }

        @Override
        public String getCid() {
            return this.cid_;
        }

        @Override
        public ByteString getCidBytes() {
            return ByteString.copyFromUtf8(this.cid_);
        }

        private void setCid(String value) {
            Objects.requireNonNull(value);
            this.cid_ = value;
        }

        private void setCidBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.cid_ = value.toStringUtf8();
        }

        private void clearCid() {
            this.cid_ = getDefaultInstance().getCid();
        }

        @Override
        public int getNetworkType() {
            return this.networkType_;
        }

        private void setNetworkType(int value) {
            this.networkType_ = value;
        }

        private void clearNetworkType() {
            this.networkType_ = 0;
        }

        @Override
        public int getDanmaku() {
            return this.danmaku_;
        }

        private void setDanmaku(int value) {
            this.danmaku_ = value;
        }

        private void clearDanmaku() {
            this.danmaku_ = 0;
        }

        @Override
        public int getStatus() {
            return this.status_;
        }

        private void setStatus(int value) {
            this.status_ = value;
        }

        private void clearStatus() {
            this.status_ = 0;
        }

        @Override
        public int getPlayMethod() {
            return this.playMethod_;
        }

        private void setPlayMethod(int value) {
            this.playMethod_ = value;
        }

        private void clearPlayMethod() {
            this.playMethod_ = 0;
        }

        @Override
        public int getPlayType() {
            return this.playType_;
        }

        private void setPlayType(int value) {
            this.playType_ = value;
        }

        private void clearPlayType() {
            this.playType_ = 0;
        }

        @Override
        public String getPlayerSessionId() {
            return this.playerSessionId_;
        }

        @Override
        public ByteString getPlayerSessionIdBytes() {
            return ByteString.copyFromUtf8(this.playerSessionId_);
        }

        private void setPlayerSessionId(String value) {
            Objects.requireNonNull(value);
            this.playerSessionId_ = value;
        }

        private void setPlayerSessionIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.playerSessionId_ = value.toStringUtf8();
        }

        private void clearPlayerSessionId() {
            this.playerSessionId_ = getDefaultInstance().getPlayerSessionId();
        }

        @Override
        public String getSpeed() {
            return this.speed_;
        }

        @Override
        public ByteString getSpeedBytes() {
            return ByteString.copyFromUtf8(this.speed_);
        }

        private void setSpeed(String value) {
            Objects.requireNonNull(value);
            this.speed_ = value;
        }

        private void setSpeedBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.speed_ = value.toStringUtf8();
        }

        private void clearSpeed() {
            this.speed_ = getDefaultInstance().getSpeed();
        }

        @Override
        public String getPlayerClarity() {
            return this.playerClarity_;
        }

        @Override
        public ByteString getPlayerClarityBytes() {
            return ByteString.copyFromUtf8(this.playerClarity_);
        }

        private void setPlayerClarity(String value) {
            Objects.requireNonNull(value);
            this.playerClarity_ = value;
        }

        private void setPlayerClarityBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.playerClarity_ = value.toStringUtf8();
        }

        private void clearPlayerClarity() {
            this.playerClarity_ = getDefaultInstance().getPlayerClarity();
        }

        @Override
        public int getIsAutoplay() {
            return this.isAutoplay_;
        }

        private void setIsAutoplay(int value) {
            this.isAutoplay_ = value;
        }

        private void clearIsAutoplay() {
            this.isAutoplay_ = 0;
        }

        @Override
        public int getVideoFormat() {
            return this.videoFormat_;
        }

        private void setVideoFormat(int value) {
            this.videoFormat_ = value;
        }

        private void clearVideoFormat() {
            this.videoFormat_ = 0;
        }

        public static AppPlayerInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AppPlayerInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppPlayerInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppPlayerInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppPlayerInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppPlayerInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppPlayerInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppPlayerInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppPlayerInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppPlayerInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AppPlayerInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppPlayerInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppPlayerInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AppPlayerInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Parser<AppPlayerInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            AppPlayerInfo defaultInstance = new AppPlayerInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(AppPlayerInfo.class, defaultInstance);
        }
    }

    public interface AppPlayerInfoOrBuilder extends MessageLiteOrBuilder {
        String getAvid();

        ByteString getAvidBytes();

        String getCid();

        ByteString getCidBytes();

        int getDanmaku();

        String getEpId();

        ByteString getEpIdBytes();

        int getIsAutoplay();

        int getNetworkType();

        String getPlayFromSpmid();

        ByteString getPlayFromSpmidBytes();

        int getPlayMethod();

        int getPlayType();

        String getPlayerClarity();

        ByteString getPlayerClarityBytes();

        String getPlayerSessionId();

        ByteString getPlayerSessionIdBytes();

        String getProgress();

        ByteString getProgressBytes();

        String getSeasonId();

        ByteString getSeasonIdBytes();

        String getSpeed();

        ByteString getSpeedBytes();

        int getStatus();

        int getSubType();

        int getType();

        int getVideoFormat();
    }

    public static final class AppClickInfo extends GeneratedMessageLite<AppClickInfo, AppClickInfo.Builder> implements AppClickInfoOrBuilder {
        private static volatile Parser<AppClickInfo> PARSER;
        private static final AppClickInfo DEFAULT_INSTANCE;

        private AppClickInfo() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AppClickInfo, Builder> implements AppClickInfoOrBuilder {
            private Builder() {
                super(AppClickInfo.DEFAULT_INSTANCE);
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppClickInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AppClickInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (AppClickInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static AppClickInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AppClickInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppClickInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppClickInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppClickInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppClickInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppClickInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppClickInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppClickInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppClickInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AppClickInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppClickInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppClickInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AppClickInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Parser<AppClickInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            AppClickInfo defaultInstance = new AppClickInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(AppClickInfo.class, defaultInstance);
        }
    }

    public interface AppClickInfoOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class AppRuntimeInfo extends GeneratedMessageLite<AppRuntimeInfo, AppRuntimeInfo.Builder> implements AppRuntimeInfoOrBuilder {
        public static final int ABTEST_FIELD_NUMBER = 8;
        public static final int FF_VERSION_FIELD_NUMBER = 9;
        public static final int LATITUDE_FIELD_NUMBER = 4;
        public static final int LOGVER_FIELD_NUMBER = 7;
        public static final int LONGITUDE_FIELD_NUMBER = 3;
        public static final int NETWORK_FIELD_NUMBER = 1;
        public static final int OID_FIELD_NUMBER = 2;
        private static volatile Parser<AppRuntimeInfo> PARSER = null;
        public static final int VERSION_CODE_FIELD_NUMBER = 6;
        public static final int VERSION_FIELD_NUMBER = 5;
        private static final AppRuntimeInfo DEFAULT_INSTANCE;
        private double latitude_;
        private double longitude_;
        private int network_;
        private String oid_ = "";
        private String version_ = "";
        private String versionCode_ = "";
        private String logver_ = "";
        private String abtest_ = "";
        private String ffVersion_ = "";

        private AppRuntimeInfo() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AppRuntimeInfo, Builder> implements AppRuntimeInfoOrBuilder {
            private Builder() {
                super(AppRuntimeInfo.DEFAULT_INSTANCE);
            }

            @Override
            public int getNetworkValue() {
                return ((AppRuntimeInfo) this.instance).getNetworkValue();
            }

            public Builder setNetworkValue(int value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setNetworkValue(value);
                return this;
            }

            @Override
            public RuntimeNetWork getNetwork() {
                return ((AppRuntimeInfo) this.instance).getNetwork();
            }

            public Builder setNetwork(RuntimeNetWork value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setNetwork(value);
                return this;
            }

            public Builder clearNetwork() {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).clearNetwork();
                return this;
            }

            @Override
            public String getOid() {
                return ((AppRuntimeInfo) this.instance).getOid();
            }

            @Override
            public ByteString getOidBytes() {
                return ((AppRuntimeInfo) this.instance).getOidBytes();
            }

            public Builder setOid(String value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setOid(value);
                return this;
            }

            public Builder setOidBytes(ByteString value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setOidBytes(value);
                return this;
            }

            public Builder clearOid() {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).clearOid();
                return this;
            }

            @Override
            public double getLongitude() {
                return ((AppRuntimeInfo) this.instance).getLongitude();
            }

            public Builder setLongitude(double value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setLongitude(value);
                return this;
            }

            public Builder clearLongitude() {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).clearLongitude();
                return this;
            }

            @Override
            public double getLatitude() {
                return ((AppRuntimeInfo) this.instance).getLatitude();
            }

            public Builder setLatitude(double value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setLatitude(value);
                return this;
            }

            public Builder clearLatitude() {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).clearLatitude();
                return this;
            }

            @Override
            public String getVersion() {
                return ((AppRuntimeInfo) this.instance).getVersion();
            }

            @Override
            public ByteString getVersionBytes() {
                return ((AppRuntimeInfo) this.instance).getVersionBytes();
            }

            public Builder setVersion(String value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setVersion(value);
                return this;
            }

            public Builder setVersionBytes(ByteString value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setVersionBytes(value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).clearVersion();
                return this;
            }

            @Override
            public String getVersionCode() {
                return ((AppRuntimeInfo) this.instance).getVersionCode();
            }

            @Override
            public ByteString getVersionCodeBytes() {
                return ((AppRuntimeInfo) this.instance).getVersionCodeBytes();
            }

            public Builder setVersionCode(String value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setVersionCode(value);
                return this;
            }

            public Builder setVersionCodeBytes(ByteString value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setVersionCodeBytes(value);
                return this;
            }

            public Builder clearVersionCode() {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).clearVersionCode();
                return this;
            }

            @Override
            public String getLogver() {
                return ((AppRuntimeInfo) this.instance).getLogver();
            }

            @Override
            public ByteString getLogverBytes() {
                return ((AppRuntimeInfo) this.instance).getLogverBytes();
            }

            public Builder setLogver(String value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setLogver(value);
                return this;
            }

            public Builder setLogverBytes(ByteString value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setLogverBytes(value);
                return this;
            }

            public Builder clearLogver() {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).clearLogver();
                return this;
            }

            @Override
            public String getAbtest() {
                return ((AppRuntimeInfo) this.instance).getAbtest();
            }

            @Override
            public ByteString getAbtestBytes() {
                return ((AppRuntimeInfo) this.instance).getAbtestBytes();
            }

            public Builder setAbtest(String value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setAbtest(value);
                return this;
            }

            public Builder setAbtestBytes(ByteString value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setAbtestBytes(value);
                return this;
            }

            public Builder clearAbtest() {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).clearAbtest();
                return this;
            }

            @Override
            public String getFfVersion() {
                return ((AppRuntimeInfo) this.instance).getFfVersion();
            }

            @Override
            public ByteString getFfVersionBytes() {
                return ((AppRuntimeInfo) this.instance).getFfVersionBytes();
            }

            public Builder setFfVersion(String value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setFfVersion(value);
                return this;
            }

            public Builder setFfVersionBytes(ByteString value) {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).setFfVersionBytes(value);
                return this;
            }

            public Builder clearFfVersion() {
                copyOnWrite();
                ((AppRuntimeInfo) this.instance).clearFfVersion();
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppRuntimeInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\f\u0002\u0208\u0003\u0000\u0004\u0000\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208", new Object[]{"network_", "oid_", "longitude_", "latitude_", "version_", "versionCode_", "logver_", "abtest_", "ffVersion_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AppRuntimeInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (AppRuntimeInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public int getNetworkValue() {
            return this.network_;
        }

        private void setNetworkValue(int value) {
            this.network_ = value;
        }

        @Override
        public RuntimeNetWork getNetwork() {
            RuntimeNetWork result = RuntimeNetWork.forNumber(this.network_);
            return result == null ? RuntimeNetWork.UNRECOGNIZED : result;
        }

        private void setNetwork(RuntimeNetWork value) {
            this.network_ = value.getNumber();
        }

        private void clearNetwork() {
            this.network_ = 0;
        }

        @Override
        public String getOid() {
            return this.oid_;
        }

        @Override
        public ByteString getOidBytes() {
            return ByteString.copyFromUtf8(this.oid_);
        }

        private void setOid(String value) {
            Objects.requireNonNull(value);
            this.oid_ = value;
        }

        private void setOidBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.oid_ = value.toStringUtf8();
        }

        private void clearOid() {
            this.oid_ = getDefaultInstance().getOid();
        }

        @Override
        public double getLongitude() {
            return this.longitude_;
        }

        private void setLongitude(double value) {
            this.longitude_ = value;
        }

        private void clearLongitude() {
            this.longitude_ = 0.0d;
        }

        @Override
        public double getLatitude() {
            return this.latitude_;
        }

        private void setLatitude(double value) {
            this.latitude_ = value;
        }

        private void clearLatitude() {
            this.latitude_ = 0.0d;
        }

        @Override
        public String getVersion() {
            return this.version_;
        }

        @Override
        public ByteString getVersionBytes() {
            return ByteString.copyFromUtf8(this.version_);
        }

        private void setVersion(String value) {
            Objects.requireNonNull(value);
            this.version_ = value;
        }

        private void setVersionBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.version_ = value.toStringUtf8();
        }

        private void clearVersion() {
            this.version_ = getDefaultInstance().getVersion();
        }

        @Override
        public String getVersionCode() {
            return this.versionCode_;
        }

        @Override
        public ByteString getVersionCodeBytes() {
            return ByteString.copyFromUtf8(this.versionCode_);
        }

        private void setVersionCode(String value) {
            Objects.requireNonNull(value);
            this.versionCode_ = value;
        }

        private void setVersionCodeBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.versionCode_ = value.toStringUtf8();
        }

        private void clearVersionCode() {
            this.versionCode_ = getDefaultInstance().getVersionCode();
        }

        @Override
        public String getLogver() {
            return this.logver_;
        }

        @Override
        public ByteString getLogverBytes() {
            return ByteString.copyFromUtf8(this.logver_);
        }

        private void setLogver(String value) {
            Objects.requireNonNull(value);
            this.logver_ = value;
        }

        private void setLogverBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.logver_ = value.toStringUtf8();
        }

        private void clearLogver() {
            this.logver_ = getDefaultInstance().getLogver();
        }

        @Override
        public String getAbtest() {
            return this.abtest_;
        }

        @Override
        public ByteString getAbtestBytes() {
            return ByteString.copyFromUtf8(this.abtest_);
        }

        private void setAbtest(String value) {
            Objects.requireNonNull(value);
            this.abtest_ = value;
        }

        private void setAbtestBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.abtest_ = value.toStringUtf8();
        }

        private void clearAbtest() {
            this.abtest_ = getDefaultInstance().getAbtest();
        }

        @Override
        public String getFfVersion() {
            return this.ffVersion_;
        }

        @Override
        public ByteString getFfVersionBytes() {
            return ByteString.copyFromUtf8(this.ffVersion_);
        }

        private void setFfVersion(String value) {
            Objects.requireNonNull(value);
            this.ffVersion_ = value;
        }

        private void setFfVersionBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.ffVersion_ = value.toStringUtf8();
        }

        private void clearFfVersion() {
            this.ffVersion_ = getDefaultInstance().getFfVersion();
        }

        public static AppRuntimeInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AppRuntimeInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppRuntimeInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppRuntimeInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppRuntimeInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppRuntimeInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppRuntimeInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppRuntimeInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppRuntimeInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppRuntimeInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AppRuntimeInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppRuntimeInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppRuntimeInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AppRuntimeInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Parser<AppRuntimeInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            AppRuntimeInfo defaultInstance = new AppRuntimeInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(AppRuntimeInfo.class, defaultInstance);
        }
    }

    public interface AppRuntimeInfoOrBuilder extends MessageLiteOrBuilder {
        String getAbtest();

        ByteString getAbtestBytes();

        String getFfVersion();

        ByteString getFfVersionBytes();

        double getLatitude();

        String getLogver();

        ByteString getLogverBytes();

        double getLongitude();

        RuntimeNetWork getNetwork();

        int getNetworkValue();

        String getOid();

        ByteString getOidBytes();

        String getVersion();

        ByteString getVersionBytes();

        String getVersionCode();

        ByteString getVersionCodeBytes();
    }

    public enum EventCategory implements Internal.EnumLite {
        OTHER(0),
        PAGEVIEW(1),
        CLICK(2),
        EXPOSURE(3),
        SYSTEM(4),
        TRACKER(5),
        CUSTOM(7),
        COMPATIBLE(8),
        PLAYER(9),
        UNRECOGNIZED(-1);

        public static final int CLICK_VALUE = 2;
        public static final int COMPATIBLE_VALUE = 8;
        public static final int CUSTOM_VALUE = 7;
        public static final int EXPOSURE_VALUE = 3;
        public static final int OTHER_VALUE = 0;
        public static final int PAGEVIEW_VALUE = 1;
        public static final int PLAYER_VALUE = 9;
        public static final int SYSTEM_VALUE = 4;
        public static final int TRACKER_VALUE = 5;
        private static final Internal.EnumLiteMap<EventCategory> internalValueMap = new Internal.EnumLiteMap<EventCategory>() {
            @Override
            public EventCategory findValueByNumber(int number) {
                return EventCategory.forNumber(number);
            }
        };
        private final int value;

        EventCategory(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static EventCategory valueOf(int value) {
            return forNumber(value);
        }

        public static EventCategory forNumber(int value) {
            switch (value) {
                case 0:
                    return OTHER;
                case 1:
                    return PAGEVIEW;
                case 2:
                    return CLICK;
                case 3:
                    return EXPOSURE;
                case 4:
                    return SYSTEM;
                case 5:
                    return TRACKER;
                case 6:
                default:
                    return null;
                case 7:
                    return CUSTOM;
                case 8:
                    return COMPATIBLE;
                case 9:
                    return PLAYER;
            }
        }

        public static Internal.EnumLiteMap<EventCategory> internalGetValueMap() {
            return internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return EventCategoryVerifier.INSTANCE;
        }

        public static final class EventCategoryVerifier implements Internal.EnumVerifier {
            public static final Internal.EnumVerifier INSTANCE = new EventCategoryVerifier();

            private EventCategoryVerifier() {
            }

            @Override
            public boolean isInRange(int number) {
                return EventCategory.forNumber(number) != null;
            }
        }
    }

    public enum RuntimeNetWork implements Internal.EnumLite {
        UNKNOWN(0),
        WIFI(1),
        CELLULAR(2),
        OFFLINE(3),
        OTHERNET(4),
        ETHERNET(5),
        UNRECOGNIZED(-1);

        public static final int CELLULAR_VALUE = 2;
        public static final int ETHERNET_VALUE = 5;
        public static final int OFFLINE_VALUE = 3;
        public static final int OTHERNET_VALUE = 4;
        public static final int UNKNOWN_VALUE = 0;
        public static final int WIFI_VALUE = 1;
        private static final Internal.EnumLiteMap<RuntimeNetWork> internalValueMap = new Internal.EnumLiteMap<RuntimeNetWork>() {
            @Override
            public RuntimeNetWork findValueByNumber(int number) {
                return RuntimeNetWork.forNumber(number);
            }
        };
        private final int value;

        RuntimeNetWork(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static RuntimeNetWork valueOf(int value) {
            return forNumber(value);
        }

        public static RuntimeNetWork forNumber(int value) {
            if (value == 0) {
                return UNKNOWN;
            }
            if (value == 1) {
                return WIFI;
            }
            if (value == 2) {
                return CELLULAR;
            }
            if (value == 3) {
                return OFFLINE;
            }
            if (value == 4) {
                return OTHERNET;
            }
            if (value != 5) {
                return null;
            }
            return ETHERNET;
        }

        public static Internal.EnumLiteMap<RuntimeNetWork> internalGetValueMap() {
            return internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return RuntimeNetWorkVerifier.INSTANCE;
        }

        public static final class RuntimeNetWorkVerifier implements Internal.EnumVerifier {
            public static final Internal.EnumVerifier INSTANCE = new RuntimeNetWorkVerifier();

            private RuntimeNetWorkVerifier() {
            }

            @Override
            public boolean isInRange(int number) {
                return RuntimeNetWork.forNumber(number) != null;
            }
        }
    }
}
