/*
 * Parses a semicolon-separated command string from a JSON object's "name" field into typed specs,
 * and can apply a tid spec to TidStore. parseList gives each segment the first CommandType whose
 * prefix it starts with and drops segments left as None. For each kept segment, the text between
 * its first '(' and last ')' is split into quote-stripped arguments. applyTid acts only when the
 * args are exactly "tid", a path and a value.
 */
package app.command;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppHolder;
import app.tid.TidStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommandSpec {
    public String[] args;
    public CommandType type;

    /**
     * raw is not kept; only the type is stored here, and parseList sets args afterwards.
     */
    public CommandSpec(String raw, CommandType type) {
        this.type = type;
    }

    public static List<CommandSpec> parseList(JSONObject item) {
        List<CommandSpec> res = new ArrayList<>();
        if (item == null) {
            return res;
        }
        // A missing or empty "name" returns an empty list.
        String rawArgs = item.optString("name", "");
        String[] lines = null;
        if (!TextUtils.isEmpty(rawArgs)) {
            lines = rawArgs.split(";");
        }
        if (lines == null) {
            return res;
        }
        for (int i = 0; i < lines.length; i++) {
            String raw = lines[i];
            CommandType type = CommandType.None;
            if (!TextUtils.isEmpty(raw)) {
                // The order of values() decides which type wins: when one prefix starts another,
                // the constant declared earlier claims the segment.
                for (CommandType ct : CommandType.values()) {
                    if (raw.startsWith(ct.prefix)) {
                        type = ct;
                        break;
                    }
                }
            }
            if (type != CommandType.None) {
                CommandSpec spec = new CommandSpec(lines[i], type);
                int start = lines[i].indexOf('(');
                int end = lines[i].lastIndexOf(')');
                List<String> arglist = new ArrayList<>();
                String[] args = null;
                // Missing or reversed parentheses leave args null, not empty. Example: "x('tid',
                // 'a/b', '7')" yields the inner text "'tid', 'a/b', '7'". Splitting it gives
                // "'tid", "a/b" and "7'", which become tid, a/b and 7 once the quotes are
                // stripped.
                if (start != -1 && end != -1 && end > start) {
                    String cmdTxt = lines[i].substring(start + 1, end);
                    // The -1 limit keeps trailing empty strings, so the argument count matches the
                    // source.
                    String[] argTxts = cmdTxt.split("' *, *'", -1);
                    for (String a : argTxts) {
                        String replaced = a.trim().replaceAll("'", "").replaceAll("\"", "");
                        arglist.add(replaced);
                    }
                    args = arglist.toArray(new String[0]);
                }
                spec.args = args;
                res.add(spec);
            }
        }
        return res;
    }

    public static void applyTid(CommandSpec c) {
        String[] args = c.args;
        // args must be non-null; a spec parsed without parentheses throws NullPointerException
        // here.
        if (args.length != 3) {
            return;
        }
        if (!TextUtils.equals("tid", args[0])) {
            return;
        }
        TidStore tidStore = TidStore.of((Context) AppHolder.instance().context);
        String path = args[1];
        String tid = args[2];
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (TextUtils.isEmpty(tid)) {
            return;
        }
        tidStore.put(path, tid);
    }
}
