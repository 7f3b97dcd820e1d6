/*
 * Supplies the fixed list of four built-in modules in a set order, building fresh instances on
 * every call so each caller gets its own modifiable list.
 */
package com.bilibili.lib.blrouter.internal.generated;

import app.module.ModuleWrapper;

import java.util.ArrayList;
import java.util.List;

public class BuiltInModules {
    private BuiltInModules() {
    }

    public static List<ModuleWrapper> getModules() {
        // Capacity 4 matches the four adds below.
        ArrayList<ModuleWrapper> arrayList = new ArrayList<>(4);
        arrayList.add(new _ca3be204bf7e4e62b89767ec577baa8c45844ac2());
        arrayList.add(new BilowEx());
        arrayList.add(new RouterCompat());
        arrayList.add(new _e8623f5828fe4919643a9ac409442c2f2b8c3fea());
        return arrayList;
    }
}
