/*
 * Serves two unrelated roles, picked by which constructor sets mode. In mode 0, onClick reads a
 * code and a password from two text fields and may derive an expiry date from a hex suffix on the
 * code. It then hashes the password with a salt, stores values in the activity's preferences on a
 * match, and shows a result dialog. In mode 1, showPopup presents a SpinnerView's choices as a
 * single-choice dialog, using the adapter and title given earlier through setAdapter and setTitle,
 * and onClick passes the picked row back to the spinner. The fields dialog, activity and adapter
 * hold different types in each mode, so each cast only holds in its own mode.
 */
package app.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import alert.AlertDialogImpl;
import alert.AlertParams;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;

import app.web2.ExitDialogListener;

import compat.DialogBuilder;

import ui.toast.ChromeClientState;

import widget.ListViewHelper;
import widget.PopupPresenter;
import widget.SpinnerAdapter;
import widget.SpinnerView;

/**
 * Mode 0 checks an activation code typed into a dialog, mode 1 shows a spinner's popup as a dialog.
 */
final public class DialogActionHandler implements Dialog.OnClickListener, PopupPresenter {
    /**
     * Holds the salt string in mode 0 and the SpinnerView in mode 1.
     */
    public final Object payload;
    /**
     * The code EditText in mode 0; in mode 1, the AlertDialogImpl built by showPopup, set back to
     * null by dismiss.
     */
    public KeyEvent.Callback dialog;
    /**
     * The BrowserActivity in mode 0; in mode 1 it stores the popup title set by setTitle.
     */
    public Object activity;
    public final int mode;
    /**
     * The password EditText in mode 0, the SpinnerAdapter in mode 1; showPopup returns early while
     * it is null.
     */
    public Object adapter;

    /**
     * Mode 0: field supplies the code, and editText supplies the password that is hashed together
     * with salt.
     */
    public DialogActionHandler(EditText field, BrowserActivity context, EditText editText, String salt) {
        this.mode = 0;
        this.dialog = field;
        this.activity = context;
        this.adapter = editText;
        this.payload = salt;
        emptyString();
    }

    /**
     * Mode 1: adapter and title start null and are filled in later through setAdapter and
     * setTitle.
     */
    public DialogActionHandler(SpinnerView spinnerView) {
        this.mode = 1;
        this.payload = spinnerView;
        emptyString();
    }

    /**
     * Base64-decodes value with default flags, keeps element 1 of the split result, then applies
     * the replacements below; the final text is what gets returned.
     */
    public static String unwrapText(String value) {
        String decodedText;
        try {
            String rawText = new String(Base64.decode(value, 0));
            emptyString();
            decodedText = rawText.split("")[1];
        } catch (Exception e) {
            emptyString();
            return value;
        }
        emptyString();
        emptyString();
        ignore("'", "'");
        // Turns each backslash-escaped single quote into a plain one.
        decodedText = decodedText.replace("\\'", "'");
        emptyString();
        emptyString();
        ignore("\n", "\n");
        decodedText = decodedText.replace("", "\n");
        emptyString();
        ignore("", "");
        emptyString();
        decodedText = decodedText.replace("", "");
        emptyString();
        return decodedText;
    }

    /**
     * Does nothing with either argument, so calls to it have no effect.
     */
    public static void ignore(String string1, String string2) {
    }

    /**
     * Always returns the empty string, and every caller discards the result.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Expects dialog to hold the AlertDialogImpl from showPopup; nulling it makes isShowing report
     * false and makes a second call do nothing.
     */
    @Override
    public void dismiss() {
        if (dialog != null) {
            ((AlertDialogImpl) dialog).dismiss();
            dialog = null;
        }
        emptyString();
    }

    /**
     * In mode 1, i is the clicked row position; mode 0 ignores it, and neither mode uses
     * dialogInterface.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch(mode) {
            case 0:
            {
                // The code is trimmed first; when it is longer than six characters, it is split
                // below into a code part and a suffix.
                String licence = ((EditText)dialog).getText().toString().trim();
                int length = licence.length();
                Activity browserActivity = (BrowserActivity) activity;
                emptyString();
                // The failure text, button label and title are shared by all three result dialogs
                // below.
                String failureMessage = StringDecoder.decodeText(unwrapText(""));
                emptyString();
                ignore("", "");
                String buttonText = StringDecoder.decodeText(unwrapText(""));
                emptyString();
                ignore("", "");
                String dialogTitle = StringDecoder.decodeText(unwrapText(""));
                String licenceText;
                if (length > 6) {
                    // The first six characters are the code, the rest a hex day count that must be a multiple of 23
                    String remaining = licence.substring(6);
                    licence = licence.substring(0, 6);
                    final Calendar calendar = Calendar.getInstance();
                    emptyString();
                    ignore("", "");
                    String dateLicenceText = StringDecoder.decodeText(unwrapText(""));
                    calendar.setTime(new Date(dateLicenceText));
                    // The default of -1 puts the expiry one day before the base date when the
                    // suffix is not a valid multiple of 23.
                    int daysOffset = -1;
                    try {
                        // Example: suffix "2e" parses to 46, and 46 % 23 == 0, so the offset is 2
                        // days; "2f" gives 47, which is not a multiple, so the offset stays -1.
                        final int i1 = Integer.parseInt(remaining, 16);
                        if ((i1 % 23) == 0) {
                            daysOffset = i1 / 23;
                        }
                    } catch (NumberFormatException e) {
                        // an unreadable day count keeps the default offset
                    }
                    // Field 6 is Calendar.DAY_OF_YEAR, so this adds daysOffset days, rolling over
                    // months and years as needed.
                    calendar.add(6, daysOffset);
                    final Date expiry = calendar.getTime();
                    // An expiry at or before now shows the failure dialog and returns before the
                    // password is checked.
                    if (expiry.compareTo(new Date()) <= 0) {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(browserActivity);
                        final AlertDialog create = alertDialog.create();
                        create.setMessage(failureMessage);
                        create.setTitle(dialogTitle);
                        create.setCancelable(false);
                        // Each outcome passes its own number to ExitDialogListener (6 expired, 7
                        // accepted, 8 rejected) on the negative button, which is -2.
                        final ExitDialogListener listener = new ExitDialogListener(6);
                        create.setButton(-2, buttonText, listener);
                        create.show();
                        emptyString();
                        return;
                    }
                    // The expiry, in Date.toString() form, is saved under a decoded key; commit
                    // writes synchronously, whether or not the password later matches.
                    final String dateString = expiry.toString();
                    final int apply = ChromeClientState.state;
                    final SharedPreferences.Editor edit = browserActivity.getPreferences(0).edit();
                    emptyString();
                    edit.putString(StringDecoder.decodeText(unwrapText("")), dateString);
                    edit.commit();
                    emptyString();
                    final String messagePrefix = StringDecoder.decodeText(unwrapText(""));
                    final StringBuilder message = new StringBuilder(messagePrefix);
                    emptyString();
                    final String datePattern = StringDecoder.decodeText(unwrapText(""));
                    // The success text is a prefix, then the expiry formatted with the decoded
                    // pattern, then a decoded suffix.
                    message.append(new SimpleDateFormat(datePattern).format(expiry));
                    emptyString();
                    ignore("", "");
                    licenceText = message.append(StringDecoder.decodeText(unwrapText(""))).toString();
                } else {
                    emptyString();
                    // Without a suffix, the success text is a single decoded string and no expiry
                    // is stored.
                    licenceText = StringDecoder.decodeText(unwrapText(""));
                }
                // The expected code is the first six hex digits of the digest of the password
                // followed by the salt.
                String password = ((EditText)adapter).getText().toString();
                String salt = (String)payload;
                String actualResult = null;
                try {
                    String combined = password + salt;
                    emptyString();
                    MessageDigest digest = MessageDigest.getInstance("");
                    byte[] messageDigest = null;
                    digest.update(combined.getBytes());
                    messageDigest = digest.digest();
                    StringBuilder hexString = new StringBuilder();
                    for (int aMessageDigest : messageDigest) {
                        // Masking with 0xFF undoes sign extension of the byte, and adding 0x100
                        // forces three hex digits so that substring(1) keeps two, with a leading
                        // zero where needed: byte 0x0A becomes 0x10A, then "10a", then "0a".
                        hexString.append(Integer.toString((aMessageDigest & 0xFF) + 0x100, 16).substring(1));
                    }
                    // Six hex characters come from the first three digest bytes.
                    actualResult = hexString.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    actualResult = null;
                }
                // Only the six-character code part is compared, because any suffix was cut off
                // above.
                if (actualResult.equals(licence)) {
                    final int apply = ChromeClientState.state;
                    final SharedPreferences.Editor edit = browserActivity.getPreferences(0).edit();
                    emptyString();
                    ignore("", "");
                    // On a match, one decoded key gets a decoded value and another gets the device
                    // hash from ActivityUtils, each committed separately before the success
                    // dialog.
                    final String key = StringDecoder.decodeText(unwrapText(""));
                    emptyString();
                    edit.putString(key, unwrapText(""));
                    edit.commit();
                    final String s1 = ActivityUtils.getDeviceHash(browserActivity);
                    final SharedPreferences.Editor edit2 = browserActivity.getPreferences(0).edit();
                    emptyString();
                    edit2.putString(StringDecoder.decodeText(unwrapText("")), s1);
                    edit2.commit();
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(browserActivity);
                    final AlertDialog create = alertDialog.create();
                    create.setMessage(licenceText);
                    create.setTitle(dialogTitle);
                    create.setCancelable(false);
                    final ExitDialogListener listener = new ExitDialogListener(7);
                    create.setButton(-2, buttonText, listener);
                    create.show();
                } else {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(browserActivity);
                    final AlertDialog create = alertDialog.create();
                    create.setMessage(failureMessage);
                    create.setTitle(dialogTitle);
                    create.setCancelable(false);
                    final ExitDialogListener listener = new ExitDialogListener(8);
                    create.setButton(-2, buttonText, listener);
                    create.show();
                }
                emptyString();
                break;
            }
            default:
            {
                // Mode 1 copies the chosen row onto the spinner and, if the spinner has an
                // item-click listener, fires it with the adapter's id for that row, then closes
                // the popup.
                SpinnerView spinnerView = (SpinnerView) payload;
                spinnerView.setSelection(i);
                if (spinnerView.getOnItemClickListener() != null) {
                    spinnerView.performItemClick(null, i, ((SpinnerAdapter) adapter).getItemId(i));
                }
                dismiss();
                emptyString();
                break;
            }
        }
    }

    @Override
    public boolean isShowing() {
        // Returns false until showPopup has created a dialog, and again after dismiss.
        Dialog alertDialog = (AlertDialogImpl) dialog;
        return alertDialog != null ? alertDialog.isShowing() : false;
    }

    /**
     * Ignores its argument and logs one decoded tag and message at error level, like the other log
     * methods below.
     */
    @Override
    public void logError(int i) {
        emptyString();
        String tag = StringDecoder.decodeText(unwrapText(""));
        emptyString();
        Log.e(tag, StringDecoder.decodeText(unwrapText("")));
        emptyString();
    }

    /**
     * No selection offset is tracked, so this always returns 0.
     */
    @Override
    public int getSelectionOffset() {
        return 0;
    }

    /**
     * Builds a single-choice dialog over the adapter, with the spinner's current selection checked
     * and this handler as the click listener, then shifts the list by the given offsets before
     * showing it.
     */
    @Override
    public void showPopup(int horizontalOffset, int verticalOffset) {
        if (adapter == null) {
            emptyString();
            return;
        }
        SpinnerView spinnerView = (SpinnerView) payload;
        DialogBuilder builder = new DialogBuilder(spinnerView.getPopupContext());
        CharSequence title = (CharSequence) activity;
        AlertParams params = builder.params;
        // The title is only set when setTitle has supplied one.
        if (title != null) {
            params.title = title;
        }
        SpinnerAdapter spinnerAdapter = (SpinnerAdapter) adapter;
        int selection = spinnerView.getSelectedItemPosition();
        params.adapter = spinnerAdapter;
        params.onClickListener = this;
        params.checkedItem = selection;
        params.isSingleChoice = true;
        AlertDialogImpl alertDialog = builder.create();
        // Kept in a field so that dismiss and isShowing can reach the dialog later.
        dialog = alertDialog;
        AlertController.RecycleListView listView = alertDialog.controller.listView;
        ListViewHelper.setOffsetX(listView, horizontalOffset);
        ListViewHelper.setOffsetY(listView, verticalOffset);
        ((AlertDialogImpl) dialog).show();
        emptyString();
    }

    /**
     * No padding offset is tracked, so this always returns 0.
     */
    @Override
    public int getPaddingOffset() {
        return 0;
    }

    /**
     * The popup never has an icon.
     */
    @Override
    public Drawable getIcon() {
        emptyString();
        return null;
    }

    @Override
    public CharSequence getTitle() {
        CharSequence sequence = (CharSequence) activity;
        emptyString();
        return sequence;
    }

    /**
     * The title is stored in the activity field.
     */
    @Override
    public void setTitle(CharSequence value) {
        activity = value;
        emptyString();
    }

    /**
     * Ignores the drawable and logs one decoded tag and message at error level.
     */
    @Override
    public void logIconError(Drawable drawable) {
        emptyString();
        ignore("", "");
        String tag = StringDecoder.decodeText(unwrapText(""));
        emptyString();
        ignore("", "");
        Log.e(tag, StringDecoder.decodeText(unwrapText("")));
        emptyString();
    }

    /**
     * Ignores its argument and logs one decoded tag and message at error level.
     */
    @Override
    public void logMessageError(int i) {
        emptyString();
        ignore("", "");
        String tag = StringDecoder.decodeText(unwrapText(""));
        emptyString();
        Log.e(tag, StringDecoder.decodeText(unwrapText("")));
        emptyString();
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // The cast throws ClassCastException for any ListAdapter that is not a SpinnerAdapter.
        adapter = (SpinnerAdapter) listAdapter;
        emptyString();
    }

    /**
     * Ignores its argument and logs one decoded tag and message at error level.
     */
    @Override
    public void logResultError(int i) {
        emptyString();
        ignore("", "");
        String tag = StringDecoder.decodeText(unwrapText(""));
        emptyString();
        ignore("", "");
        Log.e(tag, StringDecoder.decodeText(unwrapText("")));
        emptyString();
    }
}
