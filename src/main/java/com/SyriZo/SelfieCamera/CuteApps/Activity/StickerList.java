/*
 * Builds a tab bar of folder names in onCreate and a three-column grid of sticker files below it.
 * showFolder is the single path that highlights a tab, re-reads that folder from disk into
 * stickerPaths and hands the list to the adapter. folderIndex remembers the chosen tab so onResume
 * can re-read it. The grid's click handler looks up paths by adapter position in stickerPaths, so
 * the adapter's order must match that list. The finish receiver is registered at the end of
 * onCreate and unregistered in onDestroy.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * StickerList - lists the stickers unzipped under AdConstants.FOLDER_PATH, one folder at a time.
 * The folders come in the extras "c1" to "c20" ("NO/NO/NO" = unused) or, for kids, "sticker_type".
 * A tap opens StikerEdit; StikerEdit's ACTION_LIST broadcast closes this screen.
 */
public class StickerList extends AdBaseActivity {

    /**
     * Folder paths relative to AdConstants.FOLDER_PATH, in tab order; the tab with tag i shows
     * folders.get(i).
     */
    private ArrayList<String> folders = new ArrayList<String>();
    /**
     * Absolute paths of the regular files in the shown folder; each showFolder call clears and
     * refills it.
     */
    private ArrayList<String> stickerPaths = new ArrayList<String>();
    /**
     * Starts at 0, so the first onResume shows the first tab, or the empty text when there are no
     * folders.
     */
    private int folderIndex = 0;

    private LinearLayout folderBar;
    private TextView emptyText;
    private ImageAdapter stickerAdapter;

    /**
     * Finishes only when the FINISHLIST extra equals "FINISH"; an ACTION_LIST broadcast without
     * extras or with another value is ignored.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && "FINISH".equals(bundle.getString("FINISHLIST"))) {
                finish();
            }
        }
    };

    View.OnClickListener folderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onCreate stores each tab's folder index as an Integer tag, so this cast unboxes that
            // index.
            showFolder((Integer) v.getTag());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);

        Bundle extras = getIntent().getExtras();
        // A sticker_type extra takes precedence, and the c1 to c20 keys are then not read; a type
        // such as "animals" becomes the one folder "sticker/animals/".
        if (extras != null && extras.containsKey("sticker_type")) {
            folders.add("sticker/" + extras.getString("sticker_type") + "/");
        } else if (extras != null) {
            // A missing key gives null and is skipped, so gaps are allowed; key order sets tab
            // order. Without any extras the folder list stays empty.
            for (int i = 1; i <= 20; i++) {
                String folder = extras.getString("c" + i);
                if (folder != null && !folder.equals("NO/NO/NO")) {
                    folders.add(folder);
                }
            }
        }

        ImageView backButton = findViewById(R.id.img_sticker_list_back);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        folderBar = findViewById(R.id.ll_sticker_folders);
        emptyText = findViewById(R.id.txt_sticker_list_empty);
        RecyclerView stickerGrid = findViewById(R.id.rv_sticker_list);
        stickerGrid.setLayoutManager(new GridLayoutManager(this, 3));
        stickerAdapter = new ImageAdapter(this) {
            @Override
            public ImageViewHolder newHolder(ViewGroup parent, int viewType) {
                final ImageViewHolder holder = super.newHolder(parent, viewType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position can be NO_POSITION while the list is being rebound; the
                        // check avoids calling stickerPaths.get(-1).
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            openStickerEditor(stickerPaths.get(position));
                        }
                    }
                });
                return holder;
            }
        };
        stickerGrid.setAdapter(stickerAdapter);

        for (int i = 0; i < folders.size(); i++) {
            TextView tab = new TextView(this);
            // File drops the trailing separator, so "sticker/animals/" yields "animals"; the next
            // line shows "baby_animals" as "baby animals".
            String name = new File(folders.get(i)).getName();
            tab.setText(name.replace('_', ' '));
            // 12 dp in pixels, e.g. 24 px at density 2.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTag(i);
            tab.setOnClickListener(folderClickListener);
            folderBar.addView(tab);
        }

        registerFinishReceiver();

        if (AppUtils.isAdEnabled(getAdContext())) {
            initAdLayout(R.id.adLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Edit_photo may still be unzipping when this opens, so the folder is read again here.
        showFolder(folderIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, for example when
        // registerFinishReceiver failed, so the error is only logged.
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void registerFinishReceiver() {
        try {
            registerReceiver(finishReceiver, new IntentFilter("ACTION_LIST"));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void showFolder(int index) {
        folderIndex = index;
        for (int i = 0; i < folderBar.getChildCount(); i++) {
            TextView tab = (TextView) folderBar.getChildAt(i);
            // The chosen tab is bold and black; every other tab is normal and grey.
            tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(i == index ? Color.BLACK : Color.GRAY);
        }

        stickerPaths.clear();
        // An index with no matching folder, such as 0 when the list is empty, leaves stickerPaths
        // empty and shows the empty text.
        if (index < folders.size()) {
            // listFiles returns null when the folder does not exist yet or cannot be read; that
            // case is also treated as empty.
            File[] files = new File(AdConstants.FOLDER_PATH, folders.get(index)).listFiles();
            if (files != null) {
                // Files sort by path name, so the grid order stays the same between visits;
                // subfolders are skipped below.
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isFile()) {
                        stickerPaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        stickerAdapter.setPaths(stickerPaths);
        emptyText.setVisibility(stickerPaths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Errors from starting the editor are logged, so the list screen stays open instead of
     * crashing.
     */
    private void openStickerEditor(String path) {
        try {
            Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
            intent.putExtra("sticker_path", path);
            startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
