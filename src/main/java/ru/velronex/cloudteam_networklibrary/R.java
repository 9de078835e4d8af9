package ru.velronex.cloudteam_networklibrary;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020024;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f060005;
        public static final int error_email_already_taken=0x7f060003;
        public static final int error_internet_connection=0x7f060001;
        public static final int error_not_auth=0x7f060002;
        public static final int progress_loading=0x7f060004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
