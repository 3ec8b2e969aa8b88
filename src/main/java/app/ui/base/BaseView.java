/*
 * Marker type with no members, bounding the view types presenters accept.
 */
package app.ui.base;

public interface BaseView {
}
