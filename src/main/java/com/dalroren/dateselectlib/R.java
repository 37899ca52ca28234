package com.dalroren.dateselectlib;

public final class R {
    public static final class array {
        public static final int anhui_province_item = 2131820545;
        public static final int aomen_province_item = 2131820546;
        public static final int beijin_province_item = 2131820547;
        public static final int chongqing_province_item = 2131820548;
        public static final int fujian_province_item = 2131820556;
        public static final int gansu_province_item = 2131820557;
        public static final int guangdong_province_item = 2131820558;
        public static final int guangxi_province_item = 2131820559;
        public static final int guizhou_province_item = 2131820560;
        public static final int hainan_province_item = 2131820561;
        public static final int heibei_province_item = 2131820562;
        public static final int heilongjiang_province_item = 2131820563;
        public static final int henan_province_item = 2131820564;
        public static final int hongkong_province_item = 2131820565;
        public static final int hubei_province_item = 2131820566;
        public static final int hunan_province_item = 2131820567;
        public static final int jiangsu_province_item = 2131820568;
        public static final int jiangxi_province_item = 2131820569;
        public static final int jilin_province_item = 2131820570;
        public static final int liaoning_province_item = 2131820571;
        public static final int neimenggu_province_item = 2131820573;
        public static final int ningxia_province_item = 2131820574;
        public static final int province_item = 2131820576;
        public static final int qinghai_province_item = 2131820577;
        public static final int shandong_province_item = 2131820578;
        public static final int shanghai_province_item = 2131820579;
        public static final int shanxi1_province_item = 2131820580;
        public static final int shanxi2_province_item = 2131820581;
        public static final int sichuan_province_item = 2131820582;
        public static final int taiwan_province_item = 2131820585;
        public static final int tianjin_province_item = 2131820586;
        public static final int xinjiang_province_item = 2131820587;
        public static final int xizang_province_item = 2131820588;
        public static final int yunnan_province_item = 2131820589;
        public static final int zhejiang_province_item = 2131820590;
    }
    public static final class color {
        public static final int base_bg = 2131755055;
        public static final int black_more_half = 2131755065;
        public static final int btn_press_color = 2131755083;
        public static final int btn_unpress_color = 2131755084;
        public static final int corner_border_color = 2131755117;
        public static final int dialog_pressed_bg_color = 2131755160;
        public static final int dialog_unpressed_bg_color = 2131755161;
        public static final int divider_color = 2131755169;
        public static final int home_bg_light_gray = 2131755236;
        public static final int home_border_dark_gray = 2131755237;
        public static final int home_round_progress_bar_blue = 2131755238;
        public static final int home_round_progress_bar_default_gray = 2131755239;
        public static final int home_text_light_black = 2131755240;
        public static final int home_text_little_dark_black = 2131755241;
        public static final int layoutRipple_color = 2131755259;
        public static final int left_item_color = 2131755260;
        public static final int light_blue = 2131755262;
        public static final int msg_color = 2131755374;
        public static final int not_surance_yellow = 2131755386;
        public static final int select_dialog_bg = 2131755482;
        public static final int surance_blue = 2131755507;
        public static final int text_color = 2131755531;
        public static final int textcolor_black = 2131755536;
        public static final int textcolor_green = 2131755537;
        public static final int textcolor_light_grey = 2131755538;
        public static final int textcolor_red = 2131755539;
        public static final int tip_dialog_ok_btn_a_color = 2131755543;
        public static final int tip_dialog_ok_btn_ina_color = 2131755544;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131493021;
        public static final int activity_vertical_margin = 2131493022;
    }
    public static final class drawable {
        public static final int background_transparent = 2130837618;
        public static final int btn_press = 2130837695;
        public static final int btn_red = 2130837698;
        public static final int btn_red_p = 2130837699;
        public static final int btn_selector = 2130837707;
        public static final int btn_unpress = 2130837716;
        public static final int dialog_bg = 2130837842;
        public static final int edit_dialog_coner = 2130837862;
        public static final int select_dialog_bg = 2130838302;
        public static final int selector_btn_red = 2130838336;
        public static final int top_left_right_coner = 2130838508;
        public static final int wheel_bg = 2130838523;
        public static final int wheel_val = 2130838524;
    }
    public static final class id {
        public static final int aw_location_selector_wheel = 2131887709;
        public static final int button1 = 2131887048;
        public static final int button2 = 2131887049;
        public static final int fl_custom_next_layout = 2131887045;
        public static final int fl_date_time_custom_layout = 2131886917;
        public static final int fl_dialog_title_next = 2131887042;
        public static final int fl_dialog_title_previous = 2131887040;
        public static final int iv_dialog_title_next_img = 2131887043;
        public static final int ll_wheel_views = 2131886968;
        public static final int main = 2131887039;
        public static final int pdwv_date_time_selector_wheelView = 2131886916;
        public static final int rl_date_time_title = 2131886962;
        public static final int tv_date_time_day = 2131886966;
        public static final int tv_date_time_month = 2131886965;
        public static final int tv_date_time_subtitle = 2131886963;
        public static final int tv_date_time_year = 2131886964;
        public static final int tv_dialog_title_next_text = 2131887044;
        public static final int tv_dialog_title_previous_text = 2131887041;
        public static final int wv_city = 2131888250;
        public static final int wv_date_of_day = 2131886971;
        public static final int wv_date_of_month = 2131886970;
        public static final int wv_date_of_year = 2131886969;
        public static final int wv_province = 2131888249;
        public static final int title_template = 2131886268;
        public static final int icon = 2131886255;
        public static final int alertTitle = 2131886269;
        public static final int titleDivider = 2131887046;
        public static final int topPanel = 2131886267;
        public static final int contentPanel = 2131886259;
        public static final int customPanel = 2131886265;
        public static final int message = 2131886298;
        public static final int parentPanel = 2131886258;
        public static final int dialog_line = 2131887047;
        public static final int line_1 = 2131886967;
        public static final int shape_bacground = 2131888679;
    }
    public static final class layout {
        public static final int date_time_selector_dialog_layout = 2130968706;
        public static final int dete_time_layout = 2130968725;
        public static final int dialog_layout = 2130968738;
        public static final int location_selector_dialog_layout = 2130968959;
        public static final int province_city_selector_layout = 2130969055;
    }
    public static final class string {
        public static final int action_settings = 2131362794;
        public static final int app_name = 2131361841;
        public static final int hello_world = 2131362868;
        public static final int str_forward = 2131363018;
        public static final int str_turn_back = 2131363020;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131623952;
        public static final int AppTheme = 2131623953;
        public static final int DialogWindowTitle = 2131624224;
        public static final int FontStyleNormalBlackBig = 2131624228;
        public static final int FontStyleNormalBlackBiger = 2131624229;
        public static final int FontStyleNormalBlackMiddle = 2131624230;
        public static final int FontStyleNormalBlueBig = 2131624231;
        public static final int FontStyleNormalBlueBiger = 2131624232;
        public static final int FontStyleNormalBlueMiddle = 2131624233;
        public static final int FontStyleNormalGrayBig = 2131624234;
        public static final int FontStyleNormalGrayMiddle = 2131624235;
        public static final int FontStyleNormalGraySmall = 2131624236;
        public static final int FontStyleNormalGreenSmall = 2131624237;
        public static final int FontStyleNormalLightBlackMiddle = 2131624238;
        public static final int FontStyleNormalLightBlackSmall = 2131624239;
        public static final int FontStyleNormalLightBlackSmallMiddle = 2131624240;
        public static final int FontStyleNormalRedBiger = 2131624241;
        public static final int FontStyleNormalRedSmall = 2131624242;
        public static final int FontStyleNormalYellowBiger = 2131624243;
        public static final int dialog_btn = 2131624518;
        public static final int dialog_tran = 2131624519;
        public static final int dialog_untran = 2131624520;
        public static final int tip_dialog = 2131624538;
    }
}
