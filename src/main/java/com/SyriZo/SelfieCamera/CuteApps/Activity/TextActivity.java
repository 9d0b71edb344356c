/*
 * Collects font names from the assets fonts folder and a fixed colour palette into flag lists,
 * each shown as one horizontal grid row. selectFont and selectColor keep exactly one flag
 * selected, refresh the adapter and store the typeface or colour in fields. The EditText preview
 * uses the same fields, and saveText passes them through drawText, so the saved image matches the
 * preview. The image is written with AppUtils.saveBitmap under a fixed name, so each save replaces
 * the previous one.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.adapter.ColorAdapter;
import com.SyriZo.SelfieCamera.CuteApps.adapter.FontAdapter;
import com.SyriZo.SelfieCamera.CuteApps.model.NamedFlag;
import com.SyriZo.SelfieCamera.CuteApps.model.TextFlag;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * TextActivity - a text typed in a chosen font (assets fonts/) and colour; Done draws it into a
 * PNG, saves it and returns its path as "text_path". An empty text is refused.
 */
public class TextActivity extends AdBaseActivity {

    /**
     * Hex strings for Color.parseColor; the first entry is black and is selected by default,
     * matching the initial textColor.
     */
    private static final String[] COLORS = {"#000000", "#FFFFFF", "#F44336", "#E91E63", "#9C27B0", "#3F51B5",
            "#2196F3", "#00BCD4", "#4CAF50", "#FFEB3B", "#FF9800", "#795548"};

    private EditText textInput;
    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    private ArrayList<NamedFlag> fonts = new ArrayList<NamedFlag>();
    private ArrayList<TextFlag> colors = new ArrayList<TextFlag>();

    /**
     * These defaults stay in use until a selection succeeds, for example Typeface.DEFAULT when the
     * fonts folder is empty.
     */
    private Typeface typeface = Typeface.DEFAULT;
    private int textColor = Color.BLACK;

    private String tempFileName = "temp_text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        textInput = findViewById(R.id.et_text);

        ImageView backButton = findViewById(R.id.img_text_back);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button doneButton = findViewById(R.id.btn_text_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveText();
            }
        });

        try {
            // If listing fails, fonts stays empty: the font row has no cells and no font is
            // selected.
            String[] names = getAssets().list("fonts");
            Arrays.sort(names);
            for (String name : names) {
                // The list is empty only on the first pass, so only the first font, in name order,
                // starts selected; the colour loop below works the same way.
                fonts.add(new NamedFlag("fonts/" + name, fonts.isEmpty()));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        for (String color : COLORS) {
            colors.add(new TextFlag(color, colors.isEmpty()));
        }

        GridView fontGrid = findViewById(R.id.gv_fonts);
        fontAdapter = new FontAdapter(this);
        fontAdapter.setItems(fonts);
        setupRow(fontGrid, fonts.size());
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFont(position);
            }
        });

        GridView colorGrid = findViewById(R.id.gv_colors);
        colorAdapter = new ColorAdapter(this);
        colorAdapter.setItems(colors);
        setupRow(colorGrid, colors.size());
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectColor(position);
            }
        });

        // selectFont(0) on an empty list would throw IndexOutOfBoundsException, so it is called
        // only when fonts exist.
        if (!fonts.isEmpty()) {
            selectFont(0);
        }
        selectColor(0);

        if (AppUtils.isAdEnabled(getAdContext())) {
            initAdLayout(R.id.adLayout);
        }
    }

    // One row of count cells inside the horizontal scroll view.
    private void setupRow(GridView grid, int count) {
        // Each cell is 56 dp; at density 3 that is 168 px, so a row of 10 fonts is set to 1680 px
        // wide.
        int cellWidth = (int) (56 * getResources().getDisplayMetrics().density);
        // Math.max keeps at least one column and a non-zero width when the list is empty.
        grid.setNumColumns(Math.max(1, count));
        grid.setColumnWidth(cellWidth);
        grid.setStretchMode(GridView.NO_STRETCH);
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.width = cellWidth * Math.max(1, count);
        grid.setLayoutParams(params);
    }

    /**
     * All flags are cleared before the chosen one is set, so exactly one font is highlighted after
     * the adapter refresh.
     */
    private void selectFont(int position) {
        try {
            for (NamedFlag font : fonts) {
                font.selected = false;
            }
            fonts.get(position).selected = true;
            fontAdapter.setItems(fonts);
            typeface = Typeface.createFromAsset(getAssets(), fonts.get(position).label);
            textInput.setTypeface(typeface);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void selectColor(int position) {
        try {
            for (TextFlag color : colors) {
                color.selected = false;
            }
            colors.get(position).selected = true;
            colorAdapter.setItems(colors);
            // For example "#F44336" parses to the opaque colour 0xFFF44336.
            textColor = Color.parseColor(colors.get(position).label);
            textInput.setTextColor(textColor);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 48 sp in pixels; scaledDensity includes the user's font-size setting.
        paint.setTextSize(48 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so with ascent -45 and descent 12 each line is 57 px tall.
        float lineHeight = metrics.descent - metrics.ascent;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // 8 dp plus one pixel, e.g. 17 px at density 2, kept around the text on every side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density) + 1;
        // With a widest line of 300.4 px, two lines and 17 px padding, the bitmap is 301 + 34 =
        // 335 px wide and 114 + 34 = 148 px high.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + padding * 2,
                (int) Math.ceil(lineHeight * lines.length) + padding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // The baseline is padding - ascent, so the first line's top sits at padding; with the
            // numbers above the baselines are at 62 and 119.
            canvas.drawText(lines[i], padding, padding - metrics.ascent + i * lineHeight, paint);
        }
        return bitmap;
    }

    private void saveText() {
        // Trimming makes a text of only spaces or newlines count as empty; it also drops blank
        // lines at either end before drawing.
        String text = textInput.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(getAdContext(), R.string.text_screen_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // PNG is lossless, so the quality value does not change the output.
            String path = AppUtils.saveBitmap(getAdContext(), drawText(text), tempFileName, 100, "png");
            // saveBitmap returns null when the file cannot be written; the caller then gets no
            // result and the screen stays open.
            if (path != null && path.length() != 0) {
                Intent data = new Intent();
                data.putExtra("text_path", path);
                setResult(RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(getAdContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getAdContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            Logger.logException(e);
        }
    }
}
