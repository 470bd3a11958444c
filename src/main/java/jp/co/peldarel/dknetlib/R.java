package jp.co.peldarel.dknetlib;

public final class R {
    private R() { }
    public static final class string {
        private string() { }
        public static final int app_name = 0x7f0f0025;
    }
    public static final class array {
        private array() { }
        public static final int time_zone_value = 0x7f020005;
        public static final int time_zone_dst_value = 0x7f020003;
        public static final int time_zone_name_value = 0x7f020004;
    }
}
