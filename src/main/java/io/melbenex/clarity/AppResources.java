/*
 * Groups integer resource identifiers by kind, in the nested-class shape Android uses for its R
 * class, so that code can refer to resources by name. The kinds are animations, colours,
 * dimensions, drawables, fonts, view ids, layouts, launcher mipmaps, a raw file, strings, a theme
 * style and XML configs. Each group is a static final class with a private constructor and only
 * static fields, so none of them can be instantiated from outside. The fields are static int but
 * not final, so they are not compile-time constants and are read at run time rather than inlined.
 */
package io.melbenex.clarity;

public final class AppResources {

    /**
     * The private constructor blocks instantiation; all values live in the nested groups.
     */
    private AppResources() {
    }

    /**
     * Four transition animations, left and right, each with an in and an out variant. Within this
     * group the values rise by one in alphabetical name order.
     */
    public static final class anim {
        public static int push_left_in = 2130772022;
        public static int push_left_out = 2130772023;
        public static int push_right_in = 2130772024;
        public static int push_right_out = 2130772025;

        private anim() {
        }
    }

    /**
     * Colour ids for black, white and the launcher palette. BLACK and WHITE are upper-case and
     * must be written exactly so.
     */
    public static final class color {
        public static int BLACK = 2131099648;
        public static int WHITE = 2131099649;
        /**
         * ic_launcher_background also exists under drawable with a different value. The nested
         * class chosen therefore decides which resource kind is fetched.
         */
        public static int ic_launcher_background = 2131099835;
        public static int ic_launcher_coral = 2131099836;
        public static int ic_launcher_deep_blue = 2131099837;
        public static int ic_launcher_white = 2131099838;

        private color() {
        }
    }

    /**
     * Two margins for the skip button, read as dimensions.
     */
    public static final class dimen {
        public static int skip_button_margin_bottom = 2131166322;
        public static int skip_button_margin_right = 2131166323;

        private dimen() {
        }
    }

    /**
     * Icon and image ids used by name in UI code. ic_launcher_background and
     * ic_launcher_foreground reappear under color or mipmap with different values, so they are not
     * interchangeable across groups.
     */
    public static final class drawable {
        public static int account_circle = 2131230849;
        public static int arrowcircleleft = 2131230905;
        public static int arrowcircleright = 2131230906;
        public static int arrowsubtypeleft = 2131230907;
        public static int arrowsubtyperight = 2131230908;
        public static int bin_icon = 2131231055;
        public static int button_selector = 2131231065;
        public static int calendarfill = 2131231066;
        public static int check = 2131231154;
        public static int chromecast = 2131231155;
        public static int clock = 2131231156;
        public static int close = 2131231157;
        public static int copy = 2131231177;
        public static int customisation = 2131231179;
        public static int darkicon = 2131231180;
        public static int delete_icon = 2131231192;
        public static int discord = 2131231198;
        public static int donate = 2131231201;
        public static int download = 2131231202;
        public static int downloadfill = 2131231203;
        public static int dropdownicon = 2131231204;
        public static int edit_icon = 2131231205;
        public static int export = 2131231288;
        public static int fast_forward = 2131231289;
        public static int filterlist = 2131231290;
        public static int filterlistfull = 2131231291;
        public static int forwardic = 2131231292;
        public static int fullscreenenter = 2131231293;
        public static int homefill = 2131231296;
        public static int homefr = 2131231297;
        public static int ic_check = 2131231307;
        public static int ic_file = 2131231313;
        public static int ic_franime = 2131231314;
        public static int ic_launcher_background = 2131231348;
        public static int ic_launcher_foreground = 2131231349;
        public static int ic_stat_name = 2131231496;
        public static int iclauncher = 2131231506;
        public static int icon_light = 2131231507;
        public static int iconmonofr = 2131231508;
        public static int kibohalo = 2131231519;
        public static int kibonoel = 2131231520;
        public static int kiboplage = 2131231521;
        public static int kofi_icon = 2131231522;
        public static int languageicon = 2131231523;
        public static int list = 2131231526;
        public static int listadd = 2131231527;
        public static int listfull = 2131231528;
        public static int logoas = 2131231529;
        public static int logoete = 2131231530;
        public static int mascott = 2131231542;
        public static int menu_book = 2131231708;
        public static int nextep = 2131231879;
        public static int noresult = 2131231880;
        public static int notification = 2131231881;
        public static int notificationfull = 2131231894;
        public static int pause = 2131231899;
        public static int pip = 2131231900;
        public static int planning = 2131231901;
        public static int play_circle = 2131231902;
        public static int play_pause = 2131231903;
        public static int previousep = 2131231904;
        public static int privacy = 2131231905;
        public static int progress_selector = 2131231906;
        public static int public_24dp_ffffff_fill0_wght400_grad0_opsz24 = 2131231907;
        public static int refresh = 2131231949;
        public static int report = 2131231950;
        public static int resource_import = 2131231951;
        public static int rewindic = 2131231952;
        public static int rightarrow = 2131231953;
        public static int search = 2131231954;
        public static int servericon = 2131231955;
        public static int settings = 2131231956;
        public static int settingsfull = 2131231957;
        public static int share = 2131231958;
        public static int shopping_cart = 2131231959;
        public static int source = 2131231960;
        public static int starfull = 2131231961;
        public static int starvote = 2131231962;
        public static int sync = 2131231963;
        public static int tiktok = 2131231966;

        private drawable() {
        }
    }

    /**
     * Three weights of one font family: bold, medium and regular.
     */
    public static final class font {
        public static int poppins_bold = 2131296266;
        public static int poppins_medium = 2131296267;
        public static int poppins_regular = 2131296268;

        private font() {
        }
    }

    /**
     * View ids for the player screen: custom controller buttons, a top bar, a progress container,
     * info text and the exo_-prefixed position, duration, progress and subtitle views.
     */
    public static final class id {
        public static int center_controls = 2131362102;
        public static int custom_back = 2131362146;
        public static int custom_cast = 2131362147;
        public static int custom_controller_root = 2131362148;
        public static int custom_fast_forward = 2131362149;
        public static int custom_next_ep = 2131362150;
        public static int custom_opening_submit = 2131362151;
        public static int custom_pip = 2131362152;
        public static int custom_play_pause = 2131362153;
        public static int custom_previous_ep = 2131362154;
        public static int custom_rewind = 2131362155;
        public static int exo_duration = 2131362240;
        public static int exo_position = 2131362261;
        public static int exo_progress = 2131362263;
        public static int exo_subtitles = 2131362274;
        public static int player_view = 2131363027;
        public static int progress_bar_container = 2131363036;
        public static int top_bar = 2131363203;
        public static int video_info_text = 2131363239;

        private id() {
        }
    }

    /**
     * Two layouts: the player view and its custom controls.
     */
    public static final class layout {
        public static int custom_player_controls = 2131558639;
        public static int custom_player_view = 2131558640;

        private layout() {
        }
    }

    /**
     * Launcher icon variants, one per colour option plus round and foreground forms.
     * ic_launcher_black has no colour entry of the same name.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_black = 2131755009;
        public static int ic_launcher_coral = 2131755010;
        public static int ic_launcher_deep_blue = 2131755011;
        public static int ic_launcher_foreground = 2131755012;
        public static int ic_launcher_round = 2131755013;
        public static int ic_launcher_white = 2131755014;

        private mipmap() {
        }
    }

    /**
     * The only raw resource. Raw files are read as byte streams, not parsed like XML resources.
     */
    public static final class raw {
        public static int cas_settings15y = 2131886083;

        private raw() {
        }
    }

    /**
     * The app name plus Firebase and Google service settings. Firebase looks these up by these
     * exact names when it initializes from resources, so the names must stay as written.
     */
    public static final class string {
        public static int app_name = 2131951646;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951787;
        public static int com_google_firebase_crashlytics_version_control_info = 2131951788;
        public static int firebase_database_url = 2131951930;
        public static int gcm_defaultSenderId = 2131951931;
        public static int google_api_key = 2131951932;
        public static int google_app_id = 2131951933;
        public static int google_crash_reporting_api_key = 2131951934;
        public static int google_storage_bucket = 2131951935;
        public static int project_id = 2131952264;

        private string() {
        }
    }

    /**
     * The app's single theme.
     */
    public static final class style {
        public static int Theme_MyApplication = 2132017894;

        private style() {
        }
    }

    /**
     * XML configurations for backup, data extraction, shareable file paths and network security.
     */
    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int file_paths = 2132148227;
        public static int network_security_config = 2132148229;

        private xml() {
        }
    }
}
