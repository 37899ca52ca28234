package com.raldelor.android.mweebase;

/**
 * 自动生成，请勿修改!!!
 */
public final class R {

    public static final class anim {

        public static final int fade_in = 0x7f050017;

        public static final int fade_out = 0x7f050018;

    }

    public static final class color {

        public static final int background_dialog = 0x7f100024;

        public static final int background_title = 0x7f10002b;

        public static final int color_cccccc = 0x7f100060;

        public static final int color_e5e5e5 = 0x7f100061;

        public static final int colore_c5c5c5 = 0x7f100062;

        public static final int colore_f0eeee = 0x7f100063;

        public static final int colore_ff645a = 0x7f100064;

        public static final int colorff553a = 0x7f100065;

        public static final int editinside = 0x7f1000a3;

        public static final int editoutside = 0x7f1000a4;

        public static final int login_edit_bg = 0x7f10012a;

        public static final int sel_common_button_background = 0x7f100284;

        public static final int sel_login_button_background = 0x7f100285;

        public static final int white = 0x7f10024d;

    }

    public static final class dimen {

        public static final int PX_10 = 0x7f0c0b7a;

        public static final int PX_12 = 0x7f0c0b7b;

        public static final int PX_13 = 0x7f0c0b7c;

        public static final int PX_14 = 0x7f0c0b7d;

        public static final int PX_20 = 0x7f0c0b7e;

        public static final int PX_22 = 0x7f0c0b7f;

        public static final int PX_25 = 0x7f0c0b80;

        public static final int PX_253 = 0x7f0c0b81;

        public static final int PX_28 = 0x7f0c0b82;

        public static final int PX_30 = 0x7f0c0b83;

        public static final int PX_32 = 0x7f0c0b84;

        public static final int PX_33 = 0x7f0c0b85;

        public static final int PX_4 = 0x7f0c0b88;

        public static final int PX_40 = 0x7f0c0b89;

        public static final int PX_42 = 0x7f0c0b8a;

        public static final int PX_44 = 0x7f0c0b8b;

        public static final int PX_5 = 0x7f0c0b8c;

        public static final int PX_56 = 0x7f0c0b8d;

        public static final int PX_58 = 0x7f0c0b8e;

        public static final int PX_6 = 0x7f0c0b8f;

        public static final int PX_60 = 0x7f0c0b90;

        public static final int PX_67 = 0x7f0c0b91;

        public static final int PX_7 = 0x7f0c0b92;

        public static final int PX_8 = 0x7f0c0b93;

        public static final int PX_80 = 0x7f0c0b94;

        public static final int SP_12 = 0x7f0c0b95;

        public static final int SP_14 = 0x7f0c0b96;

        public static final int SP_16 = 0x7f0c0b97;

        public static final int SP_18 = 0x7f0c0b98;

    }

    public static final class drawable {

        public static final int bg_edit_cor2 = 0x7f02007e;

        public static final int bg_keyboard = 0x7f020082;

        public static final int bg_keyboard_click = 0x7f020083;

        public static final int bg_keyboard_selector = 0x7f020084;

        public static final int bg_main_btn = 0x7f020089;

        public static final int common_back_icon = 0x7f020103;

        public static final int common_button_shape = 0x7f020104;

        public static final int common_ic_home = 0x7f020106;

        public static final int common_search_icon = 0x7f020107;

        public static final int gray_solid_btn_shape = 0x7f020174;

        public static final int ic_return = 0x7f0201bd;

        public static final int login_button_shape = 0x7f020263;

        public static final int orange_btn_shape = 0x7f0202a3;

        public static final int progress_cancel = 0x7f0202ce;

    }

    public static final class id {

        public static final int category_id = 0x7f120006;

        public static final int category_index = 0x7f120007;

    }

    public static final class raw {

        public static final int posclientdb = 0x7f09001d;

    }

    public static final class string {

        public static final int app_name = 0x7f0a0031;

        public static final int lack_permission = 0x7f0a0448;

        public static final int mxe_lack_permission = 0x7f0a045b;

        public static final int update_cancel = 0x7f0a04e8;

        public static final int update_confirm = 0x7f0a04e9;

        public static final int update_title = 0x7f0a04eb;

    }

    public static final class style {

        public static final int DialogMaterial = 0x7f0e0095;

        public static final int DialogTheme = 0x7f0e011f;

        public static final int Window_DialogAnimation = 0x7f0e023d;

        public static final int dev_set_btn_style = 0x7f0e0245;

        public static final int text_12_ffffff = 0x7f0e0258;

    }

}
