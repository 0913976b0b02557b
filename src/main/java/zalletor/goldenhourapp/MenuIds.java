package zalletor.goldenhourapp;

/**
 * These are menu resource ids; main differs from the item ids in Id.
 */
public final class MenuIds {
	
	/**
	 * The main menu res id
	 */
	public static final int main = 2131689472;

}
