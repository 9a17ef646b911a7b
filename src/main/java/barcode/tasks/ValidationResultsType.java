/*
 * Subclassing TypeToken captures ValidationResults as Gson's target type; the constructor ignores
 * its SyncValidator argument.
 */
package barcode.tasks;

import com.google.gson.reflect.TypeToken;

import melveno.mis.melveno.model.ValidationResults;
import melveno.mis.melveno.SyncValidator;

/**
 * Type to parse json result
 */
public class ValidationResultsType extends TypeToken<ValidationResults> {
    public ValidationResultsType(SyncValidator syncValidator) {
    }
}
