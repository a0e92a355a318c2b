package listeners;

/**
 * Receives the date picked in a date picker dialog (DatePickerFragment, TitledDatePickerFragment): the
 * day of the month, the month as DatePicker gives it (0 = January) and the year.
 */
public interface DatePickerListener {
    void setDate(int day, int month, int year);
}
