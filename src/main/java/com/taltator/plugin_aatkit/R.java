package com.taltator.plugin_aatkit;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 0x7f030050;
        public static final int circleCrop = 0x7f030057;
        public static final int colorScheme = 0x7f030066;
        public static final int imageAspectRatio = 0x7f0300c2;
        public static final int imageAspectRatioAdjust = 0x7f0300c3;
        public static final int scopeUris = 0x7f03010a;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f05003b;
        public static final int common_google_signin_btn_text_dark_default = 0x7f05003c;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f05003d;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f05003e;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f05003f;
        public static final int common_google_signin_btn_text_light = 0x7f050040;
        public static final int common_google_signin_btn_text_light_default = 0x7f050041;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f050042;
        public static final int common_google_signin_btn_text_light_focused = 0x7f050043;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f050044;

        private color() {
        }
    }

    public static final class drawable {
        public static final int app_banner = 0x7f070060;
        public static final int app_icon = 0x7f070061;
        public static final int common_full_open_on_phone = 0x7f070089;
        public static final int common_google_signin_btn_icon_dark = 0x7f07008a;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f07008b;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f07008c;
        public static final int common_google_signin_btn_icon_light = 0x7f07008f;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f070090;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f070091;
        public static final int common_google_signin_btn_text_dark = 0x7f070093;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f070094;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f070095;
        public static final int common_google_signin_btn_text_light = 0x7f070098;
        public static final int common_google_signin_btn_text_light_focused = 0x7f070099;
        public static final int common_google_signin_btn_text_light_normal = 0x7f07009a;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 0x7f090048;
        public static final int adjust_width = 0x7f090049;
        public static final int auto = 0x7f090051;
        public static final int dark = 0x7f090086;
        public static final int debugDialogMessage = 0x7f090087;
        public static final int doNotShowAgainCheckbox = 0x7f090099;
        public static final int icon_only = 0x7f090121;
        public static final int light = 0x7f090152;
        public static final int none = 0x7f090179;
        public static final int standard = 0x7f0901db;
        public static final int wide = 0x7f090210;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0006;

        private integer() {
        }
    }

    public static final class layout {
        public static final int aatkit_debug_dialog = 0x7f0b0000;

        private layout() {
        }
    }

    public static final class string {
        public static final int aatkit_do_not_show_again = 0x7f10000f;
        public static final int app_name = 0x7f100046;
        public static final int common_google_play_services_enable_button = 0x7f10004f;
        public static final int common_google_play_services_enable_text = 0x7f100050;
        public static final int common_google_play_services_enable_title = 0x7f100051;
        public static final int common_google_play_services_install_button = 0x7f100052;
        public static final int common_google_play_services_install_text = 0x7f100053;
        public static final int common_google_play_services_install_title = 0x7f100054;
        public static final int common_google_play_services_notification_ticker = 0x7f100056;
        public static final int common_google_play_services_unknown_issue = 0x7f100057;
        public static final int common_google_play_services_unsupported_text = 0x7f100058;
        public static final int common_google_play_services_update_button = 0x7f100059;
        public static final int common_google_play_services_update_text = 0x7f10005a;
        public static final int common_google_play_services_update_title = 0x7f10005b;
        public static final int common_google_play_services_updating_text = 0x7f10005c;
        public static final int common_google_play_services_wear_update_text = 0x7f10005d;
        public static final int common_open_on_phone = 0x7f10005e;
        public static final int common_signin_button_text = 0x7f10005f;
        public static final int common_signin_button_text_long = 0x7f100060;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f110005;
        public static final int AppTheme = 0x7f110006;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {0x7f030057, 0x7f0300c2, 0x7f0300c3};
        public static final int LoadingImageView_circleCrop = 0x00000000;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000002;
        public static final int[] SignInButton = {0x7f030050, 0x7f030066, 0x7f03010a};
        public static final int SignInButton_buttonSize = 0x00000000;
        public static final int SignInButton_colorScheme = 0x00000001;
        public static final int SignInButton_scopeUris = 0x00000002;

        private styleable() {
        }
    }
}
