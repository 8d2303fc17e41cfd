/*
 * Holds a constant version string that TbsLoader.getSdkVersionName reads by reflection.
 */
package unnamed;

public final class SdkVersion {
    public static final String a = "v3.5.0.1004_43500";
}
