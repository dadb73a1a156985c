/*
 * Checks that clicking a SpinnerView opens an AlertDialogImpl whose list shows the adapter's items
 * in single-choice mode with the current selection checked. Clicking an item then selects it and
 * closes both the dialog and the spinner's popup.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import alert.AlertDialogImpl;

@RunWith(RobolectricTestRunner.class)
public class SpinnerViewTest {
    @Test
    public void popupShowsItemsAndAClickSelectsAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpinnerView spinner = new SpinnerView(activity, null);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, new String[]{"a", "b", "c"}));
        // Selection 1 is set before the click so the list opens with row 1 checked.
        spinner.setSelection(1);

        spinner.performClick();
        AlertDialogImpl dialog = (AlertDialogImpl) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.controller.listView;
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(ListView.CHOICE_MODE_SINGLE, list.getChoiceMode());
        assertEquals(1, list.getCheckedItemPosition());

        // Clicking row 2 moves the spinner's selection to 2 and dismisses the dialog along with
        // the popup.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        assertEquals(2, spinner.getSelectedItemPosition());
        assertFalse(dialog.isShowing());
        assertFalse(spinner.popup.isShowing());
    }
}
