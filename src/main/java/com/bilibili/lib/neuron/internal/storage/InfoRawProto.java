package com.bilibili.lib.neuron.internal.storage;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class InfoRawProto {
  private InfoRawProto() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  public static final class AppPlayerInfo extends
      com.google.protobuf.GeneratedMessageLite<
          AppPlayerInfo, AppPlayerInfo.Builder> implements
      AppPlayerInfoOrBuilder {
    private AppPlayerInfo() {
      playFromSpmid_ = "";
      seasonId_ = "";
      epId_ = "";
      progress_ = "";
      avid_ = "";
      cid_ = "";
      playerSessionId_ = "";
      speed_ = "";
      playerClarity_ = "";
    }
    public static final int PLAY_FROM_SPMID_FIELD_NUMBER = 1;
    private String playFromSpmid_;
    @Override
    public String getPlayFromSpmid() {
      return playFromSpmid_;
    }
    @Override
    public ByteString
        getPlayFromSpmidBytes() {
      return ByteString.copyFromUtf8(playFromSpmid_);
    }
    private void setPlayFromSpmid(
        String value) {
      Objects.requireNonNull(value);
      playFromSpmid_ = value;
    }
    private void clearPlayFromSpmid() {

      playFromSpmid_ = getDefaultInstance().getPlayFromSpmid();
    }
    private void setPlayFromSpmidBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      playFromSpmid_ = value.toStringUtf8();

    }

    public static final int SEASON_ID_FIELD_NUMBER = 2;
    private String seasonId_;
    @Override
    public String getSeasonId() {
      return seasonId_;
    }
    @Override
    public ByteString
        getSeasonIdBytes() {
      return ByteString.copyFromUtf8(seasonId_);
    }
    private void setSeasonId(
        String value) {
      Objects.requireNonNull(value);
      seasonId_ = value;
    }
    private void clearSeasonId() {

      seasonId_ = getDefaultInstance().getSeasonId();
    }
    private void setSeasonIdBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      seasonId_ = value.toStringUtf8();

    }

    public static final int TYPE_FIELD_NUMBER = 3;
    private int type_;
    @Override
    public int getType() {
      return type_;
    }
    private void setType(int value) {

      type_ = value;
    }
    private void clearType() {

      type_ = 0;
    }

    public static final int SUB_TYPE_FIELD_NUMBER = 4;
    private int subType_;
    @Override
    public int getSubType() {
      return subType_;
    }
    private void setSubType(int value) {

      subType_ = value;
    }
    private void clearSubType() {

      subType_ = 0;
    }

    public static final int EP_ID_FIELD_NUMBER = 5;
    private String epId_;
    @Override
    public String getEpId() {
      return epId_;
    }
    @Override
    public ByteString
        getEpIdBytes() {
      return ByteString.copyFromUtf8(epId_);
    }
    private void setEpId(
        String value) {
      Objects.requireNonNull(value);
      epId_ = value;
    }
    private void clearEpId() {

      epId_ = getDefaultInstance().getEpId();
    }
    private void setEpIdBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      epId_ = value.toStringUtf8();

    }

    public static final int PROGRESS_FIELD_NUMBER = 6;
    private String progress_;
    @Override
    public String getProgress() {
      return progress_;
    }
    @Override
    public ByteString
        getProgressBytes() {
      return ByteString.copyFromUtf8(progress_);
    }
    private void setProgress(
        String value) {
      Objects.requireNonNull(value);
      progress_ = value;
    }
    private void clearProgress() {

      progress_ = getDefaultInstance().getProgress();
    }
    private void setProgressBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      progress_ = value.toStringUtf8();

    }

    public static final int AVID_FIELD_NUMBER = 7;
    private String avid_;
    @Override
    public String getAvid() {
      return avid_;
    }
    @Override
    public ByteString
        getAvidBytes() {
      return ByteString.copyFromUtf8(avid_);
    }
    private void setAvid(
        String value) {
      Objects.requireNonNull(value);
      avid_ = value;
    }
    private void clearAvid() {

      avid_ = getDefaultInstance().getAvid();
    }
    private void setAvidBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      avid_ = value.toStringUtf8();

    }

    public static final int CID_FIELD_NUMBER = 8;
    private String cid_;
    @Override
    public String getCid() {
      return cid_;
    }
    @Override
    public ByteString
        getCidBytes() {
      return ByteString.copyFromUtf8(cid_);
    }
    private void setCid(
        String value) {
      Objects.requireNonNull(value);
      cid_ = value;
    }
    private void clearCid() {

      cid_ = getDefaultInstance().getCid();
    }
    private void setCidBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      cid_ = value.toStringUtf8();

    }

    public static final int NETWORK_TYPE_FIELD_NUMBER = 9;
    private int networkType_;
    @Override
    public int getNetworkType() {
      return networkType_;
    }
    private void setNetworkType(int value) {

      networkType_ = value;
    }
    private void clearNetworkType() {

      networkType_ = 0;
    }

    public static final int DANMAKU_FIELD_NUMBER = 10;
    private int danmaku_;
    @Override
    public int getDanmaku() {
      return danmaku_;
    }
    private void setDanmaku(int value) {

      danmaku_ = value;
    }
    private void clearDanmaku() {

      danmaku_ = 0;
    }

    public static final int STATUS_FIELD_NUMBER = 11;
    private int status_;
    @Override
    public int getStatus() {
      return status_;
    }
    private void setStatus(int value) {

      status_ = value;
    }
    private void clearStatus() {

      status_ = 0;
    }

    public static final int PLAY_METHOD_FIELD_NUMBER = 12;
    private int playMethod_;
    @Override
    public int getPlayMethod() {
      return playMethod_;
    }
    private void setPlayMethod(int value) {

      playMethod_ = value;
    }
    private void clearPlayMethod() {

      playMethod_ = 0;
    }

    public static final int PLAY_TYPE_FIELD_NUMBER = 13;
    private int playType_;
    @Override
    public int getPlayType() {
      return playType_;
    }
    private void setPlayType(int value) {

      playType_ = value;
    }
    private void clearPlayType() {

      playType_ = 0;
    }

    public static final int PLAYER_SESSION_ID_FIELD_NUMBER = 14;
    private String playerSessionId_;
    @Override
    public String getPlayerSessionId() {
      return playerSessionId_;
    }
    @Override
    public ByteString
        getPlayerSessionIdBytes() {
      return ByteString.copyFromUtf8(playerSessionId_);
    }
    private void setPlayerSessionId(
        String value) {
      Objects.requireNonNull(value);
      playerSessionId_ = value;
    }
    private void clearPlayerSessionId() {

      playerSessionId_ = getDefaultInstance().getPlayerSessionId();
    }
    private void setPlayerSessionIdBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      playerSessionId_ = value.toStringUtf8();

    }

    public static final int SPEED_FIELD_NUMBER = 15;
    private String speed_;
    @Override
    public String getSpeed() {
      return speed_;
    }
    @Override
    public ByteString
        getSpeedBytes() {
      return ByteString.copyFromUtf8(speed_);
    }
    private void setSpeed(
        String value) {
      Objects.requireNonNull(value);
      speed_ = value;
    }
    private void clearSpeed() {

      speed_ = getDefaultInstance().getSpeed();
    }
    private void setSpeedBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      speed_ = value.toStringUtf8();

    }

    public static final int PLAYER_CLARITY_FIELD_NUMBER = 16;
    private String playerClarity_;
    @Override
    public String getPlayerClarity() {
      return playerClarity_;
    }
    @Override
    public ByteString
        getPlayerClarityBytes() {
      return ByteString.copyFromUtf8(playerClarity_);
    }
    private void setPlayerClarity(
        String value) {
      Objects.requireNonNull(value);
      playerClarity_ = value;
    }
    private void clearPlayerClarity() {

      playerClarity_ = getDefaultInstance().getPlayerClarity();
    }
    private void setPlayerClarityBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      playerClarity_ = value.toStringUtf8();

    }

    public static final int IS_AUTOPLAY_FIELD_NUMBER = 17;
    private int isAutoplay_;
    @Override
    public int getIsAutoplay() {
      return isAutoplay_;
    }
    private void setIsAutoplay(int value) {

      isAutoplay_ = value;
    }
    private void clearIsAutoplay() {

      isAutoplay_ = 0;
    }

    public static final int VIDEO_FORMAT_FIELD_NUMBER = 18;
    private int videoFormat_;
    @Override
    public int getVideoFormat() {
      return videoFormat_;
    }
    private void setVideoFormat(int value) {

      videoFormat_ = value;
    }
    private void clearVideoFormat() {

      videoFormat_ = 0;
    }

    public static AppPlayerInfo parseFrom(
        ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppPlayerInfo parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppPlayerInfo parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppPlayerInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppPlayerInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppPlayerInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppPlayerInfo parseFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppPlayerInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppPlayerInfo parseDelimitedFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AppPlayerInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppPlayerInfo parseFrom(
        CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppPlayerInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AppPlayerInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
        AppPlayerInfo, Builder> implements
        AppPlayerInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getPlayFromSpmid() {
        return instance.getPlayFromSpmid();
      }
      @Override
      public ByteString
          getPlayFromSpmidBytes() {
        return instance.getPlayFromSpmidBytes();
      }
      public Builder setPlayFromSpmid(
          String value) {
        copyOnWrite();
        instance.setPlayFromSpmid(value);
        return this;
      }
      public Builder clearPlayFromSpmid() {
        copyOnWrite();
        instance.clearPlayFromSpmid();
        return this;
      }
      public Builder setPlayFromSpmidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setPlayFromSpmidBytes(value);
        return this;
      }

      @Override
      public String getSeasonId() {
        return instance.getSeasonId();
      }
      @Override
      public ByteString
          getSeasonIdBytes() {
        return instance.getSeasonIdBytes();
      }
      public Builder setSeasonId(
          String value) {
        copyOnWrite();
        instance.setSeasonId(value);
        return this;
      }
      public Builder clearSeasonId() {
        copyOnWrite();
        instance.clearSeasonId();
        return this;
      }
      public Builder setSeasonIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSeasonIdBytes(value);
        return this;
      }

      @Override
      public int getType() {
        return instance.getType();
      }
      public Builder setType(int value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }

      @Override
      public int getSubType() {
        return instance.getSubType();
      }
      public Builder setSubType(int value) {
        copyOnWrite();
        instance.setSubType(value);
        return this;
      }
      public Builder clearSubType() {
        copyOnWrite();
        instance.clearSubType();
        return this;
      }

      @Override
      public String getEpId() {
        return instance.getEpId();
      }
      @Override
      public ByteString
          getEpIdBytes() {
        return instance.getEpIdBytes();
      }
      public Builder setEpId(
          String value) {
        copyOnWrite();
        instance.setEpId(value);
        return this;
      }
      public Builder clearEpId() {
        copyOnWrite();
        instance.clearEpId();
        return this;
      }
      public Builder setEpIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setEpIdBytes(value);
        return this;
      }

      @Override
      public String getProgress() {
        return instance.getProgress();
      }
      @Override
      public ByteString
          getProgressBytes() {
        return instance.getProgressBytes();
      }
      public Builder setProgress(
          String value) {
        copyOnWrite();
        instance.setProgress(value);
        return this;
      }
      public Builder clearProgress() {
        copyOnWrite();
        instance.clearProgress();
        return this;
      }
      public Builder setProgressBytes(
          ByteString value) {
        copyOnWrite();
        instance.setProgressBytes(value);
        return this;
      }

      @Override
      public String getAvid() {
        return instance.getAvid();
      }
      @Override
      public ByteString
          getAvidBytes() {
        return instance.getAvidBytes();
      }
      public Builder setAvid(
          String value) {
        copyOnWrite();
        instance.setAvid(value);
        return this;
      }
      public Builder clearAvid() {
        copyOnWrite();
        instance.clearAvid();
        return this;
      }
      public Builder setAvidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setAvidBytes(value);
        return this;
      }

      @Override
      public String getCid() {
        return instance.getCid();
      }
      @Override
      public ByteString
          getCidBytes() {
        return instance.getCidBytes();
      }
      public Builder setCid(
          String value) {
        copyOnWrite();
        instance.setCid(value);
        return this;
      }
      public Builder clearCid() {
        copyOnWrite();
        instance.clearCid();
        return this;
      }
      public Builder setCidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setCidBytes(value);
        return this;
      }

      @Override
      public int getNetworkType() {
        return instance.getNetworkType();
      }
      public Builder setNetworkType(int value) {
        copyOnWrite();
        instance.setNetworkType(value);
        return this;
      }
      public Builder clearNetworkType() {
        copyOnWrite();
        instance.clearNetworkType();
        return this;
      }

      @Override
      public int getDanmaku() {
        return instance.getDanmaku();
      }
      public Builder setDanmaku(int value) {
        copyOnWrite();
        instance.setDanmaku(value);
        return this;
      }
      public Builder clearDanmaku() {
        copyOnWrite();
        instance.clearDanmaku();
        return this;
      }

      @Override
      public int getStatus() {
        return instance.getStatus();
      }
      public Builder setStatus(int value) {
        copyOnWrite();
        instance.setStatus(value);
        return this;
      }
      public Builder clearStatus() {
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      @Override
      public int getPlayMethod() {
        return instance.getPlayMethod();
      }
      public Builder setPlayMethod(int value) {
        copyOnWrite();
        instance.setPlayMethod(value);
        return this;
      }
      public Builder clearPlayMethod() {
        copyOnWrite();
        instance.clearPlayMethod();
        return this;
      }

      @Override
      public int getPlayType() {
        return instance.getPlayType();
      }
      public Builder setPlayType(int value) {
        copyOnWrite();
        instance.setPlayType(value);
        return this;
      }
      public Builder clearPlayType() {
        copyOnWrite();
        instance.clearPlayType();
        return this;
      }

      @Override
      public String getPlayerSessionId() {
        return instance.getPlayerSessionId();
      }
      @Override
      public ByteString
          getPlayerSessionIdBytes() {
        return instance.getPlayerSessionIdBytes();
      }
      public Builder setPlayerSessionId(
          String value) {
        copyOnWrite();
        instance.setPlayerSessionId(value);
        return this;
      }
      public Builder clearPlayerSessionId() {
        copyOnWrite();
        instance.clearPlayerSessionId();
        return this;
      }
      public Builder setPlayerSessionIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setPlayerSessionIdBytes(value);
        return this;
      }

      @Override
      public String getSpeed() {
        return instance.getSpeed();
      }
      @Override
      public ByteString
          getSpeedBytes() {
        return instance.getSpeedBytes();
      }
      public Builder setSpeed(
          String value) {
        copyOnWrite();
        instance.setSpeed(value);
        return this;
      }
      public Builder clearSpeed() {
        copyOnWrite();
        instance.clearSpeed();
        return this;
      }
      public Builder setSpeedBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSpeedBytes(value);
        return this;
      }

      @Override
      public String getPlayerClarity() {
        return instance.getPlayerClarity();
      }
      @Override
      public ByteString
          getPlayerClarityBytes() {
        return instance.getPlayerClarityBytes();
      }
      public Builder setPlayerClarity(
          String value) {
        copyOnWrite();
        instance.setPlayerClarity(value);
        return this;
      }
      public Builder clearPlayerClarity() {
        copyOnWrite();
        instance.clearPlayerClarity();
        return this;
      }
      public Builder setPlayerClarityBytes(
          ByteString value) {
        copyOnWrite();
        instance.setPlayerClarityBytes(value);
        return this;
      }

      @Override
      public int getIsAutoplay() {
        return instance.getIsAutoplay();
      }
      public Builder setIsAutoplay(int value) {
        copyOnWrite();
        instance.setIsAutoplay(value);
        return this;
      }
      public Builder clearIsAutoplay() {
        copyOnWrite();
        instance.clearIsAutoplay();
        return this;
      }

      @Override
      public int getVideoFormat() {
        return instance.getVideoFormat();
      }
      public Builder setVideoFormat(int value) {
        copyOnWrite();
        instance.setVideoFormat(value);
        return this;
      }
      public Builder clearVideoFormat() {
        copyOnWrite();
        instance.clearVideoFormat();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      // dispatch on the ordinal of the requested runtime operation
      switch (method.ordinal()) {
        case 3: {
          return new AppPlayerInfo();
        }
        case 4: {
          return new Builder();
        }
        case 2: {
            Object[] objects = new Object[] {
            "playFromSpmid_",
            "seasonId_",
            "type_",
            "subType_",
            "epId_",
            "progress_",
            "avid_",
            "cid_",
            "networkType_",
            "danmaku_",
            "status_",
            "playMethod_",
            "playType_",
            "playerSessionId_",
            "speed_",
            "playerClarity_",
            "isAutoplay_",
            "videoFormat_",
            };
            String info =
                "\u0000\u0012\u0000\u0000\u0001\u0012\u0012\u0000\u0000\u0000\u0001\u0208\u0002" +
                        "\u0208\u0003\u0004\u0004\u0004\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t" +
                        "\u0004\n\u0004\u000b\u0004\f\u0004\r\u0004\u000e\u0208\u000f\u0208\u0010" +
                        "\u0208\u0011\u0004\u0012\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          com.google.protobuf.Parser<AppPlayerInfo> parser = PARSER;
          if (parser == null) {
            synchronized (AppPlayerInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<AppPlayerInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final AppPlayerInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AppPlayerInfo();
      GeneratedMessageLite.registerDefaultInstance(
        AppPlayerInfo.class, DEFAULT_INSTANCE);
    }

    public static AppPlayerInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AppPlayerInfo> PARSER;

    public static Parser<AppPlayerInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AppPlayerInfoOrBuilder extends
          MessageLiteOrBuilder {

    String getPlayFromSpmid();
    ByteString
        getPlayFromSpmidBytes();

    String getSeasonId();
    ByteString
        getSeasonIdBytes();

    int getType();

    int getSubType();

    String getEpId();
    ByteString
        getEpIdBytes();

    String getProgress();
    ByteString
        getProgressBytes();

    String getAvid();
    ByteString
        getAvidBytes();

    String getCid();
    ByteString
        getCidBytes();

    int getNetworkType();

    int getDanmaku();

    int getStatus();

    int getPlayMethod();

    int getPlayType();

    String getPlayerSessionId();
    ByteString
        getPlayerSessionIdBytes();

    String getSpeed();
    ByteString
        getSpeedBytes();

    String getPlayerClarity();
    ByteString
        getPlayerClarityBytes();

    int getIsAutoplay();

    int getVideoFormat();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  public static final class AppClickInfo extends
      com.google.protobuf.GeneratedMessageLite<
          AppClickInfo, AppClickInfo.Builder> implements

      AppClickInfoOrBuilder {
    private AppClickInfo() {
    }


    public static AppClickInfo parseFrom(
        ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppClickInfo parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppClickInfo parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppClickInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppClickInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppClickInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppClickInfo parseFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppClickInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppClickInfo parseDelimitedFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AppClickInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppClickInfo parseFrom(
        CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppClickInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AppClickInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
        AppClickInfo, Builder> implements
        AppClickInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      // dispatch on the ordinal of the requested runtime operation
      switch (method.ordinal()) {
        case 3: {
          return new AppClickInfo();
        }
        case 4: {
          return new Builder();
        }
        case 2: {
            Object[] objects = null;
            String info =
                "\u0000\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          com.google.protobuf.Parser<AppClickInfo> parser = PARSER;
          if (parser == null) {
            synchronized (AppClickInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<AppClickInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final AppClickInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AppClickInfo();
      GeneratedMessageLite.registerDefaultInstance(
        AppClickInfo.class, DEFAULT_INSTANCE);
    }

    public static AppClickInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AppClickInfo> PARSER;

    public static Parser<AppClickInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AppClickInfoOrBuilder extends
          MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  public static final class AppExposureInfo extends
      com.google.protobuf.GeneratedMessageLite<
          AppExposureInfo, AppExposureInfo.Builder> implements
      AppExposureInfoOrBuilder {
    private AppExposureInfo() {
      contentInfos_ = emptyProtobufList();
    }
    public interface AppExposureContentInfoOrBuilder extends
            MessageLiteOrBuilder {

      String getEventId();
      ByteString
          getEventIdBytes();

      int getExtendedFieldsCount();
      boolean containsExtendedFields(
          String key);
      /**
       * Use {@link #getExtendedFieldsMap()} instead.
       */
      @Deprecated
      Map<String, String>
      getExtendedFields();
      Map<String, String>
      getExtendedFieldsMap();

      String getExtendedFieldsOrDefault(
          String key,
          String defaultValue);

      String getExtendedFieldsOrThrow(
          String key);

      @Override
      MessageLite getDefaultInstanceForType();

      @Override
      boolean isInitialized();
    }
    public static final class AppExposureContentInfo extends
        com.google.protobuf.GeneratedMessageLite<
            AppExposureContentInfo, AppExposureContentInfo.Builder> implements
        AppExposureContentInfoOrBuilder {
      private AppExposureContentInfo() {
        eventId_ = "";
        extendedFields_ = MapFieldLite.emptyMapField();
      }


      public static AppExposureContentInfo parseFrom(
          ByteBuffer data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static AppExposureContentInfo parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static AppExposureContentInfo parseFrom(
          ByteString data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static AppExposureContentInfo parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static AppExposureContentInfo parseFrom(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static AppExposureContentInfo parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static AppExposureContentInfo parseFrom(InputStream input)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static AppExposureContentInfo parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static AppExposureContentInfo parseDelimitedFrom(InputStream input)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }
      public static AppExposureContentInfo parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static AppExposureContentInfo parseFrom(
          CodedInputStream input)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static AppExposureContentInfo parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
      }
      public static Builder newBuilder(AppExposureContentInfo prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static final class Builder extends
              com.google.protobuf.GeneratedMessageLite.Builder<
          AppExposureContentInfo, Builder> implements
          AppExposureContentInfoOrBuilder {
        private Builder() {
          super(DEFAULT_INSTANCE);
        }


        @Override
        public String getEventId() {
          return instance.getEventId();
        }
        @Override
        public ByteString
            getEventIdBytes() {
          return instance.getEventIdBytes();
        }
        public Builder setEventId(
            String value) {
          copyOnWrite();
          instance.setEventId(value);
          return this;
        }
        public Builder clearEventId() {
          copyOnWrite();
          instance.clearEventId();
          return this;
        }
        public Builder setEventIdBytes(
            ByteString value) {
          copyOnWrite();
          instance.setEventIdBytes(value);
          return this;
        }


        @Override
        public int getExtendedFieldsCount() {
          return instance.getExtendedFieldsMap().size();
        }
        @Override

        public boolean containsExtendedFields(
            String key) {
          Objects.requireNonNull(key);
          return instance.getExtendedFieldsMap().containsKey(key);
        }
        /**
         * Use {@link #getExtendedFieldsMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, String> getExtendedFields() {
          return getExtendedFieldsMap();
        }
        @Override

        public Map<String, String> getExtendedFieldsMap() {
          return Collections.unmodifiableMap(
              instance.getExtendedFieldsMap());
        }
        @Override

        public String getExtendedFieldsOrDefault(
            String key,
            String defaultValue) {
          Objects.requireNonNull(key);
          Map<String, String> map = instance.getExtendedFieldsMap();
          return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        @Override

        public String getExtendedFieldsOrThrow(
            String key) {
          Objects.requireNonNull(key);
          Map<String, String> map = instance.getExtendedFieldsMap();
          if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
          }
          return map.get(key);
        }

        public Builder clearExtendedFields() {
          copyOnWrite();
          instance.getMutableExtendedFieldsMap().clear();
          return this;
        }

        public Builder removeExtendedFields(
            String key) {
          Objects.requireNonNull(key);
          copyOnWrite();
          instance.getMutableExtendedFieldsMap().remove(key);
          return this;
        }
        public Builder putExtendedFields(
            String key,
            String value) {
          Objects.requireNonNull(key);
          Objects.requireNonNull(value);
          copyOnWrite();
          instance.getMutableExtendedFieldsMap().put(key, value);
          return this;
        }

        public Builder putAllExtendedFields(
            Map<String, String> values) {
          copyOnWrite();
          instance.getMutableExtendedFieldsMap().putAll(values);
          return this;
        }

      }
      @Override
      @SuppressWarnings({"unchecked", "fallthrough"})
      public final Object dynamicMethod(
          com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
          Object arg0, Object arg1) {
        // dispatch on the ordinal of the requested runtime operation
        switch (method.ordinal()) {
          case 3: {
            return new AppExposureContentInfo();
          }
          case 4: {
            return new Builder();
          }
          case 2: {
              Object[] objects = new Object[] {
              "eventId_",
              "extendedFields_",
              ExtendedFieldsDefaultEntryHolder.defaultEntry,
              };
              String info =
                  "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0001\u0000\u0000\u0001\u0208\u0002" +
                          "2";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
          case 5: {
            return DEFAULT_INSTANCE;
          }
          case 6: {
            com.google.protobuf.Parser<AppExposureContentInfo> parser = PARSER;
            if (parser == null) {
              synchronized (AppExposureContentInfo.class) {
                parser = PARSER;
                if (parser == null) {
                  parser =
                      new DefaultInstanceBasedParser<AppExposureContentInfo>(
                          DEFAULT_INSTANCE);
                  PARSER = parser;
                }
              }
            }
            return parser;
          }
          case 0: {
            return (byte) 1;
          }
          case 1: {
            return null;
          }
        }
        throw new UnsupportedOperationException();
      }


      private static final AppExposureContentInfo DEFAULT_INSTANCE;
      static {
        DEFAULT_INSTANCE = new AppExposureContentInfo();
        GeneratedMessageLite.registerDefaultInstance(
          AppExposureContentInfo.class, DEFAULT_INSTANCE);
      }

      public static AppExposureContentInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      private static volatile Parser<AppExposureContentInfo> PARSER;

      public static Parser<AppExposureContentInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }

      public static final class ExtendedFieldsDefaultEntryHolder {
        public static final MapEntryLite<
            String, String> defaultEntry =
                MapEntryLite.newDefaultInstance(
                WireFormat.FieldType.STRING,
                "",
                WireFormat.FieldType.STRING,
                "");

        private ExtendedFieldsDefaultEntryHolder() {}
      }

      private MapFieldLite<
          String, String> extendedFields_;
      private MapFieldLite<String, String>
      internalGetExtendedFields() {
        return extendedFields_;
      }
      private MapFieldLite<String, String>
      internalGetMutableExtendedFields() {
        if (!extendedFields_.isMutable()) {
          extendedFields_ = extendedFields_.mutableCopy();
        }
        return extendedFields_;
      }
      private Map<String, String> getMutableExtendedFieldsMap() {
        return internalGetMutableExtendedFields();
      }

      public static final int EVENT_ID_FIELD_NUMBER = 1;
      private String eventId_;
      @Override
      public String getEventId() {
        return eventId_;
      }
      @Override
      public ByteString
          getEventIdBytes() {
        return ByteString.copyFromUtf8(eventId_);
      }
      private void setEventId(
          String value) {
        Objects.requireNonNull(value);
        eventId_ = value;
      }
      private void clearEventId() {

        eventId_ = getDefaultInstance().getEventId();
      }
      private void setEventIdBytes(
          ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        eventId_ = value.toStringUtf8();

      }

      public static final int EXTENDED_FIELDS_FIELD_NUMBER = 2;

      @Override
      public int getExtendedFieldsCount() {
        return internalGetExtendedFields().size();
      }
      @Override

      public boolean containsExtendedFields(
          String key) {
        Objects.requireNonNull(key);
        return internalGetExtendedFields().containsKey(key);
      }
      /**
       * Use {@link #getExtendedFieldsMap()} instead.
       */
      @Override
      @Deprecated
      public Map<String, String> getExtendedFields() {
        return getExtendedFieldsMap();
      }
      @Override

      public Map<String, String> getExtendedFieldsMap() {
        return Collections.unmodifiableMap(
            internalGetExtendedFields());
      }
      @Override

      public String getExtendedFieldsOrDefault(
          String key,
          String defaultValue) {
        Objects.requireNonNull(key);
        MapFieldLite<String, String> map =
            internalGetExtendedFields();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      @Override

      public String getExtendedFieldsOrThrow(
          String key) {
        Objects.requireNonNull(key);
        MapFieldLite<String, String> map =
            internalGetExtendedFields();
        if (!map.containsKey(key)) {
          throw new IllegalArgumentException();
        }
        return map.get(key);
      }
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
        AppExposureInfo, Builder> implements
        AppExposureInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public List<AppExposureContentInfo> getContentInfosList() {
        return Collections.unmodifiableList(
            instance.getContentInfosList());
      }
      @Override
      public int getContentInfosCount() {
        return instance.getContentInfosCount();
      }
      @Override
      public AppExposureContentInfo getContentInfos(int index) {
        return instance.getContentInfos(index);
      }
      public Builder setContentInfos(
          int index, AppExposureContentInfo value) {
        copyOnWrite();
        instance.setContentInfos(index, value);
        return this;
      }
      public Builder setContentInfos(
          int index, AppExposureContentInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setContentInfos(index,
            builderForValue.build());
        return this;
      }
      public Builder addContentInfos(AppExposureContentInfo value) {
        copyOnWrite();
        instance.addContentInfos(value);
        return this;
      }
      public Builder addContentInfos(
          int index, AppExposureContentInfo value) {
        copyOnWrite();
        instance.addContentInfos(index, value);
        return this;
      }
      public Builder addContentInfos(
          AppExposureContentInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addContentInfos(builderForValue.build());
        return this;
      }
      public Builder addContentInfos(
          int index, AppExposureContentInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addContentInfos(index,
            builderForValue.build());
        return this;
      }
      public Builder addAllContentInfos(
          Iterable<? extends AppExposureContentInfo> values) {
        copyOnWrite();
        instance.addAllContentInfos(values);
        return this;
      }
      public Builder clearContentInfos() {
        copyOnWrite();
        instance.clearContentInfos();
        return this;
      }
      public Builder removeContentInfos(int index) {
        copyOnWrite();
        instance.removeContentInfos(index);
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      // dispatch on the ordinal of the requested runtime operation
      switch (method.ordinal()) {
        case 3: {
          return new AppExposureInfo();
        }
        case 4: {
          return new Builder();
        }
        case 2: {
            Object[] objects = new Object[] {
            "contentInfos_",
            AppExposureContentInfo.class,
            };
            String info =
                "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          com.google.protobuf.Parser<AppExposureInfo> parser = PARSER;
          if (parser == null) {
            synchronized (AppExposureInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<AppExposureInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final AppExposureInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AppExposureInfo();
      GeneratedMessageLite.registerDefaultInstance(
        AppExposureInfo.class, DEFAULT_INSTANCE);
    }

    public static AppExposureInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AppExposureInfo> PARSER;

    public static Parser<AppExposureInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static final int CONTENT_INFOS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<AppExposureContentInfo> contentInfos_;
    @Override
    public List<AppExposureContentInfo> getContentInfosList() {
      return contentInfos_;
    }
    public List<? extends AppExposureContentInfoOrBuilder>
    getContentInfosOrBuilderList() {
      return contentInfos_;
    }
    @Override
    public int getContentInfosCount() {
      return contentInfos_.size();
    }
    @Override
    public AppExposureContentInfo getContentInfos(int index) {
      return contentInfos_.get(index);
    }
    public AppExposureContentInfoOrBuilder getContentInfosOrBuilder(
        int index) {
      return contentInfos_.get(index);
    }
    private void ensureContentInfosIsMutable() {
      Internal.ProtobufList<AppExposureContentInfo> tmp = contentInfos_;
      if (!tmp.isModifiable()) {
        contentInfos_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setContentInfos(
        int index, AppExposureContentInfo value) {
      Objects.requireNonNull(value);
      ensureContentInfosIsMutable();
      contentInfos_.set(index, value);
    }
    private void addContentInfos(AppExposureContentInfo value) {
      Objects.requireNonNull(value);
      ensureContentInfosIsMutable();
      contentInfos_.add(value);
    }
    private void addContentInfos(
        int index, AppExposureContentInfo value) {
      Objects.requireNonNull(value);
      ensureContentInfosIsMutable();
      contentInfos_.add(index, value);
    }
    private void addAllContentInfos(
        Iterable<? extends AppExposureContentInfo> values) {
      ensureContentInfosIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, contentInfos_);
    }
    private void clearContentInfos() {
      contentInfos_ = emptyProtobufList();
    }
    private void removeContentInfos(int index) {
      ensureContentInfosIsMutable();
      contentInfos_.remove(index);
    }

    public static AppExposureInfo parseFrom(
        ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppExposureInfo parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppExposureInfo parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppExposureInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppExposureInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppExposureInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppExposureInfo parseFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppExposureInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppExposureInfo parseDelimitedFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AppExposureInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppExposureInfo parseFrom(
        CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppExposureInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AppExposureInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

  }

  public interface AppExposureInfoOrBuilder extends
          MessageLiteOrBuilder {

    List<AppExposureInfo.AppExposureContentInfo>
    getContentInfosList();
    AppExposureInfo.AppExposureContentInfo getContentInfos(int index);
    int getContentInfosCount();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  public static final class AppPageViewInfo extends
      com.google.protobuf.GeneratedMessageLite<
          AppPageViewInfo, AppPageViewInfo.Builder> implements
      AppPageViewInfoOrBuilder {
    private AppPageViewInfo() {
      eventIdFrom_ = "";
    }
    public static final int EVENT_ID_FROM_FIELD_NUMBER = 1;
    private String eventIdFrom_;
    @Override
    public String getEventIdFrom() {
      return eventIdFrom_;
    }
    @Override
    public ByteString
        getEventIdFromBytes() {
      return ByteString.copyFromUtf8(eventIdFrom_);
    }
    private void setEventIdFrom(
        String value) {
      Objects.requireNonNull(value);
      eventIdFrom_ = value;
    }
    private void clearEventIdFrom() {

      eventIdFrom_ = getDefaultInstance().getEventIdFrom();
    }
    private void setEventIdFromBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      eventIdFrom_ = value.toStringUtf8();

    }

    public static final int LOAD_TYPE_FIELD_NUMBER = 4;
    private int loadType_;
    @Override
    public int getLoadType() {
      return loadType_;
    }
    private void setLoadType(int value) {

      loadType_ = value;
    }
    private void clearLoadType() {

      loadType_ = 0;
    }

    public static final int DURATION_FIELD_NUMBER = 5;
    private long duration_;
    @Override
    public long getDuration() {
      return duration_;
    }
    private void setDuration(long value) {

      duration_ = value;
    }
    private void clearDuration() {

      duration_ = 0L;
    }

    public static final int PVSTART_FIELD_NUMBER = 6;
    private long pvstart_;
    @Override
    public long getPvstart() {
      return pvstart_;
    }
    private void setPvstart(long value) {

      pvstart_ = value;
    }
    private void clearPvstart() {

      pvstart_ = 0L;
    }

    public static final int PVEND_FIELD_NUMBER = 7;
    private long pvend_;
    @Override
    public long getPvend() {
      return pvend_;
    }
    private void setPvend(long value) {

      pvend_ = value;
    }
    private void clearPvend() {

      pvend_ = 0L;
    }

    public static AppPageViewInfo parseFrom(
        ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppPageViewInfo parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppPageViewInfo parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppPageViewInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppPageViewInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppPageViewInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppPageViewInfo parseFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppPageViewInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppPageViewInfo parseDelimitedFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AppPageViewInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppPageViewInfo parseFrom(
        CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppPageViewInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AppPageViewInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
        AppPageViewInfo, Builder> implements
        AppPageViewInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getEventIdFrom() {
        return instance.getEventIdFrom();
      }
      @Override
      public ByteString
          getEventIdFromBytes() {
        return instance.getEventIdFromBytes();
      }
      public Builder setEventIdFrom(
          String value) {
        copyOnWrite();
        instance.setEventIdFrom(value);
        return this;
      }
      public Builder clearEventIdFrom() {
        copyOnWrite();
        instance.clearEventIdFrom();
        return this;
      }
      public Builder setEventIdFromBytes(
          ByteString value) {
        copyOnWrite();
        instance.setEventIdFromBytes(value);
        return this;
      }

      @Override
      public int getLoadType() {
        return instance.getLoadType();
      }
      public Builder setLoadType(int value) {
        copyOnWrite();
        instance.setLoadType(value);
        return this;
      }
      public Builder clearLoadType() {
        copyOnWrite();
        instance.clearLoadType();
        return this;
      }

      @Override
      public long getDuration() {
        return instance.getDuration();
      }
      public Builder setDuration(long value) {
        copyOnWrite();
        instance.setDuration(value);
        return this;
      }
      public Builder clearDuration() {
        copyOnWrite();
        instance.clearDuration();
        return this;
      }

      @Override
      public long getPvstart() {
        return instance.getPvstart();
      }
      public Builder setPvstart(long value) {
        copyOnWrite();
        instance.setPvstart(value);
        return this;
      }
      public Builder clearPvstart() {
        copyOnWrite();
        instance.clearPvstart();
        return this;
      }

      @Override
      public long getPvend() {
        return instance.getPvend();
      }
      public Builder setPvend(long value) {
        copyOnWrite();
        instance.setPvend(value);
        return this;
      }
      public Builder clearPvend() {
        copyOnWrite();
        instance.clearPvend();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      // dispatch on the ordinal of the requested runtime operation
      switch (method.ordinal()) {
        case 3: {
          return new AppPageViewInfo();
        }
        case 4: {
          return new Builder();
        }
        case 2: {
            Object[] objects = new Object[] {
            "eventIdFrom_",
            "loadType_",
            "duration_",
            "pvstart_",
            "pvend_",
            };
            String info =
                "\u0000\u0005\u0000\u0000\u0001\u0007\u0005\u0000\u0000\u0000\u0001\u0208\u0004" +
                        "\u0004\u0005\u0002\u0006\u0002\u0007\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          com.google.protobuf.Parser<AppPageViewInfo> parser = PARSER;
          if (parser == null) {
            synchronized (AppPageViewInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<AppPageViewInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final AppPageViewInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AppPageViewInfo();
      GeneratedMessageLite.registerDefaultInstance(
        AppPageViewInfo.class, DEFAULT_INSTANCE);
    }

    public static AppPageViewInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AppPageViewInfo> PARSER;

    public static Parser<AppPageViewInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AppPageViewInfoOrBuilder extends
          MessageLiteOrBuilder {

    String getEventIdFrom();
    ByteString
        getEventIdFromBytes();

    int getLoadType();

    long getDuration();

    long getPvstart();

    long getPvend();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  public static final class AppEvent extends
      com.google.protobuf.GeneratedMessageLite<
          AppEvent, AppEvent.Builder> implements
      AppEventOrBuilder {
    private AppEvent() {
      extendedFields_ = MapFieldLite.emptyMapField();
      eventId_ = "";
      mid_ = "";
      logId_ = "";
      filePath_ = "";
    }
    public static final int EVENT_ID_FIELD_NUMBER = 1;
    private String eventId_;
    @Override
    public String getEventId() {
      return eventId_;
    }
    @Override
    public ByteString
        getEventIdBytes() {
      return ByteString.copyFromUtf8(eventId_);
    }
    private void setEventId(
        String value) {
      Objects.requireNonNull(value);
      eventId_ = value;
    }
    private void clearEventId() {

      eventId_ = getDefaultInstance().getEventId();
    }
    private void setEventIdBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      eventId_ = value.toStringUtf8();

    }

    public static final int FORCE_FIELD_NUMBER = 2;
    private boolean force_;
    @Override
    public boolean getForce() {
      return force_;
    }
    private void setForce(boolean value) {

      force_ = value;
    }
    private void clearForce() {

      force_ = false;
    }

    public static final int RUNTIME_INFO_FIELD_NUMBER = 3;
    private AppRuntimeInfo runtimeInfo_;
    @Override
    public boolean hasRuntimeInfo() {
      return runtimeInfo_ != null;
    }
    @Override
    public AppRuntimeInfo getRuntimeInfo() {
      return runtimeInfo_ == null ? AppRuntimeInfo.getDefaultInstance() : runtimeInfo_;
    }
    private void setRuntimeInfo(AppRuntimeInfo value) {
      Objects.requireNonNull(value);
      runtimeInfo_ = value;
      
      }
    private void mergeRuntimeInfo(AppRuntimeInfo value) {
      Objects.requireNonNull(value);
      runtimeInfo_ = (runtimeInfo_ != null &&
              runtimeInfo_ != AppRuntimeInfo.getDefaultInstance())
          ? AppRuntimeInfo.newBuilder(runtimeInfo_).mergeFrom(value).buildPartial() : value;
    }
    private void clearRuntimeInfo() {
      runtimeInfo_ = null;
    }

    public static final int MID_FIELD_NUMBER = 4;
    private String mid_;
    @Override
    public String getMid() {
      return mid_;
    }
    @Override
    public ByteString
        getMidBytes() {
      return ByteString.copyFromUtf8(mid_);
    }
    private void setMid(
        String value) {
      Objects.requireNonNull(value);
      mid_ = value;
    }
    private void clearMid() {

      mid_ = getDefaultInstance().getMid();
    }
    private void setMidBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      mid_ = value.toStringUtf8();

    }

    public static final int CTIME_FIELD_NUMBER = 5;
    private long ctime_;
    @Override
    public long getCtime() {
      return ctime_;
    }
    private void setCtime(long value) {

      ctime_ = value;
    }
    private void clearCtime() {

      ctime_ = 0L;
    }

    public static final int LOG_ID_FIELD_NUMBER = 6;
    private String logId_;
    @Override
    public String getLogId() {
      return logId_;
    }
    @Override
    public ByteString
        getLogIdBytes() {
      return ByteString.copyFromUtf8(logId_);
    }
    private void setLogId(
        String value) {
      Objects.requireNonNull(value);
      logId_ = value;
    }
    private void clearLogId() {

      logId_ = getDefaultInstance().getLogId();
    }
    private void setLogIdBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      logId_ = value.toStringUtf8();

    }

    public static final int RETRY_SEND_COUNT_FIELD_NUMBER = 7;
    private int retrySendCount_;
    @Override
    public int getRetrySendCount() {
      return retrySendCount_;
    }
    private void setRetrySendCount(int value) {

      retrySendCount_ = value;
    }
    private void clearRetrySendCount() {

      retrySendCount_ = 0;
    }

    public static final int SN_FIELD_NUMBER = 8;
    private long sn_;
    @Override
    public long getSn() {
      return sn_;
    }
    private void setSn(long value) {

      sn_ = value;
    }
    private void clearSn() {

      sn_ = 0L;
    }

    public static final int FILE_PATH_FIELD_NUMBER = 9;
    private String filePath_;
    @Override
    public String getFilePath() {
      return filePath_;
    }
    @Override
    public ByteString
        getFilePathBytes() {
      return ByteString.copyFromUtf8(filePath_);
    }
    private void setFilePath(
        String value) {
      Objects.requireNonNull(value);
      filePath_ = value;
    }
    private void clearFilePath() {

      filePath_ = getDefaultInstance().getFilePath();
    }
    private void setFilePathBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      filePath_ = value.toStringUtf8();

    }

    public static final int EVENT_CATEGORY_FIELD_NUMBER = 10;
    private int eventCategory_;
    @Override
    public int getEventCategoryValue() {
      return eventCategory_;
    }
    private void setEventCategoryValue(int value) {
      eventCategory_ = value;
    }
    @Override
    public EventCategory getEventCategory() {
      EventCategory result = EventCategory.forNumber(eventCategory_);
      return result == null ? EventCategory.UNRECOGNIZED : result;
    }
    private void setEventCategory(EventCategory value) {
      eventCategory_ = value.getNumber();
      
    }
    private void clearEventCategory() {
      
      eventCategory_ = 0;
    }

    public static final int APP_PAGE_VIEW_INFO_FIELD_NUMBER = 11;
    private AppPageViewInfo appPageViewInfo_;
    @Override
    public boolean hasAppPageViewInfo() {
      return appPageViewInfo_ != null;
    }
    @Override
    public AppPageViewInfo getAppPageViewInfo() {
      return appPageViewInfo_ == null ? AppPageViewInfo.getDefaultInstance() : appPageViewInfo_;
    }
    private void setAppPageViewInfo(AppPageViewInfo value) {
      Objects.requireNonNull(value);
      appPageViewInfo_ = value;
      
    }
    private void mergeAppPageViewInfo(AppPageViewInfo value) {
      Objects.requireNonNull(value);
      appPageViewInfo_ = (appPageViewInfo_ != null &&
              appPageViewInfo_ != AppPageViewInfo.getDefaultInstance())
          ? AppPageViewInfo.newBuilder(appPageViewInfo_).mergeFrom(value).buildPartial() : value;
    }
    private void clearAppPageViewInfo() {
      appPageViewInfo_ = null;
    }

    public static final int APP_CLICK_INFO_FIELD_NUMBER = 12;
    private AppClickInfo appClickInfo_;
    @Override
    public boolean hasAppClickInfo() {
      return appClickInfo_ != null;
    }
    @Override
    public AppClickInfo getAppClickInfo() {
      return appClickInfo_ == null ? AppClickInfo.getDefaultInstance() : appClickInfo_;
    }
    private void setAppClickInfo(AppClickInfo value) {
      Objects.requireNonNull(value);
      appClickInfo_ = value;
      
    }
    private void mergeAppClickInfo(AppClickInfo value) {
      Objects.requireNonNull(value);
      appClickInfo_ = (appClickInfo_ != null &&
              appClickInfo_ != AppClickInfo.getDefaultInstance())
          ? AppClickInfo.newBuilder(appClickInfo_).mergeFrom(value).buildPartial() : value;
    }
    private void clearAppClickInfo() {
      appClickInfo_ = null;
    }

    public static final int APP_EXPOSURE_INFO_FIELD_NUMBER = 13;
    private AppExposureInfo appExposureInfo_;
    @Override
    public boolean hasAppExposureInfo() {
      return appExposureInfo_ != null;
    }
    @Override
    public AppExposureInfo getAppExposureInfo() {
      return appExposureInfo_ == null ? AppExposureInfo.getDefaultInstance() : appExposureInfo_;
    }
    private void setAppExposureInfo(AppExposureInfo value) {
      Objects.requireNonNull(value);
      appExposureInfo_ = value;
      
    }
    private void mergeAppExposureInfo(AppExposureInfo value) {
      Objects.requireNonNull(value);
      appExposureInfo_ = (appExposureInfo_ != null &&
              appExposureInfo_ != AppExposureInfo.getDefaultInstance())
          ? AppExposureInfo.newBuilder(appExposureInfo_).mergeFrom(value).buildPartial() : value;
    }
    private void clearAppExposureInfo() {
      appExposureInfo_ = null;
    }

    public static final int EXTENDED_FIELDS_FIELD_NUMBER = 14;
    public static final class ExtendedFieldsDefaultEntryHolder {
      public static final MapEntryLite<
          String, String> defaultEntry =
              MapEntryLite.newDefaultInstance(
              WireFormat.FieldType.STRING,
              "",
              WireFormat.FieldType.STRING,
              "");

      private ExtendedFieldsDefaultEntryHolder() {}
    }
    private MapFieldLite<
        String, String> extendedFields_;
    private MapFieldLite<String, String>
    internalGetExtendedFields() {
      return extendedFields_;
    }
    private MapFieldLite<String, String>
    internalGetMutableExtendedFields() {
      if (!extendedFields_.isMutable()) {
        extendedFields_ = extendedFields_.mutableCopy();
      }
      return extendedFields_;
    }
    private Map<String, String> getMutableExtendedFieldsMap() {
      return internalGetMutableExtendedFields();
    }
    @Override
    
    public int getExtendedFieldsCount() {
      return internalGetExtendedFields().size();
    }
    @Override

    public boolean containsExtendedFields(
        String key) {
      Objects.requireNonNull(key);
      return internalGetExtendedFields().containsKey(key);
    }
    /**
     * Use {@link #getExtendedFieldsMap()} instead.
     */
    @Override
    @Deprecated

    public Map<String, String> getExtendedFields() {
      return getExtendedFieldsMap();
    }
    @Override

    public Map<String, String> getExtendedFieldsMap() {
      return Collections.unmodifiableMap(
          internalGetExtendedFields());
    }
    @Override

    public String getExtendedFieldsOrDefault(
        String key,
        String defaultValue) {
      Objects.requireNonNull(key);
      MapFieldLite<String, String> map =
          internalGetExtendedFields();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    @Override

    public String getExtendedFieldsOrThrow(
        String key) {
      Objects.requireNonNull(key);
      MapFieldLite<String, String> map =
          internalGetExtendedFields();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public static final int PAGE_TYPE_FIELD_NUMBER = 15;
    private int pageType_;
    @Override
    public int getPageType() {
      return pageType_;
    }
    private void setPageType(int value) {
      
      pageType_ = value;
    }
    private void clearPageType() {
      
      pageType_ = 0;
    }

    public static final int SN_GEN_TIME_FIELD_NUMBER = 16;
    private long snGenTime_;
    @Override
    public long getSnGenTime() {
      return snGenTime_;
    }
    private void setSnGenTime(long value) {

      snGenTime_ = value;
    }
    private void clearSnGenTime() {

      snGenTime_ = 0L;
    }

    public static final int APP_PLAYER_INFO_FIELD_NUMBER = 17;
    private AppPlayerInfo appPlayerInfo_;
    @Override
    public boolean hasAppPlayerInfo() {
      return appPlayerInfo_ != null;
    }
    @Override
    public AppPlayerInfo getAppPlayerInfo() {
      return appPlayerInfo_ == null ? AppPlayerInfo.getDefaultInstance() : appPlayerInfo_;
    }
    private void setAppPlayerInfo(AppPlayerInfo value) {
      Objects.requireNonNull(value);
      appPlayerInfo_ = value;
      
    }
    private void mergeAppPlayerInfo(AppPlayerInfo value) {
      Objects.requireNonNull(value);
      appPlayerInfo_ = (appPlayerInfo_ != null &&
              appPlayerInfo_ != AppPlayerInfo.getDefaultInstance())
          ? AppPlayerInfo.newBuilder(appPlayerInfo_).mergeFrom(value).buildPartial() : value;
    }
    private void clearAppPlayerInfo() {
      appPlayerInfo_ = null;
    }

    public static final int POLICY_FIELD_NUMBER = 18;
    private int policy_;
    @Override
    public int getPolicy() {
      return policy_;
    }
    private void setPolicy(int value) {

      policy_ = value;
    }
    private void clearPolicy() {

      policy_ = 0;
    }

    public static AppEvent parseFrom(
        ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppEvent parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppEvent parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppEvent parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppEvent parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppEvent parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppEvent parseFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppEvent parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppEvent parseDelimitedFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AppEvent parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppEvent parseFrom(
        CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppEvent parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AppEvent prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
        AppEvent, Builder> implements
        AppEventOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getEventId() {
        return instance.getEventId();
      }
      @Override
      public ByteString
          getEventIdBytes() {
        return instance.getEventIdBytes();
      }
      public Builder setEventId(
          String value) {
        copyOnWrite();
        instance.setEventId(value);
        return this;
      }
      public Builder clearEventId() {
        copyOnWrite();
        instance.clearEventId();
        return this;
      }
      public Builder setEventIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setEventIdBytes(value);
        return this;
      }

      @Override
      public boolean getForce() {
        return instance.getForce();
      }
      public Builder setForce(boolean value) {
        copyOnWrite();
        instance.setForce(value);
        return this;
      }
      public Builder clearForce() {
        copyOnWrite();
        instance.clearForce();
        return this;
      }

      @Override
      public boolean hasRuntimeInfo() {
        return instance.hasRuntimeInfo();
      }
      @Override
      public AppRuntimeInfo getRuntimeInfo() {
        return instance.getRuntimeInfo();
      }
      public Builder setRuntimeInfo(AppRuntimeInfo value) {
        copyOnWrite();
        instance.setRuntimeInfo(value);
        return this;
        }
      public Builder setRuntimeInfo(
          AppRuntimeInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setRuntimeInfo(builderForValue.build());
        return this;
      }
      public Builder mergeRuntimeInfo(AppRuntimeInfo value) {
        copyOnWrite();
        instance.mergeRuntimeInfo(value);
        return this;
      }
      public Builder clearRuntimeInfo() {
        copyOnWrite();
        instance.clearRuntimeInfo();
        return this;
      }

      @Override
      public String getMid() {
        return instance.getMid();
      }
      @Override
      public ByteString
          getMidBytes() {
        return instance.getMidBytes();
      }
      public Builder setMid(
          String value) {
        copyOnWrite();
        instance.setMid(value);
        return this;
      }
      public Builder clearMid() {
        copyOnWrite();
        instance.clearMid();
        return this;
      }
      public Builder setMidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMidBytes(value);
        return this;
      }

      @Override
      public long getCtime() {
        return instance.getCtime();
      }
      public Builder setCtime(long value) {
        copyOnWrite();
        instance.setCtime(value);
        return this;
      }
      public Builder clearCtime() {
        copyOnWrite();
        instance.clearCtime();
        return this;
      }

      @Override
      public String getLogId() {
        return instance.getLogId();
      }
      @Override
      public ByteString
          getLogIdBytes() {
        return instance.getLogIdBytes();
      }
      public Builder setLogId(
          String value) {
        copyOnWrite();
        instance.setLogId(value);
        return this;
      }
      public Builder clearLogId() {
        copyOnWrite();
        instance.clearLogId();
        return this;
      }
      public Builder setLogIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setLogIdBytes(value);
        return this;
      }

      @Override
      public int getRetrySendCount() {
        return instance.getRetrySendCount();
      }
      public Builder setRetrySendCount(int value) {
        copyOnWrite();
        instance.setRetrySendCount(value);
        return this;
      }
      public Builder clearRetrySendCount() {
        copyOnWrite();
        instance.clearRetrySendCount();
        return this;
      }

      @Override
      public long getSn() {
        return instance.getSn();
      }
      public Builder setSn(long value) {
        copyOnWrite();
        instance.setSn(value);
        return this;
      }
      public Builder clearSn() {
        copyOnWrite();
        instance.clearSn();
        return this;
      }

      @Override
      public String getFilePath() {
        return instance.getFilePath();
      }
      @Override
      public ByteString
          getFilePathBytes() {
        return instance.getFilePathBytes();
      }
      public Builder setFilePath(
          String value) {
        copyOnWrite();
        instance.setFilePath(value);
        return this;
      }
      public Builder clearFilePath() {
        copyOnWrite();
        instance.clearFilePath();
        return this;
      }
      public Builder setFilePathBytes(
          ByteString value) {
        copyOnWrite();
        instance.setFilePathBytes(value);
        return this;
      }

      @Override
      public int getEventCategoryValue() {
        return instance.getEventCategoryValue();
      }
      public Builder setEventCategoryValue(int value) {
        copyOnWrite();
        instance.setEventCategoryValue(value);
        return this;
      }
      @Override
      public EventCategory getEventCategory() {
        return instance.getEventCategory();
      }
      public Builder setEventCategory(EventCategory value) {
        copyOnWrite();
        instance.setEventCategory(value);
        return this;
      }
      public Builder clearEventCategory() {
        copyOnWrite();
        instance.clearEventCategory();
        return this;
      }

      @Override
      public boolean hasAppPageViewInfo() {
        return instance.hasAppPageViewInfo();
      }
      @Override
      public AppPageViewInfo getAppPageViewInfo() {
        return instance.getAppPageViewInfo();
      }
      public Builder setAppPageViewInfo(AppPageViewInfo value) {
        copyOnWrite();
        instance.setAppPageViewInfo(value);
        return this;
        }
      public Builder setAppPageViewInfo(
          AppPageViewInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setAppPageViewInfo(builderForValue.build());
        return this;
      }
      public Builder mergeAppPageViewInfo(AppPageViewInfo value) {
        copyOnWrite();
        instance.mergeAppPageViewInfo(value);
        return this;
      }
      public Builder clearAppPageViewInfo() {
        copyOnWrite();
        instance.clearAppPageViewInfo();
        return this;
      }

      @Override
      public boolean hasAppClickInfo() {
        return instance.hasAppClickInfo();
      }
      @Override
      public AppClickInfo getAppClickInfo() {
        return instance.getAppClickInfo();
      }
      public Builder setAppClickInfo(AppClickInfo value) {
        copyOnWrite();
        instance.setAppClickInfo(value);
        return this;
        }
      public Builder setAppClickInfo(
          AppClickInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setAppClickInfo(builderForValue.build());
        return this;
      }
      public Builder mergeAppClickInfo(AppClickInfo value) {
        copyOnWrite();
        instance.mergeAppClickInfo(value);
        return this;
      }
      public Builder clearAppClickInfo() {
        copyOnWrite();
        instance.clearAppClickInfo();
        return this;
      }

      @Override
      public boolean hasAppExposureInfo() {
        return instance.hasAppExposureInfo();
      }
      @Override
      public AppExposureInfo getAppExposureInfo() {
        return instance.getAppExposureInfo();
      }
      public Builder setAppExposureInfo(AppExposureInfo value) {
        copyOnWrite();
        instance.setAppExposureInfo(value);
        return this;
        }
      public Builder setAppExposureInfo(
          AppExposureInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setAppExposureInfo(builderForValue.build());
        return this;
      }
      public Builder mergeAppExposureInfo(AppExposureInfo value) {
        copyOnWrite();
        instance.mergeAppExposureInfo(value);
        return this;
      }
      public Builder clearAppExposureInfo() {
        copyOnWrite();
        instance.clearAppExposureInfo();
        return this;
      }


      @Override
      public int getExtendedFieldsCount() {
        return instance.getExtendedFieldsMap().size();
      }
      @Override

      public boolean containsExtendedFields(
          String key) {
        Objects.requireNonNull(key);
        return instance.getExtendedFieldsMap().containsKey(key);
      }
      /**
       * Use {@link #getExtendedFieldsMap()} instead.
       */
      @Override
      @Deprecated
      public Map<String, String> getExtendedFields() {
        return getExtendedFieldsMap();
      }
      @Override

      public Map<String, String> getExtendedFieldsMap() {
        return Collections.unmodifiableMap(
            instance.getExtendedFieldsMap());
      }
      @Override

      public String getExtendedFieldsOrDefault(
          String key,
          String defaultValue) {
        Objects.requireNonNull(key);
        Map<String, String> map = instance.getExtendedFieldsMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      @Override

      public String getExtendedFieldsOrThrow(
          String key) {
        Objects.requireNonNull(key);
        Map<String, String> map = instance.getExtendedFieldsMap();
        if (!map.containsKey(key)) {
          throw new IllegalArgumentException();
        }
        return map.get(key);
      }

      public Builder clearExtendedFields() {
        copyOnWrite();
        instance.getMutableExtendedFieldsMap().clear();
        return this;
      }

      public Builder removeExtendedFields(
          String key) {
        Objects.requireNonNull(key);
        copyOnWrite();
        instance.getMutableExtendedFieldsMap().remove(key);
        return this;
      }
      public Builder putExtendedFields(
          String key,
          String value) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        copyOnWrite();
        instance.getMutableExtendedFieldsMap().put(key, value);
        return this;
      }

      public Builder putAllExtendedFields(
          Map<String, String> values) {
        copyOnWrite();
        instance.getMutableExtendedFieldsMap().putAll(values);
        return this;
      }

      @Override
      public int getPageType() {
        return instance.getPageType();
      }
      public Builder setPageType(int value) {
        copyOnWrite();
        instance.setPageType(value);
        return this;
      }
      public Builder clearPageType() {
        copyOnWrite();
        instance.clearPageType();
        return this;
      }

      @Override
      public long getSnGenTime() {
        return instance.getSnGenTime();
      }
      public Builder setSnGenTime(long value) {
        copyOnWrite();
        instance.setSnGenTime(value);
        return this;
      }
      public Builder clearSnGenTime() {
        copyOnWrite();
        instance.clearSnGenTime();
        return this;
      }

      @Override
      public boolean hasAppPlayerInfo() {
        return instance.hasAppPlayerInfo();
      }
      @Override
      public AppPlayerInfo getAppPlayerInfo() {
        return instance.getAppPlayerInfo();
      }
      public Builder setAppPlayerInfo(AppPlayerInfo value) {
        copyOnWrite();
        instance.setAppPlayerInfo(value);
        return this;
        }
      public Builder setAppPlayerInfo(
          AppPlayerInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setAppPlayerInfo(builderForValue.build());
        return this;
      }
      public Builder mergeAppPlayerInfo(AppPlayerInfo value) {
        copyOnWrite();
        instance.mergeAppPlayerInfo(value);
        return this;
      }
      public Builder clearAppPlayerInfo() {
        copyOnWrite();
        instance.clearAppPlayerInfo();
        return this;
      }

      @Override
      public int getPolicy() {
        return instance.getPolicy();
      }
      public Builder setPolicy(int value) {
        copyOnWrite();
        instance.setPolicy(value);
        return this;
      }
      public Builder clearPolicy() {
        copyOnWrite();
        instance.clearPolicy();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      // dispatch on the ordinal of the requested runtime operation
      switch (method.ordinal()) {
        case 3: {
          return new AppEvent();
        }
        case 4: {
          return new Builder();
        }
        case 2: {
            Object[] objects = new Object[] {
            "eventId_",
            "force_",
            "runtimeInfo_",
            "mid_",
            "ctime_",
            "logId_",
            "retrySendCount_",
            "sn_",
            "filePath_",
            "eventCategory_",
            "appPageViewInfo_",
            "appClickInfo_",
            "appExposureInfo_",
            "extendedFields_",
            ExtendedFieldsDefaultEntryHolder.defaultEntry,
            "pageType_",
            "snGenTime_",
            "appPlayerInfo_",
            "policy_",
            };
            String info =
                "\u0000\u0012\u0000\u0000\u0001\u0012\u0012\u0001\u0000\u0000\u0001\u0208\u0002" +
                        "\u0007\u0003\t\u0004\u0208\u0005\u0002\u0006\u0208\u0007\u0004\b\u0002\t\u0208" +
                        "\n\f\u000b\t\f\t\r\t\u000e2\u000f\u0004\u0010\u0002\u0011\t" +
                        "\u0012\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          com.google.protobuf.Parser<AppEvent> parser = PARSER;
          if (parser == null) {
            synchronized (AppEvent.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<AppEvent>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final AppEvent DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AppEvent();
      GeneratedMessageLite.registerDefaultInstance(
        AppEvent.class, DEFAULT_INSTANCE);
    }

    public static AppEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AppEvent> PARSER;

    public static Parser<AppEvent> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AppEventOrBuilder extends
          MessageLiteOrBuilder {

    String getEventId();
    ByteString
        getEventIdBytes();

    boolean getForce();

    boolean hasRuntimeInfo();
    AppRuntimeInfo getRuntimeInfo();

    String getMid();
    ByteString
        getMidBytes();

    long getCtime();

    String getLogId();
    ByteString
        getLogIdBytes();

    int getRetrySendCount();

    long getSn();

    String getFilePath();
    ByteString
        getFilePathBytes();

    int getEventCategoryValue();
    EventCategory getEventCategory();

    boolean hasAppPageViewInfo();
    AppPageViewInfo getAppPageViewInfo();

    boolean hasAppClickInfo();
    AppClickInfo getAppClickInfo();

    boolean hasAppExposureInfo();
    AppExposureInfo getAppExposureInfo();

    int getExtendedFieldsCount();
    boolean containsExtendedFields(
        String key);
    /**
     * Use {@link #getExtendedFieldsMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getExtendedFields();
    Map<String, String>
    getExtendedFieldsMap();

    String getExtendedFieldsOrDefault(
        String key,
        String defaultValue);

    String getExtendedFieldsOrThrow(
        String key);

    int getPageType();

    long getSnGenTime();

    boolean hasAppPlayerInfo();
    AppPlayerInfo getAppPlayerInfo();

    int getPolicy();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  public static final class AppRuntimeInfo extends
      com.google.protobuf.GeneratedMessageLite<
          AppRuntimeInfo, AppRuntimeInfo.Builder> implements
      AppRuntimeInfoOrBuilder {
    private AppRuntimeInfo() {
      oid_ = "";
      version_ = "";
      versionCode_ = "";
      logver_ = "";
      abtest_ = "";
      ffVersion_ = "";
    }
    public static final int NETWORK_FIELD_NUMBER = 1;
    private int network_;
    @Override
    public int getNetworkValue() {
      return network_;
    }
    private void setNetworkValue(int value) {
      network_ = value;
    }
    @Override
    public RuntimeNetWork getNetwork() {
      RuntimeNetWork result = RuntimeNetWork.forNumber(network_);
      return result == null ? RuntimeNetWork.UNRECOGNIZED : result;
    }
    private void setNetwork(RuntimeNetWork value) {
      network_ = value.getNumber();
      
    }
    private void clearNetwork() {
      
      network_ = 0;
    }

    public static final int OID_FIELD_NUMBER = 2;
    private String oid_;
    @Override
    public String getOid() {
      return oid_;
    }
    @Override
    public ByteString
        getOidBytes() {
      return ByteString.copyFromUtf8(oid_);
    }
    private void setOid(
        String value) {
      Objects.requireNonNull(value);
      oid_ = value;
    }
    private void clearOid() {

      oid_ = getDefaultInstance().getOid();
    }
    private void setOidBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      oid_ = value.toStringUtf8();

    }

    public static final int LONGITUDE_FIELD_NUMBER = 3;
    private double longitude_;
    @Override
    public double getLongitude() {
      return longitude_;
    }
    private void setLongitude(double value) {

      longitude_ = value;
    }
    private void clearLongitude() {

      longitude_ = 0D;
    }

    public static final int LATITUDE_FIELD_NUMBER = 4;
    private double latitude_;
    @Override
    public double getLatitude() {
      return latitude_;
    }
    private void setLatitude(double value) {

      latitude_ = value;
    }
    private void clearLatitude() {

      latitude_ = 0D;
    }

    public static final int VERSION_FIELD_NUMBER = 5;
    private String version_;
    @Override
    public String getVersion() {
      return version_;
    }
    @Override
    public ByteString
        getVersionBytes() {
      return ByteString.copyFromUtf8(version_);
    }
    private void setVersion(
        String value) {
      Objects.requireNonNull(value);
      version_ = value;
    }
    private void clearVersion() {

      version_ = getDefaultInstance().getVersion();
    }
    private void setVersionBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      version_ = value.toStringUtf8();

    }

    public static final int VERSION_CODE_FIELD_NUMBER = 6;
    private String versionCode_;
    @Override
    public String getVersionCode() {
      return versionCode_;
    }
    @Override
    public ByteString
        getVersionCodeBytes() {
      return ByteString.copyFromUtf8(versionCode_);
    }
    private void setVersionCode(
        String value) {
      Objects.requireNonNull(value);
      versionCode_ = value;
    }
    private void clearVersionCode() {

      versionCode_ = getDefaultInstance().getVersionCode();
    }
    private void setVersionCodeBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      versionCode_ = value.toStringUtf8();

    }

    public static final int LOGVER_FIELD_NUMBER = 7;
    private String logver_;
    @Override
    public String getLogver() {
      return logver_;
    }
    @Override
    public ByteString
        getLogverBytes() {
      return ByteString.copyFromUtf8(logver_);
    }
    private void setLogver(
        String value) {
      Objects.requireNonNull(value);
      logver_ = value;
    }
    private void clearLogver() {

      logver_ = getDefaultInstance().getLogver();
    }
    private void setLogverBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      logver_ = value.toStringUtf8();

    }

    public static final int ABTEST_FIELD_NUMBER = 8;
    private String abtest_;
    @Override
    public String getAbtest() {
      return abtest_;
    }
    @Override
    public ByteString
        getAbtestBytes() {
      return ByteString.copyFromUtf8(abtest_);
    }
    private void setAbtest(
        String value) {
      Objects.requireNonNull(value);
      abtest_ = value;
    }
    private void clearAbtest() {

      abtest_ = getDefaultInstance().getAbtest();
    }
    private void setAbtestBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      abtest_ = value.toStringUtf8();

    }

    public static final int FF_VERSION_FIELD_NUMBER = 9;
    private String ffVersion_;
    @Override
    public String getFfVersion() {
      return ffVersion_;
    }
    @Override
    public ByteString
        getFfVersionBytes() {
      return ByteString.copyFromUtf8(ffVersion_);
    }
    private void setFfVersion(
        String value) {
      Objects.requireNonNull(value);
      ffVersion_ = value;
    }
    private void clearFfVersion() {

      ffVersion_ = getDefaultInstance().getFfVersion();
    }
    private void setFfVersionBytes(
        ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      ffVersion_ = value.toStringUtf8();

    }

    public static AppRuntimeInfo parseFrom(
        ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppRuntimeInfo parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppRuntimeInfo parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppRuntimeInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppRuntimeInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AppRuntimeInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppRuntimeInfo parseFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppRuntimeInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppRuntimeInfo parseDelimitedFrom(InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AppRuntimeInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppRuntimeInfo parseFrom(
        CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AppRuntimeInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AppRuntimeInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
        AppRuntimeInfo, Builder> implements
        AppRuntimeInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getNetworkValue() {
        return instance.getNetworkValue();
      }
      public Builder setNetworkValue(int value) {
        copyOnWrite();
        instance.setNetworkValue(value);
        return this;
      }
      @Override
      public RuntimeNetWork getNetwork() {
        return instance.getNetwork();
      }
      public Builder setNetwork(RuntimeNetWork value) {
        copyOnWrite();
        instance.setNetwork(value);
        return this;
      }
      public Builder clearNetwork() {
        copyOnWrite();
        instance.clearNetwork();
        return this;
      }

      @Override
      public String getOid() {
        return instance.getOid();
      }
      @Override
      public ByteString
          getOidBytes() {
        return instance.getOidBytes();
      }
      public Builder setOid(
          String value) {
        copyOnWrite();
        instance.setOid(value);
        return this;
      }
      public Builder clearOid() {
        copyOnWrite();
        instance.clearOid();
        return this;
      }
      public Builder setOidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setOidBytes(value);
        return this;
      }

      @Override
      public double getLongitude() {
        return instance.getLongitude();
      }
      public Builder setLongitude(double value) {
        copyOnWrite();
        instance.setLongitude(value);
        return this;
      }
      public Builder clearLongitude() {
        copyOnWrite();
        instance.clearLongitude();
        return this;
      }

      @Override
      public double getLatitude() {
        return instance.getLatitude();
      }
      public Builder setLatitude(double value) {
        copyOnWrite();
        instance.setLatitude(value);
        return this;
      }
      public Builder clearLatitude() {
        copyOnWrite();
        instance.clearLatitude();
        return this;
      }

      @Override
      public String getVersion() {
        return instance.getVersion();
      }
      @Override
      public ByteString
          getVersionBytes() {
        return instance.getVersionBytes();
      }
      public Builder setVersion(
          String value) {
        copyOnWrite();
        instance.setVersion(value);
        return this;
      }
      public Builder clearVersion() {
        copyOnWrite();
        instance.clearVersion();
        return this;
      }
      public Builder setVersionBytes(
          ByteString value) {
        copyOnWrite();
        instance.setVersionBytes(value);
        return this;
      }

      @Override
      public String getVersionCode() {
        return instance.getVersionCode();
      }
      @Override
      public ByteString
          getVersionCodeBytes() {
        return instance.getVersionCodeBytes();
      }
      public Builder setVersionCode(
          String value) {
        copyOnWrite();
        instance.setVersionCode(value);
        return this;
      }
      public Builder clearVersionCode() {
        copyOnWrite();
        instance.clearVersionCode();
        return this;
      }
      public Builder setVersionCodeBytes(
          ByteString value) {
        copyOnWrite();
        instance.setVersionCodeBytes(value);
        return this;
      }

      @Override
      public String getLogver() {
        return instance.getLogver();
      }
      @Override
      public ByteString
          getLogverBytes() {
        return instance.getLogverBytes();
      }
      public Builder setLogver(
          String value) {
        copyOnWrite();
        instance.setLogver(value);
        return this;
      }
      public Builder clearLogver() {
        copyOnWrite();
        instance.clearLogver();
        return this;
      }
      public Builder setLogverBytes(
          ByteString value) {
        copyOnWrite();
        instance.setLogverBytes(value);
        return this;
      }

      @Override
      public String getAbtest() {
        return instance.getAbtest();
      }
      @Override
      public ByteString
          getAbtestBytes() {
        return instance.getAbtestBytes();
      }
      public Builder setAbtest(
          String value) {
        copyOnWrite();
        instance.setAbtest(value);
        return this;
      }
      public Builder clearAbtest() {
        copyOnWrite();
        instance.clearAbtest();
        return this;
      }
      public Builder setAbtestBytes(
          ByteString value) {
        copyOnWrite();
        instance.setAbtestBytes(value);
        return this;
      }

      @Override
      public String getFfVersion() {
        return instance.getFfVersion();
      }
      @Override
      public ByteString
          getFfVersionBytes() {
        return instance.getFfVersionBytes();
      }
      public Builder setFfVersion(
          String value) {
        copyOnWrite();
        instance.setFfVersion(value);
        return this;
      }
      public Builder clearFfVersion() {
        copyOnWrite();
        instance.clearFfVersion();
        return this;
      }
      public Builder setFfVersionBytes(
          ByteString value) {
        copyOnWrite();
        instance.setFfVersionBytes(value);
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      // dispatch on the ordinal of the requested runtime operation
      switch (method.ordinal()) {
        case 3: {
          return new AppRuntimeInfo();
        }
        case 4: {
          return new Builder();
        }
        case 2: {
            Object[] objects = new Object[] {
            "network_",
            "oid_",
            "longitude_",
            "latitude_",
            "version_",
            "versionCode_",
            "logver_",
            "abtest_",
            "ffVersion_",
            };
            String info =
                "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\f\u0002\u0208\u0003" +
                        "\u0000\u0004\u0000\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          com.google.protobuf.Parser<AppRuntimeInfo> parser = PARSER;
          if (parser == null) {
            synchronized (AppRuntimeInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<AppRuntimeInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final AppRuntimeInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AppRuntimeInfo();
      GeneratedMessageLite.registerDefaultInstance(
        AppRuntimeInfo.class, DEFAULT_INSTANCE);
    }

    public static AppRuntimeInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AppRuntimeInfo> PARSER;

    public static Parser<AppRuntimeInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AppRuntimeInfoOrBuilder extends
          MessageLiteOrBuilder {

    int getNetworkValue();
    RuntimeNetWork getNetwork();

    String getOid();
    ByteString
        getOidBytes();

    double getLongitude();

    double getLatitude();

    String getVersion();
    ByteString
        getVersionBytes();

    String getVersionCode();
    ByteString
        getVersionCodeBytes();

    String getLogver();
    ByteString
        getLogverBytes();

    String getAbtest();
    ByteString
        getAbtestBytes();

    String getFfVersion();
    ByteString
        getFfVersionBytes();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  public enum EventCategory
      implements Internal.EnumLite {
    OTHER(0),
    PAGEVIEW(1),
    CLICK(2),
    EXPOSURE(3),
    SYSTEM(4),
    TRACKER(5),
    CUSTOM(7),
    COMPATIBLE(8),
    PLAYER(9),
    UNRECOGNIZED(-1),
    ;

    public static final int OTHER_VALUE = 0;
    public static final int PAGEVIEW_VALUE = 1;
    public static final int CLICK_VALUE = 2;
    public static final int EXPOSURE_VALUE = 3;
    public static final int SYSTEM_VALUE = 4;
    public static final int TRACKER_VALUE = 5;
    public static final int CUSTOM_VALUE = 7;
    public static final int COMPATIBLE_VALUE = 8;
    public static final int PLAYER_VALUE = 9;


    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static EventCategory valueOf(int value) {
      return forNumber(value);
    }

    public static EventCategory forNumber(int value) {
      switch (value) {
        case 0: return OTHER;
        case 1: return PAGEVIEW;
        case 2: return CLICK;
        case 3: return EXPOSURE;
        case 4: return SYSTEM;
        case 5: return TRACKER;
        case 7: return CUSTOM;
        case 8: return COMPATIBLE;
        case 9: return PLAYER;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<EventCategory>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        EventCategory> internalValueMap =
          new Internal.EnumLiteMap<EventCategory>() {
            @Override
            public EventCategory findValueByNumber(int number) {
              return EventCategory.forNumber(number);
            }
          };

    public static Internal.EnumVerifier internalGetVerifier() {
      return EventCategoryVerifier.INSTANCE;
    }

    public static final class EventCategoryVerifier implements
         Internal.EnumVerifier {
      public static final Internal.EnumVerifier
          INSTANCE = new EventCategoryVerifier();

      private EventCategoryVerifier() {}

      @Override
      public boolean isInRange(int number) {
        return EventCategory.forNumber(number) != null;
      }
    };


    private final int value;

    EventCategory(int value) {
      this.value = value;
    }

  }

  public enum RuntimeNetWork
      implements Internal.EnumLite {
    UNKNOWN(0),
    WIFI(1),
    CELLULAR(2),
    OFFLINE(3),
    OTHERNET(4),
    ETHERNET(5),
    UNRECOGNIZED(-1),
    ;

    public static final int UNKNOWN_VALUE = 0;
    public static final int WIFI_VALUE = 1;
    public static final int CELLULAR_VALUE = 2;
    public static final int OFFLINE_VALUE = 3;
    public static final int OTHERNET_VALUE = 4;
    public static final int ETHERNET_VALUE = 5;


    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static RuntimeNetWork valueOf(int value) {
      return forNumber(value);
    }

    public static RuntimeNetWork forNumber(int value) {
      switch (value) {
        case 0: return UNKNOWN;
        case 1: return WIFI;
        case 2: return CELLULAR;
        case 3: return OFFLINE;
        case 4: return OTHERNET;
        case 5: return ETHERNET;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<RuntimeNetWork>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        RuntimeNetWork> internalValueMap =
          new Internal.EnumLiteMap<RuntimeNetWork>() {
            @Override
            public RuntimeNetWork findValueByNumber(int number) {
              return RuntimeNetWork.forNumber(number);
            }
          };

    public static Internal.EnumVerifier internalGetVerifier() {
      return RuntimeNetWorkVerifier.INSTANCE;
    }

    public static final class RuntimeNetWorkVerifier implements
         Internal.EnumVerifier {
      public static final Internal.EnumVerifier
          INSTANCE = new RuntimeNetWorkVerifier();

      private RuntimeNetWorkVerifier() {}

      @Override
      public boolean isInRange(int number) {
        return RuntimeNetWork.forNumber(number) != null;
      }
    };


    private final int value;

    RuntimeNetWork(int value) {
      this.value = value;
    }

  }

}
