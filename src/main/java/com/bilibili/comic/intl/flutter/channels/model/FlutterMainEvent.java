/*
 * Models an event as an action name plus an argument map, turned into a fastjson JSONObject by
 * toMap(). The nested Jump class holds action and page name constants, plus helpers that build
 * argument maps. @Keep stops the shrinker from removing the classes and members that reflective
 * serialization reads.
 */
package com.bilibili.comic.intl.flutter.channels.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class FlutterMainEvent {

    public static final String ACTION_HIDE_GIFT_PACK = "hideGiftPack";
    @JSONField(name = "action")
    public String action;

    @JSONField(name = "args")
    public Map args;

    public FlutterMainEvent(String action, Map args) {
        this.action = action;
        // A null map leaves args null rather than an empty map.
        if (args != null) {
            this.args = args;
        }
    }

    public JSONObject toMap() {
        // The @JSONField names make the resulting keys 'action' and 'args'.
        return (JSONObject) JSON.toJSON(this);
    }

    @Keep
    public static class Jump {

        public static final String ACTION = "jump";

        public static final String ACTION_OPEN_PAGE = "open_page";

        public static final String ACTION_OPEN_TICKET = "open_ticket";

        public static final String HOME = "home";

        public static final String BOOKSHELVES = "bookshelves";

        public static final String REFRESH = "refresh";

        public static final String CLASSIFY = "classify";

        public static final String PERSON_CENTER = "person_center";

        public static final String SCHEDULE = "schedule";

        public static final String INDEX = "index";

        public static final String TARGET_ACTION = "target_action";

        public static final String url = "url";

        public static Map createJumpArgs(String action, Map<String, Object> extraArgs) {
            Map<String, Object> args = new HashMap<>();
            // Extras are copied after the page key, so an extra named 'page' replaces it. For
            // example, createJumpArgs("home", {page: "index"}) yields page 'index'.
            args.put("page", action);
            if (extraArgs != null && !extraArgs.isEmpty()) {
                args.putAll(extraArgs);
            }
            return args;
        }

        public static Map createWebArgs(String url, Map<String, Object> extraArgs) {
            Map<String, Object> args = new HashMap<>();
            // Uses the same merge order as createJumpArgs: the url goes in first and an extra
            // 'url' entry overrides it. Null or empty extras leave only the url.
            args.put("url", url);
            if (extraArgs != null && !extraArgs.isEmpty()) {
                args.putAll(extraArgs);
            }
            return args;
        }
    }
}
