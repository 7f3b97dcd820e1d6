/*
 * Converts report events to and from the protobuf AppEvent message so that they can be stored as
 * bytes. toByteArray chooses a serializer by the event's runtime class. Each serializer uses
 * parseBasicFields for the shared header and attaches at most one type-specific sub-message.
 * parseFromByteArray reverses this, but it picks the Java class from the stored event category,
 * not from the original class. Fields that the constructors do not take are copied back
 * afterwards, and any decode failure yields null.
 */
package com.bilibili.lib.neuron.internal.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.BasicEvent;
import exposure.ExposureContent;
import app.event.ExposureEvent;
import app.event.NeuronEvent;
import app.event.PageViewEvent;
import app.event.PlayerEvent;
import device.DeviceProfile;

import java.util.ArrayList;

public class NeuronStorageParser {


    /**
     * A set force flag maps to policy 1 whatever policy was stored; otherwise the stored policy is
     * returned. For example, force=true with policy=2 gives 1.
     */
    private static int extractPolicyValue(InfoRawProto.AppEvent event) {
        return event.getForce() ? 1 : event.getPolicy();
    }

    /**
     * Fills the fields every event shares; each caller adds its own sub-message and then builds.
     * Protobuf builders reject null for string and message setters, so the string fields read here
     * must not be null.
     */
    private static InfoRawProto.AppEvent.Builder parseBasicFields(NeuronEvent event) {
        InfoRawProto.AppEvent.Builder builder = InfoRawProto.AppEvent.newBuilder();

        builder.setSn(event.sn);
        builder.setSnGenTime(event.snGenTime);
        builder.setPolicy(event.policy);
        builder.setCtime(event.cTime);
        builder.setLogId(event.logId);
        builder.setRetrySendCount(event.retry);
        builder.putAllExtendedFields(event.extend);
        builder.setFilePath(event.filePath);

        builder.setEventId(event.eventId);
        // 设置公共字段
        builder.setMid(event.publicHeader.mid);
        InfoRawProto.AppRuntimeInfo runtimeInfo = InfoRawProto.AppRuntimeInfo.newBuilder()
                .setNetworkValue(event.publicHeader.networkValue)
                .setOid(event.publicHeader.oid)
                .setLogver(event.publicHeader.logver)
                .setVersionCode(String.valueOf(event.publicHeader.versionCode))
                .setVersion(event.publicHeader.version)
                .setAbtest(event.publicHeader.abtest)
                .setFfVersion(event.publicHeader.ffVersion)
                .build();
        builder.setRuntimeInfo(runtimeInfo);
        // The category number must be one the enum defines: forNumber returns null for an unknown
        // number, and the builder setter rejects null.
        builder.setEventCategory(InfoRawProto.EventCategory.forNumber(event.eventCategory));
        builder.setPageType(event.pageType);
        return builder;
    }

    private static byte[] parseExposureEvent(ExposureEvent event) {
        InfoRawProto.AppExposureInfo.Builder exposureBuilder = InfoRawProto.AppExposureInfo.newBuilder();
        // Each content entry becomes one content-info message, appended in list order so that
        // decoding rebuilds the same sequence.
        for (ExposureContent content : event.content) {
            InfoRawProto.AppExposureInfo.AppExposureContentInfo contentInfo =
                    InfoRawProto.AppExposureInfo.AppExposureContentInfo.newBuilder()
                            .setEventId(content.eventId)
                            .putAllExtendedFields(content.extend)
                            .build();
            exposureBuilder.addContentInfos(contentInfo);
        }
        return parseBasicFields(event)
                .setAppExposureInfo(exposureBuilder.build()).build().toByteArray();
    }

    private static byte[] parsePageViewEvent(PageViewEvent neuronEvent) {
        InfoRawProto.AppPageViewInfo pageViewInfo = InfoRawProto.AppPageViewInfo.newBuilder()
                .setDuration(neuronEvent.duration)
                .setEventIdFrom(neuronEvent.eventIdFrom)
                .setLoadType(neuronEvent.loadType)
                .setPvstart(neuronEvent.start)
                .setPvend(neuronEvent.end)
                .build();
        return parseBasicFields(neuronEvent).setAppPageViewInfo(pageViewInfo).build().toByteArray();
    }

    private static byte[] parsePlayerEvent(@NonNull PlayerEvent event) {
        InfoRawProto.AppPlayerInfo playerInfo = InfoRawProto.AppPlayerInfo.newBuilder()
                .setPlayFromSpmid(event.playFromSpmid)
                .setSeasonId(event.seasonId)
                .setType(event.type)
                .setSubType(event.subType)
                .setEpId(event.epId)
                .setProgress(event.progress)
                .setAvid(event.avid)
                .setCid(event.cid)
                .setNetworkType(event.networkType)
                .setDanmaku(event.danmaku)
                .setStatus(event.status)
                .setPlayMethod(event.playMethod)
                .setPlayType(event.playType)
                .setPlayerSessionId(event.playerSessionId)
                .setSpeed(event.speed)
                .setPlayerClarity(event.playerClarity)
                .setIsAutoplay(event.isAutoplay)
                .setVideoFormat(event.videoFormat)
                .build();
        return parseBasicFields(event).setAppPlayerInfo(playerInfo).build().toByteArray();
    }

    private static byte[] parseNeuronEvent(NeuronEvent event) {
        return parseBasicFields(event).build().toByteArray();
    }

    /**
     * The first instanceof branch that matches decides the serializer, so an object that passes
     * several checks is handled by the earliest one. Any other type falls back to the shared
     * header only.
     */
    public static byte[] toByteArray(@NonNull NeuronEvent neuronEvent) {
        if (neuronEvent instanceof PageViewEvent) {
            return NeuronStorageParser.parsePageViewEvent((PageViewEvent) neuronEvent);
        } else if (neuronEvent instanceof ExposureEvent) {
            return NeuronStorageParser.parseExposureEvent((ExposureEvent) neuronEvent);
        } else if (neuronEvent instanceof BasicEvent) {
            // Produces the same bytes as the fallback below: the header with no sub-message.
            return NeuronStorageParser.parseNeuronEvent(neuronEvent);
        } else if (neuronEvent instanceof PlayerEvent) {
            return NeuronStorageParser.parsePlayerEvent(((PlayerEvent) neuronEvent));
        }

        return NeuronStorageParser.parseNeuronEvent(neuronEvent);
    }

    @Nullable
    public static NeuronEvent parseFromByteArray(byte[] data) {
        try {
            InfoRawProto.AppEvent orgEvent = InfoRawProto.AppEvent.parseFrom(data);
            InfoRawProto.AppRuntimeInfo runtimeInfo = orgEvent.getRuntimeInfo();
            // Rebuilds the header from the runtime info. A non-numeric versionCode makes parseInt
            // throw, which ends in the catch and a null result.
            DeviceProfile profile = new DeviceProfile(orgEvent.getMid(),
                    runtimeInfo.getVersion(), Integer.parseInt(runtimeInfo.getVersionCode())
                    , runtimeInfo.getNetworkValue(), runtimeInfo.getOid(), runtimeInfo.getAbtest(), runtimeInfo.getFfVersion());
            NeuronEvent neuronEvent;
            // The class is chosen by the stored category, not by the class that was serialized.
            // CLICK becomes BasicEvent; PAGEVIEW, EXPOSURE and PLAYER get their own classes; any
            // other category becomes a plain NeuronEvent. For example, a PlayerEvent saved under
            // another category decodes without its player fields.
            switch (orgEvent.getEventCategory()) {
                case PAGEVIEW:
                    neuronEvent = transformPageViewEvent(orgEvent, profile);
                    break;
                case CLICK:
                    // As in every branch, the policy goes through extractPolicyValue, so an event
                    // saved with force set comes back with policy 1.
                    neuronEvent = new BasicEvent(extractPolicyValue(orgEvent), orgEvent.getLogId(), orgEvent.getEventId(),
                            orgEvent.getExtendedFieldsMap(), orgEvent.getCtime(), orgEvent.getEventCategoryValue(),
                            profile, orgEvent.getPageType());
                    break;
                case EXPOSURE:
                    neuronEvent = transformExposureEvent(orgEvent, profile);
                    break;
                case PLAYER:
                    neuronEvent = transformPlayerEvent(orgEvent, profile);
                    break;
                default:
                    neuronEvent = new NeuronEvent(extractPolicyValue(orgEvent), orgEvent.getLogId(),
                            orgEvent.getEventId(), orgEvent.getExtendedFieldsMap(), orgEvent.getCtime(),
                            orgEvent.getEventCategoryValue(),
                            profile, orgEvent.getPageType());
                    break;
            }
            // These four fields are not constructor arguments, so they are restored here after
            // whichever branch ran. Without this step, retry counts and sequence numbers would
            // come back as defaults.
            neuronEvent.retry = orgEvent.getRetrySendCount();
            neuronEvent.sn = orgEvent.getSn();
            neuronEvent.snGenTime = orgEvent.getSnGenTime();
            neuronEvent.filePath = orgEvent.getFilePath();
            return neuronEvent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static PlayerEvent transformPlayerEvent(InfoRawProto.AppEvent orgEvent, DeviceProfile profile) {
        InfoRawProto.AppPlayerInfo appPlayerInfo = orgEvent.getAppPlayerInfo();

        PlayerEvent playerEvent = new PlayerEvent(extractPolicyValue(orgEvent), orgEvent.getLogId(),
                orgEvent.getEventId(),
                orgEvent.getExtendedFieldsMap(), orgEvent.getCtime(),
                orgEvent.getEventCategoryValue(), profile, orgEvent.getPageType());
        // Copies the same player fields that parsePlayerEvent writes, so a field added on one side
        // must be added on the other.
        playerEvent.playFromSpmid = appPlayerInfo.getPlayFromSpmid();
        playerEvent.seasonId = appPlayerInfo.getSeasonId();
        playerEvent.type = appPlayerInfo.getType();
        playerEvent.subType = appPlayerInfo.getSubType();
        playerEvent.epId = appPlayerInfo.getEpId();
        playerEvent.progress = appPlayerInfo.getProgress();
        playerEvent.avid = appPlayerInfo.getAvid();
        playerEvent.cid = appPlayerInfo.getCid();
        playerEvent.networkType = appPlayerInfo.getNetworkType();
        playerEvent.danmaku = appPlayerInfo.getDanmaku();
        playerEvent.status = appPlayerInfo.getStatus();
        playerEvent.playMethod = appPlayerInfo.getPlayMethod();
        playerEvent.playType = appPlayerInfo.getPlayType();
        playerEvent.playerSessionId = appPlayerInfo.getPlayerSessionId();
        playerEvent.speed = appPlayerInfo.getSpeed();
        playerEvent.playerClarity = appPlayerInfo.getPlayerClarity();
        playerEvent.isAutoplay = appPlayerInfo.getIsAutoplay();
        playerEvent.videoFormat = appPlayerInfo.getVideoFormat();

        return playerEvent;
    }

    private static PageViewEvent transformPageViewEvent(InfoRawProto.AppEvent orgEvent, DeviceProfile profile) {
        PageViewEvent neuronEvent = new PageViewEvent(extractPolicyValue(orgEvent), orgEvent.getLogId(),
                orgEvent.getEventId(), orgEvent.getExtendedFieldsMap(), orgEvent.getCtime(),
                orgEvent.getEventCategoryValue(), profile, orgEvent.getPageType());

        InfoRawProto.AppPageViewInfo appPageViewInfo = orgEvent.getAppPageViewInfo();
        // Restores the five page-view fields; pvstart and pvend map back to start and end.
        neuronEvent.duration = appPageViewInfo.getDuration();
        neuronEvent.eventIdFrom = appPageViewInfo.getEventIdFrom();
        neuronEvent.loadType = appPageViewInfo.getLoadType();
        neuronEvent.start = appPageViewInfo.getPvstart();
        neuronEvent.end = appPageViewInfo.getPvend();
        return neuronEvent;
    }

    private static ExposureEvent transformExposureEvent(InfoRawProto.AppEvent orgEvent, DeviceProfile profile) {
        InfoRawProto.AppExposureInfo appExposureInfo = orgEvent.getAppExposureInfo();
        ArrayList<ExposureContent> list = new ArrayList<>();
        // Rebuilds the content entries in stored order; each keeps its own event id and extended
        // fields.
        for (InfoRawProto.AppExposureInfo.AppExposureContentInfo contentInfosList : appExposureInfo.getContentInfosList()) {
            ExposureContent content = new ExposureContent(contentInfosList.getEventId(), contentInfosList.getExtendedFieldsMap());
            list.add(content);
        }
        return new ExposureEvent(extractPolicyValue(orgEvent), orgEvent.getLogId(),
                orgEvent.getEventId(),
                orgEvent.getExtendedFieldsMap(), orgEvent.getCtime(), orgEvent.getEventCategoryValue(),
                profile, list, orgEvent.getPageType());
    }
}
