package com.tornerex.lib.framework.mvp.model;

/**
 * Marker for the model layer of the MVP framework: a model hands data to its presenter.
 */
public interface IModel {
}
