package zalletor.goldenhourapp;

/**
 * Resource ids of the application's raw resources.
 */
public final class Raw {
	
	public static final int cnd = 2131099648;
	
	public static final int timezones = 2131099649;
	
	/**
	 * A separate resource from timezones, though its name and id sit adjacent.
	 */
	public static final int timezones_old = 2131099650;
	
	public static final int tzs = 2131099651;

}
