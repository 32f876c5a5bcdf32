/* Stand-in for the Bmob SDK (cn.bmob.v3) and its server: the "server". Each table is one JSON
 * file <folder>/<Table>.json (users of every BmobUser class in _User.json), uploaded files go to
 * <folder>/files/ and the logged-in user's objectId to <folder>/current_user. Internal to the
 * stand-in; app code does not call it. */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;

public final class BmobServer {
    static final String USER_TABLE = "_User";
    static File dir;

    private BmobServer() {
    }

    /** Delivers a listener call later on the main thread, as the real SDK does. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The folder chosen at Bmob.initialize. */
    static File folder() throws BmobException {
        if (dir == null || !dir.isDirectory()) {
            throw new BmobException(9002, "Bmob is not initialized: call Bmob.initialize(context, appId) first");
        }
        return dir;
    }

    /** Copies a file into the file store and returns its file:// URL. */
    public static String storeFile(File src) throws BmobException {
        File store = new File(folder(), "files");
        if (src == null || !src.isFile()) {
            throw new BmobException(9008, "file not found: " + src);
        }
        store.mkdirs();
        File dest = new File(store, newId() + "_" + src.getName().replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            writeBytes(dest, readBytes(src));
        } catch (IOException e) {
            throw new BmobException(9015, e.toString());
        }
        return "file://" + dest.getAbsolutePath();
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    static String tableOf(Class<?> c) {
        return BmobUser.class.isAssignableFrom(c) ? USER_TABLE : c.getSimpleName();
    }

    /** The class given as type argument of an anonymous listener, or the fallback. */
    static Class<?> typeArgument(Object listener, Class<?> fallback) {
        Type t = listener.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (a instanceof Class && (fallback == null || fallback.isAssignableFrom((Class<?>) a))) {
                return (Class<?>) a;
            }
        }
        return fallback;
    }

    /** Text of a file in the folder (null if missing), or writes it when text is given. */
    static String file(String name, String text) throws BmobException {
        File f = new File(folder(), name);
        try {
            if (text != null) {
                writeBytes(f, text.getBytes("UTF-8"));
            }
            return f.exists() ? new String(readBytes(f), "UTF-8") : null;
        } catch (IOException e) {
            throw new BmobException(9015, e.toString());
        }
    }

    static List<JSONObject> load(String table) throws BmobException {
        String text = file(table + ".json", null);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        try {
            JSONArray a = new JSONArray(text == null ? "[]" : text);
            for (int i = 0; i < a.length(); i++) {
                rows.add(a.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new BmobException(9015, e.toString());
        }
        return rows;
    }

    static void store(String table, List<JSONObject> rows) throws BmobException {
        file(table + ".json", new JSONArray(rows).toString());
    }

    static JSONObject find(List<JSONObject> rows, String objectId) {
        for (JSONObject row : rows) {
            if (row.optString("objectId").equals(objectId)) {
                return row;
            }
        }
        return null;
    }

    static synchronized JSONObject insert(BmobObject o) throws BmobException {
        String table = tableOf(o.getClass());
        List<JSONObject> rows = load(table);
        long seq = 0;
        for (JSONObject r : rows) {
            seq = Math.max(seq, r.optLong("_seq"));
        }
        JSONObject row = toRow(o);
        try {
            row.put("objectId", newId());
            row.put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            row.put("_seq", seq + 1);
        } catch (JSONException e) {
            throw new BmobException(9015, e.toString());
        }
        rows.add(row);
        store(table, rows);
        o.objectId = row.optString("objectId");
        o.createdAt = row.optString("createdAt");
        return row;
    }

    static synchronized void update(BmobObject o) throws BmobException {
        String table = tableOf(o.getClass());
        List<JSONObject> rows = load(table);
        JSONObject row = find(rows, o.getObjectId());
        if (row == null) {
            throw new BmobException(101, "object not found for objectId " + o.getObjectId());
        }
        JSONObject changes = toRow(o);
        try {
            if (o.increments != null) {
                for (String key : o.increments) {
                    changes.put(key, row.optLong(key) + 1);
                }
            }
            for (Iterator<String> it = changes.keys(); it.hasNext(); ) {
                String key = it.next();
                row.put(key, changes.get(key));
            }
        } catch (JSONException e) {
            throw new BmobException(9015, e.toString());
        }
        // No updatedAt value is written to the row in this stub, while the Bmob service records
        // one on every update.
        store(table, rows);
        o.increments = null;
    }

    /** All non-static, non-transient fields of c and its superclasses below BmobObject. */
    static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<Field>();
        for (; c != null && c != BmobObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    /** The object's non-null fields as a row (no objectId/createdAt). */
    static JSONObject toRow(Object o) throws BmobException {
        JSONObject row = new JSONObject();
        try {
            for (Field f : fields(o.getClass())) {
                Object v = encode(f.get(o));
                if (v != null) {
                    row.put(f.getName(), v);
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new BmobException(9015, e.toString());
        }
        return row;
    }

    static Object encode(Object v) throws BmobException {
        try {
            if (v instanceof BmobFile) {
                return toRow(v).put("__type", "File");
            }
            if (v instanceof BmobObject) {
                return new JSONObject().put("__type", "Pointer")
                        .put("className", tableOf(v.getClass()))
                        .put("objectId", ((BmobObject) v).getObjectId());
            }
        } catch (JSONException e) {
            throw new BmobException(9015, e.toString());
        }
        if (v instanceof List) {
            return new JSONArray((List<?>) v);
        }
        if (v instanceof String || v instanceof Number || v instanceof Boolean) {
            return v;
        }
        // Values of any other type, such as a Date or the SDK's BmobDate and BmobGeoPoint, come
        // back null here and are left out of the row; the Bmob SDK saves those types.
        return null;
    }

    /** Whether a stored value equals a query value (pointers by objectId, files by url). */
    static boolean same(Object stored, Object wanted) {
        if (stored == null || stored == JSONObject.NULL) {
            return wanted == null;
        }
        if (stored instanceof JSONObject && wanted instanceof JSONObject) {
            JSONObject a = (JSONObject) stored;
            JSONObject b = (JSONObject) wanted;
            return a.optString("objectId").equals(b.optString("objectId"))
                    && a.optString("url").equals(b.optString("url"));
        }
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        return stored.equals(wanted);
    }

    /** A new instance of cls holding the row; pointer fields named in includes are read in full. */
    static <T> T toObject(JSONObject row, Class<T> cls, List<String> includes) throws BmobException {
        T o = newInstance(cls);
        ((BmobObject) o).objectId = row.optString("objectId", null);
        ((BmobObject) o).createdAt = row.optString("createdAt", null);
        return fill(o, row, includes);
    }

    static <T> T fill(T o, JSONObject row, List<String> includes) throws BmobException {
        try {
            for (Field f : fields(o.getClass())) {
                boolean password = f.getDeclaringClass() == BmobUser.class && f.getName().equals("password");
                if (!password && row.has(f.getName())) {
                    boolean include = includes != null && includes.contains(f.getName());
                    f.set(o, decode(row.get(f.getName()), f.getType(), include));
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException | JSONException | ClassCastException e) {
            throw new BmobException(9015, e.toString());
        }
        return o;
    }

    static Object decode(Object v, Class<?> t, boolean include) throws BmobException, JSONException {
        if (v == JSONObject.NULL) {
            return null;
        } else if (t == String.class) {
            return v.toString();
        } else if (t == int.class || t == Integer.class) {
            return ((Number) v).intValue();
        } else if (t == long.class || t == Long.class) {
            return ((Number) v).longValue();
        } else if (t == double.class || t == Double.class) {
            return ((Number) v).doubleValue();
        } else if (t == boolean.class || t == Boolean.class) {
            return (Boolean) v;
        } else if (t == BmobFile.class) {
            return fill(newInstance(BmobFile.class), (JSONObject) v, null);
        } else if (BmobObject.class.isAssignableFrom(t)) {
            String id = ((JSONObject) v).optString("objectId", null);
            JSONObject row = include ? find(load(tableOf(t)), id) : null;
            if (row != null) {
                return toObject(row, t, null);
            }
            BmobObject pointer = (BmobObject) newInstance(t);
            pointer.objectId = id;
            return pointer;
        } else if (t.isAssignableFrom(ArrayList.class)) {
            JSONArray a = (JSONArray) v;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < a.length(); i++) {
                list.add(a.get(i));
            }
            return list;
        }
        return null;
    }

    static <T> T newInstance(Class<T> cls) throws BmobException {
        try {
            Constructor<T> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new BmobException(9015, "cannot create " + cls.getName() + ": " + e);
        }
    }

    static byte[] readBytes(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static void writeBytes(File f, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
