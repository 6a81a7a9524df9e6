package com.google.android.exoplayer2.core;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int alpha = 0x7f040034;

    public static int font = 0x7f0401e1;

    public static int fontProviderAuthority = 0x7f0401e3;

    public static int fontProviderCerts = 0x7f0401e4;

    public static int fontProviderFetchStrategy = 0x7f0401e6;

    public static int fontProviderFetchTimeout = 0x7f0401e7;

    public static int fontProviderPackage = 0x7f0401e8;

    public static int fontProviderQuery = 0x7f0401e9;

    public static int fontProviderSystemFontFamily = 0x7f0401ea;

    public static int fontStyle = 0x7f0401eb;

    public static int fontVariationSettings = 0x7f0401ec;

    public static int fontWeight = 0x7f0401ed;

    public static int lStar = 0x7f040250;

    public static int nestedScrollViewStyle = 0x7f040331;

    public static int queryPatterns = 0x7f04037e;

    public static int shortcutMatchRequired = 0x7f0403b2;

    public static int ttcIndex = 0x7f0404b7;
  }

  public static final class color {
    private color() {}

    public static int androidx_core_ripple_material_light = 0x7f06001b;

    public static int androidx_core_secondary_text_default_material_light = 0x7f06001c;

    public static int notification_action_color_filter = 0x7f060263;

    public static int notification_icon_bg_color = 0x7f060264;
  }

  public static final class dimen {
    private dimen() {}

    public static int compat_button_inset_horizontal_material = 0x7f070059;

    public static int compat_button_inset_vertical_material = 0x7f07005a;

    public static int compat_button_padding_horizontal_material = 0x7f07005b;

    public static int compat_button_padding_vertical_material = 0x7f07005c;

    public static int compat_control_corner_material = 0x7f07005d;

    public static int compat_notification_large_icon_max_height = 0x7f07005e;

    public static int compat_notification_large_icon_max_width = 0x7f07005f;

    public static int notification_action_icon_size = 0x7f07024d;

    public static int notification_action_text_size = 0x7f07024e;

    public static int notification_big_circle_margin = 0x7f07024f;

    public static int notification_content_margin_start = 0x7f070250;

    public static int notification_large_icon_height = 0x7f070251;

    public static int notification_large_icon_width = 0x7f070252;

    public static int notification_main_column_padding_top = 0x7f070253;

    public static int notification_media_narrow_margin = 0x7f070254;

    public static int notification_right_icon_size = 0x7f070255;

    public static int notification_right_side_padding_top = 0x7f070256;

    public static int notification_small_icon_background_padding = 0x7f070257;

    public static int notification_small_icon_size_as_large = 0x7f070258;

    public static int notification_subtext_size = 0x7f070259;

    public static int notification_top_pad = 0x7f07025a;

    public static int notification_top_pad_large_text = 0x7f07025b;
  }

  public static final class drawable {
    private drawable() {}

    public static int notification_action_background = 0x7f080120;

    public static int notification_bg = 0x7f080123;

    public static int notification_bg_low = 0x7f080124;

    public static int notification_bg_low_normal = 0x7f080125;

    public static int notification_bg_low_pressed = 0x7f080126;

    public static int notification_bg_normal = 0x7f080127;

    public static int notification_bg_normal_pressed = 0x7f080128;

    public static int notification_icon_background = 0x7f080129;

    public static int notification_template_icon_bg = 0x7f08012f;

    public static int notification_template_icon_low_bg = 0x7f080130;

    public static int notification_tile_bg = 0x7f080131;

    public static int notify_panel_notification_icon_bg = 0x7f080132;
  }

  public static final class id_2 {
    private id_2() {}

    public static int accessibility_action_clickable_span = 0x7f0a000f;

    public static int accessibility_custom_action_0 = 0x7f0a0010;

    public static int accessibility_custom_action_1 = 0x7f0a0011;

    public static int accessibility_custom_action_10 = 0x7f0a0012;

    public static int accessibility_custom_action_11 = 0x7f0a0013;

    public static int accessibility_custom_action_12 = 0x7f0a0014;

    public static int accessibility_custom_action_13 = 0x7f0a0015;

    public static int accessibility_custom_action_14 = 0x7f0a0016;

    public static int accessibility_custom_action_15 = 0x7f0a0017;

    public static int accessibility_custom_action_16 = 0x7f0a0018;

    public static int accessibility_custom_action_17 = 0x7f0a0019;

    public static int accessibility_custom_action_18 = 0x7f0a001a;

    public static int accessibility_custom_action_19 = 0x7f0a001b;

    public static int accessibility_custom_action_2 = 0x7f0a001c;

    public static int accessibility_custom_action_20 = 0x7f0a001d;

    public static int accessibility_custom_action_21 = 0x7f0a001e;

    public static int accessibility_custom_action_22 = 0x7f0a001f;

    public static int accessibility_custom_action_23 = 0x7f0a0020;

    public static int accessibility_custom_action_24 = 0x7f0a0021;

    public static int accessibility_custom_action_25 = 0x7f0a0022;

    public static int accessibility_custom_action_26 = 0x7f0a0023;

    public static int accessibility_custom_action_27 = 0x7f0a0024;

    public static int accessibility_custom_action_28 = 0x7f0a0025;

    public static int accessibility_custom_action_29 = 0x7f0a0026;

    public static int accessibility_custom_action_3 = 0x7f0a0027;

    public static int accessibility_custom_action_30 = 0x7f0a0028;

    public static int accessibility_custom_action_31 = 0x7f0a0029;

    public static int accessibility_custom_action_4 = 0x7f0a002a;

    public static int accessibility_custom_action_5 = 0x7f0a002b;

    public static int accessibility_custom_action_6 = 0x7f0a002c;

    public static int accessibility_custom_action_7 = 0x7f0a002d;

    public static int accessibility_custom_action_8 = 0x7f0a002e;

    public static int accessibility_custom_action_9 = 0x7f0a002f;

    public static int action_container = 0x7f0a003c;

    public static int action_divider = 0x7f0a003e;

    public static int action_image = 0x7f0a003f;

    public static int action_text = 0x7f0a0045;

    public static int actions = 0x7f0a0047;

    public static int async = 0x7f0a005f;

    public static int blocking = 0x7f0a0085;

    public static int chronometer = 0x7f0a00a8;

    public static int dialog_button = 0x7f0a00d6;

    public static int forever = 0x7f0a0143;

    public static int icon = 0x7f0a015a;

    public static int icon_group = 0x7f0a015c;

    public static int info = 0x7f0a016b;

    public static int italic = 0x7f0a016f;

    public static int line1 = 0x7f0a017e;

    public static int line3 = 0x7f0a017f;

    public static int normal = 0x7f0a01dd;

    public static int notification_background = 0x7f0a01df;

    public static int notification_main_column = 0x7f0a01e4;

    public static int notification_main_column_container = 0x7f0a01e5;

    public static int right_icon = 0x7f0a021d;

    public static int right_side = 0x7f0a021e;

    public static int tag_accessibility_actions = 0x7f0a027f;

    public static int tag_accessibility_clickable_spans = 0x7f0a0280;

    public static int tag_accessibility_heading = 0x7f0a0281;

    public static int tag_accessibility_pane_title = 0x7f0a0282;

    public static int tag_on_apply_window_listener = 0x7f0a0284;

    public static int tag_on_receive_content_listener = 0x7f0a0285;

    public static int tag_on_receive_content_mime_types = 0x7f0a0286;

    public static int tag_screen_reader_focusable = 0x7f0a0287;

    public static int tag_state_description = 0x7f0a0288;

    public static int tag_transition_group = 0x7f0a028a;

    public static int tag_unhandled_key_event_manager = 0x7f0a028b;

    public static int tag_unhandled_key_listeners = 0x7f0a028c;

    public static int tag_window_insets_animation_callback = 0x7f0a028d;

    public static int text = 0x7f0a0293;

    public static int text2 = 0x7f0a0294;

    public static int time = 0x7f0a02af;

    public static int title = 0x7f0a02b1;

    public static int view_tree_lifecycle_owner = 0x7f0a02d9;
  }

  public static final class integer {
    private integer() {}

    public static int status_bar_notification_info_maxnum = 0x7f0b0039;
  }

  public static final class layout {
    private layout() {}

    public static int custom_dialog = 0x7f0d0032;

    public static int notification_action = 0x7f0d0085;

    public static int notification_action_tombstone = 0x7f0d0086;

    public static int notification_template_custom_big = 0x7f0d008d;

    public static int notification_template_icon_group = 0x7f0d008e;

    public static int notification_template_part_chronometer = 0x7f0d0092;

    public static int notification_template_part_time = 0x7f0d0093;
  }

  public static final class string {
    private string() {}

    public static int exo_download_completed = 0x7f12007b;

    public static int exo_download_description = 0x7f12007c;

    public static int exo_download_downloading = 0x7f12007d;

    public static int exo_download_failed = 0x7f12007e;

    public static int exo_download_notification_channel_name = 0x7f12007f;

    public static int exo_download_paused = 0x7f120080;

    public static int exo_download_paused_for_network = 0x7f120081;

    public static int exo_download_paused_for_wifi = 0x7f120082;

    public static int exo_download_removing = 0x7f120083;

    public static int status_bar_notification_info_overflow = 0x7f1201d3;
  }

  public static final class style {
    private style() {}

    public static int TextAppearance_Compat_Notification = 0x7f1301fc;

    public static int TextAppearance_Compat_Notification_Info = 0x7f1301fd;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f1301ff;

    public static int TextAppearance_Compat_Notification_Time = 0x7f130202;

    public static int TextAppearance_Compat_Notification_Title = 0x7f130204;

    public static int Widget_Compat_NotificationActionContainer = 0x7f130360;

    public static int Widget_Compat_NotificationActionText = 0x7f130361;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] Capability = new int[] {
      0x7f04037e,
      0x7f0403b2
    };

    public static int Capability_queryPatterns = 0;

    public static int Capability_shortcutMatchRequired = 1;

    public static int[] ColorStateListItem = new int[] {
      0x10101a5,
      0x101031f,
      0x1010647,
      0x7f040034,
      0x7f040250
    };

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] FontFamily = new int[] {
      0x7f0401e3,
      0x7f0401e4,
      0x7f0401e5,
      0x7f0401e6,
      0x7f0401e7,
      0x7f0401e8,
      0x7f0401e9,
      0x7f0401ea
    };

    public static int[] FontFamilyFont = new int[] {
      0x1010532,
      0x1010533,
      0x101053f,
      0x101056f,
      0x1010570,
      0x7f0401e1,
      0x7f0401eb,
      0x7f0401ec,
      0x7f0401ed,
      0x7f0404b7
    };

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFallbackQuery = 2;

    public static int FontFamily_fontProviderFetchStrategy = 3;

    public static int FontFamily_fontProviderFetchTimeout = 4;

    public static int FontFamily_fontProviderPackage = 5;

    public static int FontFamily_fontProviderQuery = 6;

    public static int FontFamily_fontProviderSystemFontFamily = 7;

    public static int[] GradientColor = new int[] {
      0x101019d,
      0x101019e,
      0x10101a1,
      0x10101a2,
      0x10101a3,
      0x10101a4,
      0x1010201,
      0x101020b,
      0x1010510,
      0x1010511,
      0x1010512,
      0x1010513
    };

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static int[] GradientColorItem = new int[] {
      0x10101a5,
      0x1010514
    };

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;
  }
}
