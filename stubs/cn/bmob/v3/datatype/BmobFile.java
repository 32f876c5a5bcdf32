/* Stand-in for the Bmob SDK (cn.bmob.v3) and its server: an uploaded file. Uploading copies it
 * into the stand-in's file store; its URL is a file:// URL of that copy. */
package cn.bmob.v3.datatype;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobServer;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadBatchListener;
import cn.bmob.v3.listener.UploadFileListener;

public class BmobFile implements Serializable {
    private String filename;
    private String url;
    /** The local file to upload; not stored. */
    private transient File file;

    private BmobFile() {
    }

    public BmobFile(File file) {
        this.file = file;
        this.filename = file == null ? null : file.getName();
    }

    public String getUrl() {
        return url;
    }

    public String getFileUrl() {
        return url;
    }

    public void upload(final UploadFileListener listener) {
        BmobException error = null;
        try {
            url = BmobServer.storeFile(file);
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

    public void uploadblock(UploadFileListener listener) {
        upload(listener);
    }

    /** Uploads in order; after each file onProgress and onSuccess(files so far, urls so far). */
    public static void uploadBatch(final String[] paths, final UploadBatchListener listener) {
        List<BmobFile> files = new ArrayList<BmobFile>();
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < paths.length; i++) {
            BmobFile f = new BmobFile(new File(paths[i]));
            try {
                f.url = BmobServer.storeFile(f.file);
            } catch (final BmobException e) {
                BmobServer.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e.getErrorCode(), e.getMessage());
                    }
                });
                return;
            }
            files.add(f);
            urls.add(f.url);
            final List<BmobFile> filesSoFar = new ArrayList<BmobFile>(files);
            final List<String> urlsSoFar = new ArrayList<String>(urls);
            final int index = i + 1;
            BmobServer.post(new Runnable() {
                @Override
                public void run() {
                    // curPercent is always 100 here because each file is stored in one step, while
                    // the Bmob SDK reports a file's percent as its upload goes on; with 3 files
                    // totalPercent gives 33, 66, 100.
                    listener.onProgress(index, 100, paths.length, index * 100 / paths.length);
                    listener.onSuccess(filesSoFar, urlsSoFar);
                }
            });
        }
    }
}
