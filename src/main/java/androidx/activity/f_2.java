package androidx.activity;

public final class f_2 {
    // WebSettings.LayoutAlgorithm names, numbered from 1.
    public static final String[] names = {"NORMAL", "SINGLE_COLUMN", "NARROW_COLUMNS", "TEXT_AUTOSIZING"};

    public static String k(int i) {
        return names[i - 1];
    }
}
