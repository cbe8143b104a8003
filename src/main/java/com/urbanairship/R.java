package com.urbanairship;

public final class R {

    public static final class attr {
        public static final int bannerActionButtonTextAppearance = 2130771974;
        public static final int bannerDismissButtonDrawable = 2130771972;
        public static final int bannerFontPath = 2130771968;
        public static final int bannerNoDismissButton = 2130771973;
        public static final int bannerPrimaryColor = 2130771970;
        public static final int bannerSecondaryColor = 2130771971;
        public static final int bannerTextAppearance = 2130771969;
        public static final int circleCrop = 2130772201;
        public static final int imageAspectRatio = 2130772200;
        public static final int imageAspectRatioAdjust = 2130772199;
        public static final int inAppMessageBannerStyle = 2130771978;
        public static final int mixed_content_mode = 2130772294;
        public static final int optCardBackgroundColor = 2130771975;
        public static final int optCardCornerRadius = 2130771976;
        public static final int optCardElevation = 2130771977;
    }

    public static final class dimen {
        public static final int ua_iam_banner_corner_radius = 2131361816;
        public static final int ua_iam_banner_elevation = 2131361817;
        public static final int ua_iam_banner_width = 2131361818;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837592;
        public static final int common_ic_googleplayservices = 2130837593;
        public static final int common_signin_btn_icon_dark = 2130837594;
        public static final int common_signin_btn_icon_disabled_dark = 2130837595;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837596;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837597;
        public static final int common_signin_btn_icon_disabled_light = 2130837598;
        public static final int common_signin_btn_icon_focus_dark = 2130837599;
        public static final int common_signin_btn_icon_focus_light = 2130837600;
        public static final int common_signin_btn_icon_light = 2130837601;
        public static final int common_signin_btn_icon_normal_dark = 2130837602;
        public static final int common_signin_btn_icon_normal_light = 2130837603;
        public static final int common_signin_btn_icon_pressed_dark = 2130837604;
        public static final int common_signin_btn_icon_pressed_light = 2130837605;
        public static final int common_signin_btn_text_dark = 2130837606;
        public static final int common_signin_btn_text_disabled_dark = 2130837607;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837608;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837609;
        public static final int common_signin_btn_text_disabled_light = 2130837610;
        public static final int common_signin_btn_text_focus_dark = 2130837611;
        public static final int common_signin_btn_text_focus_light = 2130837612;
        public static final int common_signin_btn_text_light = 2130837613;
        public static final int common_signin_btn_text_normal_dark = 2130837614;
        public static final int common_signin_btn_text_normal_light = 2130837615;
        public static final int common_signin_btn_text_pressed_dark = 2130837616;
        public static final int common_signin_btn_text_pressed_light = 2130837617;
        public static final int ic_close_white_18dp = 2130837625;
        public static final int ic_notification_button_accept = 2130837626;
        public static final int ic_notification_button_cart = 2130837627;
        public static final int ic_notification_button_copy = 2130837628;
        public static final int ic_notification_button_decline = 2130837629;
        public static final int ic_notification_button_download = 2130837630;
        public static final int ic_notification_button_follow = 2130837631;
        public static final int ic_notification_button_happy = 2130837632;
        public static final int ic_notification_button_open_browser = 2130837633;
        public static final int ic_notification_button_remind = 2130837634;
        public static final int ic_notification_button_sad = 2130837635;
        public static final int ic_notification_button_share = 2130837636;
        public static final int ic_notification_button_thumbs_down = 2130837637;
        public static final int ic_notification_button_thumbs_up = 2130837638;
        public static final int ic_notification_button_unfollow = 2130837639;
        public static final int ic_urbanairship_notification = 2130837640;
        public static final int ua_iam_background = 2130837669;
    }

    public static final class color {
        public static final int ua_iam_primary = 2131623936;
        public static final int ua_iam_secondary = 2131623937;
        public static final int common_action_bar_splitter = 2131623959;
        public static final int common_signin_btn_dark_text_default = 2131623960;
        public static final int common_signin_btn_dark_text_disabled = 2131623961;
        public static final int common_signin_btn_dark_text_focused = 2131623962;
        public static final int common_signin_btn_dark_text_pressed = 2131623963;
        public static final int common_signin_btn_default_background = 2131623964;
        public static final int common_signin_btn_light_text_default = 2131623965;
        public static final int common_signin_btn_light_text_disabled = 2131623966;
        public static final int common_signin_btn_light_text_focused = 2131623967;
        public static final int common_signin_btn_light_text_pressed = 2131623968;
        public static final int urban_airship_blue = 2131624034;
        public static final int common_signin_btn_text_dark = 2131624055;
        public static final int common_signin_btn_text_light = 2131624056;
    }

    public static final class style {
        public static final int Base_Widget_UrbanAirship_InAppMessage_Banner_Text = 2131427369;
        public static final int Widget_UrbanAirship_InAppMessage_Banner = 2131427381;
        public static final int Widget_UrbanAirship_InAppMessage_Banner_Text = 2131427387;
        public static final int Base_Widget_UrbanAirship_InAppMessage_Banner = 2131427364;
        public static final int InAppMessage_Banner_TextAppearance = 2131427371;
        public static final int Widget_UrbanAirship_InAppMessage_Banner_Divider = 2131427386;
        public static final int Base_Widget_UrbanAirship_InAppMessage_Banner_ActionButton = 2131427365;
        public static final int Widget_UrbanAirship_InAppMessage_Banner_DismissButton = 2131427385;
        public static final int Widget_UrbanAirship_InAppMessage_Banner_ActionButton = 2131427382;
        public static final int Base_Widget_UrbanAirship_InAppMessage_Banner_Divider = 2131427368;
        public static final int Widget_UrbanAirship_InAppMessage_Banner_ActionButtonContainer = 2131427383;
        public static final int Base_Widget_UrbanAirship_InAppMessage_Banner_ActionButtonContainer = 2131427366;
        public static final int Base_Widget_UrbanAirship_InAppMessage_Banner_DismissButton = 2131427367;
        public static final int InAppMessage_Banner = 2131427370;
        public static final int Widget_UrbanAirship_InAppMessage_Banner_Card = 2131427384;
    }

    public static final class styleable {
        public static final int BannerView_bannerFontPath = 0;
        public static final int BannerView_bannerTextAppearance = 1;
        public static final int BannerView_bannerPrimaryColor = 2;
        public static final int BannerView_bannerSecondaryColor = 3;
        public static final int BannerView_bannerDismissButtonDrawable = 4;
        public static final int BannerView_bannerNoDismissButton = 5;
        public static final int BannerView_bannerActionButtonTextAppearance = 6;
        public static final int CardView_optCardBackgroundColor = 0;
        public static final int CardView_optCardCornerRadius = 1;
        public static final int CardView_optCardElevation = 2;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int Theme_inAppMessageBannerStyle = 0;
        public static final int UAWebView_mixed_content_mode = 0;
        public static final int[] BannerView = {R.attr.bannerFontPath, R.attr.bannerTextAppearance, R.attr.bannerPrimaryColor, R.attr.bannerSecondaryColor, R.attr.bannerDismissButtonDrawable, R.attr.bannerNoDismissButton, R.attr.bannerActionButtonTextAppearance};
        public static final int[] CardView = {R.attr.optCardBackgroundColor, R.attr.optCardCornerRadius, R.attr.optCardElevation};
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int[] Theme = {R.attr.inAppMessageBannerStyle};
        public static final int[] UAWebView = {R.attr.mixed_content_mode};
    }

    public static final class animator {
        public static final int ua_iam_slide_in_bottom = 2131099648;
        public static final int ua_iam_slide_in_top = 2131099649;
        public static final int ua_iam_slide_out_bottom = 2131099650;
        public static final int ua_iam_slide_out_top = 2131099651;
    }

    public static final class layout {
        public static final int ua_fragment_iam = 2130968654;
        public static final int ua_fragment_iam_card = 2130968655;
        public static final int ua_iam_button = 2130968656;
        public static final int ua_iam_content = 2130968657;
    }

    public static final class string {
        public static final int common_open_on_phone = 2131296304;
        public static final int common_signin_button_text = 2131296305;
        public static final int common_signin_button_text_long = 2131296306;
        public static final int ua_channel_notification_ticker = 2131296430;
        public static final int ua_notification_button_share = 2131296385;
        public static final int ua_notification_button_shop_now = 2131296386;
        public static final int ua_notification_button_unfollow = 2131296387;
        public static final int ua_notification_button_yes = 2131296388;
        public static final int ua_share_dialog_title = 2131296389;
        public static final int common_google_play_services_enable_button = 2131296279;
        public static final int common_google_play_services_enable_text = 2131296280;
        public static final int common_google_play_services_enable_title = 2131296281;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131296282;
        public static final int common_android_wear_update_text = 2131296276;
        public static final int common_google_play_services_install_button = 2131296283;
        public static final int common_google_play_services_install_text_phone = 2131296284;
        public static final int common_google_play_services_install_text_tablet = 2131296285;
        public static final int common_google_play_services_install_title = 2131296286;
        public static final int common_google_play_services_invalid_account_text = 2131296287;
        public static final int common_google_play_services_invalid_account_title = 2131296288;
        public static final int common_google_play_services_needs_enabling_title = 2131296289;
        public static final int common_google_play_services_network_error_text = 2131296290;
        public static final int common_google_play_services_network_error_title = 2131296291;
        public static final int common_google_play_services_notification_needs_update_title = 2131296292;
        public static final int common_google_play_services_notification_ticker = 2131296293;
        public static final int common_google_play_services_sign_in_failed_text = 2131296294;
        public static final int common_google_play_services_sign_in_failed_title = 2131296295;
        public static final int common_google_play_services_unknown_issue = 2131296296;
        public static final int common_google_play_services_unsupported_text = 2131296297;
        public static final int common_google_play_services_unsupported_title = 2131296298;
        public static final int common_google_play_services_update_button = 2131296299;
        public static final int common_google_play_services_update_text = 2131296300;
        public static final int common_google_play_services_update_title = 2131296301;
        public static final int common_android_wear_notification_needs_update_text = 2131296275;
        public static final int ua_notification_button_buy_now = 2131296373;
        public static final int ua_notification_button_decline = 2131296374;
        public static final int ua_notification_button_dislike = 2131296375;
        public static final int ua_notification_button_download = 2131296376;
        public static final int ua_notification_button_follow = 2131296377;
        public static final int ua_notification_button_less_like = 2131296378;
        public static final int ua_notification_button_like = 2131296379;
        public static final int ua_notification_button_more_like = 2131296380;
        public static final int ua_notification_button_no = 2131296381;
        public static final int ua_notification_button_opt_in = 2131296382;
        public static final int ua_notification_button_opt_out = 2131296383;
        public static final int ua_notification_button_remind = 2131296384;
        public static final int ua_notification_button_save = 2131296432;
        public static final int common_android_wear_update_title = 2131296277;
        public static final int ua_notification_button_accept = 2131296372;
        public static final int ua_notification_button_copy = 2131296431;
    }

    public static final class integer {
        public static final int ua_iam_animation_duration = 2131558401;
        public static final int google_play_services_version = 2131558407;
    }

    public static final class id {
        public static final int action_button = 2131689680;
        public static final int action_buttons = 2131689683;
        public static final int action_divider = 2131689647;
        public static final int adjust_height = 2131689528;
        public static final int adjust_width = 2131689529;
        public static final int alert = 2131689682;
        public static final int always_allow = 2131689537;
        public static final int close = 2131689681;
        public static final int compatibility_mode = 2131689538;
        public static final int in_app_message = 2131689679;
        public static final int never_allow = 2131689539;
        public static final int none = 2131689490;
        public static final int normal = 2131689486;
    }
}
