package com.melnetor.radioplayer.baselibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melnetor.ohplay.AppStart;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picking a photo from the gallery with a crop set: the pick intent goes out once the storage
 * permissions are granted, the picked file goes on to uCrop (1:1), and uCrop's result gives the
 * cropped file's URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ObtainPhotoHelperTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void aPickedPhotoIsCropped() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObtainPhotoHelper helper = new ObtainPhotoHelper(ObtainPhotoHelper.UCropConfig.of(1, 1));

        helper.pickImage(activity);
        ShadowActivity.IntentForResult pick = null;
        for (int i = 0; i < 200 && pick == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            pick = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File photo = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Intent picked = new Intent().setData(Uri.fromFile(photo));
        assertNull(helper.getPhotoByAtyResult(activity, pick.requestCode, Activity.RESULT_OK, picked));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(crop);
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(500, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(activity.getCacheDir().getPath(), new File(output.getPath()).getParent());

        Intent cropped = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output);
        assertEquals(output, helper.getPhotoByAtyResult(activity, crop.requestCode, Activity.RESULT_OK, cropped));
    }
}
