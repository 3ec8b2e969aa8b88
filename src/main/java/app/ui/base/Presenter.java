/*
 * Empty interface tying a presenter to its BaseView type.
 */
package app.ui.base;

public interface Presenter<V extends BaseView> {
}
