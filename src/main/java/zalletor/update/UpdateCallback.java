package zalletor.update;

/**
 * Hears each step of an update check and of the user's answer to UpdateDialog.
 */
public interface UpdateCallback {

    /** The download at index, titled caption, was chosen. */
    void onDownloadChosen(int index, String caption);

    /** 0: "check next time" was chosen, 1: "remind me tomorrow". */
    void onCheckPostponed(int which);

    /** A newer version was found and UpdateDialog shown. */
    void onUpdateFound();
}
