/*
 * proxy returns a result whose isSupported tells the caller whether the patch ran the method, and
 * whose result holds the method's return value.
 */
package com.gsc.cobbler.patch;

import com.base.autopathbase.ChangeQuickRedirect;

/**
 * Asks the loaded patch, if any, to run a method in place of its normal body.
 */
public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult r = new PatchProxyResult();
        // A null redirect, or a refusal from isSupport, leaves isSupported false and result null.
        if (redirect != null && redirect.isSupport(methodNumber, args)) {
            r.isSupported = true;
            r.result = redirect.accessDispatch(isStatic ? null : target, methodNumber, args);
        }
        return r;
    }
}
