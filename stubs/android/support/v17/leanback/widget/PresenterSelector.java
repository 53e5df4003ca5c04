// Stand-in for leanback's PresenterSelector (leanback is not served).
package android.support.v17.leanback.widget;

public abstract class PresenterSelector {
    public abstract Presenter getPresenter(Object item);
}
