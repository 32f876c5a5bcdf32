/* Stand-in for the Bmob SDK (cn.bmob.v3) and its server: users of every BmobUser class share the
 * _User table; the logged-in user's objectId is kept in the stand-in's folder. */
package cn.bmob.v3;

import org.json.JSONObject;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/**
 * Unlike the Bmob SDK, which sends these calls to its server, getCurrentUser, signUp and login
 * here read and write the local user table on the calling thread, and only the listener call is
 * posted.
 */
public class BmobUser extends BmobObject {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** A fresh copy of the logged-in user's stored row, or null when nobody is logged in. */
    public static <T> T getCurrentUser(Class<T> clazz) {
        try {
            String id = BmobServer.file("current_user", null);
            JSONObject row = id == null ? null : BmobServer.find(BmobServer.load(BmobServer.USER_TABLE), id);
            return row == null ? null : BmobServer.toObject(row, clazz, null);
        } catch (BmobException e) {
            return null;
        }
    }

    /** Stores a new user (refusing a taken username) and logs it in. */
    public <T> void signUp(final SaveListener<T> listener) {
        JSONObject row = null;
        BmobException error = null;
        try {
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                throw new BmobException(304, "username or password is empty.");
            }
            for (JSONObject r : BmobServer.load(BmobServer.USER_TABLE)) {
                if (username.equals(r.optString("username"))) {
                    throw new BmobException(202, "username '" + username + "' already taken.");
                }
            }
            row = BmobServer.insert(this);
        } catch (BmobException e) {
            error = e;
        }
        deliver(listener, row, error);
    }

    /** Logs in with username and password. */
    public <T> void login(final SaveListener<T> listener) {
        JSONObject row = null;
        BmobException error = null;
        try {
            for (JSONObject r : BmobServer.load(BmobServer.USER_TABLE)) {
                if (r.optString("username").equals(username) && r.optString("password").equals(password)) {
                    row = r;
                }
            }
            if (row == null) {
                throw new BmobException(101, "username or password incorrect.");
            }
            objectId = row.optString("objectId");
            createdAt = row.optString("createdAt");
        } catch (BmobException e) {
            error = e;
        }
        deliver(listener, row, error);
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(final SaveListener<T> listener, JSONObject row, BmobException error) {
        T user = null;
        if (row != null) {
            Class<?> type = BmobServer.typeArgument(listener, BmobUser.class);
            type = type == BmobUser.class ? getClass() : type;
            try {
                BmobServer.file("current_user", row.optString("objectId"));
                user = (T) BmobServer.toObject(row, type, null);
            } catch (BmobException e) {
                error = e;
            }
        }
        final T result = user;
        final BmobException e = error;
        BmobServer.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, e);
            }
        });
    }
}
