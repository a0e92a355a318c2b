package documentfiles;

/**
 * Member-injection entry point the fragment component provides for DocumentFilesFragment.
 */
public interface DocumentFilesInjector {
  void injectDocumentFilesFragment(DocumentFilesFragment documentFilesFragment);
}
