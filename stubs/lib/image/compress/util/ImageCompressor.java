// Replacement for the ImageCompressor image compression helper, which no registry serves: makes a
// smaller JPEG copy of a picture (longest side at most 1024 px, quality 80) in the cache folder.
package image.compress.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    private static final int MAX_SIDE = 1024;

    private final Context context;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    // It holds only the context, so each call gets its own.
    public static ImageCompressor getInstance(Context context) {
        return new ImageCompressor(context.getApplicationContext());
    }

    /**
     * Returns the compressed copy. Fails with FileNotFoundException when the picture can't be read
     * or the copy can't be written.
     */
    public File compressToFile(File imageFile) throws FileNotFoundException {
        String path = imageFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new FileNotFoundException("Cannot read the picture " + path);
        }

        File compressed = new File(context.getCacheDir(),
                "compressed_" + imageFile.getName().replaceFirst("\\.[^.]*$", "") + ".jpg");
        FileOutputStream out = new FileOutputStream(compressed);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            throw new FileNotFoundException("Cannot write " + compressed + ": " + e.getMessage());
        } finally {
            bitmap.recycle();
        }
        return compressed;
    }
}
