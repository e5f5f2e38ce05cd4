/*
 * Stream factory shared by every connection XmppManager.connect builds. It wraps input in
 * DecryptInputStream and output in EncryptOutputStream, and answers true to both a() and b().
 */
package hk.pridefen.taldazo.xmpp;

import java.io.InputStream;
import java.io.OutputStream;

final class EncryptionProvider implements org.b.a.a.a_2
{
    EncryptionProvider() { }

    @Override
    public InputStream a(InputStream in) throws Exception {
        return new DecryptInputStream(in);
    }

    @Override
    public OutputStream a(OutputStream out) throws Exception {
        return new EncryptOutputStream(out);
    }

    @Override
    public boolean a() { return true; }

    @Override
    public boolean b() { return true; }
}
