/*
 * Names cache files for video URLs. When the stem between the last slash and the last dot has at
 * least 18 characters, the name is that stem's last 18 characters plus everything from the dot
 * onward. Otherwise it is the URL's MD5 hash, with the extension appended only when it has one to
 * four characters.
 */
package com.dorralor.interestwatch;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class MyFileNameGenerator implements FileNameGenerator {

        private static final int MAX_EXTENSION_LENGTH = 4;

        public MyFileNameGenerator() {
        }

        public String generate(String url) {
            String extension = getExtension(url);
            int fileStartIndex = url.lastIndexOf('.');
            if (url.length() > 18 && fileStartIndex > 18 + url.lastIndexOf('/')){
                return url.substring(fileStartIndex - 18);
            }
            String name = ProxyCacheUtils.computeMD5(url);
            return TextUtils.isEmpty(extension) ? name : name + "." + extension;
        }

        private String getExtension(String url) {
            int dotIndex = url.lastIndexOf('.');
            int slashIndex = url.lastIndexOf('/');
            return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ? url.substring(dotIndex + 1, url.length()) : "";
        }
    }
