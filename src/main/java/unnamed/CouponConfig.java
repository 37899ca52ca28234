/*
 * Plain holder for the base URL, API version and token that CouponApiClient reads.
 */
package unnamed;

public class CouponConfig {
    public String baseUrl; // 基础URL地址
    public String apiVersion; // API 版本
    public String token; // TOKEN
}
