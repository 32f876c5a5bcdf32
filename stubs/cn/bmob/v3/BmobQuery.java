/* Stand-in for the Bmob SDK (cn.bmob.v3) and its server: a query over one table, named by the
 * listener's type argument; equality filters, order, skip, limit and include of pointers. */
package cn.bmob.v3;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    private final Map<String, Object> wheres = new LinkedHashMap<String, Object>();
    private final List<String> includes = new ArrayList<String>();
    private String order;
    private int limit = 10;
    private int skip;

    public void order(String order) {
        this.order = order;
    }

    public void addWhereEqualTo(String key, Object value) {
        wheres.put(key, value);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void include(String field) {
        includes.add(field);
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        List<T> found = null;
        BmobException error = null;
        try {
            Class<T> cls = (Class<T>) BmobServer.typeArgument(listener, null);
            if (cls == null || !BmobObject.class.isAssignableFrom(cls)) {
                throw new BmobException(9015, "write new FindListener<Bean>() {...} so the table is known");
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject row : BmobServer.load(BmobServer.tableOf(cls))) {
                boolean match = true;
                for (Map.Entry<String, Object> w : wheres.entrySet()) {
                    match &= BmobServer.same(row.opt(w.getKey()), BmobServer.encode(w.getValue()));
                }
                if (match) {
                    rows.add(row);
                }
            }
            final boolean descending = order != null && order.startsWith("-");
            // A comma-separated order such as "-score,createdAt", which the Bmob SDK accepts for
            // sorting on several columns, is taken here as one column name. That name matches no
            // column, so the rows fall back to insertion order, reversed when the string starts
            // with a minus.
            final String key = descending ? order.substring(1) : order;
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int c = key == null ? 0 : compareValues(a.opt(key), b.opt(key));
                    if (c == 0) {
                        c = compareValues(a.optLong("_seq"), b.optLong("_seq"));
                    }
                    return descending ? -c : c;
                }
            });
            found = new ArrayList<T>();
            for (int i = Math.max(skip, 0); i < rows.size() && found.size() < limit; i++) {
                found.add(BmobServer.toObject(rows.get(i), cls, includes));
            }
        } catch (BmobException e) {
            error = e;
            found = null;
        }
        final List<T> list = found;
        final BmobException e = error;
        BmobServer.post(new Runnable() {
            @Override
            public void run() {
                listener.done(list, e);
            }
        });
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }
}
