package callbacks;

/** Told by a web feature (HybridWebFragment) when its page has finished loading. */
public interface OnHybridPageLoadedListener {
    void onHybridPageLoaded(boolean isLoaded);
}
