package com.evnovik.com.rout.util;

import org.apache.http.conn.ssl.SSLSocketFactory;

import javax.net.ssl.SSLContext;

/**
 * The HTTP client's socket factory built on a given SSL context.
 */
public class ExSSLSocketFactory extends SSLSocketFactory {

    public ExSSLSocketFactory(SSLContext context) {
        super(context);
    }
}
