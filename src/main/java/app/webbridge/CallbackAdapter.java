package app.webbridge;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import analytics.AnalyticsEventLogger;
import captions.CaptionDecoder;
import crashanalytics.AnalyticsProxy;
import crashcore.CrashLogger;
import crashcore.NativeComponent;
import crashcore.NativeComponentProxy;
import decoder.OutputBuffer;
import deferred.Deferred;
import deferred.Provider;
import encoding.Encoding;
import events.DroppedEvent;
import extractor.BinarySearchSeeker;
import extractor.StreamMetadata;
import listeners.FlagSet;
import listeners.ListenerEvent;
import listeners.ListenerSet;
import loader.TaskLoader;
import media.Format;
import media.Timeline;
import persistence.PersistenceJob;
import persistence.ReachableResult;
import reporting.ArchiveIndex;
import reporting.LifeProcess;
import reporting.ReportCoordinator;
import sync.Guard;
import tasks.Continuation;
import tasks.PendingResult;
import tasks.ResultSource;
import tasks.SuccessContinuation;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

public final class CallbackAdapter implements WebContainerHost.WebContainerListener, Guard.CriticalSection, ReachableResult.CursorFunction, ListenerSet.IterationFinishedEvent, ListenerEvent, BinarySearchSeeker.TimeConverter, MediaCodecUtil.ScoreProvider, OutputBuffer.Owner, AnalyticsEventLogger, Deferred.DeferredHandler, Continuation, SuccessContinuation {

    public final int kind;
    public final Object target;

    public CallbackAdapter(TaskLoader taskLoader) {
        this.kind = 12;
        this.target = taskLoader;
    }

    public CallbackAdapter(ResultSource resultSource) {
        this.kind = 11;
        this.target = resultSource;
    }

    public CallbackAdapter(ReportCoordinator reportCoordinator) {
        this.kind = 10;
        this.target = reportCoordinator;
    }

    public CallbackAdapter(AnalyticsProxy analyticsProxy) {
        this.kind = 8;
        this.target = analyticsProxy;
    }

    public CallbackAdapter(NativeComponentProxy nativeComponentProxy) {
        this.kind = 9;
        this.target = nativeComponentProxy;
    }

    public CallbackAdapter(CaptionDecoder captionDecoder) {
        this.kind = 7;
        this.target = captionDecoder;
    }

    public CallbackAdapter(StreamMetadata streamMetadata) {
        this.kind = 5;
        this.target = streamMetadata;
    }

    public CallbackAdapter(PersistenceJob persistenceJob) {
        this.kind = 1;
        this.target = persistenceJob;
    }

    public CallbackAdapter(Timeline timeline) {
        this.kind = 3;
        this.target = timeline;
    }

    public CallbackAdapter(Format format) {
        this.kind = 6;
        this.target = format;
    }

    public CallbackAdapter(WebViewController.ForwardingClient forwardingClient) {
        this.kind = 0;
        this.target = forwardingClient;
    }

    @Override
    public Object then(PendingResult pendingResult) {
        switch (this.kind) {
            case 10: {
                Objects.requireNonNull((ReportCoordinator) this.target);
                boolean enqueued;
                if (pendingResult.isSuccessful()) {
                    LifeProcess report = (LifeProcess) pendingResult.getResult();
                    CrashLogger logger = CrashLogger.DEFAULT;
                    logger.debug(android.support.v4.media.b_2.a("Crashlytics report successfully enqueued to DataTransport: ")
                            .append(report.getSessionId()).toString());
                    File reportFile = report.getReportFile();
                    if (reportFile.delete()) {
                        logger.debug(android.support.v4.media.b_2.a("Deleted report file: ").append(reportFile.getPath())
                                .toString());
                    } else {
                        logger.warn(android.support.v4.media.b_2.a("Crashlytics could not delete report file: ")
                                .append(reportFile.getPath()).toString());
                    }
                    enqueued = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", pendingResult.getException());
                    enqueued = false;
                }
                return enqueued;
            }
            default: {
                ResultSource resultSource = (ResultSource) this.target;
                ExecutorService executorService = ArchiveIndex.EXECUTOR;
                if (pendingResult.isSuccessful()) {
                    resultSource.setResult(pendingResult.getResult());
                } else {
                    Exception exception = pendingResult.getException();
                    Objects.requireNonNull(exception);
                    resultSource.setException(exception);
                }
                return null;
            }
        }
    }

    @Override
    public Object execute() {
        return ((PersistenceJob) this.target).perform();
    }

    @Override
    public void releaseOutputBuffer(OutputBuffer outputBuffer) {
        CaptionDecoder captionDecoder = (CaptionDecoder) this.target;
        CaptionDecoder.CaptionOutputBuffer captionOutputBuffer = (CaptionDecoder.CaptionOutputBuffer) outputBuffer;
        Objects.requireNonNull(captionDecoder);
        captionOutputBuffer.flags = 0;
        captionOutputBuffer.subtitle = null;
        captionDecoder.availableOutputBuffers.add(captionOutputBuffer);
    }

    @Override
    public long toTargetTime(long timeUs) {
        return ((StreamMetadata) this.target).getSampleNumber(timeUs);
    }

    @Override
    public void onIterationFinished(Object listener, FlagSet flags) {
        Timeline timeline = (Timeline) this.target;
        ((Timeline.Listener) listener).onEvents(timeline, new Timeline.Events(flags));
    }

    @Override
    public void invoke(Object listener) {
        ((com.google.android.exoplayer2.drm.c_2.a_2) listener).e((Exception) this.target);
    }

    @Override
    public int getScore(Object obj) {
        Format format = (Format) this.target;
        MediaCodecInfo mediaCodecInfo = (MediaCodecInfo) obj;
        Pattern pattern = MediaCodecUtil.PROFILE_PATTERN;
        try {
            return mediaCodecInfo.isFormatSupported(format) ? 1 : 0;
        } catch (MediaCodecUtil.DecoderQueryException unused) {
            return -1;
        }
    }

    @Override
    public PendingResult thenOnSuccess(Object obj) {
        return ((TaskLoader) this.target).load();
    }

    @Override
    public void logEvent(String str, Bundle bundle) {
        ((AnalyticsProxy) this.target).eventLogger.logEvent(str, bundle);
    }

    @Override
    public Object apply(Object obj) {
        ReachableResult reachableResult = (ReachableResult) this.target;
        Cursor cursor = (Cursor) obj;
        Encoding encoding = ReachableResult.ENCODING;
        Objects.requireNonNull(reachableResult);
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String string = cursor.getString(1);
            reachableResult.recordDroppedEvent(count, DroppedEvent.Reason.MESSAGE_TOO_OLD, string);
        }
        return null;
    }

    @Override
    public void handle(Provider provider) {
        NativeComponentProxy nativeComponentProxy = (NativeComponentProxy) this.target;
        Objects.requireNonNull(nativeComponentProxy);
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        nativeComponentProxy.availableComponent.set((NativeComponent) provider.get());
    }
}
