/*
 * Holds the four strings of a visitor access request; they are set in the constructor and cannot
 * be reassigned from outside, since the setters are private.
 */
package app.util

class VisitorAccessRequest(apartmentId: String, endDate: String, startDate: String, personId: String) {
    var apartmentId: String
        private set
    var endDate: String
        private set
    var startDate: String
        private set
    var personId: String
        private set
    init {
        this.apartmentId = apartmentId
        this.endDate = endDate
        this.startDate = startDate
        this.personId = personId
    }
}
