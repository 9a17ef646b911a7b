package melveno.mis.melveno;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** A context whose resources use the given language, for inflating views in it. */
public class LocalizedContextWrapper {

    public static Context wrap(Context base, String language) {
        if (language == null || language.trim().isEmpty()) {
            return base;
        }
        Locale locale = new Locale(language.trim());
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return new android.view.ContextThemeWrapper(base.createConfigurationContext(config), base.getTheme());
    }
}
