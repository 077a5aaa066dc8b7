package ralbevel.android.carguard;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int buttonSize=0x7f010006;
        public static final int circleCrop=0x7f010005;
        public static final int colorScheme=0x7f010007;
        public static final int imageAspectRatio=0x7f010004;
        public static final int imageAspectRatioAdjust=0x7f010003;
        public static final int scopeUris=0x7f010008;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f060008;
        public static final int common_google_signin_btn_text_dark_default=0x7f060000;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f060001;
        public static final int common_google_signin_btn_text_dark_focused=0x7f060002;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f060003;
        public static final int common_google_signin_btn_text_light=0x7f060009;
        public static final int common_google_signin_btn_text_light_default=0x7f060004;
        public static final int common_google_signin_btn_text_light_disabled=0x7f060005;
        public static final int common_google_signin_btn_text_light_focused=0x7f060006;
        public static final int common_google_signin_btn_text_light_pressed=0x7f060007;
    }
    public static final class drawable {
        public static final int button_stateful=0x7f020000;
        public static final int button_stateful_l=0x7f020001;
        public static final int button_stateful_r=0x7f020002;
        public static final int button_stateful_s=0x7f020003;
        public static final int carguard=0x7f020004;
        public static final int common_full_open_on_phone=0x7f020005;
        public static final int common_google_signin_btn_icon_dark=0x7f020006;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f020007;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020008;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020009;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f02000a;
        public static final int common_google_signin_btn_icon_light=0x7f02000b;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f02000c;
        public static final int common_google_signin_btn_icon_light_focused=0x7f02000d;
        public static final int common_google_signin_btn_icon_light_normal=0x7f02000e;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f02000f;
        public static final int common_google_signin_btn_text_dark=0x7f020010;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f020011;
        public static final int common_google_signin_btn_text_dark_focused=0x7f020012;
        public static final int common_google_signin_btn_text_dark_normal=0x7f020013;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f020014;
        public static final int common_google_signin_btn_text_light=0x7f020015;
        public static final int common_google_signin_btn_text_light_disabled=0x7f020016;
        public static final int common_google_signin_btn_text_light_focused=0x7f020017;
        public static final int common_google_signin_btn_text_light_normal=0x7f020018;
        public static final int common_google_signin_btn_text_light_pressed=0x7f020019;
        public static final int common_ic_googleplayservices=0x7f02001a;
        public static final int icon=0x7f02001b;
        public static final int image=0x7f02001c;
        public static final int lamp1=0x7f02001d;
        public static final int lamp2=0x7f02001e;
    }
    public static final class id {
        public static final int Button01=0x7f090018;
        public static final int Button03=0x7f090019;
        public static final int Button06=0x7f09001b;
        public static final int ImageView01=0x7f09000f;
        public static final int ListView01=0x7f090010;
        public static final int SeekBar01=0x7f090020;
        public static final int Spinner03=0x7f09001a;
        public static final int TextView01=0x7f09000a;
        public static final int TextView02=0x7f09000b;
        public static final int TextView03=0x7f09000c;
        public static final int TextView04=0x7f09000d;
        public static final int TextView05=0x7f09000e;
        public static final int ad_view=0x7f09001c;
        public static final int adjust_height=0x7f090000;
        public static final int adjust_width=0x7f090001;
        public static final int auto=0x7f090006;
        public static final int comment=0x7f090013;
        public static final int dark=0x7f090007;
        public static final int icon_only=0x7f090003;
        public static final int image=0x7f090011;
        public static final int imageview=0x7f090009;
        public static final int light=0x7f090008;
        public static final int name=0x7f090012;
        public static final int none=0x7f090002;
        public static final int perception=0x7f09001e;
        public static final int radio1=0x7f090015;
        public static final int radio2=0x7f090016;
        public static final int radio3=0x7f090017;
        public static final int radioGroup1=0x7f090014;
        public static final int seekbar1=0x7f09001f;
        public static final int standard=0x7f090004;
        public static final int status=0x7f09001d;
        public static final int wide=0x7f090005;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class layout {
        public static final int alarm=0x7f030000;
        public static final int custom_toast=0x7f030001;
        public static final int link_to_pub=0x7f030002;
        public static final int list=0x7f030003;
        public static final int list_item=0x7f030004;
        public static final int main=0x7f030005;
        public static final int spinner_item=0x7f030006;
        public static final int warning_lamp=0x7f030007;
    }
    public static final class raw {
        public static final int dummy=0x7f040000;
        public static final int information=0x7f040001;
        public static final int warning1=0x7f040002;
        public static final int warning2=0x7f040003;
        public static final int warning3=0x7f040004;
    }
    public static final class string {
        public static final int Number_frames=0x7f050014;
        public static final int OutOfMemory=0x7f050015;
        public static final int SupportInfo=0x7f050016;
        public static final int accept=0x7f050049;
        public static final int app_name=0x7f050017;
        public static final int camera_error=0x7f050054;
        public static final int check=0x7f050018;
        public static final int common_google_play_services_enable_button=0x7f050000;
        public static final int common_google_play_services_enable_text=0x7f050001;
        public static final int common_google_play_services_enable_title=0x7f050002;
        public static final int common_google_play_services_install_button=0x7f050003;
        public static final int common_google_play_services_install_text_phone=0x7f050004;
        public static final int common_google_play_services_install_text_tablet=0x7f050005;
        public static final int common_google_play_services_install_title=0x7f050006;
        public static final int common_google_play_services_notification_ticker=0x7f050007;
        public static final int common_google_play_services_unknown_issue=0x7f050008;
        public static final int common_google_play_services_unsupported_text=0x7f050009;
        public static final int common_google_play_services_unsupported_title=0x7f05000a;
        public static final int common_google_play_services_update_button=0x7f05000b;
        public static final int common_google_play_services_update_text=0x7f05000c;
        public static final int common_google_play_services_update_title=0x7f05000d;
        public static final int common_google_play_services_updating_text=0x7f05000e;
        public static final int common_google_play_services_updating_title=0x7f05000f;
        public static final int common_google_play_services_wear_update_text=0x7f050010;
        public static final int common_open_on_phone=0x7f050011;
        public static final int common_signin_button_text=0x7f050012;
        public static final int common_signin_button_text_long=0x7f050013;
        public static final int compression_ratio=0x7f050019;
        public static final int create_calendar_message=0x7f05004a;
        public static final int create_calendar_title=0x7f05004b;
        public static final int data_info=0x7f05001a;
        public static final int debug_menu_ad_information=0x7f05004c;
        public static final int debug_menu_creative_preview=0x7f05004d;
        public static final int debug_menu_title=0x7f05004e;
        public static final int debug_menu_troubleshooting=0x7f05004f;
        public static final int decline=0x7f050050;
        public static final int delete=0x7f05001b;
        public static final int delete_q=0x7f05001c;
        public static final int ended=0x7f05001d;
        public static final int good_night=0x7f05001e;
        public static final int hearing=0x7f05001f;
        public static final int hello=0x7f050020;
        public static final int help_text=0x7f050053;
        public static final int high=0x7f050021;
        public static final int how_to_use=0x7f050022;
        public static final int it_ends=0x7f050023;
        public static final int link_to_pub=0x7f050024;
        public static final int low=0x7f050025;
        public static final int microphone_error=0x7f050055;
        public static final int middle=0x7f050026;
        public static final int no=0x7f050027;
        public static final int no_set_of_time=0x7f050028;
        public static final int perception=0x7f050029;
        public static final int photosave=0x7f05002a;
        public static final int play=0x7f05002b;
        public static final int sdcard_info=0x7f05002c;
        public static final int seekbar1=0x7f05002d;
        public static final int send=0x7f05002e;
        public static final int sense_of_touch=0x7f05002f;
        public static final int sensing_time_1h=0x7f050030;
        public static final int sensing_time_1h30=0x7f050031;
        public static final int sensing_time_2h=0x7f050032;
        public static final int sensing_time_30=0x7f050033;
        public static final int sensing_time_3h=0x7f050034;
        public static final int sensitivity=0x7f050035;
        public static final int set_of_time=0x7f050036;
        public static final int setting_of_the_sensitivity=0x7f050037;
        public static final int sight=0x7f050038;
        public static final int size=0x7f050039;
        public static final int size_l=0x7f05003a;
        public static final int size_m=0x7f05003b;
        public static final int size_s=0x7f05003c;
        public static final int slightly_high=0x7f05003d;
        public static final int slightly_low=0x7f05003e;
        public static final int start=0x7f05003f;
        public static final int store_picture_message=0x7f050051;
        public static final int store_picture_title=0x7f050052;
        public static final int termination_time=0x7f050040;
        public static final int test=0x7f050041;
        public static final int thank_you=0x7f050042;
        public static final int the__time=0x7f050043;
        public static final int the_time=0x7f050044;
        public static final int time=0x7f050045;
        public static final int time_of_onset=0x7f050046;
        public static final int wait=0x7f050047;
        public static final int yes=0x7f050048;
    }
    public static final class style {
        public static final int Theme_IAPTheme=0x7f080000;
    }
    public static final class styleable {
        /**  These are the XML attributes that are added to ad view tags.
          
          <p>Includes the following attributes:</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #AdsAttrs_adSize ralbevel.android.carguard:adSize}</code></td><td></td></tr>
          <tr><td><code>{@link #AdsAttrs_adSizes ralbevel.android.carguard:adSizes}</code></td><td></td></tr>
          <tr><td><code>{@link #AdsAttrs_adUnitId ralbevel.android.carguard:adUnitId}</code></td><td></td></tr>
          </table>
          @see #AdsAttrs_adSize
          @see #AdsAttrs_adSizes
          @see #AdsAttrs_adUnitId
        */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link ralbevel.android.carguard.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name ralbevel.android.carguard:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link ralbevel.android.carguard.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name ralbevel.android.carguard:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link ralbevel.android.carguard.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name ralbevel.android.carguard:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes for LoadingImageView */
        public static final int[] LoadingImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link ralbevel.android.carguard.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.
          @attr name ralbevel.android.carguard:circleCrop
        */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link ralbevel.android.carguard.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.
          @attr name ralbevel.android.carguard:imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link ralbevel.android.carguard.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.
          @attr name ralbevel.android.carguard:imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /** Attributes that can be used with a SignInButton.
          
          <p>Includes the following attributes:</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Attribute</th><th>Description</th></tr>
          <tr><td><code>{@link #SignInButton_buttonSize ralbevel.android.carguard:buttonSize}</code></td><td></td></tr>
          <tr><td><code>{@link #SignInButton_colorScheme ralbevel.android.carguard:colorScheme}</code></td><td></td></tr>
          <tr><td><code>{@link #SignInButton_scopeUris ralbevel.android.carguard:scopeUris}</code></td><td></td></tr>
          </table>
          @see #SignInButton_buttonSize
          @see #SignInButton_colorScheme
          @see #SignInButton_scopeUris
        */
        public static final int[] SignInButton = {
            0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link ralbevel.android.carguard.R.attr#buttonSize}
          attribute's value can be found in the {@link #SignInButton} array.
          @attr name ralbevel.android.carguard:buttonSize
        */
        public static final int SignInButton_buttonSize = 0;
        /**
          <p>This symbol is the offset where the {@link ralbevel.android.carguard.R.attr#colorScheme}
          attribute's value can be found in the {@link #SignInButton} array.
          @attr name ralbevel.android.carguard:colorScheme
        */
        public static final int SignInButton_colorScheme = 1;
        /**
          <p>This symbol is the offset where the {@link ralbevel.android.carguard.R.attr#scopeUris}
          attribute's value can be found in the {@link #SignInButton} array.
          @attr name ralbevel.android.carguard:scopeUris
        */
        public static final int SignInButton_scopeUris = 2;
    }
}
