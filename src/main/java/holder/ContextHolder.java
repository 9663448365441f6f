package holder;

public final class ContextHolder {
    public static final Object lock = new Object();
}
