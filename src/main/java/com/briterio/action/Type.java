/*
 * Empty marker interface; it declares no members.
 */
package com.briterio.action;

public interface Type {
}
