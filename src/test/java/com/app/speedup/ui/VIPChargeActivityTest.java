/*
 * Drives the VIP charge screen under Robolectric, starting from the home screen, and checks what
 * each pay channel opens. The product list fills only after its data arrives, so products() waits
 * for the rows before a test reads or taps them. order() taps a row, checks the channel's radio
 * button in the dialog, presses OK and returns the intent the screen starts next. The catalogue
 * kept by catalogue() is the object whose pay channels the second test edits after the screen is
 * open, and later orders show those edits. The last test builds the QR-code screen straight from
 * an intent and inspects the bitmap it draws.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VIPChargeActivityTest extends AppTestSupport {
    private JsonObject catalogue;

    @Override
    protected JsonObject catalogue() throws Exception {
        catalogue = super.catalogue();
        return catalogue;
    }

    private static RecyclerView products(VIPChargeActivity charge) {
        RecyclerView list = charge.findViewById(R.id.list);
        // The rows appear only once the products have arrived, so wait until exactly three are
        // attached; every row index the tests use is below three.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    /** Taps the product, picks the pay channel and waits for the screen the order opens. */
    private static Intent order(VIPChargeActivity charge, int row, int channel) {
        products(charge).getChildAt(row).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(channel)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.okBt).performClick();
        return nextStarted(charge);
    }

    @Test
    public void productsAreListedAndAlipayOpensThePayUrlWhileWechatShowsTheQrCode() {
        HomepageActivity home = startApp();
        VIPChargeActivity charge = open(home, R.id.vip_bt);
        RecyclerView list = products(charge);
        assertEquals("月卡 30天", text(list.getChildAt(0), R.id.name));
        assertEquals("¥80", text(list.getChildAt(1), R.id.price));
        // Backgrounds alternate by position: row 0 is built from round_charge_bg1 and row 1 from
        // round_charge_bg2.
        assertEquals(R.drawable.round_charge_bg1, shadowOf(list.getChildAt(0).findViewById(R.id.productBg).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.round_charge_bg2, shadowOf(list.getChildAt(1).findViewById(R.id.productBg).getBackground()).getCreatedFromResId());

        // Order ids count up within a test, so this first order carries SO1 and the WeChat order
        // below carries SO2.
        Intent alipay = order(charge, 0, R.id.alipay);
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals("http://pay.speedapp.example/alipay?order=SO1", alipay.getDataString());

        // The WeChat channel stays in the app: it opens QCodeActivity with the pay URL in the
        // qcodeUrl extra rather than viewing a URL.
        Intent wechat = order(charge, 1, R.id.wechatpay);
        assertEquals(QCodeActivity.class.getName(), wechat.getComponent().getClassName());
        assertEquals("weixin://wxpay/bizpayurl?pr=SO2", wechat.getStringExtra("qcodeUrl"));
        // Placing orders alone leaves the account unpaid.
        assertFalse(server.user(Global.username).paid);

        assertEquals(FeedbackActivity.class.getName(), open(charge, R.id.feedback).getClass().getName());
    }

    @Test
    public void alipayOrderWithoutPayUrlFallsBackToTheUrlSchemeThenTheQrText() {
        HomepageActivity home = startApp();
        VIPChargeActivity charge = open(home, R.id.vip_bt);
        // The channel is edited after the screen has opened, so the expected results depend on
        // each order reading the pay channels at the moment it is placed.
        JsonObject alipay = catalogue.getAsJsonObject("payChannels").getAsJsonObject("alipay");
        alipay.remove("payurl");
        alipay.addProperty("urlscheme", "alipays://platformapi/startapp?order=%s");
        alipay.addProperty("qrcode", "https://qr.alipay.example/%s");
        assertEquals("alipays://platformapi/startapp?order=SO1", order(charge, 0, R.id.alipay).getDataString());

        // With neither payurl nor urlscheme left, the qrcode field is opened as the URL; this is
        // the second order, SO2, even though row 0 is tapped again.
        alipay.remove("urlscheme");
        assertEquals("https://qr.alipay.example/SO2", order(charge, 0, R.id.alipay).getDataString());
    }

    @Test
    public void qrCodeScreenShowsTheCodeAndNothingForAnEmptyUrl() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("qcodeUrl", "weixin://wxpay/bizpayurl?pr=SO1");
        QCodeActivity qcode = Robolectric.buildActivity(QCodeActivity.class, intent).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) qcode.findViewById(R.id.qcodeView)).getDrawable()).getBitmap();
        // The code is drawn 480 pixels wide, and its corner pixel belongs to the white margin.
        assertEquals(480, code.getWidth());
        assertEquals(Color.WHITE, code.getPixel(0, 0));
        // The finder pattern's black corner sits on the diagonal, inside the white margin.
        int first = 0;
        while (code.getPixel(first, first) == Color.WHITE) first++;
        assertEquals(Color.BLACK, code.getPixel(first, first));
        // The first black pixel must lie past the margin but within the first eighth of the width,
        // 60 of 480 pixels.
        assertTrue(first > 0 && first < 60);
        click(qcode, R.id.back_bt);
        assertTrue(qcode.isFinishing());

        // The same intent is reused with an empty URL; the view then holds a BitmapDrawable whose
        // bitmap is null, since a missing drawable would throw on the cast instead.
        intent.putExtra("qcodeUrl", "");
        QCodeActivity empty = Robolectric.buildActivity(QCodeActivity.class, intent).setup().get();
        assertNull(((BitmapDrawable) ((ImageView) empty.findViewById(R.id.qcodeView)).getDrawable()).getBitmap());
    }
}
