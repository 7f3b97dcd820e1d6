/*
 * Cookie data bound to JSON through fastjson's field names: a domain array plus a list of named
 * cookie entries with expiry times. Both classes define value equality, so two bundles are equal
 * when their domains and entries match.
 */
package app.cookies;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;
import java.util.List;

public class CookieBundle {
    @JSONField(name = "domains")
    public String[] domains;

    @JSONField(name = "cookies")
    public List<CookieEntry> cookies;

    public static class CookieEntry {
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "value")
        public String value;

        @JSONField(name = "expires")
        public long expires;

        @Override
        public boolean equals(Object obj) {

            if (this == obj)
                return true;
            if (!(obj instanceof CookieEntry))
                return false;
            CookieEntry other = (CookieEntry) obj;
            // Entries are equal only when name, value and expires all match.
            return other.name.equals(this.name) && other.value.equals(this.value) && other.expires == this.expires;
        }
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (!(obj instanceof CookieBundle))
            return false;
        CookieBundle other = (CookieBundle) obj;
        // The cookie lists must match element by element in the same order, and Arrays.equals
        // compares the domain arrays element-wise.
        return other.cookies.equals(this.cookies) && Arrays.equals(other.domains, this.domains);
    }
}
