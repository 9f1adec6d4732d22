/*
 * Parses the address once in the constructor with a regular expression; setPath swaps only the
 * path, and toString rebuilds scheme, host, path and the rest (query and fragment) in that order.
 */
package com.drararia.browser.download;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a web address into scheme, host (with port), path and the rest, so the path can be
 * changed and the address put back together. A missing scheme is taken as http.
 */
public class UrlParser {

    /**
     * Example: "Example.com:8080/a/b?x=1#y" has no scheme, so http; host "Example.com:8080", path
     * "/a/b", rest "?x=1#y".
     */
    private static final Pattern ADDRESS = Pattern.compile("^(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?([^/?#]*)([^?#]*)(.*)$", Pattern.DOTALL);

    private final String scheme;
    private final String host;
    private String path;
    private final String rest;

    public UrlParser(String address) throws Exception {
        if (address == null) {
            throw new Exception("no address");
        }
        Matcher m = ADDRESS.matcher(address.trim());
        if (!m.matches() || m.group(2).isEmpty()) {
            throw new Exception("bad address: " + address);
        }
        scheme = m.group(1) == null ? "http" : m.group(1).toLowerCase();
        host = m.group(2);
        path = m.group(3).isEmpty() ? "/" : m.group(3);
        rest = m.group(4);
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return scheme + "://" + host + path + rest;
    }
}
