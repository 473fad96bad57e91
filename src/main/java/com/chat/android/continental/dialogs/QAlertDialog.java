/*
 * Builds and shows the app's alert and choice dialogs and passes the user's answer to a listener
 * interface. Instance methods go through show, which first dismisses the dialog this object showed
 * last, so one QAlertDialog keeps at most one of its own dialogs on screen. The two static methods
 * show dialogs that are not tracked, so dismissDialog cannot close them. The gender and sticker
 * dialogs turn the clicked row index into a value before calling back.
 */
package com.chat.android.continental.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.chat.android.continental.avatar.IGenderSelectionDialog;

/**
 * The app's alerts and choice dialogs. Answers go back through the nested interfaces.
 */
public class QAlertDialog {

    /**
     * Indexed by the row picked in the gender dialog, so its order must match the labels "Female"
     * and "Male" passed to setItems.
     */
    private static final String[] GENDERS = {"female", "male"};

    private final Context mContext;
    /**
     * The dialog that show displayed last; dismissDialog acts only on this one.
     */
    private AlertDialog mDialog;

    public QAlertDialog(Context context) {
        mContext = context;
    }

    public void showDialogNeutral(String title, String message, String button, DialogInterface.OnClickListener listener) {
        show(new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setNeutralButton(button, listener));
    }

    /**
     * The dismiss listener is for leaving the dialog without the button: the button's own
     * dismissal does not call it too.
     */
    public void showDialogNeutralWithDismiss(String title, String message, String button,
                                             final DialogInterface.OnClickListener listener,
                                             final DialogInterface.OnDismissListener dismissListener) {
        // A one-element array lets the anonymous listeners change a value held in a final
        // variable. It records whether the button was pressed, so the dismissal that follows a
        // click can be told apart from a back press or a tap outside the dialog.
        final boolean[] clicked = {false};
        show(new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setNeutralButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clicked[0] = true;
                        listener.onClick(dialog, which);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Pressing the button runs the listener, sets the flag, and then the
                        // dialog closes, so onDismiss stays silent. Pressing back leaves the flag
                        // false, so dismissListener runs.
                        if (!clicked[0]) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                }));
    }

    public void showGenderSelectionDialog(final IGenderSelectionDialog listener) {
        show(new AlertDialog.Builder(mContext).setTitle("Select your avatar")
                .setItems(new String[]{"Female", "Male"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 gives "female" and row 1 gives "male".
                        listener.onGenderSelected(GENDERS[which]);
                    }
                }));
    }

    public void showLogoutConfirmAlert(final ILogotConfirm listener) {
        show(new AlertDialog.Builder(mContext).setTitle("Logout").setMessage("Do you want to logout?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLogoutConfirm();
                    }
                }).setNegativeButton(android.R.string.no, null));
    }

    /**
     * The dialog is shown on the given context and never stored in mDialog, so dismissDialog and
     * later show calls leave it open. The position is handed back unchanged to the listener.
     */
    public static void showDeleteChatAlert(Context context, final int position, final IDeleteConfirm listener) {
        new AlertDialog.Builder(context).setTitle("Delete chat").setMessage("Delete this chat and its messages?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.deleteChat(position);
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    public static void showClearChatConfirm(Context context, final IClearChat listener) {
        new AlertDialog.Builder(context).setTitle("Clear chat").setMessage("Delete all messages of this chat?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clearChatCOnfirmed();
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Unpaid users may send one of the free stickers (1 and 2 say hello, 3 says bye) or go to
     * the payment screen.
     */
    public void showNonPaidUsersAlert(final INonPaidMembers listener, final int position) {
        show(new AlertDialog.Builder(mContext).setTitle("Free members can send stickers")
                .setItems(new String[]{"Send Hello", "Send Hi", "Send Bye", "Make payment"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Row 3 is the payment entry. Rows 0 to 2 become sticker numbers 1
                                // to 3: "Send Bye" at row 2 sends sticker 3, and the caller's
                                // position is passed along as userPos.
                                if (which == 3) {
                                    listener.navigateToPayment();
                                } else {
                                    listener.sendSticker(which + 1, position);
                                }
                            }
                        }));
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void show(AlertDialog.Builder builder) {
        // Closing the previous dialog first stops repeated calls from stacking dialogs or losing
        // the reference to one that is still showing.
        dismissDialog();
        mDialog = builder.show();
    }

    public interface ILogotConfirm {
        void onLogoutConfirm();
    }

    public interface IDeleteConfirm {
        void deleteChat(int position);
    }

    public interface IClearChat {
        void clearChatCOnfirmed();
    }

    public interface INonPaidMembers {
        void navigateToPayment();

        void sendSticker(int pos, int userPos);
    }
}
