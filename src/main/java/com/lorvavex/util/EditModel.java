/*
 * Holds one text value and a selected flag as a mutable pair; editTextValue starts null and
 * isSelected false until set.
 */
package com.lorvavex.util;

public class EditModel {
    private String editTextValue;
    private boolean isSelected;

    public String getEditTextValue() {
        return editTextValue;
    }

    public void setEditTextValue(String value) {
        this.editTextValue = value;
    }

    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
