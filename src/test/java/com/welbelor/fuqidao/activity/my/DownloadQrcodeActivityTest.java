/*
 * Opens the QR-code screen from the My tab, decodes the bitmap it shows with ZXing to check the
 * encoded download address, and checks that the logo view shows R.drawable.logo.
 */
package com.welbelor.fuqidao.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.MainActivity;

import org.junit.Test;

public class DownloadQrcodeActivityTest extends JobTest {

    @Test
    public void showsAQrCodeOfTheDownloadAddressWithTheLogo() throws Exception {
        MainActivity main = login("13800000001", "123456");
        main.findViewById(R.id.lin_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tr_qrcode).performClick();
        DownloadQrcodeActivity qrcode = open(nextStarted(main));

        Bitmap code = ((BitmapDrawable) ((ImageView) qrcode.findViewById(R.id.download_qrcode_imv)).getDrawable())
                .getBitmap();
        // The bitmap's pixels are copied row by row into one int array, which is the input
        // RGBLuminanceSource needs.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white, and QRCodeReader decodes that into
        // text; decoding fails with an exception if no code is found.
        assertEquals("http://www.appsite.example/mapp/download",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        ImageView logo = (ImageView) qrcode.findViewById(R.id.download_qrcode_logo);
        // The logo is checked by the resource it was created from.
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
