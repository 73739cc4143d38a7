/*
 * Shows the current user's head image in an ImageView. With no stored user it sets bg_tou
 * directly; otherwise it loads the user's head image URL, made full by ImageUrlUtil, with bg_tou
 * as placeholder.
 */
package com.dalnonor.game.utils;

import android.widget.ImageView;

import com.dalnonor.game.R;
import com.dalnonor.game.opensdk.PlatformIdentityVo;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.sdk.ImageUrlUtil;

public class AvatarUtil {

    /** The logged-in user's head image; the placeholder without a user. */
    public static void loadUserAvatar(ImageView view) {
        PlatformIdentityVo user = UserManager.getCurrentUser();
        if (user == null) {
            view.setImageResource(R.drawable.bg_tou);
            return;
        }
        ImageLoader.loadWithPlaceholder(view, R.drawable.bg_tou, ImageUrlUtil.toFullUrl(user.getHeadImgUrl()));
    }
}
