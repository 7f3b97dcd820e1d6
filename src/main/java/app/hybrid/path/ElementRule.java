package app.hybrid.path;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ElementRule {
    public final String name;
    public final String value;
    public final List<PathNode> children;
    public final String pathType;

    public ElementRule(JSONObject json) throws JSONException {
        // Name is required and throws when absent; value defaults to "".
        this.name = json.getString("name");
        this.value = json.optString("value");
        this.children = new ArrayList<>();
        // A missing path gives an empty list; one malformed child throws and aborts the whole
        // rule.
        JSONArray children = json.optJSONArray("path");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                this.children.add(new  PathNode(children.getJSONObject(i)));
            }
        }
        // Defaults to "absolute" when absent.
        this.pathType = json.optString("path_type", "absolute");
    }

}
