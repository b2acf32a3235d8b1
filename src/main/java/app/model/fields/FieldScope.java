/*
 * Four field scopes, each tagged with a fixed integer code from 0 to 3.
 */
package app.model.fields;

public enum FieldScope {

    ALL_FIELDS(0),
    CURRENT_FIELD(1),
    COMPLETED_FIELDS(2),
    NO_FIELDS(3);

    public final int value;

    FieldScope(int value) {
        this.value = value;
    }

}
