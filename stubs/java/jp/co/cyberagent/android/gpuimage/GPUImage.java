// Stand-in for GPUImage (the GPU renderer cannot run here): applies the lookup filter on the CPU.
// Blue picks the tile, red the column and green the row inside it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageLookupFilter lookupFilter) {
        filter = lookupFilter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap lookup = filter.getBitmap();
        int lw = lookup.getWidth();
        int[] table = new int[lw * lookup.getHeight()];
        lookup.getPixels(table, 0, lw, 0, 0, lw, lookup.getHeight());
        int tile = lw / 8;
        for (int k = 0; k < pixels.length; k++) {
            int p = pixels[k];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int bl = p & 0xff;
            // This takes the nearest blue tile and the nearest cell with no blending, unlike the
            // GPU shader, which mixes the two neighbouring tiles.
            int index = (bl * 63 + 127) / 255;
            int x = (index % 8) * tile + (r * (tile - 1) + 127) / 255;
            int y = (index / 8) * tile + (g * (tile - 1) + 127) / 255;
            pixels[k] = (p & 0xff000000) | (table[y * lw + x] & 0xffffff);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
