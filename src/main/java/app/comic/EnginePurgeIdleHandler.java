/*
 * Runs as a one-shot idle purge of the cached Flutter engines in EngineManager.holders. It takes a
 * reversed copy of the holders and keeps those with no live activity. If more than one is idle, it
 * destroys all but the last entry of the "main" group, and likewise of the "panel" group.
 * Returning false unregisters the handler after one run.
 */
package app.comic;

import android.os.MessageQueue;
import android.util.Log;

import kotlin.collections.CollectionsKt;
import app.flutter.host.PhoenixFlutterEngineHolder;
import app.flutter.host.EngineManager;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EnginePurgeIdleHandler implements MessageQueue.IdleHandler {
    public static final EnginePurgeIdleHandler INSTANCE = new EnginePurgeIdleHandler();

    @Override
    public final boolean queueIdle() {
        EngineManager engineManager = EngineManager.INSTANCE;
        ArrayList<PhoenixFlutterEngineHolder> arrayList = EngineManager.holders;
        Intrinsics.checkNotNullParameter(arrayList, "$this$reversed");
        List list;
        // With zero or one holder, reversing changes nothing, so a plain copy is taken. Larger
        // lists are copied before reversing, so the loops below never iterate or reorder holders
        // itself.
        if (arrayList.size() <= 1) {
            list = CollectionsKt.toList(arrayList);
        } else {
            list = CollectionsKt.toMutableList(arrayList);
            Intrinsics.checkNotNullParameter(list, "$this$reverse");
            Collections.reverse(list);
        }
        ArrayList idleHolders = new ArrayList();
        for (Object item : list) {
            if (!((PhoenixFlutterEngineHolder) item).getHasLiveActivity()) {
                idleHolders.add(item);
            }
        }

        Log.d("PhoenixFlutter", "purge cached engines: " + idleHolders.size() + ", " + EngineManager.holders.size());
        // This gate counts every idle holder together. For example, one idle main and one idle
        // panel pass it, but each group then has size 1 and nothing is destroyed.
        if (idleHolders.size() > 1) {
            ArrayList mainHolders = new ArrayList();
            for (Object item : idleHolders) {
                // Holders whose tag is neither "main" nor "panel" are never destroyed here.
                if (Intrinsics.areEqual(((PhoenixFlutterEngineHolder) item).tag, "main")) {
                    mainHolders.add(item);
                }
            }
            ArrayList panelHolders = new ArrayList();
            for (Object item : idleHolders) {
                if (Intrinsics.areEqual(((PhoenixFlutterEngineHolder) item).tag, "panel")) {
                    panelHolders.add(item);
                }
            }
            if (mainHolders.size() > 1) {
                // Example: idle main holders [A,B,C] in holders order become [C,B,A] when
                // reversed; take(2) destroys C and B, so A, the earliest in holders, survives.
                for (Object engineHolder : CollectionsKt.take(mainHolders, mainHolders.size() - 1)) {
                    engineManager.destroyEngine((PhoenixFlutterEngineHolder) engineHolder);
                }
            }
            if (panelHolders.size() > 1) {
                for (Object engineHolder : CollectionsKt.take(panelHolders, panelHolders.size() - 1)) {
                    engineManager.destroyEngine((PhoenixFlutterEngineHolder) engineHolder);
                }
            }
        }
        return false;
    }
}
