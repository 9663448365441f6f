/*
 * Immutable message made of a numeric code and an untyped payload that subscribers cast according
 * to the code.
 */
package update;

/** Event posted on the greenrobot event bus: 33221 loads {@code data} (a URL), 332341 starts the short countdown. */
public final class UpdateEvent {
    public final int code;
    public final Object data;

    public UpdateEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
