package com.socdm.sdk.adgeneration;

public final class R {

    private R() {
    }

    public static final class layout {
        public static int adg_native_ad_template_banner_view = 2131558431;
        public static int adg_native_ad_template_rect_view   = 2131558432;

        private layout() {
        }
    }

    public static final class drawable {
        public static int adg_native_ad_template_banner_cta = 2131230843;
        public static int adg_native_ad_template_rect_cta   = 2131230844;

        private drawable() {
        }
    }

    public static final class ViewIds {
        // バナー用レイアウト
        public static int adg_native_ad_template_banner_view                  = 2131361871;
        public static int adg_native_ad_template_banner_view_title            = 2131361875;
        public static int adg_native_ad_template_banner_view_sponsored        = 2131361874;
        public static int adg_native_ad_template_banner_view_media_container  = 2131361873;
        public static int adg_native_ad_template_banner_view_cta_text         = 2131361872;

        // 矩形用レイアウト
        public static int adg_native_ad_template_rect_view                   = 2131361876;
        public static int adg_native_ad_template_rect_view_title              = 2131361880;
        public static int adg_native_ad_template_rect_view_sponsored          = 2131361879;
        public static int adg_native_ad_template_rect_view_media_container    = 2131361878;
        public static int adg_native_ad_template_rect_view_cta_text           = 2131361877;

        private ViewIds() {
        }
    }

    public static final class string {
        public static int app_name = 2131886133;

        private string() {
        }
    }
}
