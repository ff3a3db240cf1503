package com.dalretra.ryzz.lhh;

public final class R {

    public static final class attr {
        public static final int el_contentLayout = 0x7f010001;
        public static final int el_duration = 0x7f010002;
        public static final int el_headerLayout = 0x7f010000;
    }

    public static final class anim {
        public static final int dalretra_center_dialog_enter = 0x7f050000;
        public static final int dalretra_center_dialog_exit = 0x7f050001;
    }

    public static final class color {
        public static final int dalretra_center_accent = 0x7f070000;
        public static final int dalretra_center_normal = 0x7f070001;
        public static final int dalretra_center_white = 0x7f070002;
    }

    public static final class dimen {
        public static final int dalretra_center_margin_large = 0x7f080000;
        public static final int dalretra_center_margin_normal = 0x7f080001;
        public static final int dalretra_center_margin_small = 0x7f080002;
        public static final int dalretra_center_padding_large = 0x7f080003;
        public static final int dalretra_center_padding_normal = 0x7f080004;
        public static final int dalretra_center_padding_small = 0x7f080005;
        public static final int dalretra_center_share_icon_size = 0x7f080006;
    }

    public static final class drawable {
        public static final int ic_zqsdk_arrow_right = 0x7f020001;
        public static final int ic_zqsdk_back = 0x7f020002;
        public static final int ic_zqsdk_bg = 0x7f020003;
        public static final int ic_zqsdk_cancel = 0x7f020004;
        public static final int ic_zqsdk_close = 0x7f020005;
        public static final int ic_zqsdk_cy_icon_bottom = 0x7f020006;
        public static final int ic_zqsdk_cy_icon_left = 0x7f020007;
        public static final int ic_zqsdk_cy_icon_normal = 0x7f020008;
        public static final int ic_zqsdk_cy_icon_right = 0x7f020009;
        public static final int ic_zqsdk_cy_icon_top = 0x7f02000a;
        public static final int ic_zqsdk_gift = 0x7f02000b;
        public static final int ic_zqsdk_gray_close = 0x7f02000c;
        public static final int ic_zqsdk_kefu = 0x7f02000d;
        public static final int ic_zqsdk_loading = 0x7f02000e;
        public static final int ic_zqsdk_logo = 0x7f02000f;
        public static final int ic_zqsdk_no_network = 0x7f020010;
        public static final int ic_zqsdk_question = 0x7f020011;
        public static final int ic_zqsdk_refresh = 0x7f020012;
        public static final int ic_zqsdk_screenshot_panel = 0x7f020013;
        public static final int ic_zqsdk_sdk_down = 0x7f020014;
        public static final int ic_zqsdk_sdk_up = 0x7f020015;
        public static final int ic_zqsdk_settings = 0x7f020016;
        public static final int icon = 0x7f020000;
        public static final int dalretra_center_btn_accent = 0x7f020017;
        public static final int dalretra_center_btn_accent_edge = 0x7f020018;
        public static final int dalretra_center_btn_border = 0x7f020019;
        public static final int dalretra_center_close = 0x7f02001a;
        public static final int dalretra_center_close_black = 0x7f02001b;
        public static final int dalretra_center_dialog_bg = 0x7f02001c;
        public static final int dalretra_center_input_bg = 0x7f02001d;
        public static final int dalretra_plugin_pay_close = 0x7f02001e;
        public static final int zq_sdk_loading_corner = 0x7f02001f;
        public static final int zq_sdk_progressbar_color = 0x7f020020;
        public static final int zq_sdk_shape_bg_radius = 0x7f020021;
        public static final int zq_sdk_shape_bg_radius_2 = 0x7f020022;
        public static final int zq_sdk_shape_bg_radius_3 = 0x7f020023;
        public static final int zq_sdk_shape_blue_bg_radius_lrt = 0x7f020024;
        public static final int zq_sdk_shape_button_radius = 0x7f020025;
        public static final int zq_sdk_shape_white_bg_radius = 0x7f020026;
        public static final int zq_sdk_shape_white_bg_radius_lb = 0x7f020027;
        public static final int zq_sdk_shape_white_bg_radius_rb = 0x7f020028;
    }

    public static final class id {
        public static final int act_web_close = 0x7f0a0002;
        public static final int act_web_container = 0x7f0a0003;
        public static final int act_web_progress = 0x7f0a0000;
        public static final int act_web_title = 0x7f0a0001;
        public static final int bar = 0x7f0a002e;
        public static final int btn_cancel = 0x7f0a0034;
        public static final int btn_confirm = 0x7f0a0035;
        public static final int btn_my_gift = 0x7f0a0015;
        public static final int btn_payment = 0x7f0a0014;
        public static final int btn_refresh = 0x7f0a000f;
        public static final int btn_service = 0x7f0a0016;
        public static final int cy_pb_load_page = 0x7f0a0029;
        public static final int cy_wv_load_page = 0x7f0a002a;
        public static final int fl_about_us = 0x7f0a001e;
        public static final int fl_account_switch = 0x7f0a001c;
        public static final int fl_consumption_records = 0x7f0a001b;
        public static final int fl_error_page = 0x7f0a002b;
        public static final int fl_hide_float = 0x7f0a001d;
        public static final int fl_modify_pswd = 0x7f0a001a;
        public static final int fl_my_message = 0x7f0a0017;
        public static final int fl_title_1 = 0x7f0a0025;
        public static final int fl_title_2 = 0x7f0a0026;
        public static final int global_screenshot = 0x7f0a0031;
        public static final int global_screenshot_background = 0x7f0a0030;
        public static final int global_screenshot_flash = 0x7f0a0032;
        public static final int id_iv_question = 0x7f0a0023;
        public static final int id_tv_back = 0x7f0a0022;
        public static final int id_tv_title = 0x7f0a0021;
        public static final int iv_arrow = 0x7f0a003f;
        public static final int iv_back = 0x7f0a0027;
        public static final int iv_no_network = 0x7f0a002c;
        public static final int layout_content = 0x7f0a003a;
        public static final int layout_listview = 0x7f0a002d;
        public static final int layout_web_title = 0x7f0a0020;
        public static final int ll_bind_mobile = 0x7f0a0018;
        public static final int ll_close_page = 0x7f0a0010;
        public static final int dalretra_center_dialog_active_code = 0x7f0a0004;
        public static final int dalretra_center_dialog_active_submit = 0x7f0a0005;
        public static final int dalretra_center_dialog_active_url = 0x7f0a0006;
        public static final int dalretra_center_dialog_exit_cancel = 0x7f0a0009;
        public static final int dalretra_center_dialog_exit_confirm = 0x7f0a000a;
        public static final int dalretra_center_dialog_exit_content = 0x7f0a0007;
        public static final int dalretra_center_dialog_header_close = 0x7f0a000c;
        public static final int dalretra_center_dialog_header_title = 0x7f0a000b;
        public static final int dalretra_center_dialog_message_confirm = 0x7f0a000e;
        public static final int dalretra_center_dialog_message_content = 0x7f0a000d;
        public static final int message = 0x7f0a002f;
        public static final int progress_bar = 0x7f0a0038;
        public static final int rl_detail = 0x7f0a003b;
        public static final int root = 0x7f0a003d;
        public static final int rootView = 0x7f0a0024;
        public static final int row = 0x7f0a0033;
        public static final int tv_account = 0x7f0a0012;
        public static final int tv_close_page = 0x7f0a0011;
        public static final int tv_content = 0x7f0a003c;
        public static final int tv_file_size = 0x7f0a0036;
        public static final int tv_mobile = 0x7f0a0019;
        public static final int tv_net_speed = 0x7f0a0037;
        public static final int tv_progress = 0x7f0a0039;
        public static final int tv_ptb = 0x7f0a0013;
        public static final int tv_title = 0x7f0a003e;
        public static final int tv_title_2 = 0x7f0a0028;
        public static final int tv_version = 0x7f0a001f;
        public static final int view_expandable_contentLayout = 0x7f0a0041;
        public static final int view_expandable_headerlayout = 0x7f0a0040;
        public static final int widget_toolbar_divider = 0x7f0a0008;
    }

    public static final class layout {
        public static final int act_webview = 0x7f040000;
        public static final int dalretra_center_dialog_active = 0x7f040001;
        public static final int dalretra_center_dialog_exit = 0x7f040002;
        public static final int dalretra_center_dialog_header = 0x7f040003;
        public static final int dalretra_center_dialog_message = 0x7f040004;
        public static final int zq_sdk_cy_layout_personal = 0x7f040005;
        public static final int zq_sdk_cy_layout_web_title = 0x7f040006;
        public static final int zq_sdk_cy_load_new_page_activity = 0x7f040007;
        public static final int zq_sdk_dialog_loading_layout = 0x7f040008;
        public static final int zq_sdk_global_screenshot = 0x7f040009;
        public static final int zq_sdk_item_message_row = 0x7f04000a;
        public static final int zq_sdk_layout_dialog_download_tips = 0x7f04000b;
        public static final int zq_sdk_layout_dialog_tips = 0x7f04000c;
        public static final int zq_sdk_layout_download = 0x7f04000d;
        public static final int zq_sdk_layout_view_content = 0x7f04000e;
        public static final int zq_sdk_layout_view_header = 0x7f04000f;
        public static final int zq_sdk_view_expandable = 0x7f040010;
    }

    public static final class string {
        public static final int app_name = 0x7f030000;
    }

    public static final class style {
        public static final int CY_DialogTheme = 0x7f09000a;
        public static final int LoadDialog = 0x7f09000b;
        public static final int dalretra_center_base_dialog = 0x7f090001;
        public static final int dalretra_center_base_edit_text = 0x7f090004;
        public static final int dalretra_center_base_text = 0x7f090003;
        public static final int dalretra_center_base_text_accent = 0x7f090007;
        public static final int dalretra_center_base_text_black = 0x7f090008;
        public static final int dalretra_center_base_text_singleLine = 0x7f090005;
        public static final int dalretra_center_base_text_small = 0x7f090006;
        public static final int dalretra_center_dialog_animation = 0x7f090009;
        public static final int dalretra_center_regular_text = 0x7f090000;
        public static final int dalretra_center_share_dialog = 0x7f090002;
        public static final int zq_sdk_common_dialog = 0x7f09000c;
    }

    public static final class xml {
        public static final int file_paths = 0x7f060000;
    }

    public static final class styleable {
        public static final int[] ExpandableLayout = {0x7f010000, 0x7f010001, 0x7f010002};
        public static final int ExpandableLayout_el_contentLayout = 1;
        public static final int ExpandableLayout_el_duration = 2;
        public static final int ExpandableLayout_el_headerLayout = 0;
    }
}
