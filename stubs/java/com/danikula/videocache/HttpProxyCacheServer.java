package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

/**
 * A small working replacement for AndroidVideoCache's cache server, not the real library. It runs
 * no proxy and downloads nothing: a url whose file (named by the generator) is already in the
 * cache folder plays from that file, any other url plays as it is.
 */
public class HttpProxyCacheServer {
    private final File mCacheRoot;
    private final FileNameGenerator mFileNameGenerator;

    private HttpProxyCacheServer(File cacheRoot, FileNameGenerator fileNameGenerator) {
        mCacheRoot = cacheRoot;
        mFileNameGenerator = fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        File file = new File(mCacheRoot, mFileNameGenerator.generate(url));
        return file.exists() ? Uri.fromFile(file).toString() : url;
    }

    public static final class Builder {
        private final File mCacheRoot;
        private FileNameGenerator mFileNameGenerator;

        /** The cache folder is "video-cache" in the external cache dir, or the internal one without it. */
        public Builder(Context context) {
            File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            mCacheRoot = new File(cacheDir, "video-cache");
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            mFileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(mCacheRoot, mFileNameGenerator);
        }
    }
}
