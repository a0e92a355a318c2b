/*
 * Subscribes a flat to a class or unsubscribes it, reporting to an attached ClassDetailsView.
 */
package contract;

public interface ClassPresenterContract {
    void attachView(ClassDetailsView view);

    void detachView();

    void subscribeClass(String personId, String classId, String apartmentId);

    void unsubscribeClass(String personId, String classId, String apartmentId);
}
