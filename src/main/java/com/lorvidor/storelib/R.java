package com.lorvidor.storelib;

public final class R {
    public static final class attr {
        public static int BannerLayoutStyle = 2130903040;
        public static int RadiusImageViewStyle = 2130903041;
        public static int SmoothCheckBoxStyle = 2130903042;
        public static int TabSegmentStyle = 2130903043;
        public static int bl_autoPlaying = 2130903138;
        public static int bl_centerScale = 2130903139;
        public static int bl_indicatorGravity = 2130903140;
        public static int bl_indicatorMarginBottom = 2130903141;
        public static int bl_indicatorMarginLeft = 2130903142;
        public static int bl_indicatorMarginRight = 2130903143;
        public static int bl_indicatorSelectedColor = 2130903144;
        public static int bl_indicatorSelectedSrc = 2130903145;
        public static int bl_indicatorSize = 2130903146;
        public static int bl_indicatorSpace = 2130903147;
        public static int bl_indicatorUnselectedColor = 2130903148;
        public static int bl_indicatorUnselectedSrc = 2130903149;
        public static int bl_interval = 2130903150;
        public static int bl_itemSpace = 2130903151;
        public static int bl_moveSpeed = 2130903152;
        public static int bl_orientation = 2130903153;
        public static int bl_showIndicator = 2130903154;
        public static int rb_backgroundColor = 2130904016;
        public static int rb_borderColor = 2130904017;
        public static int rb_borderWidth = 2130904018;
        public static int rb_isRadiusAdjustBounds = 2130904019;
        public static int rb_radius = 2130904020;
        public static int rb_radiusBottomLeft = 2130904021;
        public static int rb_radiusBottomRight = 2130904022;
        public static int rb_radiusTopLeft = 2130904023;
        public static int rb_radiusTopRight = 2130904024;
        public static int riv_border_color = 2130904032;
        public static int riv_border_width = 2130904033;
        public static int riv_corner_radius = 2130904034;
        public static int riv_is_circle = 2130904035;
        public static int riv_is_oval = 2130904036;
        public static int riv_is_touch_select_mode_enabled = 2130904037;
        public static int riv_selected_border_color = 2130904038;
        public static int riv_selected_border_width = 2130904039;
        public static int riv_selected_mask_color = 2130904040;
        public static int scb_color_checked = 2130904044;
        public static int scb_color_tick = 2130904045;
        public static int scb_color_unchecked = 2130904046;
        public static int scb_color_unchecked_stroke = 2130904047;
        public static int scb_duration = 2130904048;
        public static int scb_stroke_width = 2130904049;
        public static int srlAccentColor = 2130904097;
        public static int srlDisableContentWhenLoading = 2130904100;
        public static int srlDisableContentWhenRefresh = 2130904101;
        public static int srlDragRate = 2130904102;
        public static int srlEnableAutoLoadMore = 2130904109;
        public static int srlEnableClipFooterWhenFixedBehind = 2130904110;
        public static int srlEnableClipHeaderWhenFixedBehind = 2130904111;
        public static int srlEnableFooterFollowWhenLoadFinished = 2130904112;
        public static int srlEnableFooterFollowWhenNoMoreData = 2130904113;
        public static int srlEnableFooterTranslationContent = 2130904114;
        public static int srlEnableHeaderTranslationContent = 2130904115;
        public static int srlEnableLoadMore = 2130904118;
        public static int srlEnableLoadMoreWhenContentNotFull = 2130904119;
        public static int srlEnableNestedScrolling = 2130904120;
        public static int srlEnableOverScrollBounce = 2130904121;
        public static int srlEnableOverScrollDrag = 2130904122;
        public static int srlEnablePreviewInEditMode = 2130904123;
        public static int srlEnablePureScrollMode = 2130904125;
        public static int srlEnableRefresh = 2130904126;
        public static int srlEnableScrollContentWhenLoaded = 2130904127;
        public static int srlEnableScrollContentWhenRefreshed = 2130904128;
        public static int srlFixedFooterViewId = 2130904131;
        public static int srlFixedHeaderViewId = 2130904132;
        public static int srlFooterHeight = 2130904135;
        public static int srlFooterInsetStart = 2130904136;
        public static int srlFooterMaxDragRate = 2130904137;
        public static int srlFooterTranslationViewId = 2130904138;
        public static int srlFooterTriggerRate = 2130904139;
        public static int srlHeaderHeight = 2130904140;
        public static int srlHeaderInsetStart = 2130904141;
        public static int srlHeaderMaxDragRate = 2130904142;
        public static int srlHeaderTranslationViewId = 2130904143;
        public static int srlHeaderTriggerRate = 2130904144;
        public static int srlPrimaryColor = 2130904147;
        public static int srlReboundDuration = 2130904148;
        public static int textFieldStyle = 2130904263;
        public static int ts_has_indicator = 2130904338;
        public static int ts_icon_position = 2130904339;
        public static int ts_indicator_height = 2130904340;
        public static int ts_indicator_top = 2130904341;
        public static int ts_mode = 2130904342;
        public static int ts_normal_color = 2130904343;
        public static int ts_selected_color = 2130904344;
        public static int ts_space = 2130904345;
        public static int ts_typeface_provider = 2130904346;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131034146;
        public static int colorAccent = 2131034160;
        public static int colorAccent1 = 2131034161;
        public static int colorAccent_select = 2131034162;
        public static int colorEditBack = 2131034164;
        public static int colorPrimary = 2131034165;
        public static int colorPrimaryDark = 2131034166;
        public static int downbutton_style0_bgcolor = 2131034216;
        public static int downbutton_style0_bordercolor = 2131034217;
        public static int downbutton_style0_textcolor = 2131034218;
        public static int downbutton_style1_bgcolor = 2131034219;
        public static int downbutton_style1_bordercolor = 2131034220;
        public static int downbutton_style1_textcolor = 2131034221;
        public static int downbutton_style2_bgcolor = 2131034222;
        public static int downbutton_style2_bordercolor = 2131034223;
        public static int downbutton_style2_textcolor = 2131034224;
        public static int gray_btn = 2131034230;
        public static int white = 2131034946;
        public static int xui_config_color_gray_2 = 2131034947;
        public static int xui_config_color_gray_5 = 2131034948;
        public static int xui_config_color_pressed = 2131034949;
        public static int xui_config_color_red = 2131034950;
        public static int xui_config_color_transparent = 2131034951;

        private color() {
        }
    }

    public static final class dimen {
        public static int default_rb_border_width = 2131099744;
        public static int default_rb_radius = 2131099745;
        public static int default_recycler_banner_indicatorMarginBottom = 2131099746;
        public static int default_recycler_banner_indicatorMarginLeft = 2131099747;
        public static int default_recycler_banner_indicatorMarginRight = 2131099748;
        public static int default_recycler_banner_indicatorSize = 2131099749;
        public static int default_recycler_banner_indicatorSpace = 2131099750;
        public static int default_recycler_banner_itemSpace = 2131099751;
        public static int xui_tab_segment_indicator_height = 2131100661;
        public static int xui_tab_segment_text_size = 2131100662;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int app_def_loading = 2131165274;
        public static int arrow_down = 2131165276;
        public static int arrow_right_gray = 2131165277;
        public static int arrow_up = 2131165278;
        public static int bg_feedback_input = 2131165283;
        public static int checkbox_bg = 2131165304;
        public static int desc_background = 2131165315;
        public static int ic_navigation_back_white = 2131165340;
        public static int icon_tabbar_category = 2131165341;
        public static int icon_tabbar_category_selected = 2131165342;
        public static int icon_tabbar_fine = 2131165343;
        public static int icon_tabbar_fine_selected = 2131165344;
        public static int icon_tabbar_home = 2131165345;
        public static int icon_tabbar_home_selected = 2131165346;
        public static int item_check = 2131165347;
        public static int item_notcheck = 2131165348;
        public static int iv_page_index_circle = 2131165349;
        public static int iv_page_index_selected_circle = 2131165350;
        public static int iv_page_index_unselected_circle = 2131165351;
        public static int next = 2131165869;
        public static int point_normal = 2131165888;
        public static int point_select = 2131165889;
        public static int prev = 2131165890;
        public static int selector_icon_tabbar_category = 2131165900;
        public static int selector_icon_tabbar_fine = 2131165901;
        public static int selector_icon_tabbar_home = 2131165902;
        public static int xui_config_list_divider = 2131166287;
        public static int xui_config_selectable_item_selector = 2131166288;

        private drawable() {
        }
    }

    public static final class id {
        public static int app_appInfo1 = 2131230815;
        public static int app_appInfo2 = 2131230816;
        public static int app_appName = 2131230817;
        public static int app_arrow = 2131230818;
        public static int app_authorName = 2131230819;
        public static int app_button = 2131230820;
        public static int app_desc = 2131230821;
        public static int app_description = 2131230822;
        public static int app_downCount = 2131230823;
        public static int app_icon = 2131230824;
        public static int app_images = 2131230825;
        public static int app_images_indicator_point = 2131230826;
        public static int app_images_root = 2131230827;
        public static int app_name = 2131230828;
        public static int app_permissions = 2131230829;
        public static int app_privacyAgreement = 2131230830;
        public static int app_ratingNum = 2131230831;
        public static int app_ratingScore = 2131230832;
        public static int app_shortMsg = 2131230833;
        public static int app_size = 2131230834;
        public static int app_versionName = 2131230835;
        public static int back = 2131230849;
        public static int bottom = 2131230857;
        public static int bottom_index = 2131230858;
        public static int btn_submit = 2131230860;
        public static int center = 2131230869;
        public static int checkbox = 2131230875;
        public static int content = 2131230897;
        public static int contentViewPager = 2131230899;
        public static int dataitem_desc = 2131230908;
        public static int dataitem_group = 2131230909;
        public static int dataitem_groupName = 2131230910;
        public static int dataitem_image = 2131230911;
        public static int dataitem_title = 2131230912;
        public static int delText = 2131230919;
        public static int et_content = 2131230957;
        public static int et_email = 2131230958;
        public static int fixed = 2131230971;
        public static int horizontal = 2131231008;
        public static int ic_back = 2131231009;
        public static int iv_item = 2131231029;
        public static int layout_title = 2131232154;
        public static int left = 2131232155;
        public static int loadMore = 2131232169;
        public static int main_page = 2131232172;
        public static int menu_icon = 2131232194;
        public static int menu_name = 2131232195;
        public static int news_date = 2131232241;
        public static int news_image0 = 2131232242;
        public static int news_image1 = 2131232243;
        public static int news_image2 = 2131232244;
        public static int news_image3 = 2131232245;
        public static int news_title = 2131232247;
        public static int next_btn = 2131232248;
        public static int other_page = 2131232258;
        public static int progress = 2131232280;
        public static int refresh = 2131232293;
        public static int right = 2131232295;
        public static int scrollable = 2131232315;
        public static int setupitem_divider = 2131232342;
        public static int setupitem_icon = 2131232343;
        public static int setupitem_next = 2131232344;
        public static int setupitem_ntext = 2131232345;
        public static int setupitem_switch = 2131232346;
        public static int setupitem_title = 2131232347;
        public static int shortVideo_1 = 2131232348;
        public static int shortVideo_2 = 2131232349;
        public static int shortVideo_3 = 2131232350;
        public static int shortVideo_4 = 2131232351;
        public static int shortVideo_5 = 2131232352;
        public static int tabSegment = 2131232396;
        public static int tabs = 2131232397;
        public static int text = 2131232417;
        public static int title = 2131232438;
        public static int title_name = 2131232441;
        public static int top = 2131232449;
        public static int tv_content = 2131232979;
        public static int tv_word_num = 2131232987;
        public static int vertical = 2131232994;
        public static int viewpager = 2131233004;
        public static int xui_tab_segment_item_id = 2131233013;
        public static int xui_view_can_not_cache_tag = 2131233014;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_app_detail = 2131427357;
        public static int activity_app_permission = 2131427358;
        public static int activity_apppage = 2131427359;
        public static int activity_feedback = 2131427363;
        public static int activity_imagepreview = 2131427364;
        public static int adapter_recycler_view_banner_image_item = 2131427367;
        public static int e_adbanner = 2131427389;
        public static int e_aditem = 2131427390;
        public static int e_adsplash = 2131427391;
        public static int e_appicon = 2131427392;
        public static int e_appicons = 2131427393;
        public static int e_appitem = 2131427394;
        public static int e_appnext = 2131427395;
        public static int e_banner = 2131427396;
        public static int e_dataitem = 2131427399;
        public static int e_downappitem = 2131427400;
        public static int e_frame = 2131427402;
        public static int e_grouplistview = 2131427403;
        public static int e_imageview = 2131427405;
        public static int e_layout = 2131427406;
        public static int e_listview = 2131427407;
        public static int e_menuicon = 2131427408;
        public static int e_menuicons = 2131427409;
        public static int e_newsitem = 2131427410;
        public static int e_progressbar = 2131427412;
        public static int e_refresh = 2131427413;
        public static int e_scrollview = 2131427414;
        public static int e_setuplistview = 2131427416;
        public static int e_setuplistview_item00 = 2131427417;
        public static int e_setuplistview_item01 = 2131427418;
        public static int e_shortvideo_1 = 2131427419;
        public static int e_shortvideo_2 = 2131427420;
        public static int e_shortvideo_3 = 2131427421;
        public static int e_shortvideo_4 = 2131427422;
        public static int e_shortvideo_5 = 2131427423;
        public static int e_webview = 2131427426;
        public static int loading = 2131427727;
        public static int loading_template = 2131427728;
        public static int store_fragment_main_app = 2131427795;

        private layout() {
        }
    }

    public static final class string {
        public static int feedback_hint = 2131755072;
        public static int feedback_tip = 2131755073;
        public static int feedback_title = 2131755074;
        public static int permission = 2131755300;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_Widget_TextView = 2131820553;
        public static int BannerLayout = 2131820554;
        public static int Button = 2131820822;
        public static int ButtonBase = 2131820824;
        public static int Button_AlertDialog = 2131820823;
        public static int EditText = 2131820839;
        public static int EditTextBase = 2131820840;
        public static int GridView = 2131820844;
        public static int GridViewBase = 2131820845;
        public static int ImageButton = 2131820846;
        public static int ImageButtonBase = 2131820847;
        public static int ListViewBase = 2131820849;
        public static int ListView_Phone = 2131820848;
        public static int RoundButton = 2131820888;
        public static int RoundButton_Download = 2131820889;
        public static int TabSegment = 2131820942;
        public static int TextField = 2131821061;
        public static int TranslucentTheme = 2131821265;
        public static int XUITheme_AlertDialog = 2131821614;
        public static int fullscreenTheme = 2131821619;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] BannerLayout = new int[]{2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154};
        public static int BannerLayout_bl_autoPlaying = 0;
        public static int BannerLayout_bl_centerScale = 1;
        public static int BannerLayout_bl_indicatorGravity = 2;
        public static int BannerLayout_bl_indicatorMarginBottom = 3;
        public static int BannerLayout_bl_indicatorMarginLeft = 4;
        public static int BannerLayout_bl_indicatorMarginRight = 5;
        public static int BannerLayout_bl_indicatorSelectedColor = 6;
        public static int BannerLayout_bl_indicatorSelectedSrc = 7;
        public static int BannerLayout_bl_indicatorSize = 8;
        public static int BannerLayout_bl_indicatorSpace = 9;
        public static int BannerLayout_bl_indicatorUnselectedColor = 10;
        public static int BannerLayout_bl_indicatorUnselectedSrc = 11;
        public static int BannerLayout_bl_interval = 12;
        public static int BannerLayout_bl_itemSpace = 13;
        public static int BannerLayout_bl_moveSpeed = 14;
        public static int BannerLayout_bl_orientation = 15;
        public static int BannerLayout_bl_showIndicator = 16;
        public static int[] RadiusImageView = new int[]{2130904032, 2130904033, 2130904034, 2130904035, 2130904036, 2130904037, 2130904038, 2130904039, 2130904040};
        public static int RadiusImageView_riv_border_color = 0;
        public static int RadiusImageView_riv_border_width = 1;
        public static int RadiusImageView_riv_corner_radius = 2;
        public static int RadiusImageView_riv_is_circle = 3;
        public static int RadiusImageView_riv_is_oval = 4;
        public static int RadiusImageView_riv_is_touch_select_mode_enabled = 5;
        public static int RadiusImageView_riv_selected_border_color = 6;
        public static int RadiusImageView_riv_selected_border_width = 7;
        public static int RadiusImageView_riv_selected_mask_color = 8;
        public static int[] RoundButton = new int[]{2130904016, 2130904017, 2130904018, 2130904019, 2130904020, 2130904021, 2130904022, 2130904023, 2130904024};
        public static int RoundButton_rb_backgroundColor = 0;
        public static int RoundButton_rb_borderColor = 1;
        public static int RoundButton_rb_borderWidth = 2;
        public static int RoundButton_rb_isRadiusAdjustBounds = 3;
        public static int RoundButton_rb_radius = 4;
        public static int RoundButton_rb_radiusBottomLeft = 5;
        public static int RoundButton_rb_radiusBottomRight = 6;
        public static int RoundButton_rb_radiusTopLeft = 7;
        public static int RoundButton_rb_radiusTopRight = 8;
        public static int[] SmartRefreshLayout = new int[]{2130904097, 2130904100, 2130904101, 2130904102, 2130904109, 2130904110, 2130904111, 2130904112, 2130904113, 2130904114, 2130904115, 2130904118, 2130904119, 2130904120, 2130904121, 2130904122, 2130904123, 2130904125, 2130904126, 2130904127, 2130904128, 2130904131, 2130904132, 2130904135, 2130904136, 2130904137, 2130904138, 2130904139, 2130904140, 2130904141, 2130904142, 2130904143, 2130904144, 2130904147, 2130904148};
        public static int SmartRefreshLayout_srlAccentColor = 0;
        public static int SmartRefreshLayout_srlDisableContentWhenLoading = 1;
        public static int SmartRefreshLayout_srlDisableContentWhenRefresh = 2;
        public static int SmartRefreshLayout_srlDragRate = 3;
        public static int SmartRefreshLayout_srlEnableAutoLoadMore = 4;
        public static int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind = 5;
        public static int SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind = 6;
        public static int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished = 7;
        public static int SmartRefreshLayout_srlEnableFooterFollowWhenNoMoreData = 8;
        public static int SmartRefreshLayout_srlEnableFooterTranslationContent = 9;
        public static int SmartRefreshLayout_srlEnableHeaderTranslationContent = 10;
        public static int SmartRefreshLayout_srlEnableLoadMore = 11;
        public static int SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull = 12;
        public static int SmartRefreshLayout_srlEnableNestedScrolling = 13;
        public static int SmartRefreshLayout_srlEnableOverScrollBounce = 14;
        public static int SmartRefreshLayout_srlEnableOverScrollDrag = 15;
        public static int SmartRefreshLayout_srlEnablePreviewInEditMode = 16;
        public static int SmartRefreshLayout_srlEnablePureScrollMode = 17;
        public static int SmartRefreshLayout_srlEnableRefresh = 18;
        public static int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 19;
        public static int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed = 20;
        public static int SmartRefreshLayout_srlFixedFooterViewId = 21;
        public static int SmartRefreshLayout_srlFixedHeaderViewId = 22;
        public static int SmartRefreshLayout_srlFooterHeight = 23;
        public static int SmartRefreshLayout_srlFooterInsetStart = 24;
        public static int SmartRefreshLayout_srlFooterMaxDragRate = 25;
        public static int SmartRefreshLayout_srlFooterTranslationViewId = 26;
        public static int SmartRefreshLayout_srlFooterTriggerRate = 27;
        public static int SmartRefreshLayout_srlHeaderHeight = 28;
        public static int SmartRefreshLayout_srlHeaderInsetStart = 29;
        public static int SmartRefreshLayout_srlHeaderMaxDragRate = 30;
        public static int SmartRefreshLayout_srlHeaderTranslationViewId = 31;
        public static int SmartRefreshLayout_srlHeaderTriggerRate = 32;
        public static int SmartRefreshLayout_srlPrimaryColor = 33;
        public static int SmartRefreshLayout_srlReboundDuration = 34;
        public static int[] SmoothCheckBox = new int[]{2130904044, 2130904045, 2130904046, 2130904047, 2130904048, 2130904049};
        public static int SmoothCheckBox_scb_color_checked = 0;
        public static int SmoothCheckBox_scb_color_tick = 1;
        public static int SmoothCheckBox_scb_color_unchecked = 2;
        public static int SmoothCheckBox_scb_color_unchecked_stroke = 3;
        public static int SmoothCheckBox_scb_duration = 4;
        public static int SmoothCheckBox_scb_stroke_width = 5;
        public static int[] TabSegment = new int[]{16842901, 2130904338, 2130904339, 2130904340, 2130904341, 2130904342, 2130904343, 2130904344, 2130904345, 2130904346};
        public static int TabSegment_android_textSize = 0;
        public static int TabSegment_ts_has_indicator = 1;
        public static int TabSegment_ts_icon_position = 2;
        public static int TabSegment_ts_indicator_height = 3;
        public static int TabSegment_ts_indicator_top = 4;
        public static int TabSegment_ts_mode = 5;
        public static int TabSegment_ts_normal_color = 6;
        public static int TabSegment_ts_selected_color = 7;
        public static int TabSegment_ts_space = 8;
        public static int TabSegment_ts_typeface_provider = 9;

        private styleable() {
        }
    }
}
