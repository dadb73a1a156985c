/*
 * Turns a click on a torch screen button into one of three actions, chosen by the kind fixed at
 * construction: leave the screen, toggle the flash and apply it, or open the system picker for an
 * image.
 */
package listener;

import android.content.Intent;
import android.view.View;

import app.torch.activity.TorchActivity;

/** The torch screen's buttons: 0 back, 1 flash on or off, 2 pick an image to decode. */
public final class ClickListener implements View.OnClickListener {
    public final TorchActivity activity;
    public final int kind;

    public ClickListener(TorchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                // The flag is flipped before updateFlash so that method reads the new state.
                activity.flashOn = !activity.flashOn;
                activity.updateFlash();
                break;
            default:
                Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                pick.setType("image/*");
                activity.startActivityForResult(pick, 100);
                break;
        }
    }
}
