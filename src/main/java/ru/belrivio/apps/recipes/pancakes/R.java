package ru.belrivio.apps.recipes.pancakes;

public final class R {
    public static final class array {
        public static final int font_size_names=0x7f050000;
        public static final int font_size_values=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_tab_actions=0x7f020000;
        public static final int ic_tab_favorites=0x7f020001;
        public static final int ic_tab_favorites_off=0x7f020002;
        public static final int ic_tab_favorites_on=0x7f020003;
        public static final int ic_tab_image_off=0x7f020004;
        public static final int ic_tab_image_on=0x7f020005;
        public static final int ic_tab_images=0x7f020006;
        public static final int ic_tab_ingridients=0x7f020007;
        public static final int ic_tab_ingridients_off=0x7f020008;
        public static final int ic_tab_ingridients_on=0x7f020009;
        public static final int ic_tab_notes=0x7f02000a;
        public static final int ic_tab_notes_off=0x7f02000b;
        public static final int ic_tab_notes_on=0x7f02000c;
        public static final int ic_tab_recipe_off=0x7f02000d;
        public static final int ic_tab_recipe_on=0x7f02000e;
        public static final int ic_tab_recipes=0x7f02000f;
        public static final int ic_tab_recipes_off=0x7f020010;
        public static final int ic_tab_recipes_on=0x7f020011;
        public static final int icon=0x7f020012;
        public static final int stub=0x7f020013;
    }
    public static final class id {
        public static final int BannerView=0x7f070003;
        public static final int about_credits=0x7f070000;
        public static final int addnote_dlg_frame=0x7f070004;
        public static final int addnote_txt=0x7f070005;
        public static final int font_size_pref=0x7f070009;
        public static final int frm=0x7f070001;
        public static final int pbar=0x7f070002;
        public static final int recipes_is_favorite=0x7f070008;
        public static final int recipes_list_row=0x7f070006;
        public static final int recipes_notes_count=0x7f070007;
    }
    public static final class layout {
        public static final int about_activity=0x7f030000;
        public static final int fimages_layout=0x7f030001;
        public static final int fnotes_add_note_dlg=0x7f030002;
        public static final int fnotes_list_row=0x7f030003;
        public static final int frecipes_group_row_layout=0x7f030004;
        public static final int frecipes_item_row_layout=0x7f030005;
        public static final int ingridients_list_row=0x7f030006;
        public static final int plain_list_item=0x7f030007;
        public static final int tabhost_activity=0x7f030008;
    }
    public static final class string {
        public static final int about_str=0x7f060003;
        public static final int app_copy=0x7f06001d;
        public static final int app_credits=0x7f06001c;
        public static final int app_name=0x7f06000f;
        public static final int check_updates_str=0x7f060004;
        public static final int db_error_exit_msg=0x7f060000;
        public static final int fimages_load_error_message=0x7f060007;
        public static final int fnotes_empty_list_message=0x7f060006;
        public static final int font_size_large=0x7f060011;
        public static final int font_size_medium=0x7f060012;
        public static final int font_size_phrase=0x7f060010;
        public static final int font_size_small=0x7f060013;
        public static final int menu_item_add_note=0x7f06000b;
        public static final int menu_item_add_to_favorites=0x7f060009;
        public static final int menu_item_del_from_favorites=0x7f06000a;
        public static final int menu_item_delete_note=0x7f06000d;
        public static final int menu_item_edit_note=0x7f06000c;
        public static final int menu_item_open=0x7f060008;
        public static final int menu_item_save_action=0x7f06000e;
        public static final int notes_str=0x7f060001;
        public static final int preferences_str=0x7f060002;
        public static final int tab_actions=0x7f060019;
        public static final int tab_favorites=0x7f060017;
        public static final int tab_images=0x7f06001b;
        public static final int tab_ingridients=0x7f060018;
        public static final int tab_notes=0x7f06001a;
        public static final int tab_recipes=0x7f060016;
        public static final int update_connecting_message=0x7f060014;
        public static final int update_downloading_message=0x7f060015;
        public static final int wait_str=0x7f060005;
    }
    public static final class xml {
        public static final int preferences_layout=0x7f040000;
    }
}
