// Stand-in for Aurora IMUI's ImageLoader (not served by the registry).
package cn.jiguang.imui.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadAvatarImage(ImageView avatarImageView, String string);

    void loadImage(ImageView imageView, String string);
}
