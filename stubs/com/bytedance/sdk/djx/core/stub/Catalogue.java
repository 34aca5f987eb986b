// Stand-in for the DJX SDK's content server (see DJXSdk): reads the catalogue data file from the
// classpath on every request. Its resource name is a setting (system property "djx.catalogue").
package com.bytedance.sdk.djx.core.stub;

import com.bytedance.sdk.djx.model.DJXDrama;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Catalogue {
    private static final String PROPERTY = "djx.catalogue";
    private static final String DEFAULT_NAME = "djx_catalogue.json";

    /** Highest unlocked episode per drama id, for this process. */
    private static final Map<Long, Integer> UNLOCKED = new HashMap<>();

    public final List<String> categories = new ArrayList<>();
    public final List<DJXDrama> dramas = new ArrayList<>();

    private Catalogue() {
    }

    /** Null when the catalogue can be read, else the reason. */
    public static String check() {
        try {
            load();
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public static Catalogue load() throws Exception {
        String name = System.getProperty(PROPERTY, DEFAULT_NAME);
        InputStream in = Catalogue.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new Exception("catalogue not found: " + name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } finally {
            in.close();
        }
        JSONObject root = new JSONObject(out.toString("UTF-8"));
        Catalogue c = new Catalogue();
        JSONArray cats = root.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) c.categories.add(cats.getString(i));
        JSONArray items = root.getJSONArray("dramas");
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            DJXDrama d = new DJXDrama();
            d.id = o.getLong("id");
            d.title = o.getString("title");
            d.type = o.optString("category");
            d.desc = o.optString("desc");
            d.total = o.getInt("total");
            d.groupId = o.optLong("groupId", d.id);
            c.dramas.add(d);
        }
        return c;
    }

    public DJXDrama find(long id) {
        for (DJXDrama d : dramas) if (d.id == id) return d;
        return null;
    }

    public static synchronized int unlockedUpTo(long dramaId) {
        Integer v = UNLOCKED.get(dramaId);
        return v == null ? 0 : v;
    }

    public static synchronized void unlockUpTo(long dramaId, int episode) {
        if (episode > unlockedUpTo(dramaId)) UNLOCKED.put(dramaId, episode);
    }
}
