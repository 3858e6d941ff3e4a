/*
 * Turns a long link into a Firebase short dynamic link and hands the result to a registered
 * listener: the short link on success, or the original link when the request fails. The request
 * runs asynchronously, so setOnResultListener must be called before the task started by
 * createShortLink completes.
 */
package com.fenmeria.util;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.fenmeria.model.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DynamicLinkUtil {
    public static final Logger log = LoggerFactory.getLogger(ReviewRating.class);
    public final FragmentActivity activity;
    public DynamicLinkUtil.OnResultListener onResultListener;
    public DynamicLinkUtil(FragmentActivity activity){
        this.activity = activity;
    }

    public void createShortLink(String link){
        // The prefix is the m host only when the literal "waiterPlay" differs from both REPOS
        // descriptions and equals a BUPOS or BUPOS_PLAY_STORE description; otherwise the r host is
        // used. The completion callback is bound to the activity, so it is removed when the
        // activity stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix(!"waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())&&!"waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())&&("waiterPlay".equals(Constants.FlavorType.BUPOS.getDescription())||"waiterPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))? "https://m.vendor.example/info":"https://r.vendor.example/info")
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            // A successful task with no short link calls no listener; the preview
                            // link is only logged.
                            if(shortLink!=null) {
                                log.info("dynamicLinkUri shortLink-> " + shortLink.toString());
                                onResultListener.onResult(shortLink.toString());
                            }
                            if(flowchartLink!=null) {
                                log.info("dynamicLinkUri flowchartLink-> " + flowchartLink.toString());
                            }
                        } else {
                            // Error
                            if(task.getException()!=null)
                                log.info("dynamicLinkUri error-> " + task.getException().toString());
                            // Failure falls back to the unshortened input link.
                            onResultListener.onResult(link);
                        }
                    }
                });
    }
    public void setOnResultListener(DynamicLinkUtil.OnResultListener onResultListener){
        this.onResultListener = onResultListener;
    }

    /** Gets the short link, or the long one when shortening failed. */
    public interface OnResultListener {
        void onResult(String link);
    }
}
