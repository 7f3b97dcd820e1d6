package app.comic;

import android.os.MessageQueue;
import android.util.Log;

import app.collections.ListUtils;
import app.flutter.host.EngineHolder;
import app.flutter.host.EngineManager;
import app.lang.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EnginePurgeIdleHandler implements MessageQueue.IdleHandler {
    public static final EnginePurgeIdleHandler INSTANCE = new EnginePurgeIdleHandler();

    @Override
    public final boolean queueIdle() {
        EngineManager engineManager = EngineManager.INSTANCE;
        ArrayList<EngineHolder> arrayList = EngineManager.holders;
        Intrinsics.checkNotNullParameter(arrayList, "$this$reversed");
        List list;
        // Holders are visited in reversed order, and a list of one or none needs no reversal.
        if (arrayList.size() <= 1) {
            list = ListUtils.toList(arrayList);
        } else {
            list = ListUtils.toMutableList(arrayList);
            Intrinsics.checkNotNullParameter(list, "$this$reverse");
            Collections.reverse(list);
        }
        ArrayList idleHolders = new ArrayList();
        for (Object item : list) {
            if (!((EngineHolder) item).hasLiveActivity()) {
                idleHolders.add(item);
            }
        }

        Log.d("PhoenixFlutter", "purge cached engines: " + idleHolders.size() + ", " + EngineManager.holders.size());
        // Nothing is destroyed unless at least two holders have no live activity.
        if (idleHolders.size() > 1) {
            ArrayList mainHolders = new ArrayList();
            for (Object item : idleHolders) {
                if (Intrinsics.areEqual(((EngineHolder) item).tag, "main")) {
                    mainHolders.add(item);
                }
            }
            ArrayList panelHolders = new ArrayList();
            for (Object item : idleHolders) {
                if (Intrinsics.areEqual(((EngineHolder) item).tag, "panel")) {
                    panelHolders.add(item);
                }
            }
            // Only idle holders tagged "main" or "panel" are considered, and a tag is pruned only
            // when two or more idle holders share it. Holders with other tags are never destroyed
            // here.
            if (mainHolders.size() > 1) {
                for (Object engineHolder : ListUtils.takeFrom(mainHolders, mainHolders.size() - 1)) {
                    engineManager.destroyEngine((EngineHolder) engineHolder);
                }
            }
            if (panelHolders.size() > 1) {
                for (Object engineHolder2 : ListUtils.takeFrom(panelHolders, panelHolders.size() - 1)) {
                    engineManager.destroyEngine((EngineHolder) engineHolder2);
                }
            }
        }
        // False removes this handler, so each registration purges once.
        return false;
    }
}
