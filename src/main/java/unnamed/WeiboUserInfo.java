package unnamed;

/**
 * The Weibo user's profile as kept by WeiboTokenStore; gender is "1" (male) or "2".
 */
public class WeiboUserInfo {
    public String screenName;
    public String gender;
    public String profileImageUrl;
    public String profileUrl;
    public String rawJson;
    public String province;
    public String city;
}
