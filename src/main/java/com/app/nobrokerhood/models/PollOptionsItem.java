package com.app.nobrokerhood.models;

import android.text.TextWatcher;

/**
 * One answer row of the poll form. count is the row's position as text; the ids and totalAns are
 * those of a saved poll being edited (empty for a new one). editTextChangeListener is the watcher
 * the list attached to the row's field, kept so it can be detached when the row is bound again.
 */
public class PollOptionsItem {
    private String count;
    private String option_id;
    private String optionType;
    private String poll_id;
    private String totalAns;
    private boolean isEditable;
    private boolean isDelete;
    private TextWatcher editTextChangeListener;

    public PollOptionsItem(String count, String option_id, String optionType, String poll_id, String totalAns,
                           boolean isEditable, boolean isDelete, TextWatcher editTextChangeListener) {
        this.count = count;
        this.option_id = option_id;
        this.optionType = optionType;
        this.poll_id = poll_id;
        this.totalAns = totalAns;
        this.isEditable = isEditable;
        this.isDelete = isDelete;
        this.editTextChangeListener = editTextChangeListener;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOption_id() {
        return option_id;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getPoll_id() {
        return poll_id;
    }

    public String getTotalAns() {
        return totalAns;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public TextWatcher getEditTextChangeListener() {
        return editTextChangeListener;
    }

    public void setEditTextChangeListener(TextWatcher editTextChangeListener) {
        this.editTextChangeListener = editTextChangeListener;
    }
}
