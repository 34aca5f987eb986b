package com.ralroren;

public final class R {
    private R() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int customactivityoncrash_activity_horizontal_margin = 2131099748;
        public static final int customactivityoncrash_activity_vertical_margin = 2131099749;
        public static final int customactivityoncrash_error_activity_error_details_text_size = 2131099750;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_btn_fill = 2131165501;
        public static final int bg_btn_null = 2131165502;
        public static final int bg_null = 2131165511;
        public static final int btn_normal = 2131165543;
        public static final int btn_press = 2131165544;
        public static final int btn_selector = 2131165550;
        // aapt resource value: 2131165707
        public static final int error_image  = 2131165707;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_exit = 2131231045;
        public static final int btn_restart = 2131231051;
        public static final int rl_error_msg = 2131233611;
        public static final int title_bar = 2131233867;
        public static final int tv_copy = 2131234444;
        public static final int tv_error_msg = 2131234452;
        public static final int tv_title = 2131234496;
    }

    public static final class layout {
        private layout() {
        }

        public static final int default_error_activity = 2131427436;
    }

    public static final class string {
        private string() {
        }

        public static final int customactivityoncrash_error_activity_close_app = 2131689624;
        public static final int customactivityoncrash_error_activity_error_details = 2131689625;
        public static final int customactivityoncrash_error_activity_error_details_clipboard_label = 2131689626;
        public static final int customactivityoncrash_error_activity_error_details_close = 2131689627;
        public static final int customactivityoncrash_error_activity_error_details_copied = 2131689628;
        public static final int customactivityoncrash_error_activity_error_details_copy = 2131689629;
        public static final int customactivityoncrash_error_activity_error_details_title = 2131689630;
        public static final int customactivityoncrash_error_activity_error_occurred_explanation = 2131689631;
        public static final int customactivityoncrash_error_activity_restart_app = 2131689632;
        public static final int customactivityoncrash_error_activity_unknown_exception = 2131689633;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131755019;
        public static final int AppTheme = 2131755020;
    }
}
