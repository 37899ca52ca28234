package com.dalroren.circlemenulib;

public final class R {
	 public static final class drawable {
	        public static final int button_action = 0x7f0200e1;
	        public static final int button_action_dark = 0x7f0200e2;
	        public static final int button_action_dark_selector = 0x7f0200e3;
	        public static final int button_action_dark_touch = 0x7f0200e4;
	        public static final int button_action_selector = 0x7f0200e5;
	        public static final int button_action_touch = 0x7f0200e6;
	        public static final int button_sub_action = 0x7f0200e7;
	        public static final int button_sub_action_dark = 0x7f0200e8;
	        public static final int button_sub_action_dark_selector = 0x7f0200e9;
	        public static final int button_sub_action_dark_touch = 0x7f0200ea;
	        public static final int button_sub_action_selector = 0x7f0200eb;
	        public static final int button_sub_action_touch = 0x7f0200ec;
	        public static final int ic_launcher = 0x7f0201a6;
	    }
	 public static final class dimen {
	        public static final int action_button_content_margin = 0x7f0c0bd8;
	        public static final int action_button_margin = 0x7f0c0bd9;
	        public static final int action_button_size = 0x7f0c0bda;
	        public static final int action_menu_radius = 0x7f0c0bdb;
	        public static final int activity_horizontal_margin = 0x7f0c009d;
	        public static final int sub_action_button_content_margin = 0x7f0c0c71;
	        public static final int sub_action_button_size = 0x7f0c0c72;
	    }
}
