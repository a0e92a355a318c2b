package listeners;

/**
 * Told which entry was picked in the notice type or notice recipient list (its label).
 */
public interface NoticeTypeSelectedListener {
    void onNoticeTypeSelected(String selection);
}
