/*
 * Check isSupported rather than result, since a patched method may return null.
 */
package com.gsc.cobbler.patch;

/**
 * Whether the patch took the call, and its result if so.
 */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
