package com.eldavan.melnetor.find.baby.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melnetor.radioplayer.baselibrary.scaner.BitmapLuminanceSource;
import com.melnetor.radioplayer.baselibrary.scaner.OnRxScanerListener;
import com.melnetor.radioplayer.baselibrary.scaner.RxBeepTool;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;

/**
 * 扫一扫：从相册选一张二维码图片解码，成功时提示音并显示内容，然后关闭。
 */
public class ScannerActivity extends Activity implements OnRxScanerListener {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))));
            onSuccess("From to Picture", result);
        } catch (Exception e) {
            onFail("From to Picture", "图片识别失败");
        }
    }

    @Override
    public void onSuccess(String type, Result result) {
        RxBeepTool.playBeep(this, true);
        ToastUtil.showToast(result.getText());
        finish();
    }

    @Override
    public void onFail(String type, String message) {
        ToastUtil.showToast(message);
        finish();
    }
}
