// Stand-in for GPUImage's lookup filter: holds the 512 x 512 lookup image (8 x 8 tiles of 64 x 64).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class c {
    Bitmap lookup;

    public void a(Bitmap bitmap) {
        lookup = bitmap;
    }
}
