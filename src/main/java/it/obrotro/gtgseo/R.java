package it.obrotro.gtgseo;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 2131099702;
  }

  public static final class drawable {
    private drawable() {}

    public static int brand_symbol_white = 2131230799;

    public static int ic_launcher_foreground = 2131230818;

    public static int widget_background = 2131230836;
  }

  public static final class font {
    private font() {}

    public static int lato_bold = 2131296256;

    public static int lato_regular = 2131296257;

    public static int poppins_bold = 2131296258;

    public static int poppins_medium = 2131296259;

    public static int poppins_regular = 2131296260;

    public static int poppins_semibold = 2131296261;
  }

  public static final class id {
    private id() {}

    public static int widget_root = 2131361984;

    public static int widget_score = 2131361985;

    public static int widget_subtitle = 2131361986;

    public static int widget_title = 2131361987;
  }

  public static final class layout {
    private layout() {}

    public static int widget_summary = 2131558443;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131689500;

    public static int widget_description = 2131689597;
  }

  public static final class style {
    private style() {}

    public static int Theme_GtgSeo = 2131755284;

    public static int Theme_GtgSeo_Splash = 2131755285;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;

    public static int widget_info = 2131886082;
  }
}
