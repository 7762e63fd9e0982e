package com.getui.gtc.base.http.crypt;

/** The report server's form of the same body encryption. */
public class GtRASCryptoInterceptor extends PtRASCryptoInterceptor {
    public GtRASCryptoInterceptor(String appKey, String channelId) {
        super(appKey, channelId);
    }
}
