/*
 * Two shop-user endpoints under a base read from the system property member.shop.base, fixed when
 * the class loads.
 */
package unnamed;

public class MemberUrls {
    public static final String BASE_URL = System.getProperty("member.shop.base", "http://shop-api.example/Shop/User/");
    public static final String GET_MEMBER_INFO = BASE_URL + "getinfo_bymobile";
    public static final String GET_MEMBER_INFO_BY_OPENID = BASE_URL + "getinfo_byopenid";
}
