package melveno.mis.melveno;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Applies the app's language to a context's resources. */
public class LocaleHelper {

    public static void setLocale(Context context, String language) {
        if (language == null || language.trim().isEmpty()) {
            return;
        }
        Locale locale = new Locale(language.trim());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
