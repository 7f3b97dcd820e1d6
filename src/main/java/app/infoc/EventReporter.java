package app.infoc;

import android.os.Build;

import androidx.annotation.NonNull;

import com.bilibili.infoc.protobuf.InfocProto;

import app.codec2.NeuronManager;
import app.event.ExposureEvent;
import app.event.NeuronEvent;
import app.event.PageViewEvent;
import app.event.PlayerEvent;
import device.DeviceProfile;
import exposure.ExposureContent;

/**
 * Encodes an event in the upload schema (InfocProto.AppEvent): the event's own fields, its public
 * header as runtime info, the app and device as app info, and the upload time.
 */
public class EventReporter {

    @NonNull
    public byte[] encode(@NonNull NeuronEvent event) {
        NeuronManager manager = NeuronManager.getInstance();
        NeuronManager.Delegate delegate = manager.delegate;
        DeviceProfile header = event.publicHeader;
        InfocProto.AppEvent.Builder builder = InfocProto.AppEvent.newBuilder()
                .setEventId(event.eventId)
                .setMid(header.mid)
                .setCtime(event.cTime)
                .setLogId(event.logId)
                .setRetrySendCount(event.retry)
                .setSn(event.sn)
                .setEventCategoryValue(event.eventCategory)
                .putAllExtendedFields(event.extend)
                .setPageType(event.pageType)
                .setSnGenTime(event.snGenTime)
                .setUploadTime(System.currentTimeMillis());
        builder.setAppInfo(InfocProto.AppInfo.newBuilder()
                .setAppId(manager.getSessionInfo().pid)
                .setPlatform(3)
                .setBuvid(manager.getAppKey())
                .setChid(delegate.getChannel())
                .setBrand(Build.BRAND)
                .setDeviceId(delegate.getDeviceId())
                .setModel(Build.MODEL)
                .setOsver(Build.VERSION.RELEASE)
                .setFts(delegate.getFts())
                .setApiLevel(Build.VERSION.SDK_INT)
                .setSessionId(delegate.getSessionId()));
        builder.setRuntimeInfo(InfocProto.AppRuntimeInfo.newBuilder()
                .setNetworkValue(header.networkValue)
                .setOid(header.oid)
                .setVersion(header.version)
                .setVersionCode(String.valueOf(header.versionCode))
                .setLogver(header.logver)
                .setAbtest(header.abtest)
                .setFfVersion(header.ffVersion));
        if (event instanceof PageViewEvent) {
            PageViewEvent pv = (PageViewEvent) event;
            builder.setAppPageViewInfo(InfocProto.AppPageViewInfo.newBuilder()
                    .setEventIdFrom(pv.eventIdFrom)
                    .setLoadType(pv.loadType)
                    .setDuration(pv.duration)
                    .setPvstart(pv.start)
                    .setPvend(pv.end));
        } else if (event instanceof ExposureEvent) {
            InfocProto.AppExposureInfo.Builder exposure = InfocProto.AppExposureInfo.newBuilder();
            for (ExposureContent content : ((ExposureEvent) event).content) {
                exposure.addContentInfos(InfocProto.AppExposureInfo.AppExposureContentInfo.newBuilder()
                        .setEventId(content.eventId)
                        .putAllExtendedFields(content.extend));
            }
            builder.setAppExposureInfo(exposure);
        } else if (event instanceof PlayerEvent) {
            PlayerEvent player = (PlayerEvent) event;
            builder.setAppPlayerInfo(InfocProto.AppPlayerInfo.newBuilder()
                    .setPlayFromSpmid(player.playFromSpmid)
                    .setSeasonId(player.seasonId)
                    .setType(player.type)
                    .setSubType(player.subType)
                    .setEpId(player.epId)
                    .setProgress(player.progress)
                    .setAvid(player.avid)
                    .setCid(player.cid)
                    .setNetworkType(player.networkType)
                    .setDanmaku(player.danmaku)
                    .setStatus(player.status)
                    .setPlayMethod(player.playMethod)
                    .setPlayType(player.playType)
                    .setPlayerSessionId(player.playerSessionId)
                    .setSpeed(player.speed)
                    .setPlayerClarity(player.playerClarity)
                    .setIsAutoplay(player.isAutoplay)
                    .setVideoFormat(player.videoFormat));
        }
        return builder.build().toByteArray();
    }
}
