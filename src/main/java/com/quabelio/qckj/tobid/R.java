package com.quabelio.qckj.tobid;

public final class R {
	private R() {}

	public static final class drawable {
		public static final int octlogo = 2131166511;
		public static final int tobid_btn_bg_creative = 2131166571;
		public static final int tobid_tt_dislike = 2131166572;

		private drawable() {}
	}

	public static final class id {
		public static final int ad_info_container = 2131230816;
		public static final int img_logo = 2131231677;
		public static final int img_poster = 2131231678;
		public static final int iv_dislike = 2131231730;
		public static final int layoutClick = 2131232995;
		public static final int layout_img = 2131233005;
		public static final int media_video_layout = 2131233125;
		public static final int text_desc = 2131233841;
		public static final int text_title = 2131233850;

		private id() {}
	}

	public static final class layout {
		public static final int native_ad_item_small = 2131428028;

		private layout() {}
	}

	public static final class xml {
		public static final int bd_file_paths = 2131886084;
		public static final int csj_file_paths = 2131886087;
		public static final int gdt_file_paths = 2131886091;
		public static final int sigmob_provider_paths = 2131886099;

		private xml() {}
	}
}
