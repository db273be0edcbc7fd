/*
 * Turns an OkHttp Response into its body text. convertResponse delegates to parseBody unless
 * PatchProxy supplies a result, and parseBody reads the whole body as a String.
 */
package gsc;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;
import com.http.lib.convert.Converter;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringResponseConverter implements Converter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String parseBody(Response response) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 15504, new Class[]{Response.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        ResponseBody body = response.body();
        // A response without a body yields an empty string rather than null. body.string()
        // consumes the body, so it can be read only once per response.
        return body == null ? "" : body.string();
    }

    public Object convertResponse(Response response) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 15505, new Class[]{Response.class}, Object.class);
        // The return type is Object, so a patched result is passed through without a cast.
        return proxy.isSupported ? proxy.result : parseBody(response);
    }
}
