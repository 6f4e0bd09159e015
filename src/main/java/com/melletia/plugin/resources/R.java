package com.melletia.plugin.resources;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {}

        public static final int melletia_notification_icon = 2131231043;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int melletia_notification_icon = 2131689474;
        public static final int melletia_notification_small_icon = 2131689475;
    }

    public static final class string {
        private string() {}

        public static final int default_web_client_id = 2131886250;
        public static final int firebase_database_url = 2131886282;
        public static final int gcm_defaultSenderId = 2131886284;
        public static final int google_api_key = 2131886285;
        public static final int google_app_id = 2131886286;
        public static final int google_crash_reporting_api_key = 2131886287;
        public static final int google_storage_bucket = 2131886288;
        public static final int project_id = 2131886319;
    }

    public static final class xml {
        private xml() {}

        public static final int solvedex_sdk_full_backup_content = 2132082691;
    }

}
