/*
 * Holds the API version tag and the full endpoint strings for the member service, each made by
 * appending a method name such as member.consume to one shared base. ConsumeNetwork, MemberNetwork
 * and RechargeNetwork post to these strings and send apiVersion with every request.
 */
package unnamed;

public class ApiConstants {
    /**
     * This field is mutable and is read each time a request is built, so a new value applies to
     * every later call in all three network classes.
     */
    public static String apiVersion = "V4";
    /**
     * The member API root; the setting "member.api.base" points it at another server.
     */
    private static final String SERVER_BASE = System.getProperty("member.api.base", "https://member-api.example/b/api/");
    /**
     * The endpoints are fixed when the class initializes, so the base property must be set before
     * first use. Names are joined with no separator, so an overriding base needs its trailing
     * slash.
     */
    public static final String MEMBER_GET_MEMBER = SERVER_BASE + "member.getmemberinfo";
    public static final String MEMBER_USE_PRIVILEGE = SERVER_BASE + "member.useprivilege";
    public static final String MEMBER_GET_PREFERENTIAL = SERVER_BASE + "member.getpreferential";
    public static final String MEMBER_CONSUME = SERVER_BASE + "member.consume";
    public static final String MEMBER_GET_SCORE_BY_CONSUME = SERVER_BASE + "member.givescorebyconsume";
    public static final String MEMBER_RECHARGE = SERVER_BASE + "member.recharge";
    public static final String MEMBER_GIVE_SCORE = SERVER_BASE + "member.givescore";
    public static final String MEMBER_STATISTICS = SERVER_BASE + "member.statistics";
    public static final String MEMBER_USE_PRIVILEGE_LOG = SERVER_BASE + "member.useprivilegelog";
    public static final String MEMBER_GET_RECHARGE_PACKAGE = SERVER_BASE + "member.getrechargepackage";
    public static final String MEMBER_GER_RECHARGE_RESULT = SERVER_BASE + "member.getrechargeresult";
    public static final String MEMBER_GET_CONSUME_RESULT = SERVER_BASE + "member.getconsumeresult";
    public static final String BANK_RECHARGE = SERVER_BASE + "member.createorder";
    public static final String NOTIFY_CARD_CONSUME = SERVER_BASE + "member.cardconsumenotify";
    public static final String NOTIFY_CARD_CHANGE = SERVER_BASE + "member.cardrechargenotify";
    public static final String TRADE_LOG = SERVER_BASE + "member.tradelog";
    public static final String SCORE_LOG = SERVER_BASE + "member.scorelog";
    public static final String COUPON_LOG = SERVER_BASE + "member.couponlog";
    public static final String TPRIVATE_LOG = SERVER_BASE + "member.privatelogs";
}
