package app.hybrid.path;

import org.json.JSONException;
import org.json.JSONObject;

public final class PathNode {
    public final String className;
    public final int index;
    public final int id;
    public final String text;
    public final String description;
    public final String tag;
    public final String hint;
    public final int matchBitmask;

    public PathNode(JSONObject json) throws JSONException {
        // class_name is required and throws when absent.
        this.className = json.getString("class_name");
        // Index is -1 when absent; id and match_bitmask default to 0, and string fields to "".
        this.index = json.optInt("index", -1);
        this.id = json.optInt("id");
        this.text = json.optString("text");
        this.tag = json.optString("tag");
        this.description = json.optString("description");
        this.hint = json.optString("hint");
        this.matchBitmask = json.optInt("match_bitmask");
    }

}
