package app.ui.base

/**
 * Marks the listener an ItemAdapter hands to each row's binding, where the layout's click
 * handlers call it.
 */
interface Bindable
