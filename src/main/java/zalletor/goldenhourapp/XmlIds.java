package zalletor.goldenhourapp;

/**Constants holding the XML resource IDs, taken from R.xml.
 *
 */
public final class XmlIds {

    /**
     * IDs of files under res/xml; Resources.getXml opens one as a parser.
     */
    public static final int settings = R.xml.settings;
    public static final int setup = R.xml.setup;
}
