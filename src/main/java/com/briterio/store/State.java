/*
 * Marker type for values reducers produce and the Store posts.
 */
package com.briterio.store;

public interface State {
}
