package com.privelix.sdk.lib;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130771974;
        public static final int font = 2130772042;
        public static final int fontProviderAuthority = 2130772035;
        public static final int fontProviderCerts = 2130772038;
        public static final int fontProviderFetchStrategy = 2130772039;
        public static final int fontProviderFetchTimeout = 2130772040;
        public static final int fontProviderPackage = 2130772036;
        public static final int fontProviderQuery = 2130772037;
        public static final int fontStyle = 2130772041;
        public static final int fontWeight = 2130772043;
        public static final int keylines = 2130772027;
        public static final int layout_anchor = 2130772030;
        public static final int layout_anchorGravity = 2130772032;
        public static final int layout_behavior = 2130772029;
        public static final int layout_dodgeInsetEdges = 2130772034;
        public static final int layout_insetEdge = 2130772033;
        public static final int layout_keyline = 2130772031;
        public static final int statusBarBackground = 2130772028;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131427328;
        public static final int notification_icon_bg_color = 2131427330;
        public static final int notification_material_background_media_default_color = 2131427331;
        public static final int primary_text_default_material_dark = 2131427336;
        public static final int ripple_material_light = 2131427337;
        public static final int secondary_text_default_material_dark = 2131427338;
        public static final int secondary_text_default_material_light = 2131427339;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131361796;
        public static final int compat_button_inset_vertical_material = 2131361797;
        public static final int compat_button_padding_horizontal_material = 2131361798;
        public static final int compat_button_padding_vertical_material = 2131361799;
        public static final int compat_control_corner_material = 2131361800;
        public static final int notification_action_icon_size = 2131361801;
        public static final int notification_action_text_size = 2131361802;
        public static final int notification_big_circle_margin = 2131361803;
        public static final int notification_content_margin_start = 2131361793;
        public static final int notification_large_icon_height = 2131361804;
        public static final int notification_large_icon_width = 2131361805;
        public static final int notification_main_column_padding_top = 2131361794;
        public static final int notification_media_narrow_margin = 2131361795;
        public static final int notification_right_icon_size = 2131361806;
        public static final int notification_right_side_padding_top = 2131361792;
        public static final int notification_small_icon_background_padding = 2131361807;
        public static final int notification_small_icon_size_as_large = 2131361808;
        public static final int notification_subtext_size = 2131361809;
        public static final int notification_top_pad = 2131361810;
        public static final int notification_top_pad_large_text = 2131361811;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837668;
        public static final int notification_bg = 2130837669;
        public static final int notification_bg_low = 2130837670;
        public static final int notification_bg_low_normal = 2130837671;
        public static final int notification_bg_low_pressed = 2130837672;
        public static final int notification_bg_normal = 2130837673;
        public static final int notification_bg_normal_pressed = 2130837674;
        public static final int notification_icon_background = 2130837675;
        public static final int notification_template_icon_bg = 2130837713;
        public static final int notification_template_icon_low_bg = 2130837714;
        public static final int notification_tile_bg = 2130837676;
        public static final int notify_panel_notification_icon_bg = 2130837677;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131558678;
        public static final int action_container = 2131558675;
        public static final int action_divider = 2131558682;
        public static final int action_image = 2131558676;
        public static final int action_text = 2131558677;
        public static final int actions = 2131558692;
        public static final int async = 2131558437;
        public static final int blocking = 2131558438;
        public static final int bottom = 2131558407;
        public static final int cancel_action = 2131558679;
        public static final int chronometer = 2131558687;
        public static final int end = 2131558408;
        public static final int end_padder = 2131558694;
        public static final int forever = 2131558439;
        public static final int icon = 2131558689;
        public static final int icon_group = 2131558693;
        public static final int info = 2131558688;
        public static final int italic = 2131558440;
        public static final int left = 2131558409;
        public static final int line1 = 2131558400;
        public static final int line3 = 2131558401;
        public static final int media_actions = 2131558681;
        public static final int none = 2131558426;
        public static final int normal = 2131558441;
        public static final int notification_background = 2131558690;
        public static final int notification_main_column = 2131558684;
        public static final int notification_main_column_container = 2131558683;
        public static final int right = 2131558410;
        public static final int right_icon = 2131558691;
        public static final int right_side = 2131558685;
        public static final int start = 2131558411;
        public static final int status_bar_latest_event_content = 2131558680;
        public static final int tag_transition_group = 2131558402;
        public static final int text = 2131558403;
        public static final int text2 = 2131558404;
        public static final int time = 2131558686;
        public static final int title = 2131558405;
        public static final int top = 2131558412;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131623936;
        public static final int status_bar_notification_info_maxnum = 2131623937;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2130968644;
        public static final int notification_action_tombstone = 2130968645;
        public static final int notification_media_action = 2130968646;
        public static final int notification_media_cancel_action = 2130968647;
        public static final int notification_template_big_media = 2130968648;
        public static final int notification_template_big_media_custom = 2130968649;
        public static final int notification_template_big_media_narrow = 2130968650;
        public static final int notification_template_big_media_narrow_custom = 2130968651;
        public static final int notification_template_custom_big = 2130968652;
        public static final int notification_template_icon_group = 2130968653;
        public static final int notification_template_lines_media = 2130968654;
        public static final int notification_template_media = 2130968655;
        public static final int notification_template_media_custom = 2130968656;
        public static final int notification_template_part_chronometer = 2130968657;
        public static final int notification_template_part_time = 2130968658;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230737;
        public static final int status_bar_notification_info_overflow = 2131230720;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131492873;
        public static final int TextAppearance_Compat_Notification_Info = 2131492874;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131492875;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492891;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131492892;
        public static final int TextAppearance_Compat_Notification_Media = 2131492876;
        public static final int TextAppearance_Compat_Notification_Time = 2131492877;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131492878;
        public static final int TextAppearance_Compat_Notification_Title = 2131492879;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131492880;
        public static final int Widget_Compat_NotificationActionContainer = 2131492881;
        public static final int Widget_Compat_NotificationActionText = 2131492882;
        public static final int Widget_Support_CoordinatorLayout = 2131492897;

        private style() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131296256;

        private bool() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static final int[] CoordinatorLayout_Layout = {16842931, R.attr.layout_behavior, R.attr.layout_anchor, R.attr.layout_keyline, R.attr.layout_anchorGravity, R.attr.layout_insetEdge, R.attr.layout_dodgeInsetEdges};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, R.attr.fontStyle, R.attr.font, R.attr.fontWeight};

        private styleable() {
        }
    }
}
