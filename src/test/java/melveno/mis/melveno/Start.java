package melveno.mis.melveno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/** Starts the app as a user does, with MPOSStatic as a new process has it, and follows the screens it opens. */
final class Start {

    private static final Map<Field, Object> PRISTINE = new HashMap<>();

    static {
        for (Field f : MPOSStatic.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                try {
                    PRISTINE.put(f, f.get(null));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        reset();
    }

    private Start() {
    }

    /** MPOSStatic back to a new process's values (arrays copied, aliases kept). */
    static void reset() {
        Map<Object, Object> copies = new IdentityHashMap<>();
        try {
            for (Map.Entry<Field, Object> e : PRISTINE.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Object[]) {
                    v = copies.computeIfAbsent(v, a -> ((Object[]) a).clone());
                } else if (v instanceof byte[]) {
                    v = ((byte[]) v).clone();
                }
                e.getKey().set(null, v);
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh start of the launcher screen, its permissions granted: its first-run block runs. */
    static MPOSMainActivity main() {
        reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MPOSMainActivity.class).setup().get();
    }

    /** The screen the given one started last, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
