/*
 * Tests TextActivity by typing text, picking a font cell and a colour cell by position and
 * pressing Done. The tests then decode the PNG whose path comes back in the "text_path" result
 * extra. count tallies pixels of one exact colour, so the tests can tell that the chosen colour
 * was used. Comparing two renders tells whether the chosen font was used. One test lays the grids
 * out for real and taps a cell with a finger; another checks that blank text is refused with a
 * toast.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import com.SyriZo.SelfieCamera.CuteApps.Activity.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** TextActivity renders the typed text in the picked font and colour; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    /** Types the text, taps the font and colour cells, taps Done; returns the activity. */
    private static TextActivity render(String text, int font, int color) {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_text)).setText(text);
        for (int[] pick : new int[][]{{R.id.gv_fonts, font}, {R.id.gv_colors, color}}) {
            GridView grid = activity.findViewById(pick[0]);
            // The grid's child view, its position and its id are all the same index, as for a
            // click on that cell.
            grid.performItemClick(grid.getChildAt(pick[1]), pick[1], pick[1]);
        }
        activity.findViewById(R.id.btn_text_done).performClick();
        return activity;
    }

    private static Bitmap result(TextActivity activity) {
        // The result code and intent are read only after Done has finished the activity with
        // RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("text_path");
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Matches whole ARGB values exactly, so blended edge pixels of the glyphs are not counted.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void doneReturnsPngOfTextInChosenFontAndColour() {
        // Font cell 1 and colour cell 2; cell 2 is expected to draw #F44336, and more than 50
        // exact pixels means the glyph bodies are that colour.
        Bitmap red = result(render("Hello", 1, 2));
        assertTrue(count(red, Color.parseColor("#F44336")) > 50);
        // No pure black pixel at all, so neither the text nor the background is black.
        assertEquals(0, count(red, Color.BLACK));

        Bitmap otherFont = result(render("Hello", 0, 2));
        // Only the font cell differs, so the bitmaps differing shows the font cell takes effect.
        assertFalse(red.sameAs(otherFont));
    }

    @Test
    public void rowsShowEveryCellAndAFingerPicksTheColour() {
        // visible() attaches the window so layout runs and the cells get real sizes.
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().visible().get();
        for (int id : new int[]{R.id.gv_fonts, R.id.gv_colors}) {
            GridView grid = activity.findViewById(id);
            // One child per adapter item means every cell is laid out.
            assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
            for (int i = 0; i < grid.getChildCount(); i++) {
                assertTrue(grid.getChildAt(i).getWidth() > 0);
                // The cells sit side by side in one row at equal width: if cell 0 is 100 px wide,
                // cell 3 starts at 300.
                assertEquals(i * grid.getChildAt(0).getWidth(), grid.getChildAt(i).getLeft());
            }
        }
        ((EditText) activity.findViewById(R.id.et_text)).setText("Hello");
        // A real touch at the centre of colour cell 2, through the window's root, rather than
        // performItemClick.
        TestSupport.tap(((GridView) activity.findViewById(R.id.gv_colors)).getChildAt(2));
        activity.findViewById(R.id.btn_text_done).performClick();
        assertTrue(count(result(activity), Color.parseColor("#F44336")) > 50);
    }

    @Test
    public void emptyTextIsRefused() {
        // Text of only spaces and a newline counts as empty: the activity stays open, sets no
        // result and shows the empty-text toast.
        TextActivity activity = render("  \n ", 1, 1);
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals(activity.getString(R.string.text_screen_empty), ShadowToast.getTextOfLatestToast());
    }
}
