/*
 * QbSdk pre-init callback that ignores core-init completion and logs whether view init reported
 * the X5 core.
 */
package app.prompt;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public final class PreInitLogger implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(final boolean isX5) {
        Log.d("app", " onViewInitFinished is " + isX5);
    }
}
