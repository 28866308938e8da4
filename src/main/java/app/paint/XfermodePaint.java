/*
 * A Paint subclass whose constructors can also install a Porter-Duff transfer mode, and which
 * overrides setTextLocales with an empty body so locale changes have no effect.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public final class XfermodePaint extends Paint {
    public XfermodePaint(){
        super();
    }
    public XfermodePaint(int flags){
        super(flags);
    }
    public XfermodePaint(PorterDuff.Mode mode){
        setXfermode(new PorterDuffXfermode(mode));
    }
    public XfermodePaint(int flags,PorterDuff.Mode mode){
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    // Text locales are ignored.
    @Override
    public void setTextLocales(LocaleList locales) {
    }


}
