package com.valravia.hubble.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903409;
        public static final int fontProviderAuthority = 2130903411;
        public static final int fontProviderCerts = 2130903412;
        public static final int fontProviderFetchStrategy = 2130903413;
        public static final int fontProviderFetchTimeout = 2130903414;
        public static final int fontProviderPackage = 2130903415;
        public static final int fontProviderQuery = 2130903416;
        public static final int fontStyle = 2130903417;
        public static final int fontWeight = 2130903419;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034369;
        public static final int notification_icon_bg_color = 2131034370;
        public static final int notification_material_background_media_default_color = 2131034371;
        public static final int primary_text_default_material_dark = 2131034389;
        public static final int ripple_material_light = 2131034394;
        public static final int secondary_text_default_material_dark = 2131034395;
        public static final int secondary_text_default_material_light = 2131034396;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099733;
        public static final int compat_button_inset_vertical_material = 2131099734;
        public static final int compat_button_padding_horizontal_material = 2131099735;
        public static final int compat_button_padding_vertical_material = 2131099736;
        public static final int compat_control_corner_material = 2131099737;
        public static final int notification_action_icon_size = 2131099966;
        public static final int notification_action_text_size = 2131099967;
        public static final int notification_big_circle_margin = 2131099968;
        public static final int notification_content_margin_start = 2131099969;
        public static final int notification_large_icon_height = 2131099970;
        public static final int notification_large_icon_width = 2131099971;
        public static final int notification_main_column_padding_top = 2131099972;
        public static final int notification_media_narrow_margin = 2131099973;
        public static final int notification_right_icon_size = 2131099974;
        public static final int notification_right_side_padding_top = 2131099975;
        public static final int notification_small_icon_background_padding = 2131099976;
        public static final int notification_small_icon_size_as_large = 2131099977;
        public static final int notification_subtext_size = 2131099978;
        public static final int notification_top_pad = 2131099979;
        public static final int notification_top_pad_large_text = 2131099980;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165571;
        public static final int notification_bg = 2131165572;
        public static final int notification_bg_low = 2131165573;
        public static final int notification_bg_low_normal = 2131165574;
        public static final int notification_bg_low_pressed = 2131165575;
        public static final int notification_bg_normal = 2131165576;
        public static final int notification_bg_normal_pressed = 2131165577;
        public static final int notification_icon_background = 2131165578;
        public static final int notification_template_icon_bg = 2131165579;
        public static final int notification_template_icon_low_bg = 2131165580;
        public static final int notification_tile_bg = 2131165581;
        public static final int notify_panel_notification_icon_bg = 2131165582;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296310;
        public static final int action_container = 2131296318;
        public static final int action_divider = 2131296320;
        public static final int action_image = 2131296321;
        public static final int action_text = 2131296327;
        public static final int actions = 2131296328;
        public static final int async = 2131296366;
        public static final int blocking = 2131296383;
        public static final int cancel_action = 2131296396;
        public static final int chronometer = 2131296411;
        public static final int end_padder = 2131296479;
        public static final int forever = 2131296591;
        public static final int icon = 2131296720;
        public static final int icon_group = 2131296721;
        public static final int info = 2131296731;
        public static final int italic = 2131296733;
        public static final int line1 = 2131296854;
        public static final int line3 = 2131296855;
        public static final int media_actions = 2131296895;
        public static final int normal = 2131297014;
        public static final int notification_background = 2131297015;
        public static final int notification_main_column = 2131297016;
        public static final int notification_main_column_container = 2131297017;
        public static final int right_icon = 2131297090;
        public static final int right_side = 2131297091;
        public static final int status_bar_latest_event_content = 2131297155;
        public static final int text = 2131297178;
        public static final int text2 = 2131297179;
        public static final int time = 2131297190;
        public static final int title = 2131297191;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361813;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493051;
        public static final int notification_action_tombstone = 2131493052;
        public static final int notification_media_action = 2131493053;
        public static final int notification_media_cancel_action = 2131493054;
        public static final int notification_template_big_media = 2131493055;
        public static final int notification_template_big_media_custom = 2131493056;
        public static final int notification_template_big_media_narrow = 2131493057;
        public static final int notification_template_big_media_narrow_custom = 2131493058;
        public static final int notification_template_custom_big = 2131493059;
        public static final int notification_template_icon_group = 2131493060;
        public static final int notification_template_lines_media = 2131493061;
        public static final int notification_template_media = 2131493062;
        public static final int notification_template_media_custom = 2131493063;
        public static final int notification_template_part_chronometer = 2131493064;
        public static final int notification_template_part_time = 2131493065;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820573;
        public static final int status_bar_notification_info_overflow = 2131820840;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886439;
        public static final int TextAppearance_Compat_Notification_Info = 2131886440;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886441;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886442;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886443;
        public static final int TextAppearance_Compat_Notification_Media = 2131886444;
        public static final int TextAppearance_Compat_Notification_Time = 2131886445;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886446;
        public static final int TextAppearance_Compat_Notification_Title = 2131886447;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886448;
        public static final int Widget_Compat_NotificationActionContainer = 2131886670;
        public static final int Widget_Compat_NotificationActionText = 2131886671;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130903411, 2130903412,
                2130903413, 2130903414, 2130903415,
                2130903416};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095,
                16844143, 16844144,
                2130903409, 2130903417,
                2130903418, 2130903419,
                2130903937};

        private styleable() {
        }
    }
}
