package live.amm.twod;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
