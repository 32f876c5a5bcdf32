/* Stand-in for the Bmob SDK (cn.bmob.v3) and its server: base class of the stored beans. Its
 * table is named after the bean's simple class name. */
package cn.bmob.v3;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {
    String objectId;
    String createdAt;
    /** Columns the next update adds one to on the server, whatever the local value is. */
    transient Set<String> increments;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void increment(String column) {
        if (increments == null) {
            increments = new HashSet<String>();
        }
        increments.add(column);
    }

    /** Stores a new row; done gets the new objectId. */
    public void save(final SaveListener<String> listener) {
        String id = null;
        BmobException error = null;
        try {
            id = BmobServer.insert(this).optString("objectId");
        } catch (BmobException e) {
            error = e;
        }
        final String objectId = id;
        final BmobException e = error;
        BmobServer.post(new Runnable() {
            @Override
            public void run() {
                listener.done(objectId, e);
            }
        });
    }

    /** Writes the non-null fields (and pending increments) to this object's row. */
    public void update(final UpdateListener listener) {
        BmobException error = null;
        try {
            BmobServer.update(this);
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        BmobServer.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }
}
