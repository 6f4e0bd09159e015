package com.melletia.solvedex.design;

public final class R {

	private R() {
	}

	public static final class color {

		/**
		 * On-point gradient - 1
		 */
		public static final int backgroundActive = 0x7f06003f;

		public static final int backgroundBase = 0x7f060040;

		/**
		 * Button Disabled BG - 2
		 */
		public static final int backgroundBtnDisabled = 0x7f060041;

		public static final int backgroundElevation = 0x7f060042;

		/**
		 * Emphasized BG
		 */
		public static final int backgroundEmphasis = 0x7f060043;

		/**
		 * Form Disabled BG
		 */
		public static final int backgroundFormDisabled = 0x7f060044;

		/**
		 * Mouse Over Click
		 */
		public static final int backgroundHover = 0x7f060045;

		/**
		 * Icon BG
		 */
		public static final int backgroundIcon = 0x7f060046;

		/**
		 * Icon BG - Weak
		 */
		public static final int backgroundIconWeak = 0x7f060047;

		/**
		 * Line Color
		 */
		public static final int backgroundLineBase = 0x7f060048;

		/**
		 * Decorative Line Color
		 */
		public static final int backgroundLineWeak = 0x7f060049;

		/**
		 * BG_GUI (modal)
		 */
		public static final int backgroundModal = 0x7f06004a;

		/**
		 * BG_GUI (overlay)
		 */
		public static final int backgroundOverlay = 0x7f06004b;

		/**
		 * BG_GUI_Overlay Dim
		 */
		public static final int backgroundOverlayDark = 0x7f06004c;

		/**
		 * BG_GUI_Overlay Very Light
		 */
		public static final int backgroundOverlayLight = 0x7f06004d;

		/**
		 * BG_GUI_Overlay — Lighter
		 */
		public static final int backgroundOverlayLightest = 0x7f06004e;

		/**
		 * Connect Color
		 */
		public static final int primaryBase = 0x7f0600ae;

		/**
		 * Light Connect Color
		 */
		public static final int primaryDark = 0x7f0600af;

		/**
		 * Light2 Connect Color
		 */
		public static final int primaryLight = 0x7f0600b0;

		/**
		 * Light3 Connect Color
		 */
		public static final int primaryLighter = 0x7f0600b1;

		/**
		 * Light4 Connect Color
		 */
		public static final int primaryLightest = 0x7f0600b2;

		/**
		 * Transparent Connect
		 */
		public static final int primaryTransparent = 0x7f0600b3;

		/**
		 * Box shadow Gray
		 */
		public static final int shadowGray = 0x7f0600c2;

		/**
		 * Box shadow Orange
		 */
		public static final int shadowOrange = 0x7f0600c3;

		public static final int statusBest = 0x7f0600c5;

		/**
		 * Error
		 */
		public static final int statusError = 0x7f0600c6;

		/**
		 * Success
		 */
		public static final int statusSuccess = 0x7f0600c7;

		/**
		 * Alert
		 */
		public static final int statusWarning = 0x7f0600c8;

		/**
		 * TEXT_DISABLED
		 */
		public static final int textDisabled = 0x7f0600cf;

		/**
		 * TEXT_Important Body text
		 */
		public static final int textEmphasis = 0x7f0600d0;

		/**
		 * TEXT_Basic
		 */
		public static final int textOverlayBlack = 0x7f0600d1;

		/**
		 * Ovelay TEXT
		 */
		public static final int textOverlayWhite = 0x7f0600d2;

		/**
		 * TEXT Body styles
		 */
		public static final int textHighlight = 0x7f0600d6;

		public static final int textPlaceholder = 0x7f0600d7;

		public static final int textPrimary = 0x7f0600d3;

		/**
		 * TEXT Secondary
		 */
		public static final int textSecondary = 0x7f0600d4;

		/**
		 * TEXT_placeholder/Support
		 */
		public static final int textTertiary = 0x7f0600d5;

		private color() {
		}
	}

	public static final class dimen {

		public static final int radiusExtraLarge = 0x7f0700be;

		public static final int radiusLarge = 0x7f0700bf;

		public static final int radiusMedium = 0x7f0700c0;

		public static final int radiusSmall = 0x7f0700c1;

		public static final int radiusXSmall = 0x7f0700c2;

		public static final int radiusXXSmall = 0x7f0700c3;

		public static final int spacing1 = 0x7f0700c4;

		public static final int spacing10 = 0x7f0700c5;

		public static final int spacing11 = 0x7f0700c6;

		public static final int spacing12 = 0x7f0700c7;

		public static final int spacing13 = 0x7f0700c8;

		public static final int spacing14 = 0x7f0700c9;

		public static final int spacing15 = 0x7f0700ca;

		public static final int spacing16 = 0x7f0700cb;

		public static final int spacing2 = 0x7f0700cc;

		public static final int spacing3 = 0x7f0700cd;

		public static final int spacing4 = 0x7f0700ce;

		public static final int spacing5 = 0x7f0700cf;

		public static final int spacing6 = 0x7f0700d0;

		public static final int spacing7 = 0x7f0700d1;

		public static final int spacing8 = 0x7f0700d2;

		public static final int spacing9 = 0x7f0700d3;


		private dimen() {
		}
	}

	public static final class drawable {

		public static final int add_box = 0x7f080059;

		public static final int add_box_line = 0x7f08005a;

		public static final int add_circle = 0x7f08005b;

		public static final int add_circle_line = 0x7f08005c;

		public static final int alarm = 0x7f08008f;

		public static final int alert_outline = 0x7f080090;

		public static final int alertbg = 0x7f080091;

		public static final int arrow_down = 0x7f0800e9;

		public static final int arrow_left = 0x7f0800ea;

		public static final int arrow_right = 0x7f0800eb;

		public static final int arrow_up = 0x7f0800ec;

		public static final int assessment = 0x7f0800ed;

		public static final int call = 0x7f0800f8;

		public static final int chat_bubble_outline = 0x7f0800f9;

		public static final int check = 0x7f0800fa;

		public static final int check_outline = 0x7f0800fb;

		public static final int checkbg = 0x7f0800fd;

		public static final int clear = 0x7f080100;

		public static final int communication = 0x7f08012b;

		public static final int content_copy = 0x7f08012c;

		public static final int delete = 0x7f08012d;

		public static final int donut_small = 0x7f080148;

		public static final int edit = 0x7f080149;

		public static final int edit_box = 0x7f08014a;

		public static final int endarrow_back = 0x7f08014b;

		public static final int endarrow_next = 0x7f08014c;

		public static final int filter_list = 0x7f08014e;

		public static final int info = 0x7f080153;

		public static final int info_line = 0x7f080154;

		public static final int launch = 0x7f080155;

		public static final int linearrow_down = 0x7f080156;

		public static final int linearrow_left = 0x7f080157;

		public static final int linearrow_right = 0x7f080158;

		public static final int linearrow_up = 0x7f080159;

		public static final int link = 0x7f08015a;

		public static final int list = 0x7f08015b;

		public static final int mail_line = 0x7f08015c;

		public static final int menu = 0x7f08015d;

		public static final int minus = 0x7f08015e;

		public static final int more_horiz = 0x7f08015f;

		public static final int more_vert = 0x7f080160;

		public static final int plus = 0x7f08016d;

		public static final int refresh = 0x7f080171;

		public static final int remove_box = 0x7f080172;

		public static final int remove_box_line = 0x7f080173;

		public static final int remove_circle = 0x7f080174;

		public static final int remove_circle_line = 0x7f080175;

		public static final int report = 0x7f080176;

		public static final int schedule = 0x7f080177;

		public static final int search = 0x7f080178;

		public static final int send = 0x7f080179;

		public static final int settings = 0x7f08017a;

		public static final int shapearrow_down = 0x7f08017b;

		public static final int shapearrow_down_circle = 0x7f08017c;

		public static final int shapearrow_right = 0x7f08017d;

		public static final int shapearrow_up = 0x7f08017e;

		public static final int share = 0x7f08017f;

		public static final int spinner = 0x7f080181;

		public static final int timeline = 0x7f080183;

		public static final int tipbg = 0x7f080184;

		public static final int trashcan = 0x7f080187;

		public static final int trending_down = 0x7f080188;

		public static final int trending_up = 0x7f080189;

		public static final int unfold_less = 0x7f08018c;

		public static final int unfold_more = 0x7f08018d;

		public static final int user = 0x7f08018e;

		public static final int view_list = 0x7f08018f;

		public static final int view_module = 0x7f080190;

		public static final int view_stream = 0x7f080191;

		public static final int visibility = 0x7f080192;

		public static final int visibility_off = 0x7f080193;


		private drawable() {
		}
	}

	public static final class font {

		public static final int notosans_bold = 0x7f090000;

		public static final int notosans_medium = 0x7f090001;

		public static final int notosans_regular = 0x7f090002;


		private font() {
		}
	}
}
