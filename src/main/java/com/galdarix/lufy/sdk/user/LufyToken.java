/*
 * An immutable record of one verified login: all five fields are final, each is set once by the
 * constructor, and any of them may be null if passed so.
 */
package com.galdarix.lufy.sdk.user;

/**
 * The login the SDK server verified: its session token (sid) and the channel account.
 */
public class LufyToken {

    private final String token;
    private final String channelAccountId;
    private final String channelAccount;
    private final String channelName;
    private final String channelActiveSite;

    /**
     * All five parameters are Strings, so swapping two of them still compiles without error.
     */
    public LufyToken(String token, String channelAccountId, String channelAccount, String channelName,
                     String channelActiveSite) {
        this.token = token;
        this.channelAccountId = channelAccountId;
        this.channelAccount = channelAccount;
        this.channelName = channelName;
        this.channelActiveSite = channelActiveSite;
    }

    public String getToken() {
        return token;
    }

    public String getChannelAccountId() {
        return channelAccountId;
    }

    public String getChannelActiveSite() {
        return channelActiveSite;
    }
}
