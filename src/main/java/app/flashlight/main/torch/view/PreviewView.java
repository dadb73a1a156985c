package app.flashlight.main.torch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image shown over the camera preview. */
public class PreviewView extends ImageView {
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
