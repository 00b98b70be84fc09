package io.melbenex.clarity;

import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp resolver that looks host names up through DohHttp.
 */
public final class DohDns implements Dns {

    /**
     * Nothing is caught here, so exceptions from DohHttp.lookup2 reach OkHttp unchanged.
     */
    @Override
    public List lookup(String host) throws UnknownHostException {
        return DohHttp.lookup2(host);
    }
}
