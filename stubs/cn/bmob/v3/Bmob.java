/* Stand-in for the Bmob SDK (cn.bmob.v3) and its server: initialize picks the folder
 * (context.getFilesDir()/bmob) that holds the "server" tables, uploaded files and current user. */
package cn.bmob.v3;

import android.content.Context;

import java.io.File;

public class Bmob {
    public static void initialize(Context context, String appId) {
        File dir = new File(context.getFilesDir(), "bmob");
        dir.mkdirs();
        BmobServer.dir = dir;
    }
}
