/*
 * File helpers for app-private storage and images. unzipDataFile extracts a zip already saved in
 * the files directory into that same directory, skipping entries that resolve outside it.
 * loadBitmap decodes an image at a reduced sample size, then scales it with getFitScale to fit a
 * display area. createFileWithInputStream copies a stream into a file.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils {

    private FileUtils() {
    }

    public static void unzipDataFile(final String fileName, final Context context) throws IOException {

        // Entries are extracted relative to the files directory, the same directory the zip is
        // read from.
        String dataFilePath = context.getFilesDir().toString();
        File dlFile = new File(context.getFilesDir(), fileName);

        FileInputStream fis = null;
        ZipInputStream zis = null;

        try {
            fis = new FileInputStream(dlFile);
            zis = new ZipInputStream(fis);
            ZipEntry entry = null;

            while ((entry = zis.getNextEntry()) != null) {
                if (entry != null) {
                    String fname = dataFilePath + "/" + entry.getName();
                    // 展開先ディレクトリの外を指すエントリは展開しない
                    if (!new File(fname).getCanonicalPath()
                            .startsWith(new File(dataFilePath).getCanonicalPath() + File.separator)) {
                        zis.closeEntry();
                        continue;
                    }
                    // フォルダのエントリはフォルダを作り、ファイルは親フォルダを作ってから書く
                    if (entry.isDirectory()) {
                        new File(fname).mkdirs();
                        zis.closeEntry();
                        continue;
                    }
                    // Parent folders are created here because a zip can list a file before its
                    // folder entry, or with no folder entry at all.
                    new File(fname).getParentFile().mkdirs();
                    // Append is false, so an existing file of the same name is overwritten.
                    FileOutputStream fos = new FileOutputStream(fname, false);

                    try {
                        int length = 0;
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        // Copies until read returns -1 at the end of the current entry.
                        while (0 <= (length = zis.read(buffer, 0, bufferSize))) {
                            fos.write(buffer, 0, length);
                        }
                    } finally {
                        fos.close();
                    }
                    zis.closeEntry();
                }
            }

            zis.close();
        } finally {
            StreamUtils.close(fis);
            StreamUtils.close(zis);
        }
    }

    /**
     * 画像のロード
     *
     * @param file ロードするファイル
     * @param width 表示エリアの幅
     * @param height 表示エリアの高さ
     * @return Bitmapファイル
     */
    public static Bitmap loadBitmap(File file, int width, int height) {
        Bitmap bm = null;
        if (file == null) {
            return null;
        }

        BitmapFactory.Options option = new BitmapFactory.Options();
        // First pass reads only the image dimensions without allocating pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), option);

        // ﾒﾓﾘ圧迫を防ぐため、画像をﾘｻｲｽﾞする
        int inSampleSize = 1;
        if (option.outWidth * option.outHeight > 1024 * 1024) {
            // 約1メガピクセルに収まるよう縮小率を決める
            inSampleSize = 1 + (int) Math.sqrt((double) (option.outWidth * option.outHeight) / 1024 / 1024);
        }

        option.inJustDecodeBounds = false;
        option.inSampleSize = inSampleSize;

        // A file that can't be decoded gives null here, which is returned without scaling.
        bm = BitmapFactory.decodeFile(file.getAbsolutePath(), option);

        if (bm != null) {
            int imgWidth = bm.getWidth();    // 画像の幅
            int imgHeight = bm.getHeight();    // 画像の高さ
            float fx = getFitScale(width, height, imgWidth, imgHeight);

            // 画像加工
            Matrix mx = new Matrix();
            mx.postScale(fx, fx);
            // Makes the scaled copy; the true flag filters the pixels while resizing.
            bm = Bitmap.createBitmap(bm, 0, 0, imgWidth, imgHeight, mx, true);
        }

        return bm;

    }

    /**
     * InputStreamからファイルの生成
     *
     * @param in InputStream
     * @param file ファイル
     */
    public static void createFileWithInputStream(InputStream in, File file) throws IOException {
        FileOutputStream fos = null;
        try {
            byte[] bytes = new byte[1024]; // バイト配列

            // InputStreamからバイトごとに読み込んで、FileOutputStreamでファイルに書き込み
            fos = new FileOutputStream(file);
            int readNum = 0;
            // read returns -1 at end of stream. The stream is not closed here, so the caller keeps
            // ownership of it.
            while ((readNum = in.read(bytes)) >= 0) {
                fos.write(bytes, 0, readNum);
            }
            // Closed inside the try so a write error on close surfaces as IOException; the close
            // in finally covers the failure path and ignores its own error.
            fos.close();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }

        }
    }

    /**
     * 表示エリアに最大画像表示するための画像拡大率取得
     *
     * @param devW 端末画面幅
     * @param devH 端末画面高さ
     * @param imgW 画像幅
     * @param imgH 画像高さ
     */
    public static float getFitScale(int devW, int devH, int imgW, int imgH) {
        // Returns one uniform scale. In a portrait area (devW < devH), a portrait image fits its
        // height unless that makes it too wide, and any other image fits its width. Otherwise a
        // portrait image fits its height, and any other image fits its width unless that makes it
        // too tall. Example: area 1080x1920, image 500x1000 gives 1920/1000 = 1.92; 500*1.92 = 960
        // ≤ 1080, so 1.92 is returned.
        float fitW = 0;
        float fitH = 0;
        if (devW < devH) {
            if (imgW < imgH) {
                fitH = (float) devH / imgH;
                if (imgW * fitH > devW) {
                    fitH = (float) devW / imgW;
                    fitW = fitH;
                } else {
                    fitW = fitH;
                }
            } else {
                fitW = (float) devW / imgW;
                fitH = fitW;
            }
        } else {
            if (imgW < imgH) {
                fitH = (float) devH / imgH;
                fitW = fitH;
            } else {
                fitW = (float) devW / imgW;
                fitH = fitW;
                if (imgH * fitH > devH) {
                    fitW = (float) devH / imgH;
                    fitH = fitW;
                } else {
                    fitW = fitH;
                }
            }
        }

        return fitW;
    }

}
