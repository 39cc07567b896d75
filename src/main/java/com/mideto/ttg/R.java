package com.mideto.ttg;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int black = 2131034145;
        public static int white = 2131034865;
    }
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165344;
        public static int ic_launcher_foreground = 2131165345;
        public static int ic_notification = 2131165353;
        public static int splash_image = 2131165427;
    }
    public static final class id {
        private id() {}
        public static int main = 2131230964;
        public static int splashOverlay = 2131231130;
        public static int webview = 2131231212;
    }
    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427356;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }
    public static final class string {
        private string() {}
        public static int app_name = 2131755036;
        public static int gcm_defaultSenderId = 2131755072;
        public static int google_api_key = 2131755073;
        public static int google_app_id = 2131755074;
        public static int google_crash_reporting_api_key = 2131755075;
        public static int google_storage_bucket = 2131755076;
        public static int project_id = 2131755185;
    }
    public static final class style {
        private style() {}
        public static int Base_Theme_MyApplication = 2131820664;
        public static int Theme_MyApplication = 2131821170;
    }
}
