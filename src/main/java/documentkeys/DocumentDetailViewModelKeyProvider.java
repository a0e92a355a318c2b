package documentkeys;

import javax.inject.Provider;

/**
 * Supplies the key under which the DI graph maps DocumentDetailViewModel in the view-model map: the view
 * model's fully qualified class name.
 */
public final class DocumentDetailViewModelKeyProvider implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return "com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel.DocumentDetailViewModel";
  }
}
