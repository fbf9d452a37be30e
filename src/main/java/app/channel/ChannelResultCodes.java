/*
 * Integer result codes for the channel flow, grouped as operator detection, channel
 * initialisation, the three token or code fetches, mobile network state and channel availability.
 * In each success and failure pair the failure code is exactly one lower, for example
 * channel_init_success 2130968579 and channel_init_fail 2130968578.
 */
package app.channel;

public final class ChannelResultCodes {
    /**
     * 不可获取运营商类型
     */
    public static final int can_not_get_operator_type = 2130968577;

    /**
     * 初始化成功
     */
    public static final int channel_init_success = 2130968579;

    /**
     * 初始化失败
     */
    public static final int channel_init_fail = 2130968578;

    /// 获取校验码token
    /**
     * 获取成功
     */
    public static final int get_check_code_token_success = 2130968581;

    /**
     * 获取失败
     */
    public static final int get_check_code_token_fail = 2130968580;

    /// 获取登录accessCode
    /**
     * 获取成功
     */
    public static final int get_login_access_code_success = 2130968583;

    /**
     * 获取失败
     */
    public static final int get_login_access_code_fail = 2130968582;

    /// 获取登录token
    /**
     * 获取成功
     */
    public static final int get_login_token_success = 2130968585;

    /**
     * 获取失败
     */
    public static final int get_login_token_fail = 2130968584;

    /**
     * mobile网络未打开
     */
    public static final int mobile_network_not_enabled = 2130968586;

    /**
     * 没有可用的渠道
     */
    public static final int no_available_channel = 2130968587;
}
