/*
 * Background task that downloads an XML document and shows a blocking update dialog when its
 * published version code differs from the installed one. Unless silent, it first reads a saved
 * date from preferences and stops if it equals today's formatted date. The response is read fully
 * into memory, one leading character may be stripped, and four elements are read by decoded tag
 * names. OK gets a listener built from this task and the published URL; Cancel gets the published
 * cancel option. Because run calls Looper.prepare, the thread must not already have a looper.
 */
package app.prompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;
import app.web2.DialogClickListener;
import app.webview.WebDialogClickListener;

public final class UpdateChecker implements Runnable {
    public final BrowserActivity context;
    public final String url;
    /**
     * When true, the once-per-day preference check is skipped and the download is always
     * attempted.
     */
    public final boolean silent;

    public UpdateChecker(final boolean silent, final BrowserActivity context, final String url) {
        this.silent = silent;
        this.context = context;
        this.url = url;
        emptyString();
    }

    /**
     * Does nothing; neither this nor emptyString changes any value used by the surrounding code.
     */
    public static void noteStep(String p1, String p2) {
    }

    public static String emptyString() {
        return "";
    }

    /**
     * Base64-decodes the input, takes the second piece of the split and applies the quote and
     * line-break replacements; any exception, such as invalid Base64 or no second piece, returns
     * the input unchanged.
     */
    public static String decodeString(final String encodedData) {
        final String payload;
        try {
            final byte[] data = Base64.decode(encodedData, Base64.DEFAULT);
            final String text = new String(data);
            emptyString();
            noteStep("", "");
            payload = text.split("")[1];
        } catch (Exception e) {
            emptyString();
            return encodedData;
        }
        emptyString();
        emptyString();
        noteStep("'", "'");
        final String unescaped = payload.replace("\\'", "'");
        emptyString();
        emptyString();
        noteStep("\n", "\n");
        final String withLineBreaks = unescaped.replace("", "\n");
        emptyString();
        emptyString();
        final String result = withLineBreaks.replace("", "");
        emptyString();
        return result;
    }

    @Override
    public void run() {
        final Context activity = context;
        emptyString();
        noteStep("", "");
        if (!silent) {
            emptyString();
            noteStep("", "");
            final SharedPreferences preferences = activity.getSharedPreferences(StringDecoder.decodeText(decodeString("")), Context.MODE_PRIVATE);
            emptyString();
            noteStep("", "");
            // A missing key yields the empty default, which never equals a formatted date, so the
            // check proceeds; the date uses the default locale's format.
            if (preferences.getString(StringDecoder.decodeText(decodeString("")), "").equals((DateFormat.getDateInstance()).format(new Date()))) {
                // Already ran today
                emptyString();
                return;
            }
        }
        // The body is read in 1 KB chunks; any exception while connecting or reading, including an
        // error HTTP status thrown by getInputStream, sets downloaded false and data stays empty.
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String data = "";
        boolean downloaded = true;
        try (final InputStream stream = ((HttpURLConnection) new URL(url).openConnection()).getInputStream()) {
            final byte[] buffer = new byte[1024];
            while (true) {
                final int totalBytesRead = stream.read(buffer);
                if (totalBytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, totalBytesRead);
            }
        } catch (Exception ignored) {
            downloaded = false;
        }
        if (downloaded) {
            data = outputStream.toString();
            emptyString();
            if (data.startsWith(StringDecoder.decodeText(decodeString("")))) {
                // Only one character is dropped, so a decoded prefix longer than one character
                // would leave the rest in place.
                data = data.substring(1);
            }
        }
        emptyString();
        noteStep("", "");
        final String versionTag = StringDecoder.decodeText(decodeString(""));
        // A substring check guards the parse; text that contains the tag but is not well-formed
        // XML throws inside the try and is only printed.
        if (data.contains(versionTag)) {
            final DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
            try {
                final DocumentBuilder docBuild = docBuildFactory.newDocumentBuilder();
                final InputSource source = new InputSource();
                source.setCharacterStream(new StringReader(data));
                final Document doc = docBuild.parse(source);
                // Each lookup uses the first element with that tag; a missing element makes
                // item(0) null, and the resulting exception skips the dialog.
                final String encodedVcode = doc.getElementsByTagName(versionTag).item(0).getTextContent().trim();
                emptyString();
                noteStep("", "");
                final String cancelOption = doc.getElementsByTagName(StringDecoder.decodeText(decodeString("")))
                        .item(0).getTextContent().toLowerCase().trim();
                emptyString();
                noteStep("", "");
                final String encodedMessage = doc.getElementsByTagName(StringDecoder.decodeText(decodeString("")))
                        .item(0).getTextContent().trim();
                emptyString();
                noteStep("", "");
                final String encodedUrl = doc.getElementsByTagName(StringDecoder.decodeText(decodeString("")))
                        .item(0).getTextContent().trim();
                final StringBuilder versionText = new StringBuilder().append("");
                // Stays 0 if the package lookup fails, so the comparison then uses the text 0.
                long vcode = 0L;
                try {
                    vcode = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (Exception ignored) {
                }
                // Compares strings: the installed code in decimal against the trimmed published
                // text. Installed 12 against published 13 shows the dialog; 12 against 12 does
                // not, but 012 against 12 would, since any difference counts.
                if (!versionText.append(vcode).toString().equals(encodedVcode)) {
                    // Gives this worker thread a looper so the dialog can be built here;
                    // Looper.loop then blocks this thread until that looper is quit.
                    Looper.prepare();
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    emptyString();
                    alertDialog.setTitle(StringDecoder.decodeText(decodeString("")));
                    emptyString();
                    alertDialog.setMessage(StringDecoder.decodeText(decodeString(""))
                            + encodedMessage);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), new WebDialogClickListener(this, encodedUrl, 1));
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogClickListener(2, cancelOption));
                    // Not cancelable, and the key listener consumes the search key, so the user
                    // has to pick a button.
                    alertDialog.setCancelable(false);
                    alertDialog.setOnKeyListener(new MenuKeyListener(0));
                    alertDialog.show();
                    Looper.loop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        emptyString();
    }
}
