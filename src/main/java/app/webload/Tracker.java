package app.webload;

// Marker handed to InitTask and InitCallback.
public final class Tracker {
}
