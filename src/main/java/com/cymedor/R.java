package com.cymedor;

/**
 * Automatic resource mappings, provides access to your app's resources.
 * 
 */
public final class R {
  public static final class color {
    public static int ic_launcher_background=0x7f050035;

    private color() {}
  }
  public static final class drawable {
    public static int payme=0x7f07006b;

    private drawable() {}
  }
  public static final class mipmap {
    public static int ic_launcher=0x7f0c0000;
    
    public static int ic_launcher_fg=0x7f0c0001;
    
    public static int ic_launcher_round=0x7f0c0002;

    private mipmap() {}
  }
  public static final class string {
    public static int app_name=0x7f0d001c;

    private string() {}
  }
  public static final class style {
    public static int Theme_CymeDor=0x7f0e010f;

    private style() {}
  }
  private R() {}
}
