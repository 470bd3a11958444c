/*
 * Holds build-wide constants: the expected firmware file version for each device family, written
 * with underscores, a production flag and the app region. It also holds host names for each
 * region's servers, plus a separate update host for the cn region.
 */
package jp.co.peldarel.dknetlib;

public abstract class Release {
    // Local firmware file versions
    public static final String LOCAL_FW_FILE_VERSION_STM_WIRED = "3_3_1";
    /**
     * The wired and wireless STM files expect the same version.
     */
    public static final String LOCAL_FW_FILE_VERSION_STM_WIRELESS = "3_3_1";
    public static final String LOCAL_FW_FILE_VERSION_MRVL_WIRELESS = "1_4_0";
    public static final String LOCAL_FW_FILE_VERSION_GS_PV1 = "1_7_1";
    public static final String LOCAL_FW_FILE_VERSION_GS_PV2 = "2_2_6";
    
    public static final boolean APP_IS_PRODUCTION = true;
    
    // Application region
    public static final String APP_REGION = "cn";
    
    // Server domain name for each region
    public static final String SERVER_DOMAIN_NAME_JPT = "jp-test.server.example";
    public static final String SERVER_DOMAIN_NAME_JPS = "jp.server.example";
    /**
     * EUT and AOT name the same host.
     */
    public static final String SERVER_DOMAIN_NAME_EUT = "test.server.example";
    public static final String SERVER_DOMAIN_NAME_EUS = "eu.server.example";
    public static final String SERVER_DOMAIN_NAME_AOT = "test.server.example";
    public static final String SERVER_DOMAIN_NAME_AOS = "ao.server.example";
    public static final String SERVER_DOMAIN_NAME_CNT = "cn-test.server.example";
    public static final String SERVER_DOMAIN_NAME_CNS = "cn.server.example";
    
    public static final String SERVER_DOMAIN_NAME_CN_UPDATE = "cn-update.server.example";
    
}
