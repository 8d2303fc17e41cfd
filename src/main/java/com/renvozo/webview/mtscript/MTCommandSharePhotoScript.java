package com.renvozo.webview.mtscript;

import android.text.TextUtils;

import unnamed.ClientImageSaver;

/**
 * The page's share image (prompt "MTJs:saveShareImage"), saved like a save-to-client image.
 */
public class MTCommandSharePhotoScript {

    public static void saveShareImage(String image) {
        if (!TextUtils.isEmpty(image)) {
            ClientImageSaver.saveToClient(image);
        }
    }
}
