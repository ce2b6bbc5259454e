package com.elterio.admob.overseasadsbridge;

public final class R {
  private R() {}
  
  public static final class drawable {
    public static int logo = 2131231031;
    
    private drawable() {}
  }
  
  public static final class layout {
    public static int main = 2131558477;
    
    private layout() {}
  }
  
  public static final class string {
    public static int haha = 2131886245;
    
    private string() {}
  }
  
  public static final class xml {
    public static int network_security_config = 2132082690;
    
    private xml() {}
  }
}
