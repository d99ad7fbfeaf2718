package com.danikula.videocache.file;

/**
 * A small working replacement for AndroidVideoCache's file name generator interface, not the real
 * library: names the cache file of a url.
 */
public interface FileNameGenerator {
    String generate(String url);
}
