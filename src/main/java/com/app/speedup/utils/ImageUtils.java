/*
 * Renders a text string into a QR-code Bitmap with ZXing. The short overload fixes UTF-8 encoding,
 * the highest error-correction level, a margin of 2, and black on white, then delegates to the
 * full overload. The full one builds a hints table, asks QRCodeWriter for a BitMatrix of the
 * requested size, maps each set module to one colour and each clear module to the other, and
 * copies that pixel array into an ARGB_8888 bitmap. Null is returned for empty text, a negative
 * size or an encoding failure.
 */
package com.app.speedup.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ImageUtils {

    /**
     * 根据url生成二维码图片
     * @param url
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createQRCodeBitmap(String url, int width, int height) {
        // Level "H" lets about 30% of the code be damaged and still scan; margin "2" is the quiet
        // zone width in modules.
        return createQRCodeBitmap(url, width, height,"UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * 根据url生成二维码图片
     * @param url
     * @param width
     * @param height
     * @param character_set
     * @param error_correction
     * @param margin
     * @param color_black
     * @param color_white
     * @return
     */
    public static Bitmap createQRCodeBitmap(String url, int width, int height,String character_set, String error_correction, String margin,int color_black, int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // 宽和高>=0
        if (width >= 0 && height >= 0) {
            try {
                /** 1.设置二维码相关配置 */
                Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                // 字符转码格式设置
                if (!TextUtils.isEmpty(character_set)) {
                    hints.put(EncodeHintType.CHARACTER_SET, character_set);
                }
                // 容错率设置
                if (!TextUtils.isEmpty(error_correction)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
                }
                // 空白边距设置
                if (!TextUtils.isEmpty(margin)) {
                    hints.put(EncodeHintType.MARGIN, margin);
                }
                /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
                BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
                /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            //判断是否为黑点，是的话，填充颜色
                            pixels[y * width + x] = color_black;
                        } else {
                            pixels[y * width + x] = color_white;
                        }

                    }
                }
                /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Stride equals width because the array holds rows back to back with no padding
                // between them.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;

            } catch (WriterException e) {
                // The exception is only printed; control then reaches the return null below.
                e.printStackTrace();
            }
        }
        return null;
    }
}
