/*
 * ChannelRequestTask implements this and relays each result to its added callbacks.
 */
package app.channel.request;

/**
 * 渠道请求结果回调，80000 为成功
 */
public interface ChannelResultListener {
    void onResult(int result);
}
