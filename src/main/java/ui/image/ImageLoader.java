package ui.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载图片的封装类
 */

public class ImageLoader {


    /**
     * 加载图片
     *
     * @param imageView
     * @param url
     */
    public static void load(ImageView imageView, String url) {
        // A URL that fails isImageUrl is silently ignored and leaves the ImageView unchanged.
        if (isImageUrl(url)) {
            Glide.with(imageView.getContext())
                    .load(url)
                    .into(imageView);
        }

    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param drawable
     */
    public static void load(ImageView imageView, Drawable drawable) {
        Glide.with(imageView.getContext())
                .load(drawable)
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param file
     */
    public static void loadFile(ImageView imageView, File file) {
        Glide.with(imageView.getContext())
                .load(file)
                .into(imageView);

    }


    public static boolean isImageUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }

        // matches() needs the string to end in one of these words, in any case, before an
        // optional query. So "a.PNG" and "a.png?x=1" pass, and "apng" too because no dot is
        // required.
        Pattern pattern = Pattern.compile(".*?(gif|jpeg|png|jpg|bmp)(\\?.*)?", Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(url);

        return m.matches();

    }
}
