package com.drarano.allnetlogin.sdk.auth;

/**
 * The channels this SDK supports, by the channel id of the channel server's reply.
 */
public enum Channel {
    CHANNEL_CM(1),
    CHANNEL_HB_CM(2),
    CHANNEL_SH_CM(3);

    public final int channelId;

    Channel(int channelId) {
        // Ids must differ, because parse returns the first constant with a matching id.
        this.channelId = channelId;
    }

    /**
     * @return the channel of that id, null when it is not supported
     */
    public static Channel parse(int channelId) {
        for (Channel channel : values()) {
            if (channel.channelId == channelId) {
                return channel;
            }
        }
        // Callers must handle null for a channel id that the server sends but this SDK does not
        // know.
        return null;
    }
}
