// Stand-in for the DJX SDK's content service (see DJXSdk): filters the catalogue by id, category,
// page or search word and answers on the main looper.
package com.bytedance.sdk.djx.core.stub;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

import java.util.ArrayList;
import java.util.List;

public final class StubService implements IDJXService {
    private final Handler main = new Handler(Looper.getMainLooper());

    private interface Query<T> {
        T answer(Catalogue c, boolean[] hasMore);
    }

    private <T> void ask(final IDJXCallback<T> callback, final Query<T> query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (!DJXSdk.isStartSuccess()) {
                    callback.onError(new DJXError(-1, "sdk not started"));
                    return;
                }
                Catalogue c;
                try {
                    c = Catalogue.load();
                } catch (Exception e) {
                    callback.onError(new DJXError(-2, "request failed: " + e.getMessage()));
                    return;
                }
                boolean[] hasMore = {false};
                T data = query.answer(c, hasMore);
                callback.onSuccess(data, new DJXOthers(hasMore[0]));
            }
        });
    }

    private static List<DJXDrama> page(List<DJXDrama> all, int page, int count, boolean[] hasMore) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * count);
        int to = Math.min(all.size(), from + count);
        hasMore[0] = to < all.size();
        return from >= to ? new ArrayList<DJXDrama>() : new ArrayList<>(all.subList(from, to));
    }

    @Override
    public void requestDrama(final List<Long> ids, IDJXCallback<List<DJXDrama>> callback) {
        ask(callback, new Query<List<DJXDrama>>() {
            @Override
            public List<DJXDrama> answer(Catalogue c, boolean[] hasMore) {
                List<DJXDrama> out = new ArrayList<>();
                for (Long id : ids) {
                    DJXDrama d = id == null ? null : c.find(id);
                    if (d != null) out.add(d);
                }
                return out;
            }
        });
    }

    @Override
    public void requestDramaCategoryList(IDJXCallback<List<String>> callback) {
        ask(callback, new Query<List<String>>() {
            @Override
            public List<String> answer(Catalogue c, boolean[] hasMore) {
                return new ArrayList<>(c.categories);
            }
        });
    }

    @Override
    public void requestAllDrama(final int page, final int count, IDJXCallback<List<DJXDrama>> callback) {
        ask(callback, new Query<List<DJXDrama>>() {
            @Override
            public List<DJXDrama> answer(Catalogue c, boolean[] hasMore) {
                return page(c.dramas, page, count, hasMore);
            }
        });
    }

    @Override
    public void requestDramaByCategory(final String category, final int page, final int count,
                                       IDJXCallback<List<DJXDrama>> callback) {
        ask(callback, new Query<List<DJXDrama>>() {
            @Override
            public List<DJXDrama> answer(Catalogue c, boolean[] hasMore) {
                List<DJXDrama> matched = new ArrayList<>();
                for (DJXDrama d : c.dramas) if (d.type.equals(category)) matched.add(d);
                return page(matched, page, count, hasMore);
            }
        });
    }

    @Override
    public void searchDrama(final String query, final boolean isFuzzy, final int page, final int count,
                            IDJXCallback<List<DJXDrama>> callback) {
        ask(callback, new Query<List<DJXDrama>>() {
            @Override
            public List<DJXDrama> answer(Catalogue c, boolean[] hasMore) {
                String word = query == null ? "" : query.trim().toLowerCase();
                List<DJXDrama> matched = new ArrayList<>();
                for (DJXDrama d : c.dramas) {
                    boolean hit = isFuzzy
                            ? !word.isEmpty() && (d.title.toLowerCase().contains(word) || d.desc.toLowerCase().contains(word))
                            : d.title.equalsIgnoreCase(word);
                    if (hit) matched.add(d);
                }
                return page(matched, page, count, hasMore);
            }
        });
    }
}
