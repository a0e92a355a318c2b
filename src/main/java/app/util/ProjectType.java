package app.util;

/**
 * Kinds of project a society can be (Society.societyType): a residential one, a commercial one
 * whose members are employees, or a club.
 */
public enum ProjectType {
    APARTMENT, COMMERCIAL, CLUB
}
