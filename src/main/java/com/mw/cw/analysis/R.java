package com.mw.cw.analysis;

public final class R {
    public static final class anim {
        public static final int progress_dialog=2131034140;
    }
    public static final class color {
        public static final int black=2131755059;
        public static final int gray=2131755193;
        public static final int gray_deep=2131755205;
        public static final int gray_line=2131755218;
        public static final int item_bg0=2131755247;
        public static final int light_orange=2131755266;
        public static final int lightblack=2131755286;
        public static final int red_deep=2131755449;
        public static final int title_bg_color=2131755546;
        public static final int transparent=2131755555;
        public static final int white=2131755597;
        public static final int whitesmoke=2131755600;
    }
    public static final class dimen {
        public static final int fastSearch_btn_textsize=2131493545;
    }
    public static final class drawable {
        public static final int box_checked=2130837656;
        public static final int box_unchecked=2130837658;
        public static final int btn_red=2130837698;
        public static final int btn_red_p=2130837699;
        public static final int btn_silver=2130837710;
        public static final int btn_silver_light_p=2130837711;
        public static final int btn_silver_p=2130837712;
        public static final int btn_white=2130837717;
        public static final int btn_white_p=2130837718;
        public static final int check_select=2130837748;
        public static final int check_unselect=2130837749;
        public static final int image_progress00=2130838028;
        public static final int input_nor=2130838061;
        public static final int loading_center_round=2130838109;
        public static final int loading_error=2130838110;
        public static final int loading_exteral_round=2130838111;
        public static final int loading_nodata=2130838112;
        public static final int progress_bk=2130838221;
        public static final int pull_refresh_arrow=2130838224;
        public static final int round_graybg_deepgraystroke=2130838278;
        public static final int selector_btn_light_number=2130838318;
        public static final int selector_btn_number=2130838333;
        public static final int selector_btn_red=2130838336;
        public static final int selector_btn_white=2130838349;
        public static final int waiting_up=2130838518;
        public static final int x=2130838534;
    }
    public static final class id {
        public static final int alertdlg_line=2131887595;
        public static final int alter_button_linear=2131886990;
        public static final int alterdlg_left_btn=2131887600;
        public static final int alterdlg_msg=2131887596;
        public static final int alterdlg_msg2=2131888456;
        public static final int alterdlg_right_btn=2131887599;
        public static final int alterdlg_tittle=2131887594;
        public static final int arrow=2131888252;
        public static final int cancelblack_left_btn=2131886991;
        public static final int cancelblack_right_btn=2131886993;
        public static final int cancelorder_left_btn=2131887019;
        public static final int cancelorder_right_btn=2131887020;
        public static final int cancleBtn=2131888672;
        public static final int center_tv=2131886992;
        public static final int columsSpace01=2131887527;
        public static final int columsSpace02=2131887529;
        public static final int columsSpace03=2131887533;
        public static final int columsSpace04=2131887535;
        public static final int columsSpace05=2131887539;
        public static final int columsSpace06=2131887541;
        public static final int columsSpace07=2131887555;
        public static final int columsSpace08=2131887557;
        public static final int description=2131888254;
        public static final int et_blackresother=2131886989;
        public static final int et_cancelinputpsw=2131886998;
        public static final int et_cancelresother=2131887017;
        public static final int et_inputblack=2131886972;
        public static final int iv_blackres1=2131886975;
        public static final int iv_blackres2=2131886978;
        public static final int iv_blackres3=2131886981;
        public static final int iv_blackres4=2131886984;
        public static final int iv_blackres5=2131886987;
        public static final int iv_cancelres1=2131887000;
        public static final int iv_cancelres2=2131887003;
        public static final int iv_cancelres3=2131887006;
        public static final int iv_cancelres4=2131887009;
        public static final int iv_cancelres5=2131887012;
        public static final int iv_cancelres6=2131887015;
        public static final int iv_load=2131888243;
        public static final int lineSpace01=2131887531;
        public static final int lineSpace02=2131887537;
        public static final int lineSpace03=2131887553;
        public static final int linear_blackres1=2131886974;
        public static final int linear_blackres2=2131886977;
        public static final int linear_blackres3=2131886980;
        public static final int linear_blackres4=2131886983;
        public static final int linear_blackres5=2131886986;
        public static final int linear_cancelinputpsw=2131886997;
        public static final int linear_cancelinside=2131886995;
        public static final int linear_canceloutside=2131886994;
        public static final int linear_cancelres1=2131886999;
        public static final int linear_cancelres2=2131887002;
        public static final int linear_cancelres3=2131887005;
        public static final int linear_cancelres4=2131887008;
        public static final int linear_cancelres5=2131887011;
        public static final int linear_cancelres6=2131887014;
        public static final int loding_center_iv=2131887705;
        public static final int loding_error_iv=2131887708;
        public static final int loding_exteral_iv=2131887706;
        public static final int loding_nodata_iv=2131887707;
        public static final int loding_relative=2131887704;
        public static final int num_item1=2131887544;
        public static final int num_item10=2131887554;
        public static final int num_item11=2131887556;
        public static final int num_item12=2131887558;
        public static final int num_item2=2131887545;
        public static final int num_item3=2131887546;
        public static final int num_item4=2131887547;
        public static final int num_item5=2131887548;
        public static final int num_item6=2131887549;
        public static final int num_item7=2131887550;
        public static final int num_item8=2131887551;
        public static final int num_item9=2131887552;
        public static final int num_linear=2131887543;
        public static final int progress_bar=2131888253;
        public static final int pull_to_refresh_head=2131888251;
        public static final int showpwd_iv=2131888671;
        public static final int showpwd_linear=2131888670;
        public static final int sureBtn=2131888673;
        public static final int tv_blackremark=2131886973;
        public static final int tv_blackres1=2131886976;
        public static final int tv_blackres2=2131886979;
        public static final int tv_blackres3=2131886982;
        public static final int tv_blackres4=2131886985;
        public static final int tv_blackres5=2131886988;
        public static final int tv_cancelres1=2131887001;
        public static final int tv_cancelres2=2131887004;
        public static final int tv_cancelres3=2131887007;
        public static final int tv_cancelres4=2131887010;
        public static final int tv_cancelres5=2131887013;
        public static final int tv_cancelres6=2131887016;
        public static final int tv_canceltitle001=2131886996;
        public static final int tv_canceltitle002=2131887018;
        public static final int tv_load_msg=2131888244;
        public static final int tv_load_title=2131888242;
        public static final int updated_at=2131888255;
        public static final int wifi_connectall_linear=2131887592;
        public static final int wifi_content_linear=2131888667;
        public static final int wifi_inputpwd_et=2131888669;
        public static final int wifi_name_tv=2131888668;
    }
    public static final class layout {
        public static final int dialog_addblackinfo=2130968727;
        public static final int dialog_cancelres=2130968729;
        public static final int keyboard_phone_normal=2130968897;
        public static final int loading_view=2130968957;
        public static final int progress_dialog=2130969053;
        public static final int pull_to_refresh=2130969056;
        public static final int refresh=2130969067;
        public static final int smart_alertdlg=2130969109;
        public static final int wifi_connect_dlg=2130969160;
    }
    public static final class string {
        public static final int app_name=2131361841;
        public static final int app_version_code=2131362442;
        public static final int app_version_name=2131362443;
        public static final int blackdlg_width=2131362414;
        public static final int brand_info=2131362444;
        public static final int cancle_dlg_width=2131362415;
        public static final int cancle_linesize_width=2131362416;
        public static final int clear_input=2131361881;
        public static final int manufacturer_info=2131362445;
        public static final int model_info=2131362446;
        public static final int not_updated_yet=2131362100;
        public static final int os_display_name=2131362447;
        public static final int os_version_code=2131362448;
        public static final int os_version_name=2131362449;
        public static final int product_info=2131362450;
        public static final int pull_to_refresh=2131362171;
        public static final int pwddlg_width=2131362417;
        public static final int refreshing=2131362217;
        public static final int release_to_refresh=2131362219;
        public static final int smartalter_dlg_width=2131362418;
        public static final int time_error=2131362740;
        public static final int updated_at=2131362361;
        public static final int updated_just_now=2131362362;
    }
    public static final class style {
        public static final int keyBoard_phone=2131623971;
        public static final int progress_dialog=2131623978;
        public static final int progress_dialog_style=2131623979;
        public static final int rglg_dlg=2131623980;
    }
}
