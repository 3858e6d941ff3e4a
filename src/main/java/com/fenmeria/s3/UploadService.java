package com.fenmeria.s3;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.firebase.storage.FirebaseStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

/**
 * Uploads a problem-report archive (extra MY_FILE_STRING) to the log storage under the key in
 * S3Path. The storage is the app's file store (Firebase Storage).
 */
public class UploadService extends JobIntentService {
    private static final Logger log = LoggerFactory.getLogger(UploadService.class);

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String file = intent.getStringExtra("MY_FILE_STRING");
        String path = intent.getStringExtra("S3Path");
        if (file == null || path == null || !new File(file).isFile()) {
            log.info("onHandleWork -> nothing to upload");
            return;
        }
        FirebaseStorage.getInstance().getReference().child(path).putFile(Uri.fromFile(new File(file)))
                .addOnFailureListener(e -> log.error("onHandleWork -> upload failed " + e));
    }
}
