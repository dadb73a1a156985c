/*
 * Runs one of two jobs chosen by the constructor. Its public fields owner, context and url hold
 * different types in each job. Mode 0 checks storage permission and turns the URL into a short
 * file name, using a cached name, a name cut at a marker or a known image or video suffix, or an
 * MD5 hex name when query characters remain. It then shows a download confirmation dialog whose OK
 * button is DialogClickListener mode 0 with this runnable and whose Cancel button is
 * ExitDialogListener(2). Mode 1 calls a ResultCallable held in context and posts its result,
 * wrapped in TaskRunner code 11, through the Handler held in owner.
 */
package app.web2;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.HashMap;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;
import app.prompt.MediaUtils;
import app.task.TaskRunner;

public final class UrlTitleRunnable implements Runnable {
    public final   int         mode;
    public Object owner;
    public Object context;

    /**
     * Selects mode 1 but leaves owner, context and url null. The caller must set them to a
     * Handler, a ResultCallable and a ResultPoster before run, or the casts in run fail.
     */
    public UrlTitleRunnable() {
        mode = 1;
        wordCount();
    }
    /**
     * ctx must be a BrowserActivity as well as an Activity, because DialogClickListener mode 0
     * casts context to BrowserActivity.
     */
    public UrlTitleRunnable(BrowserActivity owner, Activity ctx , String url) {
        mode = 0;
        this.owner= owner;
        this.context= ctx;
        this.url    = url;
        wordCount();
    }
    /**
     * Holds the full URL String in mode 0 and a ResultPoster in mode 1.
     */
    public Object url;
    public static String wordCount() {
        return "zbv78rdwd14x7dcjq8ba1chn";
    }
    /**
     * Base64-decodes the input and keeps the piece between the first and second separator. It then
     * unescapes \' and \n and removes escaped \r pairs. On any exception, such as a missing
     * separator, it returns the input unchanged.
     */
    public static String decodeText(String encodedText) {
        try {
            byte[] decodedBytes = Base64.decode(encodedText, 0);
            String text = new String(decodedBytes);
            wordCount();
            String left = "b\u00fa\u010f";
            String right = "b\u00fa\u010f";
            noOpCall(left, right);
            text = text.split("b\u00fa\u010f")[1];

            wordCount();
            wordCount();
            text = text.replace("\\'", "'");
            wordCount();
            left = "\\n";
            right = "\\n";
            noOpCall(left, right);
            text = text.replace("\\n", "\n");
            wordCount();
            left = "\\r";
            right = "\\r";
            noOpCall(left, right);
            String result = text.replace("\\r", "");
            wordCount();
            return result;
        } catch (Exception e) {
            wordCount();
            return encodedText;
        }
    }

    public static void noOpCall(String s1, String s2) {
    }

    @Override
	public final void run() {
        String       title;
        int index;
        switch (mode) {
            case 0:
                BrowserActivity bs = (BrowserActivity) this.owner;
                // Without storage permission no dialog is shown, and run ends after the trailing
                // call.
                if (bs.checkStoragePermission()) {
                    String url = (String) this.url;
                    // The marker is decoded in two stages, and it is matched against the
                    // lower-cased URL.
                    String marker = StringDecoder.decodeText(decodeText("x5xhxI9iw7rEj3c3cnVuNGpFaldaaXhJTXVZWEJyWm1MRWc4ZWNac1NOYsO6xI/Fq8eYxJE="));
                    wordCount();
                    noOpCall("/", "/");

                    // Derives a short file title from the URL, or takes a cached one
                    try {
                        // On a cache hit, the cached value becomes the display name directly and
                        // all derivation below is skipped.
                        HashMap hash = MediaUtils.cache;
                        if (hash != null && hash.containsKey(url)) {
                            url = (String) MediaUtils.cache.get(url);
                        } else {
                            title = url.substring(url.lastIndexOf("/"));
                            byte[] urlBytes = url.getBytes();
                            char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                            String urlHash = null;

                            try {
                                wordCount();
                                noOpCall("MD5", "MD5");
                                MessageDigest digest = MessageDigest.getInstance("MD5");
                                digest.update(urlBytes);
                                byte[] hash_bytes = digest.digest();
                                int len = hash_bytes.length;
                                char[] digest_chars = new char[len * 2];
                                int j = 0;

                                for (int i = 0; i < len; ++i) {
                                    int digit = hash_bytes[i];
                                    // hash_bytes[i] is sign-extended to int. For example, byte
                                    // 0xAB is -85, or 0xFFFFFFAB. Then >>> 4 & 15 gives 10 ('a')
                                    // and & 15 gives 11 ('b'). The 16 MD5 bytes therefore become
                                    // 32 lowercase hex characters.
                                    digest_chars[j++] = hexDigits[digit >>> 4 & 15];
                                    digest_chars[j++] = hexDigits[digit & 15];
                                }

                                urlHash = new String(digest_chars);
                            } catch (Exception e) {
                                ;
                            }

                            boolean hasMarker = url.toLowerCase().contains(marker);
                            wordCount();
                            noOpCall("&", "&");
                            wordCount();
                            boolean hasTitle;
                            if (hasMarker) {
                                String lowerUrl = url.toLowerCase();
                                title = (lowerUrl.substring(0, lowerUrl.indexOf(marker)) + marker).substring(url.lastIndexOf("/"));
                                // An = or & still in the piece means query text remains, so the
                                // name becomes the hex hash plus the marker.
                                if (title.contains("=") || title.contains("&")) {
                                    title = urlHash + marker;
                                }
                                hasTitle = true;
                            } else {
                                hasTitle = false;
                            }

                            if (!hasTitle) {
                                // Only the first five IMAGE_SUFFIXES are tried, in order, and the
                                // first one contained in the URL wins. The same cut and hash rules
                                // as the marker branch apply.
                                for (index = 0; index < 5; ++index) {
                                    String lowerUrl = url.toLowerCase();
                                    String re = MediaUtils.IMAGE_SUFFIXES[index];
                                    if (lowerUrl.contains(re)) {
                                        title = (lowerUrl.substring(0, lowerUrl.indexOf(re)) + MediaUtils.IMAGE_SUFFIXES[index]).substring(url.lastIndexOf("/"));
                                        if (title.contains("=") || title.contains("&")) {
                                            title = urlHash + re;
                                        }
                                        hasTitle = true;
                                        break;
                                    }
                                }
                            }

                            if (!hasTitle) {
                                // Only the first eighteen VIDEO_SUFFIXES are tried, and break
                                // stops at the first match. If nothing matches here, title keeps
                                // the slash-based value from the start.
                                for (index = 0; index < 18; ++index) {
                                    String lowerUrl = url.toLowerCase();
                                    String re = MediaUtils.VIDEO_SUFFIXES[index];
                                    if (lowerUrl.contains(re)) {
                                        title = (lowerUrl.substring(0, lowerUrl.indexOf(re)) + MediaUtils.VIDEO_SUFFIXES[index]).substring(url.lastIndexOf("/"));
                                        if (title.contains("=") || title.contains("&")) {
                                            title = urlHash + re;
                                        }
                                        break;
                                    }
                                }
                            }

                            // Keeps only the last 30 characters. For example, a 45-character title
                            // becomes its characters 15 through 44.
                            if (title.length() > 30) {
                                title = title.substring(title.length() - 30);
                            }
                            wordCount();
                            noOpCall("", "");
                            // Removes every slash, so /v.bin becomes v.bin. This becomes the
                            // display name.
                            url = title.replace("/", "");
                        }
                    } catch (Exception e) {
                        ;
                    }

                    // Caps a long name, including a cached one or an unchanged URL left by a
                    // caught exception: two dots plus the last 40 characters, 42 in all.
                    if (url.length() > 40) {
                        wordCount();
                        noOpCall("..", "..");
                        url = ".." + url.substring(url.length() - 40);
                    }

                    AlertDialogBuilder mAlertDialog = new AlertDialogBuilder((Activity) this.context, R.style.DownloadDialog);
                    Activity context = (Activity) this.context;
                    // These starting values stay in place only if the try below fails before it
                    // sets width and height.
                    mAlertDialog.width = 0;
                    mAlertDialog.height = 300;
                    mAlertDialog.title = null;
                    mAlertDialog.message = null;
                    mAlertDialog.positiveText = null;
                    mAlertDialog.negativeText = null;
                    mAlertDialog.positiveListener = null;
                    mAlertDialog.negativeListener = null;

                    try {
                        mAlertDialog.activity = context;
                        Window window = mAlertDialog.getWindow();
                        int width = mAlertDialog.width = context.getResources().getDimensionPixelSize(R.dimen.download_dialog_width);
                        // The width comes from a dimension resource.
                        mAlertDialog.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // The computed width and WRAP_CONTENT height are also written to the
                        // window attributes, so the shown window uses them.
                        WindowManager.LayoutParams p = window.getAttributes();
                        p.width = width;
                        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(p);
                        mAlertDialog.setCanceledOnTouchOutside(true);
                        mAlertDialog.setCancelable(true);
                    } catch (Exception e) {
                        // A failure here is reported through showError, and the dialog is still
                        // given its texts and shown below.
                        AlertDialogBuilder.showError(context, e.getLocalizedMessage());
                    }

                    mAlertDialog.title = bs.getString(R.string.download_title);
                    // This later call overrides the setCancelable(true) above, so the dialog stays
                    // non-cancelable when shown.
                    mAlertDialog.setCancelable(false);
                    // The shortened name is substituted into the confirmation message resource.
                    // The full URL stays in this.url.
                    url = String.format(context.getString(R.string.download_confirm_message), url);
                    mAlertDialog.message = url;
                    String positiveText = context.getString(R.string.ok);
                    // Passing this lets the OK handler read this.url, which holds the full URL,
                    // and this.context.
                    DialogClickListener dialogClickListener = new DialogClickListener(0, this);
                    mAlertDialog.positiveText = positiveText;
                    mAlertDialog.positiveListener = dialogClickListener;
                    String negativeText = context.getString(R.string.cancel);
                    ExitDialogListener cancelDialogOnClickListener = new ExitDialogListener(2);
                    mAlertDialog.negativeText = negativeText;
                    mAlertDialog.negativeListener = cancelDialogOnClickListener;
                    mAlertDialog.show();
                }
                wordCount();
                break;
            default:
                Object result = null;

                try {
                    // Any exception from the callable leaves result null, and that null is still
                    // posted.
                    result = ((BackgroundTasks.ResultCallable) this.context).call();
                } catch (Exception e) {
                    ;
                }

                // The TaskRunner carries the ResultPoster, the result and code 11. Posting it
                // through the Handler in owner makes it run on that handler's thread.
                TaskRunner taskRunner = new TaskRunner((BackgroundTasks.ResultPoster) this.url, result, 11, false);
                ((Handler) this.owner).post(taskRunner);
                wordCount();
        }
	}
}
