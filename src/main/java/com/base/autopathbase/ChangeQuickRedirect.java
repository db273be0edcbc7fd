/*
 * Patch-side contract: a caller first asks isSupport about a method number and its arguments, then
 * has accessDispatch run that method.
 */
package com.base.autopathbase;

/**
 * A loaded patch: it may take over methods, each known by its number.
 */
public interface ChangeQuickRedirect {
    boolean isSupport(int methodNumber, Object[] args);

    /**
     * Runs the patched method; target is null for a static method.
     */
    Object accessDispatch(Object target, int methodNumber, Object[] args);
}
