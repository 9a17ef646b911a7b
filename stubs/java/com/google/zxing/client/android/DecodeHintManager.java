// Stand-in for the helper of zxing's Android scanner app (com.google.zxing.client.android, not
// published as a library): collects decode hints passed as intent extras named after the
// DecodeHintType constants; null when there are none.
package com.google.zxing.client.android;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

public final class DecodeHintManager {

    private DecodeHintManager() {
    }

    public static Map<DecodeHintType, Object> parseDecodeHints(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        for (DecodeHintType type : DecodeHintType.values()) {
            if (type == DecodeHintType.POSSIBLE_FORMATS || type == DecodeHintType.NEED_RESULT_POINT_CALLBACK) {
                // formats come from DecodeFormatManager, the callback is set by the decoder
                continue;
            }
            Object value = extras.get(type.name());
            if (value != null) {
                hints.put(type, value);
            }
        }
        return hints.isEmpty() ? null : hints;
    }
}
