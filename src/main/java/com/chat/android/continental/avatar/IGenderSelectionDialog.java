/*
 * Callback contract with one method that receives a gender string.
 */
package com.chat.android.continental.avatar;

public interface IGenderSelectionDialog {
    void onGenderSelected(String gender);
}
