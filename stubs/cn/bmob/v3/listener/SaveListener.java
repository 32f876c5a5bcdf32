/* Stand-in for the Bmob SDK (cn.bmob.v3) and its server: callback of save (T = String, the new
 * objectId) and of signUp/login (T = the user class). */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {
    public abstract void done(T result, BmobException e);
}
