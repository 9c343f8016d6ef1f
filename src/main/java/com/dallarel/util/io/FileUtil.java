/*
 * Static helpers for the app's file and image work: deleting files and directory trees, finding
 * the external storage root, building file paths under a base folder, and decoding, rotating,
 * scaling and JPEG-encoding bitmaps. The main path is createTheFinalImage. It measures an image,
 * picks a power-of-two sample size, decodes and shrinks it toward the upload area, applies the
 * chosen filter and matrix, then saves it through writeBitmapToFile into a pool folder named by
 * createARandomFileName or createFileName. The decoders read each file twice, first for bounds
 * only and then for pixels. The storage root is cached in the shared field DeviceConfig.BASE_DIR,
 * which getBaseDir fills and createTheFinalImage reads directly.
 */
package com.dallarel.util.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.ImageView;

import com.dallarel.app.module.record.FilterImage;
import com.dallarel.config.AppConfig;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.filter.FilterFactory;
import com.dallarel.util.image.ImageLoader;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class FileUtil {
    
    /**
     * 删除某个文件
     * @param filePath
     */
    public static void deleteFile(String filePath) {
        try {
            File f2del = new File(filePath); //构造指定的目标文件
            // File.delete returns false instead of throwing when the file is missing or locked,
            // and that result is ignored, so the caller cannot tell whether anything was deleted.
            f2del.delete(); //调用方法删除
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily caches the external storage root in the shared DeviceConfig.BASE_DIR. If storage is
     * not mounted on a call, the field stays null and the next call tries again. Once set, it is
     * never refreshed, even if storage is later unmounted.
     */
    public static File getBaseDir() {
        if (DeviceConfig.BASE_DIR == null) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                DeviceConfig.BASE_DIR = Environment.getExternalStorageDirectory();
            }
        }
        return DeviceConfig.BASE_DIR;
    }

    /**
     * Unlike getBaseDir, this checks the mount state on every call and caches nothing; it returns
     * null when storage is not mounted.
     */
    public static String getSdCardDirectory() {
        String state = Environment.getExternalStorageState();
        String dir = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            dir = Environment.getExternalStorageDirectory().getPath();
        }
        return dir;
    }
    
    /**
     * Creates folder under baseFolder, with any missing parents, and returns an absolute path
     * ending in a random name plus fileSuffix. The 36-character UUID loses its four hyphens, so
     * with ".jpg" the name is 32 hex characters followed by ".jpg". Any failure yields null. A
     * null baseFolder makes File treat folder as a relative path.
     */
    public final static String createARandomFileName(File baseFolder, String folder, String fileSuffix) {
        String s = null;
        try {
            File tmpDir = new File(baseFolder, folder);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            // exists() is checked again because mkdirs can fail, for example on unmounted storage;
            // in that case no path is built and null is returned.
            if (tmpDir != null && tmpDir.exists()) {
                String name = UUID.randomUUID().toString();
                s = tmpDir.getAbsolutePath() + File.separator + name.replace("-", "") + fileSuffix;
            }
        } catch (Exception e) {
    
        }
        return s;
    }

    /**
     * Same folder handling as createARandomFileName, but the caller supplies the name, with
     * hyphens stripped. Whether a file with that name already exists is not checked, so a later
     * write replaces it. A null name throws inside the try, so the method returns null.
     */
    public final static String createFileName(File baseFolder, String folder, String fileSuffix, String name) {
        String s = null;
        try {
            File tmpDir = new File(baseFolder, folder);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            if (tmpDir != null && tmpDir.exists()) {
                s = tmpDir.getAbsolutePath() + File.separator + name.replace("-", "") + fileSuffix;
            }
        } catch (Exception e) {
    
        }
        return s;
    }

    /**
     * Takes the text after the last dot and compares it, ignoring case, with png, jpg, jpeg, gif
     * and bmp. "a/b.JPG" gives "jpg" and returns true. "a.b/c" gives "b/c" and returns false. A
     * null path throws, is caught, and returns false.
     */
    public final static boolean isMediaFile(String path) {
        boolean z = false;
        try {
            int p = path.lastIndexOf(".");
            if (p == -1) {
                // 无后缀
                return false;
            }
            String type = path.substring(p + 1);
            String type_low = type.toLowerCase();
            
            // The if branch is empty on purpose in effect: only the else branch, reached when the
            // extension matches one of the five types, sets the result to true.
            if (!type_low.equals("png") && !type_low.equals("jpg")
                    && !type_low.equals("jpeg") && !type_low.equals("gif")
                    && !type_low.equals("bmp")) {
            }else {
                z = true;
            }
        } catch (Exception e) {
            return false;
        }
        return z;
    }

    /**
     * Returns 0 on success and 1 on IOException. The orientation values 6, 3 and 8 follow the EXIF
     * orientation tag and map to 90, 180 and 270 degree rotations; any other value writes the
     * bitmap unrotated. The whole image is compressed to memory as JPEG at quality 100 before the
     * file is written.
     */
    public final static int writeBitmapToFile(Bitmap photo, String path, int orientation) {
        int errcode = 1;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int rotate = 0;
            Matrix mat = new Matrix();

            if (orientation == 6) {
                rotate = 90;
            } else if (orientation == 3) {
                rotate = 180;
            } else if (orientation == 8) {
                rotate = 270;
            }
            if (rotate == 0) {
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                File file = new File(path);
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();
                errcode = 0;
            }else {
                
                mat.postRotate(rotate);
                int w = photo.getWidth();
                int h = photo.getHeight();
                // For 90 and 270 degrees the rotated copy has width and height swapped. The
                // caller's photo is never recycled here; only this temporary copy is released
                // after writing.
                Bitmap res = Bitmap.createBitmap(photo, 0, 0, w, h, mat, true);
                res.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                File file = new File(path);
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();
                errcode = 0;
                if (res != null && !res.isRecycled()) {
                    res.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            errcode = 1;
        }
        return errcode;
    }
    
    /**
     * Same encoding and return codes as the rotating overload, without any orientation handling.
     */
    public final static int writeBitmapToFile(Bitmap photo, String path) {
        int errcode = 1;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            
            File file = new File(path);
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            fo.close();
            errcode = 0;
        } catch (IOException e) {
            errcode = 1;
        }
        return errcode;
    }

    /**
     * Returns null for a null path; otherwise the result comes from the File overload.
     */
    public static String validImageSize(String path) {
        String s = null;
        if (path != null) {
            File file = new File(path);
            if (file != null) {
                s = validImageSize(file);
            }
        }
        return s;
    }

    /**
     * Returns a user-facing rejection message, or null when the image is acceptable or the file
     * cannot be opened. Only bounds are decoded, so no pixel memory is used. For example, 40x200
     * is too small, 1000x200 fails the 4:1 check because 1000 > 800, and exactly 800x200 passes.
     * When the file is not a decodable image, BitmapFactory sets outWidth to -1, so it gets the
     * too-small message rather than null.
     */
    public static String validImageSize(File file) {
        String s = null;
        try {
            if (file != null) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                FileInputStream input = new FileInputStream(file);
                BitmapFactory.decodeStream(input, null, o);
                int width = o.outWidth;
                int height = o.outHeight;
                if (width < 50 || height < 50) {
                    s =  "图片长宽不能小于50像素，请重新选择照片";
                } else {
                    if (width > height * 4 || height > width * 4) {
                        s =  "图片过长或过扁,请选择其他照片(图片长宽比不能大于4:1)";
                    }
                }
            }
        } catch (Exception e) {}
        return s;
    }

    /**
     * The loop halves both dimensions until either one falls below its target, so the final scale
     * is a power of two. For 4000x3000 with target 800x600: 2000x1500 at scale 2, 1000x750 at
     * scale 4, 500x375 at scale 8, then it stops. The result can therefore be smaller than the
     * target. Any exception returns null.
     */
    public final static Bitmap decodeBitmapFromFile(File f, int toWidth, int toHeight, int orientation) {
        Bitmap bitmap = null;
        try {

            Matrix mat = new Matrix();

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            final int REQUIRED_SIZE_w = toWidth;
            final int REQUIRED_SIZE_h = toHeight;
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;

            int scale = 1;
            while (true) {
                if ((width_tmp < REQUIRED_SIZE_w || height_tmp < REQUIRED_SIZE_h)) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            Dbg.log(Dbg.SCOPE.TEST, "w h="+width_tmp+","+height_tmp);

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
            int rotate = 0;
            if (orientation == 6) {
                rotate = 90;
            } else if (orientation == 3) {
                rotate = 180;
            } else if (orientation == 8) {
                rotate = 270;
            }
            // Uses the same EXIF orientation mapping as writeBitmapToFile. The rotation is applied
            // after sampling, so it works on the smaller bitmap.
            if (rotate != 0) {
                mat.postRotate(rotate);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Bitmap res = Bitmap.createBitmap(bitmap, 0, 0, w, h, mat, true);
                // The source is recycled only when createBitmap returned a distinct bitmap;
                // recycling a returned source would leave the caller holding a dead bitmap.
                if (bitmap != res && bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = res;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    
    
    /**
     * The only difference from decodeBitmapFromFile is the && test, which keeps halving until both
     * sides are below their targets. For 4000x500 with target 800x600, the || version stops at
     * scale 1, while this one goes to scale 8 (500x62). There is no rotation step.
     */
    public final static Bitmap decodeBitmapFromFileBatchUtil(File f, int toWidth, int toHeight) {
        Bitmap bitmap = null;
        try {


            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            final int REQUIRED_SIZE_w = toWidth;
            final int REQUIRED_SIZE_h = toHeight;
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;

            int scale = 1;
            while (true){
                if (width_tmp < REQUIRED_SIZE_w && height_tmp < REQUIRED_SIZE_h) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            Dbg.log(Dbg.SCOPE.TEST, "w h="+width_tmp+","+height_tmp);

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    
    
    
    
    
    
    
    /**
     * Same sampling rule as the rotating overload (stop once either side is under its target), but
     * the sampled bitmap is returned without rotation.
     */
    public final static Bitmap decodeBitmapFromFile(File f, int toWidth, int toHeight) {
        Bitmap bitmap = null;
        try {


            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            final int REQUIRED_SIZE_w = toWidth;
            final int REQUIRED_SIZE_h = toHeight;
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;

            int scale = 1;
            while (true) {
                if (width_tmp < REQUIRED_SIZE_w || height_tmp < REQUIRED_SIZE_h) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            Dbg.log(Dbg.SCOPE.TEST, "w h="+width_tmp+","+height_tmp);

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Rounds a positive scale up to the nearest power of two, for example 5 to 8, 4 to 4 and 1 to
     * 1, so that inSampleSize is exactly what the decoder applies.
     */
    private static int processScale(int scale) {
        int result = 1;
        while (scale > result) {
            result = result * 2;
        }
        return result;
    }

    /**
     * Chooses the sample size so the decoded image fits inside width by height. For 4000x3000 into
     * 800x800, the ratios are 5 and 3.75; ceil of the larger gives 5, which rounds up to 8, giving
     * 500x375. Exceptions, including a failed decode, return null.
     */
    public static Bitmap decodeFromFile(File file, int width, int height) {
        Bitmap result = null;

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(file), null, o);
            float width_tmp = o.outWidth;
            float height_tmp = o.outHeight;

            float scaleWidth = width_tmp / width;
            float scaleHeight = height_tmp / height;
            int scale = (int) Math.ceil(Math.max(scaleWidth, scaleHeight));

            if (scale <= 1) {
                scale = 1;
            }

            scale = processScale(scale);

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            final Bitmap data = BitmapFactory.decodeStream(new FileInputStream(file), null, o2);
            result = data;

            // inPreferredConfig is only a preference, so if the decoder still returns another
            // config, the pixels are redrawn onto a new ARGB_8888 bitmap and the decoded one is
            // recycled.
            if (!result.getConfig().name().equals(Bitmap.Config.ARGB_8888.name())) {
                // keep it safe.
                Bitmap convBMP =
                    Bitmap.createBitmap(result.getWidth(), result.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(convBMP);
                canvas.drawBitmap(result, new Matrix(), new Paint());
                result.recycle();
                result = convBMP;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Decodes at full resolution with no sampling; returns null if the file is missing or cannot
     * be decoded.
     */
    public final static Bitmap decodeBitmapFromFile(String path) {
        Bitmap bitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options o = new BitmapFactory.Options();

            o.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Copies from position 0 for the source channel's full size, using a channel transfer rather
     * than a buffer loop. The nested finally closes the destination channel even if closing the
     * source throws. Errors from the transfer itself propagate to the caller.
     */
    @SuppressWarnings("resource")
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile)
            throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
    }

    /**
     * FileOutputStream creates dst or truncates it. Errors from opening or copying propagate,
     * while errors from closing are swallowed so they cannot hide the first failure.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream is = null;
        FileOutputStream os = null;

        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dst);
            copyFile(is, os);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Ignore
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Copies a stream from one place to another.
     * 
     * @param is
     *            Input stream
     * @param os
     *            Output stream
     * @throws Exception
     */
    public static void copyStream(InputStream is, OutputStream os) throws Exception {
        // Copies in 1 KB chunks until read returns -1. Neither stream is closed; the caller owns
        // both.
        byte[] bytes = new byte[1024];
        int count;

        while ((count = is.read(bytes, 0, 1024)) != -1) {
            os.write(bytes, 0, count);
        }
    }

    /**
     * After each chunk, the callback gets the running byte total; totalSize is passed through
     * unchanged. The callback may be null, and then this is a plain copy.
     */
    public static void copyStream(InputStream is, OutputStream os, ImageLoader.ImageCallback callback, long totalSize,
            ImageView image, String url) throws Exception {
        long current = 0;
        byte[] bytes = new byte[1024];
        int count;

        while ((count = is.read(bytes, 0, 1024)) != -1) {
            current += count;
            os.write(bytes, 0, count);
            if (callback != null) {
                callback.onImageLoading(url, image, current, totalSize);
            }
        }
    }

    /**
     * Builds the upload-ready JPEG: decode at a reduced size, shrink toward the upload area, apply
     * the filter and matrix, and write to a path ending in "_resize". Returns that file and stores
     * its width and height in dimen[0] and dimen[1], so dimen needs at least two slots. On failure
     * it returns null and leaves dimen unchanged.
     */
    public static File createTheFinalImage(File file, FilterImage filterImage, int[] dimen) {
        if (file == null)
            return null;
        String f_name, abs_name, new_path;
        File finalFile = null;
        int uploadWidth = AppConfig.getUploadWidth();
        int uploadHeight = AppConfig.getUploadHeight();
        boolean isOriginalPhoto = false; // 没滤镜,没有裁切
        // An image counts as original only when the filter is "empty" and the matrix equals
        // identity; such images use the separate original-picture upload size.
        if ("empty".equals(filterImage.getFilterName())) {
            Matrix matrix = new Matrix();
            // The values are the 3x3 identity in row-major order, so equals succeeds only when no
            // crop, rotation or scale is set.
            matrix.setValues(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1});
            if (filterImage.getMatrix().equals(matrix)) {
                isOriginalPhoto = true;
                uploadWidth = AppConfig.getUploadWidthForOriginalPic();
                uploadHeight = AppConfig.getUploadHeightForOriginalPic();
            }
        }
        BitmapFactory.Options o;
        try {
            o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(file), null, o);
            int imageWidth = o.outWidth;
            int imageHeight = o.outHeight;

            int scale = 1;
            // Halves the image until its area is below the upload area. For an upload size of
            // 1280x960 (1,228,800) and a 4000x3000 image: 2000x1500 at scale 2, then 1000x750 at
            // scale 4, then it stops.
            while (imageWidth * imageHeight >= uploadWidth * uploadHeight) {
                imageWidth /= 2;
                imageHeight /= 2;
                scale *= 2;
            }

            // Backing off one step, here from 4 to 2, decodes a bitmap at least as large as the
            // target, such as 2000x1500, which the ratio step below then shrinks precisely.
            if (scale > 1) {
                scale /= 2; // 加载图像时，数值loose压缩加一倍量
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            f_name = file.getName();
            abs_name = file.getAbsolutePath();
            new_path = file.getAbsolutePath() + "_resize";
            // A file already inside the pool is written next to itself. Any other file gets a
            // random pool name, then its own name as a fallback, and the method returns null if no
            // pool path can be made.
            if (!abs_name.contains("OnTheRoad/UploadPool")) {
                String r_name = createARandomFileName(DeviceConfig.BASE_DIR,
                        "OnTheRoad/UploadPool", ".jpg");
                if (r_name != null) {
                    new_path = r_name + "_resize";
                } else {
                    r_name = createFileName(DeviceConfig.BASE_DIR,
                            "OnTheRoad/UploadPool", ".jpg", f_name);
                    if (r_name != null) {
                        new_path = r_name + "_resize";
                    } else {
                        return null;
                    }
                }
            }
            Bitmap data ;
            try {
                // On OutOfMemoryError the decode is retried once at double the sample size.
                data = BitmapFactory.decodeStream(new FileInputStream(file), null, o2);
            } catch (OutOfMemoryError e1) {
                o2.inSampleSize = scale * 2;
                data = BitmapFactory.decodeStream(new FileInputStream(file), null, o2);
            }
            
            // -----for special compress options. large size to small size---
            double ratio = data.getWidth() * data.getHeight()
                    / ((double) uploadWidth * uploadHeight);
            if (ratio > 1.2) { // 超过偏移阀值20%
                ratio = Math.sqrt(1 / ratio);
                Bitmap resultBmp;
                try {
                    resultBmp =
                            Bitmap.createScaledBitmap(data, (int) (data.getWidth() * ratio),
                                    (int) (data.getHeight() * ratio), true);
                } catch (OutOfMemoryError e2) {
                    // Fallbacks on memory errors: first try 80% of the scaled size; then re-decode
                    // at double the sample size and apply the same ratio, which ends at about half
                    // the intended side lengths.
                    try {
                        resultBmp = Bitmap.createScaledBitmap(data, (int)(data.getWidth()*ratio*0.8), (int)(data.getHeight()*ratio*0.8), true);
                    } catch (OutOfMemoryError e3) {
                        o2.inSampleSize = scale * 2;
                        data.recycle();
                        data = BitmapFactory.decodeStream(new FileInputStream(file), null, o2);
                        resultBmp =
                                Bitmap.createScaledBitmap(data, (int) (data.getWidth() * ratio),
                                        (int) (data.getHeight() * ratio), true);
                    }
                }
                releaseBitmap(data); // 清理数据
                data = resultBmp;
            }

            // 应用滤镜与矩阵变换
            Bitmap result = null;
            // There are three cases. An "empty" filter with a non-identity matrix gets only the
            // matrix. A named filter is converted to ARGB_8888, filtered, then transformed. The
            // original image is written as decoded.
            if ("empty".equals(filterImage.getFilterName())
                    && (!isOriginalPhoto)) {
                result =
                        Bitmap.createBitmap(data, 0, 0, data.getWidth(), data.getHeight(),
                            filterImage.getMatrix(), true);
                if (result != data) {
                    releaseBitmap(data); // 注意，切换后，原来的图像会被释放掉
                }
            }else if (!"empty".equals(filterImage.getFilterName())) {
              
                boolean OOI = false;
                Bitmap data_argb8888 = data;
                // Filters receive ARGB_8888 input. If the conversion runs out of memory, OOI skips
                // both the filter and the matrix, and the unprocessed data is written.
                if (!data_argb8888.getConfig().name().equals(Bitmap.Config.ARGB_8888.name())) {
                    try {
                        data_argb8888 = Bitmap.createBitmap(data.getWidth(), data.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(data_argb8888);
                        canvas.drawBitmap(data, new Matrix(), new Paint());
                        releaseBitmap(data); // 清理图像
                    } catch (OutOfMemoryError e) {
                        Dbg.log(Dbg.SCOPE.ERROR, e.getMessage());
                        OOI = true;
                        System.gc();
                    }
                }
                if (!OOI) { // 存储足够情况下
                    Bitmap result_tmp = null;
                    try {
                        // The filter is looked up by name in FilterFactory, and the matrix is
                        // applied after filtering, so cropping and rotation act on the filtered
                        // pixels.
                        result_tmp = FilterFactory.getInstance().getFilter(filterImage.getFilterName()).getFilteredBitmap(data_argb8888);
                        releaseBitmap(data_argb8888);
                        result =
                                Bitmap.createBitmap(result_tmp, 0, 0, result_tmp.getWidth(),
                                        result_tmp.getHeight(), filterImage.getMatrix(), true);
                        if (result != result_tmp) {
                            releaseBitmap(result_tmp);
                        }
                    } catch (OutOfMemoryError e) {
                        Dbg.log(Dbg.SCOPE.ERROR, e.getMessage());
                        releaseBitmap(data_argb8888);
                        releaseBitmap(result_tmp);
                        // If filtering runs out of memory, the original is decoded again at o2's
                        // current sample size, which is scale or scale*2 depending on earlier
                        // fallbacks. It has no filter or matrix and skips the ratio shrink, so it
                        // can be larger than the target.
                        result = BitmapFactory.decodeStream(new FileInputStream(file), null, o2);
                        System.gc();
                    }
                } else {
                    // 内存不足，直接使用未处理的图像
                    result = data;
                }
            }else {
                // 原图，无滤镜无变换
                result = data;
            }

            // The result is saved as JPEG at quality 100, and the dimensions are recorded only
            // when the write reports 0.
            int res = writeBitmapToFile(result, new_path);
            if (res == 0) {
                finalFile = new File(new_path);
                dimen[0] = result.getWidth();
                dimen[1] = result.getHeight();
            }
            // The bitmap is released after writing because callers receive only the file.
            releaseBitmap(result);
        } catch (Exception e) {}
        return finalFile;
    }

    /**
     * Accepts null and already-recycled bitmaps, so the overlapping release calls above cannot
     * recycle twice.
     */
    protected static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Deletes depth-first: children are removed before their directory because File.delete fails
     * on a non-empty directory. Each attempt is logged with its true or false result. A path that
     * does not exist does nothing, and a null listFiles result is treated as an empty directory.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            boolean result = file.delete();
            Logger.log(Logger.SCOPE.FRAMEWORK, "delete file " + file.getAbsolutePath() + " "
                    + result);
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                boolean result = file.delete();
                Logger.log(Logger.SCOPE.FRAMEWORK, "delete file " + file.getAbsolutePath() + " "
                        + result);
            } else {
                // Recursion handles nested directories to any depth; a child that fails to delete
                // makes the parent's delete fail as well, which shows in the log.
                for (int i = 0; i < childFiles.length; i++) {
                    delete(childFiles[i]);
                }
                boolean result = file.delete();
                Logger.log(Logger.SCOPE.FRAMEWORK, "delete file " + file.getAbsolutePath() + " "
                        + result);
            }
        }
    }

}
